/*
 * Closes the SMS login dialog after clearing the activity's reference to it, so the activity no
 * longer holds a dismissed dialog.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class SmsDialogCloseListener implements View.OnClickListener {
    final AccountLoginHandler handler;

    final Dialog dialogView;

    SmsDialogCloseListener(AccountLoginHandler handler,Dialog dialog) {
       super();
       this.handler = handler;
       dialogView = dialog;
    }

    public void onClick(View view) {
	  handler.activity.dialogSMSLogin = null;
	  dialogView.dismiss();
    }
}
