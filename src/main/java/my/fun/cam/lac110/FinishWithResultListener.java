/*
 * A dialog button listener: a click dismisses the given dialog, sets the activity's result code to
 * 44444, then finishes the activity.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class FinishWithResultListener implements View.OnClickListener {

    FinishWithResultListener(AccountRegisterActivity activity, Dialog dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View v) {
        dialogView.dismiss();
        activity.setResult(44444);
        activity.finish();
    }

    private final AccountRegisterActivity activity;
    final Dialog dialogView;
}
