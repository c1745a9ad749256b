package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the background-kill notice built by BackgroundKillNotice; the flag that dialog set
 * stays at 1.
 */
class BackgroundKillNoticeCloseListener implements View.OnClickListener {
	final BackgroundKillNotice parent;

	private final Dialog dialog;

	/**
	 * Only the dialog passed here is closed, so it must be the one whose button gets this
	 * listener.
	 */
	BackgroundKillNoticeCloseListener(final BackgroundKillNotice parent,
			final Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	public void onClick(final View v) {
		this.dialog.dismiss();
		return;
	}
}
