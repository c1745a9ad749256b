package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.DevExternalStorageResult;
import com.ralnoria.pcs.ClientAuthCtx;
import com.ralnoria.pcs.CloudDiskType;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.provice_center.UserClientServerCollection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {

    String account;
    String password;
    AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
    ImageButton buttonAcceptCall;
    ImageButton buttonNoDisturb;
    ImageView imageIconNoDisturb;
    LinearLayout layoutCloudStorage;
    AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConf;
    int isDeviceGetVersionOnline;
    int isDoorbell;
    String deviceVersion;
    private final Handler handler;
    private static boolean isProgress = false;
    static int requestSeq = 0;

    public void OnClickShare(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickShare");
        LinearLayout lShare;
        lShare = (LinearLayout) findViewById(R.id.layoutShare);
        if (lShare.getAlpha() == 1.0f) {
            if (currentDeviceInfo != null) {
                if (currentDeviceInfo.type == 0) {
                    Intent intent = new Intent(AccountNewMainActivity.this, AccountCameraShareListActivity.class);
                    Bundle data = new Bundle();
                    data.putString("cameraID", currentDeviceInfo.id);
                    data.putString("account", account);
                    data.putString("password", password);
                    data.putString("deviceVersion", deviceVersion);
                    intent.putExtras(data);
                    AccountNewMainActivity.this.startActivity(intent);
                }
            }
        } else {
            ValtaBexApplication.MyLog("mlog", "myu", "OnClickShare disable");
        }
    }

    public void OnClickCloud(View v) {
        LinearLayout l;
        l = (LinearLayout) findViewById(R.id.layoutCloudStorage);
        if (l.getAlpha() == 1.0f) {
            ValtaBexApplication.MyLog("mlog", "myu", "OnClickCloud");

            isProgress = true;
            setUIToWait(true);
            {
                final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
                new Thread(new Runnable() {
                    public void run() {

                        if (tmpCameraMy.cloudStorageOpened == -999 || tmpCameraMy.cloudStorageOpened == -1) {
                            ClientAuthCtx ctx = new ClientAuthCtx();
                            ctx.setCamID(tmpCameraMy.id);
                            ctx.setGroupID(tmpCameraMy.sn);
                            ctx.setUserName(account);
                            ctx.setPass(password);
                            Map<String, String> status = null;
                            try {
                                if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length() == 0) {
                                    UserClientServerCollection server = new UserClientServerCollection();
                                    int ret = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), server);
                                    if (ret == 0) {
                                        SystemParameterUtil.setCloudServerIP(getApplicationContext(), server.getUserSysServer().getServerUrl());
                                    }
                                }
                                if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length() > 0) {
                                    status = new PCSKeyManager().CheckCameraPCSStatus("http://" + SystemParameterUtil.getCloudServerIP(getApplicationContext()) + ":8080/CloudAlarmCenter/GetAuthstatusAction.action", ctx);
                                }
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ValtaBexApplication.MyLog("e", "myu", "pcsStatus " + status);
                            if (status != null) {
                                if (status.get("pcs_register") != null) {
                                    if (status.get("pcs_type") != null) {
                                        tmpCameraMy.cloudStorageOpened = Integer.parseInt(status.get("pcs_type"));
                                    }
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isProgress = false;
                                setUIToWait(false);
                            }
                        });
                        if (tmpCameraMy.cloudStorageOpened == 0) {
                            if (tmpCameraMy.type == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isProgress = true;
                                        setUIToWait(true);
                                    }
                                });
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (tmpCameraMy.cloudStorageOpened <= 0) {
                                            Message msg = new Message();
                                            requestSeq++;
                                            msg.arg2 = requestSeq;
                                            List<CloudDiskType> cloudDiskTypeArr = new ArrayList<CloudDiskType>();
                                            int ret = GetCloudStorageList(tmpCameraMy.id, cloudDiskTypeArr);

                                            msg.what = 2010;
                                            msg.arg1 = ret;
                                            msg.obj = cloudDiskTypeArr;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }).start();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.account_dialog);
                                        dialog.setCancelable(false);
                                        TextView txt = (TextView) dialog.findViewById(R.id.textView2);
                                        final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
                                        buttonYes.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        txt.setText(getString(R.string.no_cloud_storage));
                                        dialog.show();
                                    }
                                });
                            }
                        } else if (tmpCameraMy.cloudStorageOpened > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(AccountNewMainActivity.this, AccountCloudDataListActivity.class);
                                    Bundle data = new Bundle();
                                    data.putString("cameraSN", tmpCameraMy.sn);
                                    data.putString("cameraID", tmpCameraMy.id);
                                    data.putString("cameraName", tmpCameraMy.name);
                                    data.putString("account", account);
                                    data.putString("password", password);
                                    data.putInt("cameraType", tmpCameraMy.type);
                                    data.putInt("cloudStorageOpened", tmpCameraMy.cloudStorageOpened);
                                    intent.putExtras(data);
                                    startActivityForResult(intent, 4);
                                }
                            });

                        }
                    }
                }).start();

            }
        } else {
            ValtaBexApplication.MyLog("mlog", "myu", "OnClickCloud disable");
        }
    }

    public void OnClickRecord(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickRecord " + isDeviceGetVersionOnline + " " + isDoorbell);
        // 每次進入都要重抓
        LinearLayout l;
        l = (LinearLayout) findViewById(R.id.layoutVideoRecord);
        if (l.getAlpha() == 1.0f) {
        } else {
            return;
        }
        if (currentDeviceInfo != null && isDeviceGetVersionOnline == 1) {

            isProgress = true;
            setUIToWait(true);
            new Thread(new Runnable() {
                public void run() {
                    Message msg = new Message();
                    requestSeq++;
                    msg.arg2 = requestSeq;
                    int result;
                    ArrayList<DevExternalStorageResult> info = new ArrayList<DevExternalStorageResult>();
                    result = ValtaBexApplication.mCamCtrlClient.RequestGetExtStorage(currentDeviceInfo.id, info);
                    while (result == -113 || result == -114) {
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                        if (result == 0) {
                            result = ValtaBexApplication.mCamCtrlClient.RequestGetExtStorage(currentDeviceInfo.id, info);
                        }
                    }
                    if (result == 0 && info.size() > 0) {
                        if (info.get(0).LocalStoreStatus == 0) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 2;
                        }
                    } else {
                        msg.arg1 = 0;
                    }

                    msg.what = 87983535;
                    handler.sendMessage(msg);
                }
            }).start();

        }
    }

    public void OnClickDetail(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDetail");
        if (currentDeviceInfo != null) {
            Intent intent = new Intent(AccountNewMainActivity.this, AccountCameraInfoActivity.class);
            AccountCameraInfoActivity.camInfo = currentDeviceInfo;
            Bundle data = new Bundle();
            data.putString("cameraID", currentDeviceInfo.id);
            data.putString("cameraName", currentDeviceInfo.name);
            data.putInt("cameraType", currentDeviceInfo.type);
            data.putString("account", account);
            data.putString("password", password);
            if (currentDeviceInfo.latitude == null) data.putFloat("latitude", 0f);
            else data.putFloat("latitude", currentDeviceInfo.latitude);
            if (currentDeviceInfo.longitude == null) data.putFloat("longitude", 0f);
            else data.putFloat("longitude", currentDeviceInfo.longitude);
            intent.putExtras(data);
            startActivityForResult(intent, 2);
        }
    }

    public void OnClickDelete(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDelete");
        if (currentDeviceInfo != null) {
            if (currentDeviceInfo.type == 0) {

                final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.account_dialog_yes_no_delete_device);
                dialog.setCancelable(false);
                TextView txt = (TextView) dialog.findViewById(R.id.textView2);
                TextView textID = (TextView) dialog.findViewById(R.id.textView3);
                final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
                textID.setText(currentDeviceInfo.id.trim().substring(0, 6));

                final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
                final Button buttonNo = (Button) dialog.findViewById(R.id.button2);
                buttonYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                buttonNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (editText.getText() != null && editText.getText().toString() != null &&
                                editText.getText().toString().equals(currentDeviceInfo.id.trim().substring(6, 10)))
                        {
                            dialog.dismiss();

                            isProgress = true;
                            setUIToWait(true);
                            new Thread(new Runnable() {
                                public void run() {
                                    Message msg = new Message();
                                    requestSeq++;
                                    msg.arg2 = requestSeq;
                                    int result;
                                    result = DeleteCamera(currentDeviceInfo.id.trim(), currentDeviceInfo.adminPassword);
                                    msg.what = 2004;
                                    msg.arg1 = result;
                                    handler.sendMessage(msg);
                                }
                            }).start();
                        }
                        else
                        {
                            final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.account_dialog);
                            dialog.setCancelable(false);
                            TextView txt = (TextView) dialog.findViewById(R.id.textView2);
                            final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
                            buttonYes.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            txt.setText(getString(R.string.my_error_deivce_id));
                            dialog.show();
                        }
                    }
                });
                txt.setText(getString(R.string.account_delete_camera_input));
                dialog.show();
            } else {
                final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.account_dialog_yes_no);
                dialog.setCancelable(false);
                TextView txt = (TextView) dialog.findViewById(R.id.textView2);
                final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
                final Button buttonNo = (Button) dialog.findViewById(R.id.button2);
                buttonYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                buttonNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                        isProgress = true;
                        setUIToWait(true);
                        new Thread(new Runnable() {
                            public void run() {
                                Message msg = new Message();
                                requestSeq++;
                                msg.arg2 = requestSeq;
                                int result;
                                result = RemoveShareCamera(currentDeviceInfo.id.trim());
                                msg.what = 2001;
                                msg.arg1 = result;
                                handler.sendMessage(msg);
                            }
                        }).start();

                    }
                });
                txt.setText(getString(R.string.account_remove_share_camera));
                dialog.show();
            }
        }
    }

    public void OnClickArm(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickArm");
        AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        String disable = SystemParameterUtil.getRingDisable(getApplicationContext());
        if (disable.contains(tmpCameraMy.id)) {
            String temp = disable.replace(tmpCameraMy.id, "");
            SystemParameterUtil.setRingDisable(getApplicationContext(), temp);
        } else {
            String temp = disable + tmpCameraMy.id;
            SystemParameterUtil.setRingDisable(getApplicationContext(), temp);
        }

        if (!SystemParameterUtil.getRingDisable(getApplicationContext()).contains(tmpCameraMy.id)) {
            buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
            buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);
            imageIconNoDisturb.setVisibility(View.GONE);
        } else {
            buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
            buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);
            imageIconNoDisturb.setVisibility(View.VISIBLE);
        }
    }

    public void OnClickMotiionDetect(View v) {
        final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_dialog_yes_no);
        dialog.setCancelable(false);
        TextView txt = (TextView) dialog.findViewById(R.id.textView2);
        final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
        final Button buttonNo = (Button) dialog.findViewById(R.id.button2);
        buttonYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        buttonNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "OnClickMotiionDetect " + alarmGlobalConf);
                    if (alarmGlobalConf != null) {

                        final AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig = alarmGlobalConf;
                        ValtaBexApplication.MyLog("mlog", "myu", "OnClickMotiionDetect m " + alarmGlobalConf.getMotionDetectEnable());
                        if (alarmGlobalConfig.getMotionDetectEnable() == 0) {//disable
                            alarmGlobalConfig.setMotionDetectEnable(1);
                        } else if (alarmGlobalConfig.getMotionDetectEnable() == 1) {//enable
                            alarmGlobalConfig.setMotionDetectEnable(0);
                        }
                        isProgress = true;
                        setUIToWait(true);
                        new Thread(new Runnable() {
                            public void run() {
                                Message msg = new Message();
                                requestSeq++;
                                msg.arg2 = requestSeq;
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                int result = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmConfigure(tmpCameraMy.id, alarmGlobalConfig);
                                while (result == -1113 || result == -1114 || result == -1117) {
                                    if (result == -1117) {
                                        result = 0;
                                    } else {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                    }
                                    if (result == 0) {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        result = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmConfigure(tmpCameraMy.id, alarmGlobalConfig);
                                    }
                                }

                                if (result == 0) {
                                    alarmGlobalConf.setMotionDetectEnable(alarmGlobalConfig.getMotionDetectEnable());
                                }
                                msg.what = 845994509;
                                msg.arg1 = result;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                }
            }
        });
        String disclaim = "";
        TextView t = (TextView) findViewById(R.id.textView704);
        if (t != null) disclaim = t.getText().toString();
        txt.setText(disclaim + getString(R.string.my_new_motion_detect) + "?");
        dialog.show();
    }

}
