/*
 * Dismisses an error dialog and, only when the reported result code was -10005, sends the user on
 * to the activity's phone login.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

class ErrorDismissListener implements View.OnClickListener {
    final AccountLoginHandler handler;

    final Dialog dialogView;
    final int result;
    ErrorDismissListener(AccountLoginHandler handler,Dialog dialog,Message msg) {
       super();
       this.handler = handler;
       // The code is copied out of the Message now, so a later reuse of that Message cannot change
       // what onClick sees.
       result=msg.arg1;
       dialogView = dialog;
    }

    public void onClick(View view) {
       dialogView.dismiss();
       if (result == -10005)
         handler.activity.OnClickPhoneLogin(null);
    }
}
