/*
 * Closes the password-error dialog that PasswordClickListener shows, which leaves the still-open
 * password dialog in front for another try.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class ErrorDialogDismissListener implements View.OnClickListener {
    final PasswordClickListener parent;
    final Dialog dialogView;
    ErrorDialogDismissListener(PasswordClickListener parent,Dialog dialog) {
       super();
       this.parent = parent;
       dialogView = dialog;
    }

    public void onClick(View view) {
       dialogView.dismiss();
    }
}
