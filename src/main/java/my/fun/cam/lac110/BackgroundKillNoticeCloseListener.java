package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the background-kill notice built by BackgroundKillNotice; the flag that dialog set
 * stays at 1.
 */
class BackgroundKillNoticeCloseListener implements View.OnClickListener {
	final BackgroundKillNotice parent;

	private final Dialog val$dialog;

	BackgroundKillNoticeCloseListener(final BackgroundKillNotice this$1,
			final Dialog val$dialog) {
		this.parent = this$1;
		this.val$dialog = val$dialog;
	}

	public void onClick(final View v) {
		this.val$dialog.dismiss();
		return;
	}
}
