/*
 * Handles the bind-terminal button. It closes the dialog and puts the login screen into its
 * waiting state. On a new thread it asks mUserSysClient to bind the local device ID, then posts a
 * login-result message to the activity's handler.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

class BindTerminalListener implements View.OnClickListener{

    final AccountLoginActivity activity;
    final Dialog dialogView;

    @Override
    public void onClick(View v) {
        dialogView.dismiss();
        AccountLoginActivity.isProgress = true;
        activity.setUIToWait(true);

        new Thread(new Runnable() {
            @Override
            public void run() {

                    int retBind = ValtaBexApplication.mUserSysClient.Request_update_bind_terminal(ValtaBexApplication.getLocaldeviceId(activity));
                    ValtaBexApplication.MyLog("e", "myu", "Request_update_bind_terminal retBind " + retBind);
                    Message msg = new Message();
                    // retBind is only logged; the message always carries arg1 0, obj 0 and the
                    // current requestSeq in arg2.
                    msg.arg2 = AccountLoginActivity.requestSeq;
                    msg.what = AccountLoginActivity.MY_MESSAGE_LOGIN_RESULT;
                    msg.arg1 = 0;
                    msg.obj = 0;
                    activity.handler.sendMessage(msg);


            }
        }).start();
    }
    BindTerminalListener(AccountLoginActivity activity, Dialog dialogView){this.activity=activity;this.dialogView=dialogView;}
}
