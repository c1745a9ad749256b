/*
 * Runs on the UI thread once DelayedHideRunnable's wait ends and hides the full-screen white
 * layer, unless the activity is already finishing.
 */
package my.fun.cam.lac110;

import android.view.View;
import android.widget.FrameLayout;

class HideLayoutRunnable implements Runnable {
    final DelayedHideRunnable parent;

    HideLayoutRunnable(DelayedHideRunnable parent) {
       super();
       this.parent = parent;
    }

    public void run() {
	  // A finishing activity is skipped so no view lookup happens during teardown.
	  if (!parent.handler.activity.isFinishing()) {
		ValtaBexApplication.MyLog("mlog","myu","layoutAllWhite.setVisibility(View.GONE)");
		FrameLayout layoutAllWhite = (FrameLayout)parent.handler.activity.findViewById(R.id.layoutAllWhite);
		layoutAllWhite.setVisibility(View.GONE);
	  }
    }
}
