package my.fun.cam.lac110;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Hides the white cover unless the activity is already finishing.
 */
class AccountLoginActivity$5$16$1 implements Runnable {
	final AccountLoginActivity$5$16 parent;

	AccountLoginActivity$5$16$1(final AccountLoginActivity$5$16 this$2) {
		this.parent = this$2;
	}

	public void run() {
		if (!parent.parent.activity.isFinishing()) {
			ValtaBexApplication.MyLog("mlog", "myu",
					"layoutAllWhite.setVisibility(View.GONE)");
			final FrameLayout frameLayout = (FrameLayout) parent.parent.activity
					.findViewById(R.id.layoutAllWhite);
			frameLayout.setVisibility(View.GONE);
		}
	}
}
