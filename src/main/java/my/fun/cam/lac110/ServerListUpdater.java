/*
 * Refreshes the stored server addresses from the name server and reports the result in a
 * full-screen dialog. Running on a worker thread, it calls
 * AccountLoginActivity.GetServerCollection with the saved name-server address. On success it
 * copies each server URL into SystemParameterUtil. It then switches to the UI thread to clear the
 * shared isProgress flag and the waiting UI. On success the dialog's button also finishes the
 * activity; on failure it only closes the dialog.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.ERROR_CODE;

// server setting update server list
// 服务器设置 更新服务器列表
class ServerListUpdater implements Runnable{
    final AccountLoginActivity activity;

    ServerListUpdater(AccountLoginActivity activity){this.activity=activity;}

    @Override
    public void run() {

        UserClientServerCollection retServerlist = new UserClientServerCollection();
        // GetServerCollection fills retServerlist in place; 0 means success, and any other value
        // is an error code shown to the user below.
        int ret = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(activity.getApplicationContext()), retServerlist);
        if(ret == 0) {

            ValtaBexApplication.MyLog("e", "myu", "server setting update server list");
            // The push server gets both a master and a backup URL; the update, cloud and two
            // account servers follow.
            SystemParameterUtil.setPushServerIP(activity.getApplicationContext(), retServerlist.getmAlarmPushServer().getmMasterServerUrl());
            SystemParameterUtil.setPushServerIP2(activity.getApplicationContext(), retServerlist.getmAlarmPushServer().getmBackupServerUrl());
            SystemParameterUtil.setUpdateServerIP(activity.getApplicationContext(), retServerlist.getmSoftUpdateServer().getServerUrl());
            // The cloud server and the primary account server are both set from the same
            // user-system server URL.
            SystemParameterUtil.setCloudServerIP(activity.getApplicationContext(), retServerlist.getUserSysServer().getServerUrl());
            SystemParameterUtil.setAccountServerIP(activity.getApplicationContext(),retServerlist.getUserSysServer().getServerUrl());
            SystemParameterUtil.setAccountServerIP2(activity.getApplicationContext(), retServerlist.getmUserSysServer2().getServerUrl());

            // Reads the first two TURN entries, so the returned array must hold at least two
            // elements or an ArrayIndexOutOfBoundsException leaves run uncaught.
            SystemParameterUtil.setTurnServerIP(activity.getApplicationContext(), retServerlist.getmTurnServer()[0], retServerlist.getmTurnServer()[1]);
            SystemParameterUtil.setP2PPlatformIP(activity.getApplicationContext(), retServerlist.getmP2PPlatformEntry());


            // Dialogs and view changes must run on the UI thread, so both outcomes go through
            // runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the dialog appears, so the screen leaves its waiting state
                    // before the user presses anything.
                    AccountLoginActivity.isProgress = false;
                    activity.setUIToWait(false);

                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    TextView message = (TextView) dialog.findViewById(R.id.textView2);
                    Button storeButton = (Button) dialog.findViewById(R.id.button1);

                    storeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    });

                    // Shows a fixed success text; pressing the button dismisses the dialog and
                    // then finishes the activity.
                    message.setText("設置成功。");
                    dialog.show();

                }
            });

        }else{
            // fail
            activity.runOnUiThread(new Runnable(){
                public void run(){
                    AccountLoginActivity.isProgress=false;
                    activity.setUIToWait(false);

                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    // Not cancelable, so the back key cannot close it; only the button does.
                    dialog.setCancelable(false);

                    final TextView message = (TextView) dialog.findViewById(R.id.textView2);
                    Button yesButton = (Button) dialog.findViewById(R.id.button1);
                    yesButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // ERROR_CODE.CodeMessage turns the non-zero return into the displayed text,
                    // and the empty-string concatenation makes it a String.
                    message.setText(""+ ERROR_CODE.CodeMessage(ret));
                    dialog.show();
                }
            });
        }
    }};
