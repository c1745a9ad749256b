/*
 * Menu screen for a lock's users. It reads the account, password, deviceID and moduleID extras in
 * onCreate and passes the same four values on to the screen for cards, fingerprints, password
 * users or the temporary key. The spinner logic matches the key screen: setUIToWait replaces any
 * earlier dialog, onPause hides it, and onResume shows it again while the static isProgress is
 * true.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AccountLockUserActivity extends Activity {

    String account = "";
    String password ="";
    String deviceID = "";
    Long moduleID = -1L;

    /**
     * Static and shared by every instance of this activity. The Back key on the spinner raises it
     * so that any pending reply no longer matches.
     */
    static int requestSeq = 0;
    private static boolean isProgress = false;

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the send-log flag is 1, it is reset to 0 and the activity finishes before the
        // layout or extras are touched.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);

            finish();
            return;
        }

        // 取消標題
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 設定全螢幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_lock_user);


        Bundle bundleData = this.getIntent().getExtras();
        account = bundleData.getString("account");
        password = bundleData.getString("password");
        deviceID = bundleData.getString("deviceID");
        // getLong gives 0 when moduleID is missing. This value is forwarded unchanged to every
        // child screen.
        moduleID = bundleData.getLong("moduleID");
    }

    /**
     * Passing true dismisses any current spinner and shows a new modal one containing only a
     * ProgressBar. Passing false just dismisses it.
     */
    private void setUIToWait(boolean state) {//設定等待畫面

        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + state + " " + progressDialog);

        if(state) {
            if (progressDialog != null)
                progressDialog.dismiss();

            LinearLayout lay = new LinearLayout(this);
            lay.setOrientation(LinearLayout.VERTICAL);

            ProgressBar pre = new ProgressBar(this);
            lay.addView(pre);

            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(lay);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first Back press is handled here; key repeats and other keys fall
                    // through to the dialog's default handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        // bumping the sequence makes the pending reply be ignored
                        requestSeq = requestSeq + 1;
                        progressDialog.dismiss();
                        return true;
                    }
                    return false;
                }

            });
        }
        else {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setUIToWait(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner comes back after a pause only while isProgress is true.
        if (isProgress)
            setUIToWait(true);
    }

    public void OnClickBack(View v) { finish(); }

    /**
     * Opens the card user list. The four bundle keys here must match the names the target screen
     * reads.
     */
    public void OnClickUserCard(View v) {
        Intent intent = new Intent();
        intent.setClass(AccountLockUserActivity.this, AccountLockUserListCard.class);

        // 设置Bundle对象
        Bundle bundle = new Bundle();

        bundle.putString("deviceID", deviceID);
        bundle.putLong("moduleID", moduleID);
        bundle.putString("account", account);
        bundle.putString("password", password);

        intent.putExtras(bundle);

        // 开始一个新的Activity
        AccountLockUserActivity.this.startActivity(intent);
    }

    public void OnClickUserFinger(View v) {
        Intent intent = new Intent();
        intent.setClass(AccountLockUserActivity.this, AccountLockUserListFinger.class);

        // 设置Bundle对象
        Bundle bundle = new Bundle();

        bundle.putString("deviceID", deviceID);
        bundle.putLong("moduleID", moduleID);
        bundle.putString("account", account);
        bundle.putString("password", password);

        intent.putExtras(bundle);

        // 开始一个新的Activity
        AccountLockUserActivity.this.startActivity(intent);
    }

    public void OnClickPasswordUser(View v){
        Intent intent=new Intent();
        intent.setClass(AccountLockUserActivity.this,AccountLockUserListActivity.class);

        // 设置Bundle对象
        Bundle bundle = new Bundle();

        bundle.putString("deviceID", deviceID);
        bundle.putLong("moduleID", moduleID);
        bundle.putString("account", account);
        bundle.putString("password", password);

        intent.putExtras(bundle);

        // 开始一个新的Activity
        AccountLockUserActivity.this.startActivity(intent);
    }

    /**
     * The lockModel extra is not passed here, so the key screen sees it as null and fetches the
     * key as soon as it opens.
     */
    public void OnClickOTPassword(View v){
        Intent intent = new Intent();
        intent.setClass(AccountLockUserActivity.this, AccountLockOTPasswordActivity.class);

        // 设置Bundle对象
        Bundle bundle = new Bundle();

        bundle.putString("deviceID", deviceID);
        bundle.putLong("moduleID", moduleID);
        bundle.putString("account", account);
        bundle.putString("password", password);

        intent.putExtras(bundle);

        // 开始一个新的Activity
        AccountLockUserActivity.this.startActivity(intent);
    }

}
