/*
 * Closes its dialog and posts a login-result message straight to the activity's handler.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

class LoginSeqListener implements View.OnClickListener{
    final AccountLoginActivity activity;
    final Dialog dialogView;

    LoginSeqListener(AccountLoginActivity activity, Dialog dialogView){this.activity=activity;this.dialogView=dialogView;}
    @Override
    public void onClick(View view) {
        dialogView.dismiss();
        Message msg = new Message();
        // arg2 carries the current requestSeq, and arg1 and obj are 0, the same values
        // BindTerminalListener sends after its request.
        msg.arg2 = AccountLoginActivity.requestSeq;
        msg.what = AccountLoginActivity.MY_MESSAGE_LOGIN_RESULT;
        msg.arg1 = 0;
        msg.obj = 0;
        activity.handler.sendMessage(msg);
    }
}
