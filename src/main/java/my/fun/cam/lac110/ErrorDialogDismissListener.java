package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the password error dialog only, leaving the password entry dialog open for retry.
 */
class ErrorDialogDismissListener implements View.OnClickListener {
    final PasswordClickListener parent;
    final Dialog dialogView;
    ErrorDialogDismissListener(PasswordClickListener _parent,Dialog paramDialog) {
       super();
       parent = _parent;
       dialogView = paramDialog;
    }

    public void onClick(View paramView) {
       dialogView.dismiss();
    }
}
