package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {

    String account, password;

    AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;

    ImageButton buttonAcceptCall,buttonNoDisturb;
    LinearLayout layoutCloudStorage;

    ImageButton buttonDeviceArm, buttonDeviceDisarm;

    FrameLayout layoutTop1,layoutTop2,layoutTop3,layoutTop4,layoutTop5,layoutTop6;
    ImageView imageDeviceOnline, imageDeviceOffline;

    ImageView imageIconNoDisturb;

    public static int isDisableUnsupportedFunction =0;

    Long moduleIDLock;
    String moduleNameLock;
    int isShowResident=0, isShowQRKey=0,isShowWhiteList=0, isShowPIN_share=0;
    int isShareDevice =0;
    int isEnableCloudStorage =0;
    int isDoorbell=0;

    public void UpdateStatusUI()
    {
        AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        if(tmpCameraMy!= null)
        {
                LinearLayout layoutIconGW = (LinearLayout)findViewById(R.id.layoutIconGW);
                LinearLayout layoutIconCam = (LinearLayout)findViewById(R.id.layoutIconCam);

                ImageView imageIcon11 = (ImageView)findViewById(R.id.imageView11);
                ImageView imageIcon12 = (ImageView)findViewById(R.id.imageView12);
                ImageView imageIcon13  = (ImageView)findViewById(R.id.ImageView01);
                ImageView imageIcon14  = (ImageView)findViewById(R.id.imageView14);
                ImageView imageIcon19  = (ImageView)findViewById(R.id.imageView19);
                ImageView imageIcon20  = (ImageView)findViewById(R.id.imageView20);
                ImageView imageIcon21  = (ImageView)findViewById(R.id.imageView21);
                ImageView imageIcon22  = (ImageView)findViewById(R.id.imageView22);
                ImageView imageIcon29  = (ImageView)findViewById(R.id.imageView29);
                TextView textNetInfo1  = (TextView)findViewById(R.id.textView37);

                // Both icon groups are hidden before one is shown, so switching between a gateway
                // (devType 2) and another device leaves only one group visible.
                layoutIconGW.setVisibility(View.GONE);
                layoutIconCam.setVisibility(View.GONE);

                // These icons start hidden on every pass; only the gateway network-status branch
                // below can show imageIcon29 again.
                imageIcon19.setVisibility(View.GONE);
                imageIcon20.setVisibility(View.GONE);
                imageIcon21.setVisibility(View.GONE);
                imageIcon22.setVisibility(View.GONE);
                imageIcon29.setVisibility(View.GONE);

                if (tmpCameraMy.devType == 2)
                {
                    layoutIconGW.setVisibility(View.VISIBLE);

                    ValtaBexApplication.MyLog("mlog", "myu", "tmpCameraMy.id tmpCameraMy.netType tmpCameraMy.powerTotal tmpCameraMy.phoneNetStatus " + tmpCameraMy.id + " " + tmpCameraMy.netType + " " + tmpCameraMy.powerTotal + " " + tmpCameraMy.phoneNetStatus);
                    // An empty netID leaves whatever text the view already holds, so a previous
                    // device's value can remain.
                    if (!tmpCameraMy.netID.equals("")) {
                        textNetInfo1.setText(tmpCameraMy.netID);
                    }

                    // phoneNetStatus is compared as a string; "5", "4" and "3" pick a signal icon,
                    // and any other value leaves imageIcon29 hidden from the reset above.
                    if(tmpCameraMy.phoneNetStatus.equals("5")) {
                        imageIcon29.setImageResource(R.drawable.gprs_string);
                        imageIcon29.setVisibility(View.VISIBLE);
                        imageIcon21.setVisibility(View.GONE);
                    }
                    else if(tmpCameraMy.phoneNetStatus.equals("4")) {
                        imageIcon29.setImageResource(R.drawable.gprs_normal);
                        imageIcon29.setVisibility(View.VISIBLE);
                        imageIcon21.setVisibility(View.GONE);
                    }else if(tmpCameraMy.phoneNetStatus.equals("3")) {
                        imageIcon29.setImageResource(R.drawable.gprs_weak);
                        imageIcon29.setVisibility(View.VISIBLE);
                        imageIcon21.setVisibility(View.GONE);
                    }
                }
                else
                {
                    layoutIconCam.setVisibility(View.VISIBLE);
                }

                LinearLayout layoutGWHome = (LinearLayout)findViewById(R.id.layoutGWHome);

                LinearLayout layoutPlayRecord = (LinearLayout)findViewById(R.id.layoutVideoRecord);
                // Only type 0 gets full opacity here; other types keep their current alpha unless
                // a later branch dims them.
                if(tmpCameraMy.type == 0)
                    layoutPlayRecord.setAlpha(1.f);
                // Reset to full opacity before the flag and device checks below, which may dim it
                // again to 0.3.
                layoutCloudStorage.setAlpha(1.f);
                // Hidden by default; shown again only when isDisableUnsupportedFunction is 1.
                layoutGWHome.setVisibility(View.GONE);
                ValtaBexApplication.MyLog("mlog", "myu", "layoutGWHome GONE");
                LinearLayout layoutResident = (LinearLayout)findViewById(R.id.layoutResident);
                layoutResident.setVisibility(View.GONE);
                LinearLayout layoutShare = (LinearLayout)findViewById(R.id.layoutShare);

                LinearLayout layoutQRKey = (LinearLayout)findViewById(R.id.layoutQRKey);
                // The QR key, unlock and white-list rows start hidden and are re-enabled by the
                // share flags below.
                layoutQRKey.setVisibility(View.GONE);
                LinearLayout layoutS6Unlock = (LinearLayout)findViewById(R.id.layoutS6Unlock);
                layoutS6Unlock.setVisibility(View.GONE);
                LinearLayout layoutWhiteListN = (LinearLayout)findViewById(R.id.layoutWhiteListN);
                layoutWhiteListN.setVisibility(View.GONE);
                ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 2");

                FrameLayout layoutLockUserShare =(FrameLayout)findViewById(R.id.layoutLockUser_share);
                layoutLockUserShare.setVisibility(View.GONE);

                // This branch looks the view up again instead of using the field; the later
                // dimming for unsupported devices uses the field.
                if(isEnableCloudStorage == 1) {
                    LinearLayout layoutCloudStorage =(LinearLayout)findViewById(R.id.layoutCloudStorage);
                    layoutCloudStorage.setAlpha(1.f);
                }
                else
                {
                    LinearLayout layoutCloudStorage =(LinearLayout)findViewById(R.id.layoutCloudStorage);
                    // Dimmed to 0.3 rather than hidden, so the entry keeps its place in the
                    // layout.
                    layoutCloudStorage.setAlpha(0.3f);
                }

                // Shared devices can show the resident row and dim the share row; owned devices
                // can instead show the PIN-share lock user frame.
                if(isShareDevice == 1)
                {
                    if(isShowResident == 1)
                    {
                        layoutResident.setVisibility(View.VISIBLE);
                        layoutShare.setAlpha(0.3f);
                    }


                    if(isShowQRKey == 1)
                    {
                        layoutQRKey.setVisibility(View.VISIBLE);
                        // The unlock row is shown whether or not the QR key row is, in both the
                        // shared and owned branches.
                        layoutS6Unlock.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey visible 3");
                    }
                    else
                    {
                        layoutQRKey.setVisibility(View.GONE);
                        layoutS6Unlock.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 1");
                    }

                    if(isShowWhiteList == 1)
                    {
                        layoutWhiteListN.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN visible 3");
                    }
                    else
                    {
                        layoutWhiteListN.setVisibility(View.GONE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN gone 1");
                    }

                }
                else
                {
                    if(isShowPIN_share == 1)
                    {
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutLockUser_share 2");
                        layoutLockUserShare.setVisibility(View.VISIBLE);
                    }

                    if(isShowQRKey == 1)
                    {
                        layoutQRKey.setVisibility(View.VISIBLE);
                        layoutS6Unlock.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey visible 3a");
                    }
                    else
                    {
                        layoutQRKey.setVisibility(View.GONE);
                        layoutS6Unlock.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 1a");
                    }

                    if(isShowWhiteList == 1)
                    {
                        layoutWhiteListN.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN visible 3a");
                    }
                    else
                    {
                        layoutWhiteListN.setVisibility(View.GONE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN gone 1a");
                    }

                }

                // isDisableUnsupportedFunction is static, so its value is shared by every instance
                // of this activity.
                if(isDisableUnsupportedFunction == 1) {
                    layoutGWHome.setVisibility(View.VISIBLE);
                    ValtaBexApplication.MyLog("mlog", "myu", "layoutGWHome VISIBLE 2");
                }
                LinearLayout layoutOperationMotionDetection = (LinearLayout)findViewById(R.id.layoutOperationMotionDetection);
                LinearLayout layoutOperationVideo = (LinearLayout)findViewById(R.id.layoutOperationVideo);
                // Both operation rows are made visible first so that only the checks below decide
                // whether to hide them.
                layoutOperationMotionDetection.setVisibility(View.VISIBLE);
                layoutOperationVideo.setVisibility(View.VISIBLE);

                if(tmpCameraMy.devType != 2) {
                    // String compareTo is lexicographic, so this range also matches longer IDs
                    // with the same prefix; for example "12122500001" falls between the bounds,
                    // while "1212260000" does not.
                    if (tmpCameraMy.id.compareTo("1212250000") >= 0 && tmpCameraMy.id.compareTo("1212259999") <= 0) {
                        layoutOperationMotionDetection.setVisibility(View.GONE);
                        layoutOperationVideo.setVisibility(View.GONE);

                        layoutPlayRecord.setAlpha(0.3f);
                        layoutCloudStorage.setAlpha(0.3f);
                    } else {
                        ValtaBexApplication.MyLog("e", "myu", "tmpCameraMy.cloudStorageOpened " + tmpCameraMy.cloudStorageOpened);
                        // cloudStorageOpened 1 and 2 choose an icon; other positive values keep
                        // the current image. Zero or less hides imageIcon12, and nothing in this
                        // method shows it again.
                        if (tmpCameraMy.cloudStorageOpened > 0) {
                            if (tmpCameraMy.cloudStorageOpened == 1)
                                imageIcon12.setImageResource(R.drawable.account_flag_cloud);
                            else if (tmpCameraMy.cloudStorageOpened == 2)
                                imageIcon12.setImageResource(R.drawable.account_cloud_dropbox_new);
                        } else {
                            imageIcon12.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    // Gateways never show motion detection or video operations and always get the
                    // dimmed record and cloud entries.
                    layoutOperationMotionDetection.setVisibility(View.GONE);
                    layoutOperationVideo.setVisibility(View.GONE);
                    layoutPlayRecord.setAlpha(0.3f);
                    layoutCloudStorage.setAlpha(0.3f);
                }


                imageIcon13.setVisibility(View.GONE);

                ValtaBexApplication.MyLog("mlog", "myu", "tmpCameraMy.cameraModuleAbility tmpCameraMy.allSensorEnable " + tmpCameraMy.cameraModuleAbility + " "+ tmpCameraMy.allSensorEnable);

                // Arm state is shown only for devices with cameraModuleAbility 1 or for gateways.
                if(tmpCameraMy.cameraModuleAbility == 1 || tmpCameraMy.devType == 2) {
                    if (tmpCameraMy.allSensorEnable == 1) {
                        imageIcon11.setImageResource(R.drawable.account_flag_alarm_all);

                        // With isDisableUnsupportedFunction set, only the alarm flag icon changes;
                        // the top bar colour and the arm/disarm buttons keep their previous state.
                        if(isDisableUnsupportedFunction == 1)
                            ValtaBexApplication.MyLog("mlog", "myu", "isDisableUnsupportedFunction skip UpdateStatusUI arm disarm");
                        else {
                            // devType 5 never has its top bar recoloured here.
                            if (tmpCameraMy.devType != 5) {
                                layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                            }

                            buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_on);
                            buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
                        }

                    } else if (tmpCameraMy.allSensorEnable == 2) {
                        imageIcon11.setImageResource(R.drawable.account_flag_alarm_no);

                        if(isDisableUnsupportedFunction == 1)
                            ValtaBexApplication.MyLog("mlog", "myu", "isDisableUnsupportedFunction skip UpdateStatusUI arm disarm");
                        else {
                            if (tmpCameraMy.devType != 5) {
                                layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            }

                            buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
                            buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_on);
                        }
                    }
                    else if (tmpCameraMy.allSensorEnable == 3) {
                        // State 3 recolours the top bar green even when
                        // isDisableUnsupportedFunction is set, and it leaves the arm/disarm
                        // buttons unchanged.
                        if (tmpCameraMy.devType != 5) {
                            layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                        }

                        imageIcon11.setImageResource(R.drawable.account_flag_alarm);
                    }
                }

                // connection quality icon
                imageIcon14.setVisibility(View.INVISIBLE);

                if(tmpCameraMy.status == 1)//Connected
                {
                    ValtaBexApplication.MyLog("e", "myu", "imageFlagStatus.setVisibility  tmpCameraMy.abilityUpatated" + tmpCameraMy.abilityUpatated);
                    // Online devices show quality and the green bar only after abilityUpatated is
                    // 1.
                    if(tmpCameraMy.abilityUpatated == 1)
                    {
                        if(tmpCameraMy.cameraModuleAbility == 0) {
                            ValtaBexApplication.MyLog("mlog", "myu", " tmpCameraMy.cameraModuleAbility 0 online isDoorbell " + isDoorbell);

                            // A camera with cameraModuleAbility 0 that is not a doorbell gets the
                            // green bar and no sensor list.
                            if(isDoorbell == 0)
                            {
                                ValtaBexApplication.MyLog("mlog", "myu", " tmpCameraMy.cameraModuleAbility 0 online ");
                                layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));

                                ImageButton imageButton16 = (ImageButton) findViewById(R.id.imageButton16);

                                FrameLayout layoutSensorList = (FrameLayout) findViewById(R.id.layoutSensorList);
                                layoutSensorList.setVisibility(View.GONE);
                            }
                        }

                        ValtaBexApplication.MyLog("e", "myu", "imageFlagStatus.setVisibility " + tmpCameraMy.connectionQuality);

                        if (tmpCameraMy.connectionQuality == 1) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_1_new);
                        } else if (tmpCameraMy.connectionQuality == 2) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_2_new);
                        } else if (tmpCameraMy.connectionQuality == 3) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_3_new);
                        } else if (tmpCameraMy.connectionQuality == 4) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_4_new);
                        } else if (tmpCameraMy.connectionQuality == 5) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_5_new);
                        }
                    }
                }
                else if (tmpCameraMy.status == 0)
                {
                    // Offline gateways still show their last connection quality. Offline
                    // non-gateways keep the icon invisible.
                    if (tmpCameraMy.devType == 2) {
                        // This call dereferences associatedCamera, so a null value throws here.
                        tmpCameraMy.associatedCamera.length();

                        if (tmpCameraMy.connectionQuality == 1) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_1_new);
                        } else if (tmpCameraMy.connectionQuality == 2) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_2_new);
                        } else if (tmpCameraMy.connectionQuality == 3) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_3_new);
                        } else if (tmpCameraMy.connectionQuality == 4) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_4_new);
                        } else if (tmpCameraMy.connectionQuality == 5) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_5_new);
                        }
                    }
                }
        }
    }

    /**
     * Click on the device tile; gateways (devType 2) are ignored. The two visibility checks are
     * independent, so if both icons are visible, the call starts and the offline dialog is also
     * shown.
     */
    public void OnClickDevice(View view) {
        AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        if(tmpCameraMy != null && tmpCameraMy.devType != 2)
        {
            if(imageDeviceOnline.getVisibility() == View.VISIBLE)
            {
                OnClickCall(null);
            }
            if(imageDeviceOffline.getVisibility() == View.VISIBLE)
            {
                // A non-cancelable dialog can only be closed through its buttons.
                final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogView.setContentView(R.layout.account_dialog_yes_no);
                dialogView.setCancelable(false);
                TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
                Button button1 = (Button) dialogView.findViewById(R.id.button1);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });

                textView2.setText(getString(R.string.my_device_not_online));
                Button button2 = (Button) dialogView.findViewById(R.id.button2);
                // Not every variant of the dialog layout is assumed to have a second button, so it
                // is only wired up when present.
                if(button2 != null) {
                    button2.setText(getString(R.string.my_check_error));
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            Intent intent = new Intent(AccountNewMainActivity.this, AccountCameraErrorActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("account", account);
                            bundle.putString("password", password);
                            bundle.putString("deviceID", tmpCameraMy.id);

                            intent.putExtras(bundle);
                            // 8866 is the request code under which this activity receives the
                            // result of the error screen.
                            AccountNewMainActivity.this.startActivityForResult(intent, 8866);
                        }
                    });
                }
                dialogView.show();
            }
        }
    }

    /**
     * Removes this device from the stored ring-disable string and updates the buttons from the
     * value read back. For example, "AAABBB" with ID "AAA" becomes "BBB". replace removes every
     * occurrence, including an ID that appears inside another device's ID.
     */
    public void OnClickAcceptCall(View view) {

        ValtaBexApplication.MyLog("mlog", "myu", "OnClickAcceptCall");

        // currentDeviceInfo must be non-null here; otherwise reading id throws.
        AccountCameraListActivity.AccountCameraInfo cameraMy = currentDeviceInfo;
        String deviceID = cameraMy.id;
        String ringDisable = SystemParameterUtil.getRingDisable(getApplicationContext());

        ringDisable = ringDisable.replace(deviceID,"");

        SystemParameterUtil.setRingDisable(getApplicationContext(), ringDisable);

        // The state is re-read from storage instead of assumed, so the UI matches what was
        // actually saved.
        if(SystemParameterUtil.getRingDisable(getApplicationContext()).contains(cameraMy.id))
        {
            buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
            buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);

            imageIconNoDisturb.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
            buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);

            imageIconNoDisturb.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles do-not-disturb. If the ID is already in the ring-disable string, it is removed
     * without asking. Otherwise the user confirms and the ID is appended.
     */
    public void OnClickNoDisturb(View view) {

        ValtaBexApplication.MyLog("mlog", "myu", "OnClickNoDisturb");

        AccountCameraListActivity.AccountCameraInfo cameraMy = currentDeviceInfo;

        String ringDisable = SystemParameterUtil.getRingDisable(getApplicationContext());

        // contains is a plain substring match, so an ID embedded in another stored ID counts as
        // present.
        if(ringDisable.contains(cameraMy.id)) {
            OnClickAcceptCall(null);
            return;
        }else {
            final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog_yes_no);
            dialogView.setCancelable(false);
            TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
            Button button1 = (Button) dialogView.findViewById(R.id.button1);
            Button button2 = (Button) dialogView.findViewById(R.id.button2);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.dismiss();
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.dismiss();

                    // IDs are concatenated with no separator; for example, "AAA" plus "BBB" gives
                    // "AAABBB". The value read before the dialog opened is the one extended, so a
                    // change made while the dialog is open is overwritten.
                    SystemParameterUtil.setRingDisable(getApplicationContext(), ringDisable + cameraMy.id);

                    if (SystemParameterUtil.getRingDisable(getApplicationContext()).contains(cameraMy.id)) {
                        buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
                        buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);
                        imageIconNoDisturb.setVisibility(View.VISIBLE);
                    } else {
                        buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
                        buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);
                        imageIconNoDisturb.setVisibility(View.GONE);
                    }
                }
            });

            textView2.setText(R.string.my_no_disturb_check);
            button1.setText(R.string.my_no_disturb_check_no);
            button2.setText(R.string.my_no_disturb_check_yes);

            dialogView.show();
        }
    }

    /**
     * Same action as opening the notifications list.
     */
    public void OnClickNoRecentAlarm(View view) {
        OnClickNotifications(null);
    }

    /**
     * moduleIDLock is a Long unboxed by putLong, so it must be set before this click, or a
     * NullPointerException is thrown.
     */
    public void OnClickLockRecordList(View view) {
        Intent intent = new Intent(this, AccountLockRecordListActivity.class);
        Bundle bundle = new Bundle();
        // currentDeviceInfo must be set; these launchers pass its id as deviceID along with the
        // account and password.
        bundle.putString("deviceID", currentDeviceInfo.id);
        bundle.putLong("moduleID", moduleIDLock);

        bundle.putString("account", account);
        bundle.putString("password", password);
        bundle.putString("moduleName", moduleNameLock);
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickLockRecordList " + moduleNameLock);

        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void OnClickCar(View view) {
        Intent intent = new Intent(this, AccountCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceID", currentDeviceInfo.id);
        bundle.putString("account", account);
        bundle.putString("password", password);

        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void OnClickResident(View view) {

        ValtaBexApplication.MyLog("mlog", "myu", "OnClickShowResident");

        Intent intent = new Intent(this, AccountResidentRoom.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceID", currentDeviceInfo.id);
        bundle.putString("account", account);
        bundle.putString("password", password);

        intent.putExtras(bundle);
        this.startActivity(intent);
    }
}
