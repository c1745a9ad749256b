/*
 * Button listener that applies the server choice held in the activity's mywhichserver. A click
 * dismisses its dialog, persists the server index and name server address, and shows the
 * activity's spinner. A worker thread then fetches the server collection and stores its addresses.
 * Success resumes setup through createStart2. Failure shows an error dialog whose button passes
 * the stored message's arg1 to CheckRestartApp. It shares the static isProgress and the activity's
 * wait dialog with AccountRegisterActivity.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.ERROR_CODE;

class ServerConfirmListener implements View.OnClickListener {

    /**
     * message is kept only so the failure dialog can pass its arg1 to CheckRestartApp.
     */
    ServerConfirmListener(AccountRegisterActivity activity, Dialog dialog, Message msg) {
        this.activity = activity;
        this.dialogView = dialog;
        this.message = msg;
    }

    @Override
    public void onClick(View v) {
        dialogView.dismiss();

        // Reads the activity's mywhichserver, which must be set before the click. Indexes 0 to 4
        // persist the index and name server address; any other value leaves the stored ones as
        // they were.
        if (activity.mywhichserver == 0) {
            ValtaBexApplication.serverAddress = "accounts.camcloud.example";
            SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
            SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
        } else if (activity.mywhichserver == 1) {
            ValtaBexApplication.serverAddress = "accounts.camcloud.example";
            SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
            SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
        } else if (activity.mywhichserver == 2) {
            ValtaBexApplication.serverAddress = "accounts.camcloud.example";
            SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
            SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
        } else if (activity.mywhichserver == 3) {
            ValtaBexApplication.serverAddress = "accounts.camcloud.example";
            SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
            SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
        } else if (activity.mywhichserver == 4) {
            ValtaBexApplication.serverAddress = "accounts.camcloud.example";
            SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
            SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
        }

        // Setting the activity's static flag lets onResume re-show the spinner if the activity
        // pauses during the fetch.
        AccountRegisterActivity.isProgress = true;
        activity.setUIToWait(true);

        // The fetch runs off the UI thread and reports back with runOnUiThread, not the activity's
        // handler, so requestSeq does not filter it and the back key on the spinner does not stop
        // it.
        new Thread(new Runnable() {
            public void run() {
                final UserClientServerCollection mserverCollection2 = new UserClientServerCollection();
                final int ret = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(activity.getApplicationContext()), mserverCollection2);

                if (ret == 0) {
                    ValtaBexApplication.MyLog("e", "myu", "server setting update server list");
                    SystemParameterUtil.setPushServerIP(activity.getApplicationContext(), mserverCollection2.getmAlarmPushServer().getmMasterServerUrl());
                    SystemParameterUtil.setPushServerIP2(activity.getApplicationContext(), mserverCollection2.getmAlarmPushServer().getmBackupServerUrl());
                    SystemParameterUtil.setUpdateServerIP(activity.getApplicationContext(), mserverCollection2.getmSoftUpdateServer().getServerUrl());
                    SystemParameterUtil.setCloudServerIP(activity.getApplicationContext(), mserverCollection2.getUserSysServer().getServerUrl());

                    SystemParameterUtil.setAccountServerIP(activity.getApplicationContext(), mserverCollection2.getUserSysServer().getServerUrl());
                    SystemParameterUtil.setAccountServerIP2(activity.getApplicationContext(), mserverCollection2.getmUserSysServer2().getServerUrl());
                    // Both entries of the turn server array are read, so it must hold at least
                    // two.
                    SystemParameterUtil.setTurnServerIP(activity.getApplicationContext(), mserverCollection2.getmTurnServer()[0], mserverCollection2.getmTurnServer()[1]);
                    SystemParameterUtil.setP2PPlatformIP(activity.getApplicationContext(), mserverCollection2.getmP2PPlatformEntry());

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AccountRegisterActivity.isProgress = false;
                            activity.setUIToWait(false);

                            // Dismisses this listener's own dialog, which was already closed at
                            // the start of onClick, before createStart2 requests the picture code.
                            dialogView.dismiss();

                            activity.createStart2();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AccountRegisterActivity.isProgress = false;
                            activity.setUIToWait(false);

                            // This local dialogView hides the field, so the button below closes
                            // the new error dialog, not the one this listener was built for.
                            Dialog dialogView = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            dialogView.setContentView(R.layout.account_dialog);
                            dialogView.setCancelable(false);
                            TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
                            Button btn = (Button) dialogView.findViewById(R.id.button1);
                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialogView.dismiss();
                                    ValtaBexApplication.CheckRestartApp(activity, message.arg1);
                                }
                            });
                            // The text shows the fetch result ret, while the restart check gets
                            // arg1 of the message passed in at construction.
                            tv.setText("" + ERROR_CODE.CodeMessage(ret));
                            dialogView.show();
                        }
                    });

                }
            }
        }).start();
    }

    private final AccountRegisterActivity activity;
    private final Dialog dialogView;
    private final Message message;
}
