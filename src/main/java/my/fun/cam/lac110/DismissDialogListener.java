/*
 * Click listener that closes the dialog given at construction; the parent row listener is kept
 * alongside it.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

	final CameraItemClickListener parent;
	final Dialog dialog;
	
	DismissDialogListener(CameraItemClickListener parent, Dialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
