/*
 * Places an outgoing SIP audio call to a contact and closes itself when the call connects or ends.
 * onCreate reads the account, password, contact name and contact account extras and shows the
 * name. StartCall then asks the lock client on a background thread to wake the contact, waits two
 * seconds and posts a sequenced message to handler. On the main thread, handler drops late or
 * stale messages, attaches a call-state listener to the chosen core and invites the contact's
 * address. A missing core or an ended call opens AccountSipCallEnd with the contact name, and
 * OnClickEnd hangs up and closes. requestSeq is shared by the worker thread, the back-key handler
 * and handler, and decides which message is current.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import my.fun.cam.lac110.linphone.LinphoneManager;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

public class AccountSipCallOut extends Activity {
    String account = "";
    String password = "";
    String contactName = "";
    String contactAccount = "";

    private CoreListenerStub mCoreListener;  //linphone specific
    /**
     * Message id that handler acts on; messages with any other what value are ignored.
     */
    final int MY_REQUEST_TRIGGER_USER_ACTIVE = 23444423;

    private ProgressDialog progressDialog = null;
    /**
     * Static, so the sequence carries over across instances of this activity.
     */
    static int requestSeq = 0;
    /**
     * When true, onResume reopens the wait dialog that onPause dismissed.
     */
    private static boolean isProgress = false;

    private void setUIToWait(boolean isWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
        if (isWait) {
            // Any dialog already open is dismissed first, so only one wait dialog is on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            LinearLayout pll = new LinearLayout(this);
            pll.setOrientation(LinearLayout.VERTICAL);
            ProgressBar progressBar = new ProgressBar(this);
            pll.addView(progressBar);

            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(pll);

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A back press, counted once by skipping key repeats, bumps requestSeq so that
                    // a reply stamped with the old value fails handler's check, then closes the
                    // dialog.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true; // Consumed
                    } else {
                        return false; // Not consumed
                    }
                }
            });

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it does not stay attached to a hidden activity.
        setUIToWait(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isProgress) {
            setUIToWait(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener exists only after handler processed a trigger reply; removing it stops
        // callbacks that would finish or start activities from a destroyed instance.
        if (mCoreListener != null) {
            Core core = null;
            if (ValtaBexApplication.isLinphoneServiceN == 1) {
                core = LinphoneManager.getCore();
            } else {
                core = LinphoneService2.getCore();
            }
            if (core != null) {
                core.removeListener(mCoreListener);
            }
            mCoreListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0); //here we can clear flag

            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_sip_call_out);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone onCreate");

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account");
            password = bundle.getString("password");
            contactName = bundle.getString("contactName");
            contactAccount = bundle.getString("contactAccount");
        }

        TextView textViewMonitor = (TextView) findViewById(R.id.textView273);
        textViewMonitor.setText(contactName);

        // The call is started as soon as the screen is built, with no user action.
        StartCall();
    }

    public void OnClickEnd(View view) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallOut OnClickEnd");

        Core core = null;
        if (ValtaBexApplication.isLinphoneServiceN == 1) {
            core = LinphoneManager.getCore();
        } else {
            core = LinphoneService2.getCore();
        }
        if (core != null) {
            // With no current call, the first call in the core's list is hung up; with no calls at
            // all, the activity just closes.
            if (core.getCallsNb() > 0) {
                Call call = core.getCurrentCall();

                if (call == null) {
                    call = core.getCalls()[0];
                }
                call.terminate();
            }
        }

        finish();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may use the core and start activities.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);

            ValtaBexApplication.MyLog("e", "myu", "AccountSipContactRecordList handleMessage isFinishing" + isFinishing());
            // A message arriving after finish is ignored, so a closed screen never places a call.
            if (isFinishing()) {
                return;
            }

            // Messages whose arg2 differs from requestSeq at handling time are stale; a reply
            // stamped 3 is dropped once requestSeq has moved on to 4.
            if (msg.arg2 != requestSeq) {
                return;
            }

            if (msg.what == MY_REQUEST_TRIGGER_USER_ACTIVE) {
                Core core = null;
                if (ValtaBexApplication.isLinphoneServiceN == 1) {
                    core = LinphoneManager.getCore();
                } else {
                    core = LinphoneService2.getCore();
                }

                // Without a core no call can be placed, so the end screen opens at once with the
                // contact name as the caller ID.
                if (core == null) {   //linphone started failed
                    finish();

                    Bundle bundle = new Bundle();
                    bundle.putString("callerID", contactName);
                    bundle.putString("from", "AccountSipCallOut");
                    Intent intent = new Intent(AccountSipCallOut.this, AccountSipCallEnd.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    return;
                }

                mCoreListener = new CoreListenerStub() {
                    @Override
                    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallOut onCallStateChanged " + message);

                        // End and Released both close this screen and open the end screen; the
                        // isFinishing check keeps a second callback from opening it twice.
                        if (state == Call.State.End || state == Call.State.Released) {
                            if (!isFinishing()) {
                                finish();
                                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallOut onCallStateChangedX Call End released");

                                Bundle bundle = new Bundle();
                                bundle.putString("callerID", contactName);
                                bundle.putString("from", "AccountSipCallOut");
                                Intent intent = new Intent(AccountSipCallOut.this, AccountSipCallEnd.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else if (state == Call.State.Connected) {
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }
                };

                // The listener is attached before the invite so no call-state change is missed;
                // onDestroy removes it.
                core.addListener(mCoreListener);


                String usernameCalling = contactAccount;
                // Accounts starting with 60 are dialed unchanged and all others get 61 prepended,
                // so 1234 becomes 611234 while 601234 stays as it is.
                if (!contactAccount.startsWith("60")) {
                    usernameCalling = "61" + usernameCalling;
                }

                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallOut user_id " + usernameCalling);

                Address addressToCall = core.interpretUrl(usernameCalling);
                CallParams params = core.createCallParams(null);
                // Unlike AccountSipCallLinphone, this call is audio only.
                params.enableVideo(false);

                if (addressToCall != null) {
                    core.inviteAddressWithParams(addressToCall, params);
                } else {
                    ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallOut OnClickCall addressToCall null");
                }
            }
        }
    };

    public void StartCall() {
        final String usernameCalling = contactAccount;
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallOut usernameCalling" + usernameCalling);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = usernameCalling;
                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallOut OnClickCall user_id " + user_id);

                ValtaBexApplication.CheckLockClient("", "", getApplicationContext());
                // Runs on this worker thread, off the main thread; the result is stored in arg1 of
                // the posted message.
                int ret = ValtaBexApplication.myLockClient.RequestTriggerUserActive(user_id, ValtaBexApplication.currentPassword);

                //send message
                try {
                    // The message is posted two seconds after the request returns; an interrupt
                    // only ends the wait early.
                    Thread.sleep(2000);
                } catch (Exception e) {

                }

                android.os.Message msg = new android.os.Message();
                // Each run stamps its message with a freshly incremented requestSeq, so only the
                // latest reply passes handler's sequence check.
                requestSeq++;
                msg.arg2 = requestSeq;
                msg.what = MY_REQUEST_TRIGGER_USER_ACTIVE;
                msg.arg1 = ret;
                msg.obj = null;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
