/*
 * On the UI thread, hides the full-screen layoutAllWhite cover unless the activity is finishing.
 */
package my.fun.cam.lac110;

import android.view.View;
import android.widget.FrameLayout;

class CoverRemover implements Runnable {
	final DelayedCoverRemover parent;

	CoverRemover(final DelayedCoverRemover parent) {
		this.parent = parent;
	}

	public void run() {
		// This code runs two seconds after it was scheduled, so the activity may already be
		// closing; in that case the view lookup is skipped.
		if (!parent.parent.activity.isFinishing()) {
			ValtaBexApplication.MyLog("mlog", "myu",
					"layoutAllWhite.setVisibility(View.GONE)");
			final FrameLayout frameLayout = (FrameLayout) parent.parent.activity
					.findViewById(R.id.layoutAllWhite);
			frameLayout.setVisibility(View.GONE);
		}
	}
}
