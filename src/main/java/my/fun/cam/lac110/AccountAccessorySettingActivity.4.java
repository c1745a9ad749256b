package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.AlarmChannelInfo;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AccountAccessorySettingActivity extends Activity {
    public static int jqType = 0;
    public static String jqOther = "";
    public static RFModuleCustomInfo customInfo = null;
    public static RFModuleInfo info = null;
    private static boolean isProgress = false;
    static int requestSeq = 0;
    String cameraID;
    String password;
    String account;
    AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig;
    private final Handler handler;
    public void OnClickBack(View v) {
        this.finish();
    }
    public void OnClickDelete(View v) {
        // Deleting needs the module info loaded; the worker thread also reads customInfo, so both
        // statics must be set before this screen is used.
        if (null != info) {
            final Dialog dialogView = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog_yes_no);
            dialogView.setCancelable(false);
            TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
            Button button1 = (Button) dialogView.findViewById(R.id.button1);
            Button button2 = (Button) dialogView.findViewById(R.id.button2);
            button1.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.dismiss();
                }
            });
            button2.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    dialogView.dismiss();
                    isProgress = true;
                    setUIToWait(true);
                    new Thread(new Runnable() {
                        public void run() {
                            Message threadMsg = new Message();
                            // requestSeq is a static counter shared across instances and bumped
                            // from worker threads without synchronization; it is sent in arg2 so
                            // the handler can tell replies apart.
                            requestSeq++;
                            threadMsg.arg2 = requestSeq;
                            ArrayList<String> list_DeleteAlertModule = new ArrayList<String>();
                            list_DeleteAlertModule.add("" + customInfo.getID());
                            int ret = -1;
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraID, list_DeleteAlertModule);
                            // Retry loop: -1113 and -1114 trigger a fresh login, and only a login
                            // result of 0 re-sends the delete; -1117 skips the login and re-sends
                            // at once. Any other code, including a failed login, ends the loop.
                            // The loop has no retry limit, so a server that keeps answering -1117
                            // or keeps failing the re-sent request with -1113/-1114 spins this
                            // thread forever.
                            while (true) {
                                if (ret == -1113 || ret == -1114 || ret == -1117) {
                                    if (ret == -1117) {
                                        ret = 0;
                                    } else {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                    }
                                } else {
                                    break;
                                }
                                if (ret == 0) {
                                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                    ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraID, list_DeleteAlertModule);
                                }
                            }  // end while
                            // The alarm channel is removed after the module delete whatever ret
                            // was, and its own result is ignored; only the module delete result
                            // reaches the handler.
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            ValtaBexApplication.mCamCtrlClient.RequestDelAlarmChannel(cameraID, customInfo.getChannel_id());
                            // When myAccessoryHC is 1 the reported result is forced to success,
                            // hiding any failure from the module delete above.
                            if (ValtaBexApplication.myAccessoryHC == 1) {
                                ret = 0;
                            }
                            // 54321 tags the delete reply; the handler decides success from arg1,
                            // where 0 means success.
                            threadMsg.what = 54321;
                            threadMsg.arg1 = ret;
                            handler.sendMessage(threadMsg);
                        }
                    }).start();
                }
            });
            textView2.setText(getString(R.string.my_delete_accessory));
            dialogView.show();
        }
    }
    public void OnClickChangeName(View v) {
        final Dialog dialogView = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogView.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog_one_edittext);
        dialogView.setCancelable(false);
        TextView textView1 = (TextView) dialogView.findViewById(R.id.textView1);
        textView1.setText(getString(R.string.my_enter_accessory_name));
        EditText edittext1 = (EditText) dialogView.findViewById(R.id.editText1);
        // customInfo must not be null here, and neither may its channel title, because trim is
        // called on it.
        edittext1.setText(customInfo.getChannel_title().trim());
        Button button1 = (Button) dialogView.findViewById(R.id.button1);
        Button button2 = (Button) dialogView.findViewById(R.id.button2);
        button1.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });
        button2.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialogView.dismiss();
                // The new title is stored locally before the request is sent, so the local copy
                // already shows the new name even if the server rejects it.
                customInfo.setChannel_title(edittext1.getText().toString().trim());
                isProgress = true;
                setUIToWait(true);
                new Thread(new Runnable() {
                    public void run() {
                        Message threadMsg = new Message();
                        requestSeq++;
                        threadMsg.arg2 = requestSeq;
                        AlarmChannelInfo alarmChannelInfo = new AlarmChannelInfo();
                        alarmChannelInfo.setChannel_id(customInfo.getChannel_id());
                        // The edit text is read again on the worker thread after the dialog was
                        // dismissed; title and description both get the same trimmed text.
                        alarmChannelInfo.setChannel_title(edittext1.getText().toString().trim());
                        alarmChannelInfo.setChannel_desc(edittext1.getText().toString().trim());
                        int ret = -1;
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        ret = ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(cameraID, alarmChannelInfo);
                        // Same retry rule as the delete: relogin on -1113/-1114, resend straight
                        // away on -1117, and stop on anything else.
                        while (true) {
                            if (ret == -1113 || ret == -1114 || ret == -1117) {
                                if (ret == -1117) {
                                    ret = 0;
                                } else {
                                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                    ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                }
                            } else {
                                break;
                            }
                            if (ret == 0) {
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                ret = ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(cameraID, alarmChannelInfo);
                            }
                        }
                        // 54326 tags the rename reply for the handler.
                        threadMsg.what = 54326;
                        threadMsg.arg1 = ret;
                        handler.sendMessage(threadMsg);
                    }
                }).start();
            }
        });
        dialogView.show();
    }
    public void OnClickChangeEmail(View v) {
        // Without a loaded global alarm configuration there is nothing to edit, so the tap is
        // ignored.
        if (null != alarmGlobalConfig) {
            final Dialog dialogView = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog_one_edittext);
            dialogView.setCancelable(false);
            TextView textView1 = (TextView) dialogView.findViewById(R.id.textView1);
            textView1.setText(getString(R.string.my_enter_alarm_email));
            EditText edittext1 = (EditText) dialogView.findViewById(R.id.editText1);
            edittext1.setText(alarmGlobalConfig.getAlarmEmail());
            Button button1 = (Button) dialogView.findViewById(R.id.button1);
            Button button2 = (Button) dialogView.findViewById(R.id.button2);
            button1.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    dialogView.dismiss();
                }
            });
            button2.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    // An invalid address keeps the input dialog open and stacks an error dialog on
                    // top, so the user can correct the text without typing it again.
                    if (!isValidEmail(edittext1.getText().toString().trim().trim())) {
                        final Dialog dialogView2 = new Dialog(AccountAccessorySettingActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialogView2.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
                        dialogView2.setContentView(R.layout.account_dialog);
                        dialogView2.setCancelable(false);
                        TextView textView21 = (TextView) dialogView2.findViewById(R.id.textView2);
                        Button button11 = (Button) dialogView2.findViewById(R.id.button1);
                        button11.setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                dialogView2.dismiss();
                            }
                        });
                        textView21.setText(getString(R.string.account_not_email));
                        dialogView2.show();
                    } else {
                        dialogView.dismiss();
                        // The whole global configuration object is changed in place and then sent,
                        // so every other field goes to the server with its current value.
                        alarmGlobalConfig.setAlarmEmail(edittext1.getText().toString().trim().trim());
                        isProgress = true;
                        setUIToWait(true);
                        new Thread(new Runnable() {
                            public void run() {
                                Message threadMsg = new Message();
                                requestSeq++;
                                threadMsg.arg2 = requestSeq;
                                int ret = -1;
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmConfigure(cameraID, alarmGlobalConfig);
                                while (true) {
                                    if (ret == -1113 || ret == -1114 || ret == -1117) {
                                        if (ret == -1117) {
                                            ret = 0;
                                        } else {
                                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                            ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                        }
                                    } else {
                                        break;
                                    }
                                    if (ret == 0) {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmConfigure(cameraID, alarmGlobalConfig);
                                    }
                                }
                                // 54324 tags the alarm email reply for the handler.
                                threadMsg.what = 54324;
                                threadMsg.arg1 = ret;
                                handler.sendMessage(threadMsg);
                            }
                        }).start();
                    }
                }
            });
            dialogView.show();
        }
    }
    public void OnClickChangePTZ(View v) {
        if (null != info) {
            Intent intent = new Intent();
            intent.setClass(AccountAccessorySettingActivity.this, AccountAccessoryPTZActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cameraID", cameraID);
            bundle.putString("password", password);
            bundle.putString("account", account);
            intent.putExtras(bundle);
            // Request code 1 ties the PTZ screen's return to the thumbnail refresh in
            // onActivityResult.
            startActivityForResult(intent, 1);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 means the PTZ screen has returned; info is read without a null check, which holds
        // because OnClickChangePTZ only starts that screen when info is set.
        if (requestCode==1) {
            FrameLayout layoutSnap = (FrameLayout)findViewById(R.id.layoutSnap);
            layoutSnap.setVisibility(View.GONE);
            if (info.getPtztrack().getEnable()==1) {
                Button button4 = (Button)findViewById(R.id.button4);
                String path = ValtaBexApplication.getSDcardPath();
                // The snapshot path has to match the one built in OnClickShowSnap, for example
                // "<sd>/lac110_/snap/CAM1_5_ptz.jpg" for camera CAM1 and module 5.
                String tmpImagePath = path + "/lac110_/snap/" + cameraID + "_" + info.getID() + "_ptz.jpg";
                ValtaBexApplication.MyLog("e", "myu", "tmpImagePath: " + tmpImagePath);
                if(new File(tmpImagePath).exists()) {
                    ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: " + tmpImagePath);
                    Drawable drawable = Drawable.createFromPath(tmpImagePath);
                    if(drawable != null) {
                        // The cast holds because createFromPath returns a BitmapDrawable for a
                        // decodable image file.
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if(bitmap != null) {
                            // The snapshot is scaled to 120x120 without filtering to fit the
                            // button background, and the aspect ratio is not kept.
                            Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
                            if(mBitmap != null) {
                                button4.setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmap));
                            }
                        }
                    }
                }
            }
        } else if (requestCode==777) {
            TextView main_textView43 = (TextView) findViewById((R.id.textView43));
            if (jqType == 0) {
                main_textView43.setText(R.string.my_jq_0);
            } else if (jqType == 1) {
                main_textView43.setText(R.string.my_jq_1);
            } else if (jqType == 2) {
                main_textView43.setText(R.string.my_jq_2);
            } else if (jqType == 3) {
                main_textView43.setText(R.string.my_jq_3);
            } else if (jqType == 4) {
                main_textView43.setText(R.string.my_jq_4);
            } else if (jqType == 5) {
                main_textView43.setText(R.string.my_jq_5);
            } else if (jqType == 6) {
                main_textView43.setText(R.string.my_jq_6);
            } else if (jqType == 7) {
                // Type 7 is the free-text choice, so the user's own text in jqOther is shown in
                // brackets.
                main_textView43.setText(getString(R.string.my_jq_7) + "(" + jqOther + ")");
            } else if (jqType == 8) {
                main_textView43.setText(R.string.my_jq_8);
            }
        }
    }
    public void OnClickShowSnap(View v) {
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path = ValtaBexApplication.getSDcardPath();
        String tmpImagePath = path + "/lac110_/snap/" + cameraID + "_" + info.getID() + "_ptz.jpg";
        if(new File(tmpImagePath).exists()) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(tmpImagePath);
            // The extension is taken after the first dot in the file name, which gives "jpg" here
            // because the camera ID and module ID are joined with underscores. A camera ID
            // containing a dot would give the wrong extension and a null MIME type.
            String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".") + 1));
            intent.setDataAndType(Uri.fromFile(new File(tmpImagePath)), type);
            try {
                // If no viewer app is installed, the tap does nothing.
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) { }
        }
    }
}
