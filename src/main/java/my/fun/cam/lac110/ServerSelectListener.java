/*
 * Saves the chosen server index and name-server address, then fetches the server list and stores
 * its URLs before calling activity.createStart2(1). The index comes from activity.mywhichserver,
 * which the server picker sets. The network call runs on a new thread while the shared isProgress
 * flag and the waiting UI hold the screen, and the results come back through runOnUiThread. On
 * success the selection dialog is dismissed; on failure it stays open behind an error dialog.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.ERROR_CODE;

// dialog show to select server 1
// dialog 提示选择服务器 1
class ServerSelectListener implements View.OnClickListener{
    final AccountLoginActivity activity;
    /**
     * Selection dialog; it is dismissed only after the server list has been stored successfully.
     */
    final Dialog dialogView;

    ServerSelectListener(AccountLoginActivity activity, Dialog dialogView){
        this.activity = activity;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View v) {


        // Both branches run identical steps: each stores mywhichserver as the index and the same
        // name-server address.
        if (activity.mywhichserver == 0) {
            ValtaBexApplication.serverAddress = "name.server.example";
            SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
            // The address must be saved here, before the thread starts, because the worker reads
            // it back through getNameServerAddress.
            SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
        }else{
            ValtaBexApplication.serverAddress = "name.server.example";
            SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
            SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
        }

        // Set before the thread starts, so the screen is already waiting when the request begins;
        // each result path below clears it.
        AccountLoginActivity.isProgress = true;
        activity.setUIToWait(true);

        new Thread(new Runnable() {
            @Override
            public void run() {


                UserClientServerCollection retServerlist = new UserClientServerCollection();
                // Same fetch as in ServerListUpdater: 0 means retServerlist was filled, and
                // anything else is an error code.
                int ret = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(activity.getApplicationContext()), retServerlist);
                if(ret == 0) {

                    ValtaBexApplication.MyLog("e", "myu", "server setting update server list");
                    SystemParameterUtil.setPushServerIP(activity.getApplicationContext(), retServerlist.getmAlarmPushServer().getmMasterServerUrl());
                    SystemParameterUtil.setPushServerIP2(activity.getApplicationContext(), retServerlist.getmAlarmPushServer().getmBackupServerUrl());
                    SystemParameterUtil.setUpdateServerIP(activity.getApplicationContext(), retServerlist.getmSoftUpdateServer().getServerUrl());
                    SystemParameterUtil.setCloudServerIP(activity.getApplicationContext(), retServerlist.getUserSysServer().getServerUrl());
                    SystemParameterUtil.setAccountServerIP(activity.getApplicationContext(),retServerlist.getUserSysServer().getServerUrl());
                    SystemParameterUtil.setAccountServerIP2(activity.getApplicationContext(), retServerlist.getmUserSysServer2().getServerUrl());

                    //for turnserver
                    SystemParameterUtil.setTurnServerIP(activity.getApplicationContext(), retServerlist.getmTurnServer()[0], retServerlist.getmTurnServer()[1]);
                    //for p2pplatform
                    SystemParameterUtil.setP2PPlatformIP(activity.getApplicationContext(), retServerlist.getmP2PPlatformEntry());


                    // Back on the UI thread, the waiting state ends, the selection dialog closes
                    // and createStart2 is called with 1.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AccountLoginActivity.isProgress = false;
                            activity.setUIToWait(false);
                            dialogView.dismiss();

                            activity.createStart2(1);
                        }
                    });
                }else {
                    // fail
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AccountLoginActivity.isProgress = false;
                            activity.setUIToWait(false);

                            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.account_dialog);
                            // Only the button can close this error dialog; dialogView is not
                            // dismissed on this path.
                            dialog.setCancelable(false);

                            final TextView message = (TextView) dialog.findViewById(R.id.textView2);
                            Button yesButton = (Button) dialog.findViewById(R.id.button1);
                            yesButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            // The non-zero return is turned into its error text by
                            // ERROR_CODE.CodeMessage.
                            message.setText("" + ERROR_CODE.CodeMessage(ret));
                            dialog.show();
                        }
                    });
                }
            }
        }).start();
    }
}
