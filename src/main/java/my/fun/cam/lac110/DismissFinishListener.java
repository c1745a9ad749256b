/*
 * Closes its dialog and then finishes the login activity.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class DismissFinishListener implements View.OnClickListener{
    final AccountLoginActivity activity;
    final Dialog dialogView;
    @Override
    public void onClick(View view) {
            dialogView.dismiss();
            // The dialog is dismissed first so its window does not outlive the finishing activity.
            activity.finish();
    }
    DismissFinishListener(AccountLoginActivity activity, Dialog dialogView){this.activity=activity;this.dialogView=dialogView;}
}
