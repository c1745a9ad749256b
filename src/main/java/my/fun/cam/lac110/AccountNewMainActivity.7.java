package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {
    public static ArrayList<RFModuleInfo> list1 = new ArrayList<>();

    static int requestSeqConnect = 0;
    static int requestSeqConnectLast = 0;
    private static boolean isProgress = false;

    static int requestSeq = 0;

    dbHelper SQLHelper;

    String deviceVersion;

    String account;

    String password;
    int connectNVSCount = 0;

    AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
    SQLiteDatabase db;

    private final Handler handler;

    long timeLast_OnClickCall = 0;

    public void OnClickCall(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickCall");
        // Taps are accepted only when more than 4000 ms have passed since the last accepted tap; a
        // rejected tap does not move the timer forward.
        long timeNow = new Date().getTime();
        // ignore repeated taps within 4 seconds
        if (timeNow > timeLast_OnClickCall + 4000) {
            timeLast_OnClickCall = timeNow;
        } else {
            ValtaBexApplication.MyLog("mlog", "myu", "timeLast_OnClickCall timeNow < 8 " + timeLast_OnClickCall + " " + timeNow);
            return;
        }

        try {
            System.gc();
            System.runFinalization();
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
        }

        // The last accept and hang markers are cleared before every call attempt, even when the
        // device turns out to be offline.
        SystemParameterUtil.setLastAccept(ValtaBexApplication.mContext, "");
        SystemParameterUtil.setLastHang(ValtaBexApplication.mContext, "");

        // A local copy is taken so the dialog and thread keep using this device even if
        // currentDeviceInfo is replaced meanwhile.
        final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;

        // Status 1 is the only state that leads to a video call; any other status shows the
        // offline dialog with an error-check option.
        if (tmpCameraMy.status == 1) {

            // A null view means the call was started from code, not a tap, so the confirmation
            // dialog is skipped and the same setup runs at once.
            if (v != null) {
                final Dialog dialogViewTmp = new Dialog(this,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialogViewTmp.requestWindowFeature(1);
                dialogViewTmp.setContentView(R.layout.account_dialog_yes_no);
                dialogViewTmp.setCancelable(false);

                TextView textTmp5 = (TextView) dialogViewTmp
                        .findViewById(R.id.textView2);
                Button b1 = (Button) dialogViewTmp.findViewById(R.id.button1);
                Button b2 = (Button) dialogViewTmp.findViewById(R.id.button2);

                textTmp5.setText(R.string.my_confirm_make_call);
                b2.setText(R.string.my_confirm_make_call_yes);
                b1.setText(R.string.my_confirm_make_call_no);
                b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogViewTmp.dismiss();
                    }
                });

                b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogViewTmp.dismiss();
                        ValtaBexApplication.tmpVideoRunTimeInfo.setTimestamp(new Date());
                        ValtaBexApplication.tmpVideoRunTimeInfo.setUser_id(account);
                        ValtaBexApplication.tmpVideoRunTimeInfo
                                .setTerminal_key(ValtaBexApplication
                                        .getLocaldeviceId(ValtaBexApplication.mContext));
                        ValtaBexApplication.tmpVideoRunTimeInfo.setUrl("real_video:" + tmpCameraMy.id);
                        ValtaBexApplication.tmpVideoRunTimeInfo.setNvs_ip(tmpCameraMy.nvsAddress);
                        ValtaBexApplication.tmpVideoRunTimeInfo.setResponse_time(0);

                        // Both connect counters take the current request number, so replies
                        // stamped with an older requestSeq can be told apart from this connection
                        // attempt.
                        requestSeqConnectLast = requestSeqConnect = requestSeq;
                        connectNVSCount = 0;

                        isProgress = true;
                        setUIToWait(true);

                        Thread tmpThread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                ValtaBexApplication.deviceVersion = deviceVersion;
                                ValtaBexApplication.isAudioOnly = 0;
                                ValtaBexApplication.myRetryNVSTime = 2000;
                                AccountCameraVideoActivity.isHD_SD_First = 0;
                                ValtaBexApplication.isMotionDetectChanged = 0;
                                ValtaBexApplication.fromCall = 0;
                                // fromSingleUICall records whether the call came from a tap (1) or
                                // from code (0); in the confirmed branch v is never null here, so
                                // it is always 1.
                                if (v == null)
                                    ValtaBexApplication.fromSingleUICall = 0;
                                else
                                    ValtaBexApplication.fromSingleUICall = 1;
                                Intent intent;

                                intent =
                                        new Intent(AccountNewMainActivity.this,
                                                VideoForMap.class);
                                // The PTZ ability from the device list is copied only when
                                // abilityUpatated is 0; otherwise the global value is left as it
                                // is.
                                if (tmpCameraMy.abilityUpatated == 0) {
                                    ValtaBexApplication.cameraPTZAbility = tmpCameraMy.cameraPTZAbility;
                                }
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("mapFlag", "1");
                                // Integer.valueOf throws NumberFormatException if the id is not
                                // numeric; nothing here catches it, so the thread would end before
                                // the video screen starts.
                                bundle2.putInt("NVTid", Integer.valueOf(tmpCameraMy.id));
                                bundle2.putString("account", "admin");
                                bundle2.putString("myNVSIP", tmpCameraMy.nvsAddress);
                                bundle2.putString("myCameraSN", tmpCameraMy.sn);
                                bundle2.putInt("myCameraID", Integer.valueOf(tmpCameraMy.id));
                                bundle2.putLong("myNVSID", tmpCameraMy.nvsID);
                                bundle2.putByteArray("myCameraDirectKey", tmpCameraMy.directKey);
                                bundle2.putString("myLocalIP", tmpCameraMy.localIP);
                                bundle2.putString("isShare", tmpCameraMy.sharingUser);
                                bundle2.putString("devName", tmpCameraMy.name);

                                // The record list screen reads these static fields, so they are
                                // set for the current camera before the video screen opens.
                                AccountCameraRecordListActivity.account = account;
                                AccountCameraRecordListActivity.password = password;
                                AccountCameraRecordListActivity.cameraID = tmpCameraMy.id;

                                try {
                                    bundle2.putString("cameraID", tmpCameraMy.id);
                                    bundle2.putString("LocalIp", tmpCameraMy.localIP);
                                } catch (IndexOutOfBoundsException e) {
                                    ValtaBexApplication.MyLog("i", "", "Rowan:cameraID!!!");
                                }
                                // "account" is always "admin" for the video screen, whatever the
                                // logged-in account is.
                                bundle2.putString("account", "admin");

                                bundle2.putString("groupID", tmpCameraMy.sn);
                                ValtaBexApplication.MyLog("i", "", "Tobin-----passwd---");
                                bundle2.putString("password", tmpCameraMy.adminPassword);

                                intent.putExtras(bundle2);

                                try {
                                    // The start request is made from the worker thread. Request
                                    // code 1 marks a return from the video screen in
                                    // onActivityResult.
                                    AccountNewMainActivity.this.startActivityForResult(intent,
                                            1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        tmpThread.start();

                    }
                });
                dialogViewTmp.show();
            } else {
                {
                    ValtaBexApplication.tmpVideoRunTimeInfo.setTimestamp(new Date());
                    ValtaBexApplication.tmpVideoRunTimeInfo.setUser_id(account);
                    ValtaBexApplication.tmpVideoRunTimeInfo
                            .setTerminal_key(ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext));
                    ValtaBexApplication.tmpVideoRunTimeInfo.setUrl("real_video:" + tmpCameraMy.id);
                    ValtaBexApplication.tmpVideoRunTimeInfo.setNvs_ip(tmpCameraMy.nvsAddress);
                    ValtaBexApplication.tmpVideoRunTimeInfo.setResponse_time(0);

                    requestSeqConnectLast = requestSeqConnect = requestSeq;
                    connectNVSCount = 0;

                    isProgress = true;
                    setUIToWait(true);

                    Thread tmpThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            ValtaBexApplication.deviceVersion = deviceVersion;
                            ValtaBexApplication.isAudioOnly = 0;
                            ValtaBexApplication.myRetryNVSTime = 2000;
                            AccountCameraVideoActivity.isHD_SD_First = 0;
                            ValtaBexApplication.isMotionDetectChanged = 0;
                            ValtaBexApplication.fromCall = 0;
                            if (v == null)
                                ValtaBexApplication.fromSingleUICall = 0;
                            else
                                ValtaBexApplication.fromSingleUICall = 1;
                            Intent intent;

                            intent =
                                    new Intent(AccountNewMainActivity.this,
                                            VideoForMap.class);

                            if (tmpCameraMy.abilityUpatated == 0) {
                                ValtaBexApplication.cameraPTZAbility = tmpCameraMy.cameraPTZAbility;
                            }
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("mapFlag", "1");
                            bundle2.putInt("NVTid", Integer.valueOf(tmpCameraMy.id));
                            bundle2.putString("account", "admin");
                            bundle2.putString("myNVSIP", tmpCameraMy.nvsAddress);
                            bundle2.putString("myCameraSN", tmpCameraMy.sn);
                            bundle2.putInt("myCameraID", Integer.valueOf(tmpCameraMy.id));
                            bundle2.putLong("myNVSID", tmpCameraMy.nvsID);
                            bundle2.putByteArray("myCameraDirectKey", tmpCameraMy.directKey);
                            bundle2.putString("myLocalIP", tmpCameraMy.localIP);
                            bundle2.putString("isShare", tmpCameraMy.sharingUser);
                            bundle2.putString("devName", tmpCameraMy.name);

                            AccountCameraRecordListActivity.account = account;
                            AccountCameraRecordListActivity.password = password;
                            AccountCameraRecordListActivity.cameraID = tmpCameraMy.id;

                            try {
                                bundle2.putString("cameraID", tmpCameraMy.id);
                                bundle2.putString("LocalIp", tmpCameraMy.localIP);
                            } catch (IndexOutOfBoundsException e) {
                                ValtaBexApplication.MyLog("i", "", "Rowan:cameraID!!!");
                            }
                            bundle2.putString("account", "admin");

                            bundle2.putString("groupID", tmpCameraMy.sn);
                            ValtaBexApplication.MyLog("i", "", "Tobin-----passwd---");
                            bundle2.putString("password", tmpCameraMy.adminPassword);

                            intent.putExtras(bundle2);

                            try {
                                AccountNewMainActivity.this.startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    tmpThread.start();

                }
            }
        } else {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            TextView text = null;

            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.account_dialog_yes_no);
            dialog.setCancelable(false);
            text = (TextView) dialog.findViewById(R.id.textView2);
            ((Button) dialog.findViewById(R.id.button1))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            text.setText(getString(R.string.my_device_not_online));
            Button b = (Button) dialog.findViewById(R.id.button2);
            // The second button is optional in the layout; without it the offline dialog offers
            // only the close button.
            if (b != null) {
                b.setText(getString(R.string.my_check_error));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Intent intent =
                                new Intent(AccountNewMainActivity.this,
                                        AccountCameraErrorActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("account", account);
                        bundle.putString("password", password);
                        bundle.putString("deviceID", tmpCameraMy.id);
                        intent.putExtras(bundle);
                        // Request code 8866 marks a return from the error screen, separate from
                        // code 1 used for video.
                        AccountNewMainActivity.this.startActivityForResult(intent, 8866);

                    }
                });
            }
            dialog.show();
        }
    }

    public void OnClickLockCode(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickLockCode");
        final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        isProgress = true;
        setUIToWait(true);

        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // requestSeq is shared and static and is bumped on a worker thread; msg.arg2
                // carries the number so the handler can match the reply to the newest request.
                requestSeq++;
                msg.arg2 = requestSeq;

                int retVal = 0;
                try {
                    ValtaBexApplication.CheckDoorbellClient(account,
                            password, getApplicationContext());
                    retVal =
                            ValtaBexApplication.mydoorbellclient.RequestUnlock(
                                    account, password, tmpCameraMy.id,
                                    1,
                                    ValtaBexApplication.sub_id_unlock);
                    // The second unlock call (argument 2) runs only if the first (argument 1)
                    // returned 0. A failure in the first step is reported without trying the
                    // second.
                    if (retVal == 0)
                        retVal =
                                ValtaBexApplication.mydoorbellclient.RequestUnlock(
                                        account, password, tmpCameraMy.id,
                                        2,
                                        ValtaBexApplication.sub_id_unlock);
                } catch (Exception ex) {
                }
                msg.what = 88893453;
                msg.arg1 = retVal;
                msg.obj = null;

                handler.sendMessage(msg);
            }
        });
        tmpThread.start();
    }

    public void GetDevList(final int isFirst) {
        isProgress = true;
        setUIToWait(true);

        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Each device-list fetch takes a fresh sequence number carried in msg.arg2, so a
                // reply from an earlier fetch can be recognised as out of date.
                requestSeq++;
                msg.arg2 = requestSeq;
                ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain_speedcheck RequestGetDevList");
                int retValue = 0;
                ValtaBexApplication.CheckmUserSysClient(account,
                        password, getApplicationContext());
                retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);

                // token expired: log in again and retry
                while ((retValue == -113) || (retValue == -114)) {
                    ValtaBexApplication.CheckmUserSysClient(account,
                            password, getApplicationContext());

                    retValue = ValtaBexApplication.mUserSysClient.RequestUserLogin2(
                            account,
                            password,
                            ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
                            SystemParameterUtil.getCountry(getApplicationContext())).getResult();

                    // The list is fetched again only after a successful login; a failed login's
                    // code becomes retValue.
                    if (retValue == 0)
                        retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
                }

                ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain_speedcheck RequestGetDevList retValue" + retValue);
                ValtaBexApplication.MyLog("e", "myu", "retValue " + retValue);
                // An empty list, not null, is sent on failure or when the client returns no list,
                // so the handler always gets a list object.
                ArrayList<DeviceDiscriptor> listTemp = new ArrayList<>();
                if (retValue == 0) {
                    List<DeviceDiscriptor> listTemp2 = ValtaBexApplication.mUserSysClient.GetDevList();
                    if (listTemp2 != null) {
                        for (int i = 0; i < listTemp2.size(); i++) {
                            // Names are written to the database before the list is handed over,
                            // one row write per device. An empty list writes nothing.
                            SQLHelper.WriteAccountCameraName(db, (listTemp2.get(i)).getDeviceId(),
                                    (listTemp2.get(i)).getDeviceName());
                        }
                        listTemp.addAll(listTemp2);
                    }
                }

                msg.what = 3845345;
                // isFirst == 1 selects a different message code so the handler can treat the first
                // load apart from a refresh; any other value uses the normal code.
                if (isFirst == 1) {
                    msg.what = 384345745;
                }
                msg.arg1 = retValue;
                msg.obj = listTemp;

                handler.sendMessage(msg);
            }
        });
        tmpThread.start();
    }
}
