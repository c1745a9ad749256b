/*
 * Reacts to messages posted to the login activity's handler in three passes, and shows the outcome
 * of each account step as views, dialogs or a new screen. The first pass logs most message codes.
 * The second runs the self-rescheduling timers: the Wi-Fi wait, the delayed auto login, the SMS
 * code countdown and the start tick. The third handles only results whose arg2 equals
 * AccountLoginActivity.requestSeq. Those results cover the validation code, the login, server
 * selection, the device count, auto and SMS login, SSO and the token step. State is shared through
 * fields of the activity and static fields of AccountLoginActivity and ValtaBexApplication, and
 * follow-up work is handed to new threads.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;

import java.util.ArrayList;

/**
 * Keeps no state of its own. Every value it reads or changes is on the activity given to the
 * superclass constructor, which it reaches through the inherited activity field, or in static
 * fields of AccountLoginActivity and ValtaBexApplication.
 */
class LoginMessageHandler extends AccountLoginHandler {
    LoginMessageHandler(AccountLoginActivity activity) {
        super(activity);
    }

    /**
     * The order of the passes matters. Logging happens before the finishing check, so even
     * messages that arrive while the screen closes are recorded. The timer codes are handled
     * before the request-sequence check because sendEmptyMessageDelayed leaves arg2 at 0. If they
     * came after it, they would be dropped whenever requestSeq is not 0.
     */
    @Override
    public void handleMessage(Message msg) {
        // MY_MESSAGE_START_TICK repeats every 200 ms, so it is left out of the log. Case
        // MY_MESSAGE_VALIDATION_CODE has no break and falls into the empty MY_MESSAGE_START_TICK
        // case, so it is logged once, just as the default branch logs every other code.
        switch(msg.what) {
            case AccountLoginActivity.MY_MESSAGE_VALIDATION_CODE:
                ValtaBexApplication.MyLog("mlog", "myu", "accountlogin handleMessage " + msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + AccountLoginActivity.requestSeq + " " + AccountLoginActivity.requestSeqLogin2);
                ValtaBexApplication.MyLog("e", "myu", "accountlogin handleMessage isFinishing" + activity.isFinishing());
            case AccountLoginActivity.MY_MESSAGE_START_TICK:
                break;
            default:
                ValtaBexApplication.MyLog("mlog", "myu", "accountlogin handleMessage " + msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + AccountLoginActivity.requestSeq + " " + AccountLoginActivity.requestSeqLogin2);
                ValtaBexApplication.MyLog("e", "myu", "accountlogin handleMessage isFinishing" + activity.isFinishing());
        }

        // Once the activity is finishing, nothing below runs and no timer is rescheduled. So the
        // Wi-Fi wait, the SMS countdown and the start tick all end here, and no dialog is created
        // on a closing screen.
        if(activity.isFinishing()) {
            return;
        }

        // Used as the first element when a result list arrives empty, so the later equals("1")
        // checks treat an empty list like any value other than "1".
        String emptyValue = "";
        switch(msg.what) {
            case AccountLoginActivity.MY_MESSAGE_WAIT_WIFI:
                // wait until Wi-Fi is connected, then start the auto login after a delay
                WifiManager wifiManager = (WifiManager)activity.mContext.getApplicationContext().getSystemService("wifi");
                // A null BSSID is taken as "no connection". The check posts itself again every
                // second with no retry limit and stops only when a BSSID appears or the activity
                // finishes.
                if(wifiManager.getConnectionInfo() == null || wifiManager.getConnectionInfo().getBSSID() == null) {
                    activity.handler.sendEmptyMessageDelayed(AccountLoginActivity.MY_MESSAGE_WAIT_WIFI, 1000L);
                    break;
                }

                // Once connected, the wait UI goes up and message 2342342 is posted 5 s later to
                // run AutoLogin. A connection seen at the first check starts the login after about
                // 5 s; one seen at the third check, after about 2 + 5 = 7 s.
                AccountLoginActivity.isProgress = true;
                activity.setUIToWait(true);
                activity.handler.sendEmptyMessageDelayed(2342342, 5000L);
                break;
            // Within this handler it is posted only by the Wi-Fi wait above, so AutoLogin starts
            // only after a BSSID has been seen.
            case 2342342:
                activity.AutoLogin();
                break;
            case 556234324:
                // SMS code countdown on the get-code button
                ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_SMS_CODE_COUNT " + activity.dialogSMSLogin + "XXX" + activity.countSmsCode);
                // This is one tick of the code countdown. It starts from the value set in
                // MY_MESSAGE_REQUEST_SMS_RESULT (120) and loses 1 per second. At 0 the button label
                // drops its "(Ns)" suffix and the text turns black. The tick is rescheduled only
                // while the dialog exists and the count was above 0, so it stops after reaching 0
                // or once MY_MESSAGE_SMS_LOGIN_RESULT clears dialogSMSLogin.
                if(activity.dialogSMSLogin != null && activity.countSmsCode > 0) {
                    // The count is lowered before the label is written, so the first tick after
                    // the dialog opens shows "(119s)", not "(120s)".
                    activity.countSmsCode = activity.countSmsCode - 1;
                    Button buttonGetCode = (Button)activity.dialogSMSLogin.findViewById(R.id.buttonGetCode);
                    buttonGetCode.setText(activity.getString(R.string.my_login_sms) + "(" + activity.countSmsCode + "s)");
                    if(activity.countSmsCode <= 0) {
                        buttonGetCode.setText("" + activity.getString(R.string.my_login_sms));
                        buttonGetCode.setTextColor(Color.BLACK);
                    }

                    activity.handler.sendEmptyMessageDelayed(556234324, 1000L);
                }
                break;
            // isStart grows by 1 every 200 ms, which is five ticks per second; after 3 s it has
            // grown by about 15. The only thing that stops the loop is the finishing check above.
            case AccountLoginActivity.MY_MESSAGE_START_TICK:
                AccountLoginActivity.isStart += 1L;
                activity.handler.sendEmptyMessageDelayed(AccountLoginActivity.MY_MESSAGE_START_TICK, 200L);
                break;
            default:
                break;
        }

        // the remaining results only apply to the current request
        if(msg.arg2 != AccountLoginActivity.requestSeq) {
            return;
        }

        // Most result cases below first set isProgress to false and call setUIToWait(false), then
        // read arg1 as a result code where 0 is success. Case 3435345 instead reads arg1 as a
        // server index, and MY_MESSAGE_DEV_NUM_SHOW_MAIN reads only obj.
        switch(msg.what) {
            case AccountLoginActivity.MY_MESSAGE_VALIDATION_CODE:
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                // On success, obj must be a MyBitmap. Its tmpBMP becomes the background of
                // button5, but only when that view exists in the current layout; otherwise the
                // image is dropped.
                if(msg.arg1 == 0) {
                    AccountLoginActivity.MyBitmap validationBitmap = (AccountLoginActivity.MyBitmap)msg.obj;
                    ValtaBexApplication.MyLog("e", "myu", "validation code: " + validationBitmap + " " + validationBitmap.tmpBMP);
                    Button validationButton = (Button)activity.findViewById(R.id.button5);
                    if(validationButton != null) {
                        // White is shown until the bitmap drawable replaces it.
                        validationButton.setBackgroundColor(Color.WHITE);
                        validationButton.setBackgroundDrawable(new BitmapDrawable(validationBitmap.tmpBMP));
                        validationButton.setVisibility(View.VISIBLE);
                    }
                } else if(SystemParameterUtil.isAutoLogin(activity.getApplicationContext()) && activity.isAutoLoginTry == 1) {
                    activity.isAutoLoginTry = 0;
                } else {
                    // The dialog cannot be cancelled, so the back key does not close it. Its
                    // single button1 gets a DialogDismissListener, and the text is the generic
                    // code-fetch error rather than a per-code message.
                    Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    // The window feature is requested before setContentView, as Dialog requires.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                    ((Button)dialog.findViewById(R.id.button1)).setOnClickListener(new DialogDismissListener(this, dialog));
                    textView.setText(activity.getString(R.string.my_get_error_code));
                    dialog.show();
                }
                break;
            case AccountLoginActivity.MY_MESSAGE_LOGIN_RESULT:
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                // Only arg1 0 counts as a successful login. Any other value hides the white cover
                // and shows an error dialog chosen by the code.
                if(msg.arg1 == 0) {
                    // VoIP setup runs on this thread, and the push token update runs on its own
                    // new thread so it does not hold up the rest of this case.
                    activity.VoipProcess();
                    (new Thread(new PushTokenUpdateRunnable(this))).start();
                    // When the typed account differs from the stored one, the new account is saved
                    // and the camera group ID set to -1. The local group table is also cleared, so
                    // group rows stored for the earlier account are not kept.
                    if(!activity.editAccount.getText().toString().trim().equals(SystemParameterUtil.getAccount(activity.getApplicationContext()))) {
                        ValtaBexApplication.MyLog("e", "myu", "different login account " + activity.editAccount.getText().toString().trim() + "XXXX" + SystemParameterUtil.getAccount(activity.getApplicationContext()) + "XXXX");
                        SystemParameterUtil.setAccount(activity.getApplicationContext(), activity.editAccount.getText().toString().trim());
                        SystemParameterUtil.setCameraGroupID(activity.getApplicationContext(), -1L);
                        activity.SQLHelper.clearGroup(activity.db);
                    }

                    // obj carries an Integer status. A value of -1 or -2 stops the flow at a
                    // phone-binding notice; any other value goes on to the device count step.
                    ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_LOGIN_RESULT abnormal dev" + (Integer)msg.obj);
                    if(((Integer)msg.obj).intValue() != -1 && ((Integer)msg.obj).intValue() != -2) {
                        // If the upgrade screen was shown, its running instance is finished and
                        // isUpgrade is set to true. Otherwise isUpgrade is false. Either way,
                        // isUpgradeShow ends up false.
                        if(activity.isUpgradeShow) {
                            if(AccountUpgradeActivity.myThis != null) {
                                AccountLoginActivity.isUpgrade = true;
                                AccountUpgradeActivity.myThis.finish();
                            }

                            activity.isUpgradeShow = false;
                        } else {
                            AccountLoginActivity.isUpgrade = false;
                        }

                        // The camera list is marked as a first-time list before GetDevNumShowMain
                        // is called. An ad fetch runs on a new thread alongside it.
                        SystemParameterUtil.SetFirstCameraList(activity.getApplicationContext(), true);
                        activity.GetDevNumShowMain();
                        (new Thread(new AdFetchRunnable(this))).start();
                    } else {
                        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                        Button buttonFirst = (Button)dialog.findViewById(R.id.button1);
                        Button buttonSecond = (Button)dialog.findViewById(R.id.button2);
                        Button buttonOk = (Button)dialog.findViewById(R.id.button1);
                        // button1 is relabelled with the confirm text and given
                        // DialogDismissListener2. The message text depends on obj: -1 selects
                        // my_bind_phone_change and -2 selects my_bind_new_phone.
                        buttonOk.setOnClickListener(new DialogDismissListener2(this, dialog));
                        buttonOk.setText(R.string.confirm);
                        if(((Integer)msg.obj).intValue() == -1) {
                            textView.setText(activity.getString(R.string.my_bind_phone_change));
                        } else if(((Integer)msg.obj).intValue() == -2) {
                            textView.setText(activity.getString(R.string.my_bind_new_phone));
                        }

                        dialog.show();
                    }
                } else {
                    FrameLayout layoutAllWhite = (FrameLayout)activity.findViewById(R.id.layoutAllWhite);
                    if(layoutAllWhite != null) {
                        // This removes the white cover so the error dialog is visible over the
                        // form.
                        layoutAllWhite.setVisibility(View.GONE);
                    }

                    ValtaBexApplication.MyLog("e", "myu", "handleMessage msg.arg2 == requestSeqLogin2 1");
                    // A code of -104 gets a two-button dialog with the password-error text.
                    // button1 is labelled forget password and gets WrongPasswordForgetListener;
                    // button2 is labelled re-enter and gets DialogDismissListener3.
                    if(msg.arg1 == -104) {
                        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog_yes_no);
                        dialog.setCancelable(false);
                        TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                        Button buttonForget = (Button)dialog.findViewById(R.id.button1);
                        Button buttonReinput = (Button)dialog.findViewById(R.id.button2);
                        buttonForget.setOnClickListener(new WrongPasswordForgetListener(this, dialog));
                        buttonReinput.setOnClickListener(new DialogDismissListener3(this, dialog));
                        buttonReinput.setText(activity.getString(R.string.my_reinput_pwd));
                        buttonForget.setText(activity.getString(R.string.my_forget_pwd));
                        textView.setText(activity.getString(R.string.UserPasswordError));
                        dialog.show();
                    } else {
                        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                        ((Button)dialog.findViewById(R.id.button1)).setOnClickListener(new DialogDismissListener(this, dialog));
                        // Here the text comes from the user-system ERROR_CODE imported at the top.
                        // The cases below use com.ralnoria.cam_ctrl.ERROR_CODE, so the same number
                        // can map to different text depending on the case.
                        textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                }
                break;
            case 3435345:
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                // arg1 is the chosen server index, kept in mywhichserver. Indices 0 to 4 each set
                // serverAddress and store both the index and the address. Any other index leaves
                // serverAddress and the stored values as they were, although mywhichserver still
                // takes the new value.
                activity.mywhichserver = msg.arg1;
                String[] serverNames = activity.serverName0;
                if(msg.arg1 == 1) {
                    serverNames = activity.serverName1;
                }

                if(activity.mywhichserver == 0) {
                    ValtaBexApplication.serverAddress = "account.host.example";
                    SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
                    SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
                } else if(activity.mywhichserver == 1) {
                    ValtaBexApplication.serverAddress = "account.host.example";
                    SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
                    SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
                } else if(activity.mywhichserver == 2) {
                    ValtaBexApplication.serverAddress = "account.host.example";
                    SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
                    SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
                } else if(activity.mywhichserver == 3) {
                    ValtaBexApplication.serverAddress = "account.host.example";
                    SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
                    SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
                } else if(activity.mywhichserver == 4) {
                    ValtaBexApplication.serverAddress = "account.host.example";
                    SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
                    SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(), ValtaBexApplication.serverAddress);
                }

                // isProgress was cleared at the top of this case and is set again here, so the
                // wait state stays on while SelectedServerListFetcher runs on its new thread.
                AccountLoginActivity.isProgress = true;
                activity.setUIToWait(true);
                (new Thread(new SelectedServerListFetcher(this))).start();
                break;
            case AccountLoginActivity.MY_MESSAGE_DEV_NUM_SHOW_MAIN:
                // obj is the device count. It is copied into ValtaBexApplication.numDev, and the
                // SIP registration flag is reset to 0 before the next screen opens.
                ValtaBexApplication.isSipRegisterOK = 0;
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                int numDev = (Integer)msg.obj;
                ValtaBexApplication.numDev = numDev;
                ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DEV_NUM_SHOW_MAIN numDev " + numDev);
                // A count of 0 or less, or 5 or more, opens AccountCameraListActivity; a count of
                // 1 to 4 opens AccountNewMainActivity. For example, numDev 3 goes to the new main
                // screen, while 7 or 0 goes to the camera list. Both are started with request code
                // 1, and after either launch DelayedCoverRemover runs on a new thread.
                if(numDev >= 5 || numDev <= 0) {
                    Intent i = new Intent(activity, AccountCameraListActivity.class);
                    Bundle bu = new Bundle();
                    String tailName;
                    if(AccountRegisterActivity.isValidPhoneNumber(activity.editAccount.getText().toString().trim())) {
                        tailName = activity.editAccount.getText().toString().trim();
                        // A phone number loses one leading '0' and gets the country code
                        // in front. For example, with code "44", "07700900123" becomes
                        // "447700900123". Other accounts pass through trimmed.
                        if(tailName.length() > 0 && tailName.charAt(0) == '0') {
                            tailName = tailName.substring(1);
                        }

                        bu.putString("account", ValtaBexApplication.GetCountryZipCode(activity.selectedCountryCode) + tailName);
                    } else {
                        bu.putString("account", activity.editAccount.getText().toString().trim());
                    }

                    // The password travels trimmed, together with the app name and with autoSeq,
                    // savepath and updatedes read from static fields of AccountLoginActivity. Both
                    // branches attach the same extras.
                    bu.putString("password", activity.editPassword.getText().toString().trim());
                    i.putExtras(bu);
                    i.putExtra("app_name", activity.getResources().getString(R.string.app_name));
                    i.putExtra("autoSeq", AccountLoginActivity.autoSeq);
                    i.putExtra("savePath", AccountLoginActivity.savepath);
                    i.putExtra("updateDescribe", AccountLoginActivity.updatedes);
                    activity.startActivityForResult(i, 1);
                } else {
                    Intent intent = new Intent(activity, AccountNewMainActivity.class);
                    Bundle bundle = new Bundle();
                    String tailName;
                    // The account is normalized the same way as in the branch above, so both
                    // screens receive the same account string for the same input.
                    if(AccountRegisterActivity.isValidPhoneNumber(activity.editAccount.getText().toString().trim())) {
                        tailName = activity.editAccount.getText().toString().trim();
                        if(tailName.length() > 0 && tailName.charAt(0) == '0') {
                            tailName = tailName.substring(1);
                        }

                        bundle.putString("account", ValtaBexApplication.GetCountryZipCode(activity.selectedCountryCode) + tailName);
                    } else {
                        bundle.putString("account", activity.editAccount.getText().toString().trim());
                    }

                    bundle.putString("password", activity.editPassword.getText().toString().trim());
                    intent.putExtras(bundle);
                    intent.putExtra("app_name", activity.getResources().getString(R.string.app_name));
                    intent.putExtra("autoSeq", AccountLoginActivity.autoSeq);
                    intent.putExtra("savePath", AccountLoginActivity.savepath);
                    intent.putExtra("updateDescribe", AccountLoginActivity.updatedes);
                    activity.startActivityForResult(intent, 1);
                }

                (new Thread(new DelayedCoverRemover(this))).start();
                break;
            case AccountLoginActivity.MY_MESSAGE_LOGIN_AUTO_RESULT:
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                // On success, obj is a list whose first string decides the path. "1" switches to
                // the phone login form unless SMS login is already active, then calls
                // UpdateLoginSSO with the trimmed account. Any other value, including an empty
                // list, hides the white cover and shows the phone login form. On failure,
                // DelayedHideRunnable starts on a new thread before the phone login form is shown.
                if(msg.arg1 == 0) {
                    ArrayList resultList = (ArrayList)msg.obj;
                    String ac = resultList.size() > 0 ? (String)resultList.get(0) : emptyValue;

                    if(ac.equals("1")) {
                        if(ValtaBexApplication.isPhoneSMSLogin == 0) {
                            activity.OnClickPhoneLogin(null);
                        }

                        activity.editPassword = (EditText)activity.findViewById(R.id.editText2);
                        String loginAccount = activity.editAccount.getText().toString().trim().trim();
                        ValtaBexApplication.GetCountryZipCode(activity.selectedCountryCode);
                        activity.UpdateLoginSSO(loginAccount);
                    } else {
                        ((FrameLayout)activity.findViewById(R.id.layoutAllWhite)).setVisibility(View.GONE);
                        activity.OnClickPhoneLogin(null);
                    }
                } else {
                    (new Thread(new DelayedHideRunnable(this))).start();
                    activity.OnClickPhoneLogin(null);
                }
                break;
            case AccountLoginActivity.MY_MESSAGE_REQUEST_SMS_RESULT:
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                if(msg.arg1 == 0) {
                    // The countdown starts at 120 s. The dialog is stored in dialogSMSLogin before
                    // it is shown, because the 556234324 tick only runs while that field is set.
                    activity.countSmsCode = 120;
                    Dialog smsDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    activity.dialogSMSLogin = smsDialog;
                    smsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    smsDialog.setContentView(R.layout.account_login_ot_password);
                    smsDialog.setCancelable(false);
                    EditText codeText1 = (EditText)smsDialog.findViewById(R.id.editText24);
                    EditText codeText2 = (EditText)smsDialog.findViewById(R.id.editText25);
                    EditText codeText3 = (EditText)smsDialog.findViewById(R.id.editText26);
                    EditText codeText4 = (EditText)smsDialog.findViewById(R.id.editText27);
                    Button buttonGetCode = (Button)smsDialog.findViewById(R.id.buttonGetCode);
                    buttonGetCode.setText(activity.getString(R.string.my_login_sms) + "(" + activity.countSmsCode + "s)");
                    buttonGetCode.setOnClickListener(new GetCodeClickListener(this, buttonGetCode));
                    TextView textView = (TextView)smsDialog.findViewById(R.id.textView2);
                    ((Button)smsDialog.findViewById(R.id.button2)).setOnClickListener(new SmsDialogCloseListener(this, smsDialog));
                    ((Button)smsDialog.findViewById(R.id.button58)).setOnClickListener(new SmsCodeLoginListener(this, codeText1, codeText2, codeText3, codeText4));
                    // Each of the four code boxes gets its own watcher. The first three receive
                    // the box after them plus a box before them, where the first box is passed
                    // itself. The last watcher receives only the third box.
                    codeText1.addTextChangedListener(new SmsCodeFirstBoxWatcher(this, codeText2, codeText1));
                    codeText2.addTextChangedListener(new SmsCodeSecondBoxWatcher(this, codeText3, codeText1));
                    codeText3.addTextChangedListener(new SmsCodeThirdBoxWatcher(this, codeText4, codeText2));
                    codeText4.addTextChangedListener(new SmsCodeLastBoxWatcher(this, codeText3));
                    smsDialog.show();
                    // The first countdown tick is posted one second after the dialog shows, so the
                    // label moves from "(120s)" to "(119s)" after about a second.
                    activity.handler.sendEmptyMessageDelayed(556234324, 1000L);
                } else {
                    // On failure, the result code is passed with the dialog to
                    // SmsRequestErrorListener, so the button handler can act on the specific code.
                    int result = msg.arg1;
                    Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                    ((Button)dialog.findViewById(R.id.button1)).setOnClickListener(new SmsRequestErrorListener(this, result, dialog));
                    textView.setText("" + com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(msg.arg1));
                    dialog.show();
                }
                break;
            case 88545333:
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                // Only a failure produces anything here. A success just clears the wait state.
                // ErrorDismissListener receives the whole Message along with the dialog.
                if(msg.arg1 != 0) {
                    Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                    ((Button)dialog.findViewById(R.id.button1)).setOnClickListener(new ErrorDismissListener(this, dialog, msg));
                    textView.setText("" + com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(msg.arg1));
                    dialog.show();
                }
                break;
            case AccountLoginActivity.MY_MESSAGE_SMS_LOGIN_RESULT:
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                if(msg.arg1 == 0) {
                    // Success records phone login mode both on the activity and app-wide. The
                    // app-wide flag is what MY_MESSAGE_LOGIN_AUTO_RESULT checks before switching
                    // to the phone login form.
                    activity.isPhoneLoginMode = 1;
                    ValtaBexApplication.isPhoneSMSLogin = 1;
                    // This expects the SMS dialog from MY_MESSAGE_REQUEST_SMS_RESULT to still
                    // exist. Clearing dialogSMSLogin also stops the 556234324 countdown.
                    activity.dialogSMSLogin.dismiss();
                    activity.dialogSMSLogin = null;
                    ArrayList resultList = (ArrayList)msg.obj;
                    String status = resultList.size() > 0 ? (String)resultList.get(0) : emptyValue;

                    activity.editPassword = (EditText)activity.findViewById(R.id.editText2);
                    String loginAccount = activity.editAccount.getText().toString().trim().trim();
                    // The account is normalized as in MY_MESSAGE_DEV_NUM_SHOW_MAIN and 668483453
                    // (one leading '0' dropped, the country code in front). The result is only
                    // used by the change-password dialog.
                    String fullAccount = activity.FullAccount(loginAccount);
                    // A first element of "1" goes straight to UpdateLoginSSO with the trimmed
                    // account. Any other value, including an empty list, asks for a password
                    // change first, and the normalized account is passed to PasswordClickListener
                    // with both password fields.
                    if(status.equals("1")) {
                        activity.UpdateLoginSSO(loginAccount);
                    } else {
                        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog_change_password_sms);
                        dialog.setCancelable(false);
                        EditText oldPwdText = (EditText)dialog.findViewById(R.id.editText1);
                        EditText newPwdText = (EditText)dialog.findViewById(R.id.editText2);
                        TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                        ((Button)dialog.findViewById(R.id.button2)).setOnClickListener(new PasswordClickListener(this, oldPwdText, newPwdText, dialog, fullAccount));
                        dialog.show();
                    }
                } else {
                    // A failed SMS login leaves dialogSMSLogin in place, so the countdown keeps
                    // running behind the error dialog.
                    Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                    ((Button)dialog.findViewById(R.id.button1)).setOnClickListener(new DialogDismissListener2(this, dialog));
                    textView.setText("" + com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(msg.arg1));
                    dialog.show();
                }
                break;
            case AccountLoginActivity.MY_MESSAGE_LOGIN_SSO_RESULT:
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                if(msg.arg1 == 0) {
                    // isLoginSSOReady is set, and the MyLoginSSO from obj is stored app-wide in
                    // ValtaBexApplication.loginSSO before StartSSOLogin is called.
                    activity.isLoginSSOReady = 1;
                    AccountLoginActivity.MyLoginSSO loginSSO = (AccountLoginActivity.MyLoginSSO)msg.obj;
                    ValtaBexApplication.MyLog("mlog", "myu", "loginSSO.ssoVisualDoorBell" + loginSSO.ssoVisualDoorBell);
                    ValtaBexApplication.loginSSO = loginSSO;
                    activity.StartSSOLogin();
                } else {
                    Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                    ((Button)dialog.findViewById(R.id.button1)).setOnClickListener(new DialogDismissListener3(this, dialog));
                    textView.setText("" + com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(msg.arg1));
                    dialog.show();
                }
                break;
            case 668483453:
                AccountLoginActivity.isProgress = false;
                activity.setUIToWait(false);
                if(msg.arg1 == 0) {
                    // The wait state is cleared at the top of this case and turned back on at
                    // once, because an auto login follows on a background thread.
                    AccountLoginActivity.isProgress = true;
                    activity.setUIToWait(true);
                    String loginAccount = activity.editAccount.getText().toString().trim().trim();
                    // The account is normalized the same way as the account extra in
                    // MY_MESSAGE_DEV_NUM_SHOW_MAIN: one leading '0' is dropped and the country
                    // code is added. This matters because the stored token is looked up under
                    // that key.
                    if(AccountRegisterActivity.isValidPhoneNumber(loginAccount)) {
                        if(loginAccount.length() > 0 && loginAccount.charAt(0) == '0') {
                            loginAccount = loginAccount.substring(1);
                        }

                        loginAccount = ValtaBexApplication.GetCountryZipCode(activity.selectedCountryCode) + loginAccount;
                    }

                    // The token is read by the normalized account, and that same account string is
                    // passed with the token to AutoLoginRunnable on a new thread. Without
                    // normalization, a phone number typed with a leading '0' would be looked up
                    // under a different key.
                    String token = SystemParameterUtil.getAutoToken(ValtaBexApplication.mContext, loginAccount);
                    (new Thread(new AutoLoginRunnable(this, loginAccount, token))).start();
                } else {
                    // A failure here shows the single-button error dialog with cam_ctrl error
                    // text, and no auto login thread is started.
                    Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView textView = (TextView)dialog.findViewById(R.id.textView2);
                    ((Button)dialog.findViewById(R.id.button1)).setOnClickListener(new DialogDismissListener(this, dialog));
                    textView.setText("" + com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(msg.arg1));
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }
}
