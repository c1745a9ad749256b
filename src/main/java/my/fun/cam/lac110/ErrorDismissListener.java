package my.fun.cam.lac110;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

class ErrorDismissListener implements View.OnClickListener {
    final AccountLoginHandler outer;

    final Dialog dialogView;
    final int result;
    ErrorDismissListener(AccountLoginHandler _outer,Dialog paramDialog,Message _msg) {
       super();
       outer = _outer;
       result=_msg.arg1;
       dialogView = paramDialog;
    }

    /**
     * Error code -10005 sends the user on to phone login after the dialog closes.
     */
    public void onClick(View paramView) {
       dialogView.dismiss();
       if (result == -10005)
         outer.activity.OnClickPhoneLogin(null);
    }
}
