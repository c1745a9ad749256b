package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class SmsDialogCloseListener implements View.OnClickListener {
    final AccountLoginHandler outer;

    final Dialog dialogView;

    SmsDialogCloseListener(AccountLoginHandler _outer,Dialog paramDialog) {
       super();
       outer = _outer;
       dialogView = paramDialog;
    }

    public void onClick(View paramView) {
	  // Cleared before dismiss so the activity no longer points at a closed dialog.
	  outer.activity.dialogSMSLogin = null;
	  dialogView.dismiss();
    }
}
