/*
 * Closes its dialog and passes control to the activity's forgotten-password handler.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class ForgetPasswordListener  implements View.OnClickListener{
    final AccountLoginActivity activity;
    final Dialog dialogView;

    @Override
    public void onClick(View view) {
        dialogView.dismiss();
        // Called directly with a null View rather than from a click on a view.
        activity.OnClickForgetPassword(null);
    }

    ForgetPasswordListener(AccountLoginActivity activity, Dialog dialogView){this.activity=activity;this.dialogView=dialogView;}
}
