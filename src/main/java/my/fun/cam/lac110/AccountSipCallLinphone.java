/*
 * Lets a user register a SIP account over TCP with a Linphone core and then place a video call.
 * onCreate reads the account and password extras into the form, starts LinphoneService2 and, when
 * a core is available, builds an AccountCreator and a registration listener. onResume attaches
 * that listener and onPause detaches it. OnClickRegister turns the four form fields into the
 * core's default proxy config; the listener then enables calling on success or re-enables the
 * register button on failure. OnClickCall only acts when isRegistered is 1: it asks the lock
 * client on a background thread to wake the callee while inviting the typed address on the core.
 * ValtaBexApplication.isLinphoneServiceN picks the core at each use.
 */
package my.fun.cam.lac110;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import my.fun.cam.lac110.linphone.LinphoneManager;

import org.linphone.core.AccountCreator;
import org.linphone.core.Address;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;
import org.linphone.core.Transports;

public class AccountSipCallLinphone extends Activity {
    /**
     * Built in onCreate only when a core is available; OnClickRegister fills it from the form
     * fields and derives the proxy config from it.
     */
    private AccountCreator mAccountCreator;    //linphone specific
    /**
     * Registration listener, added in onResume and removed in onPause, so its callbacks reach the
     * activity only while it is in the foreground.
     */
    private CoreListenerStub mCoreListener;  //linphone specific
    String account = "";
    String password = "";
    Button buttonRegister = null;
    Button buttonCall = null;
    /**
     * OnClickCall proceeds only when this is 1; it is set by a successful registration callback
     * and also at the end of onCreate.
     */
    int isRegistered = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the send-log flag is 1, the flag is cleared and the activity closes before any
        // layout or core work, so the next launch opens normally.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0); //here we can clear flag

            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_sip_call_linphone);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone onCreate");

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account");
            password = bundle.getString("password");
        }

        EditText edittextServerIP = (EditText) findViewById(R.id.editText34);
        EditText edittextServerPort = (EditText) findViewById(R.id.editText35);

        // The account, prefixed with 61, goes into editText34 and the password into editText35,
        // the same fields OnClickRegister reads as username and password; account 1234 pre-fills
        // username 611234.
        edittextServerIP.setText("61" + account);
        edittextServerPort.setText(password);

        buttonRegister = (Button) findViewById(R.id.button145);
        buttonCall = (Button) findViewById(R.id.button146);
        // Calling stays disabled until a successful registration callback or the end of onCreate
        // enables it.
        buttonCall.setEnabled(false);  //set to default disable
        // The service is started before the core lookup below, since the core comes from
        // LinphoneService2 when isLinphoneServiceN is not 1; a null core leaves mAccountCreator
        // and mCoreListener unset.
        startService(new Intent(this, LinphoneService2.class));

        Core core = null;
        if (ValtaBexApplication.isLinphoneServiceN == 1) {
            core = LinphoneManager.getCore();
        } else {
            core = LinphoneService2.getCore();
        }
        if (core != null) {
            mAccountCreator = core.createAccountCreator(null);

            mCoreListener = new CoreListenerStub() {
                @Override
                public void onRegistrationStateChanged(Core core, ProxyConfig proxy, final RegistrationState state, String message) {
                    ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone onRegistrationStateChanged " + state + "XXX" + message);

                    // Only Ok and Failed change the UI; any other registration state is logged and
                    // otherwise ignored.
                    if (state == RegistrationState.Ok) {
                        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone register ok");

                        isRegistered = 1;
                        buttonCall.setEnabled(true);
                        Toast toast = Toast.makeText(AccountSipCallLinphone.this, "SIP Register ok: "+message, Toast.LENGTH_LONG);
                        toast.show();

                    } else if (state == RegistrationState.Failed) {
                        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone register fail");

                        // Re-enables the register button that OnClickRegister disabled, so the
                        // user can retry with corrected fields.
                        buttonRegister.setEnabled(true);
                        Toast toast = Toast.makeText(AccountSipCallLinphone.this, "SIP Register Failure: "+message, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            };
        }

        // Asks for microphone and camera access, which the video call placed by OnClickCall uses.
        checkAndRequestCallPermissions();

        // Marks the activity as registered and enables calling here, without waiting for the
        // registration callback.
        isRegistered = 1;
        buttonCall.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone onResume");

        if (ValtaBexApplication.isLinphoneServiceN == 1) {
            // The core is looked up again on each resume, using the same isLinphoneServiceN choice
            // as onCreate.
            LinphoneManager.getCore().addListener(mCoreListener);
        } else {
            LinphoneService2.getCore().addListener(mCoreListener);
        }
    }

    @Override
    protected void onPause() {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone onPause");

        if (ValtaBexApplication.isLinphoneServiceN == 1) {
            LinphoneManager.getCore().removeListener(mCoreListener);
        } else {
            LinphoneService2.getCore().removeListener(mCoreListener);
        }
        super.onPause();
    }

    public void OnClickRegister(View view) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone OnClickRegister");
        EditText edittextServerIP1 = (EditText) findViewById(R.id.editText32);
        EditText edittextServerPort1 = (EditText) findViewById(R.id.editText33);
        EditText edittextUserName1 = (EditText) findViewById(R.id.editText34);
        EditText edittextPassWord1 = (EditText) findViewById(R.id.editText35);

        String serverIP = edittextServerIP1.getText().toString();
        String serverPort = edittextServerPort1.getText().toString();
        String username = edittextUserName1.getText().toString();
        String password = edittextPassWord1.getText().toString();

        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone OnClickRegister serverIP" + serverIP);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone OnClickRegister serverPort" + serverPort);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone OnClickRegister username" + username);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone OnClickRegister password");

        mAccountCreator.setUsername(username);
        // Domain is host and port joined by a colon, so server S with port 5070 gives S:5070.
        mAccountCreator.setDomain(serverIP + ":" + serverPort);  //for none 5060 port, need to specialize
        mAccountCreator.setPassword(password);
        // The parsed value is discarded; a non-numeric port is reported and stops registration
        // before any proxy config is created.
        try {
            Integer.parseInt(serverPort);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Invalid port: " + serverPort, Toast.LENGTH_LONG).show();
            return;
        }
        // Registration is set to TCP whatever port was entered.
        mAccountCreator.setTransport(TransportType.Tcp);  //force tcp transport

        // The proxy config built from username, domain, password and transport becomes the core's
        // default; the outcome arrives through onRegistrationStateChanged.
        ProxyConfig cfg = mAccountCreator.createProxyConfig();
        // Uses the core that isLinphoneServiceN selects.
        Core core = (ValtaBexApplication.isLinphoneServiceN == 1) ? LinphoneManager.getCore() : LinphoneService2.getCore();
        core.setDefaultProxyConfig(cfg);
        Transports tt = core.getTransports();
        core.setTransports(tt);
        // Stays disabled until the listener reports Failed; a successful registration leaves it
        // disabled.
        buttonRegister.setEnabled(false);
    }

    public void OnClickCall(View view) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone OnClickCall");
        EditText edittextusername = (EditText) findViewById(R.id.editText36);
        final String usernameCalling = edittextusername.getText().toString();

        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone OnClickCall usernameCalling " + usernameCalling + "XXX" + isRegistered);

        // Without registration the click only writes a log line.
        if (isRegistered == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String user_id = usernameCalling;

                    // The lock client gets the id without a leading 61, so typed 611234 triggers
                    // user 1234, while the SIP invite below still uses 611234.
                    if (user_id.startsWith("61")) {
                        user_id = user_id.substring(2);
                    }

                    ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone OnClickCall user_id " + user_id);

                    // The lock client request runs on its own thread, so the invite below is sent
                    // without waiting for it.
                    ValtaBexApplication.CheckLockClient("", "", getApplicationContext());
                    ValtaBexApplication.myLockClient.RequestTriggerUserActive(user_id, ValtaBexApplication.currentPassword);
                }
            }).start();


            Core core = null;
            if (ValtaBexApplication.isLinphoneServiceN == 1) {
                core = LinphoneManager.getCore();
            } else {
                core = LinphoneService2.getCore();
            }
            // interpretUrl turns the typed text into a SIP address; when it returns null, no call
            // is placed and only a log line is written.
            Address addressToCall = core.interpretUrl(usernameCalling);
            CallParams params = core.createCallParams(null);
            // This call asks for video, unlike the audio-only calls placed from AccountSipCallOut.
            params.enableVideo(true);

            if (addressToCall != null) {
                core.inviteAddressWithParams(addressToCall, params);
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallLinphone OnClickCall addressToCall null");
            }
        }
    }

    //request permission
    private void checkAndRequestCallPermissions() {
        // Collects only the permissions not yet granted; when both are already granted, no request
        // dialog is shown. Request code 0 is passed.
        ArrayList<String> permissionsList = new ArrayList<>();

        int recordAudio = getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName());
        int camera = getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName());

        if (recordAudio != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.RECORD_AUDIO);
        }

        if (camera != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }

        if (permissionsList.size() > 0) {
            String[] permissions = new String[permissionsList.size()];
            permissions = permissionsList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
        }
    }
}
