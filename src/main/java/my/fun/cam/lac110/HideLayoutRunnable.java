package my.fun.cam.lac110;

import android.view.View;
import android.widget.FrameLayout;

class HideLayoutRunnable implements Runnable {
    final DelayedHideRunnable parent;

    HideLayoutRunnable(DelayedHideRunnable _parent) {
       super();
       parent = _parent;
    }

    /**
     * Runs on the UI thread; the finishing check avoids touching views of an activity being torn
     * down.
     */
    public void run() {
	  if (!parent.outer.activity.isFinishing()) {
		ValtaBexApplication.MyLog("mlog","myu","layoutAllWhite.setVisibility(View.GONE)");
		FrameLayout localFrameLayout = (FrameLayout)parent.outer.activity.findViewById(R.id.layoutAllWhite);
		localFrameLayout.setVisibility(View.GONE);
	  }
    }
}
