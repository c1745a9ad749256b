/*
 * Shows a screen of ways to add a device and reports the user's choice to its caller as an
 * activity result code, finishing itself for the Wi-Fi, LAN and 4G choices. Account and password
 * arrive as intent extras and are passed on to the NB-IoT and Alexa screens. If Wi-Fi is off when
 * the Wi-Fi choice is picked, a dialog offers LAN instead or turns Wi-Fi on and then waits ten
 * seconds on a background thread. The static isProgress flag and resumedActivity reference let
 * that wait indicator be rebuilt on resume and dismissed on whichever instance is showing.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

//----------------------------------------------------------------------
public class AccountDeviceAddActivity  extends Activity {
  //----------------------------------------------------------------------
  FrameLayout layoutNBAdd = null ;
  final int MY_REQUEST_CODE_ADD_CAMERA_WIFI = 8980345 ;
  final int MY_REQUEST_CODE_ADD_CAMERA = 9039453 ;
  /**
   * onActivityResult matches this code to recognise results from the NB-IoT add screen.
   */
  final int MY_REQUEST_CODE_ADD_VIRTUAL_GW = 839485033 ;
  /**
   * Incremented each time the wait dialog is cancelled with Back; in this file it is only written
   * to the log.
   */
  static int requestSeq = 0 ;
  String account = "" ;
  String password = "" ;

  /**
   * Static so it outlives an activity instance: true while the ten-second Wi-Fi wait runs, so
   * onResume shows the wait dialog again.
   */
  private static boolean isProgress = false;
  /**
   * The instance that is currently between onResume and onPause, or null; the wait thread's
   * callback dismisses the dialog through it rather than through the instance that started the
   * wait.
   */
  private static AccountDeviceAddActivity resumedActivity = null;
  private Dialog wifiOffDialog = null;
  /**
   * With wait true, any existing dialog is dismissed first so only one is ever shown, then a
   * ProgressDialog is shown with its content replaced by a bare spinner; with false it is only
   * dismissed.
   */
  private void setUIToWait(boolean wait){
    ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + wait + " " + progressDialog);
    if(wait){
      if(progressDialog!=null){
        progressDialog.dismiss();
      }
      LinearLayout lay = new LinearLayout(this);
      lay.setOrientation(LinearLayout.VERTICAL);
      ProgressBar mProgress = new ProgressBar(this);
      lay.addView(mProgress);

      String tempStr = null ;
      progressDialog = ProgressDialog.show(AccountDeviceAddActivity.this, tempStr, null) ;
      progressDialog.setContentView(lay);
      progressDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener(){

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Back dismisses the dialog but leaves isProgress true, so a later onResume during the
          // wait shows it again.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+requestSeq);
            requestSeq++ ;
            progressDialog.dismiss();
            return true;
          }
          return false;

        }

      });
    }
    else {
      if(progressDialog!=null){
        progressDialog.dismiss();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Clears the reference only if it still points here, so an older instance pausing cannot erase
    // a newer one's registration.
    if (resumedActivity == this) {
      resumedActivity = null;
    }
    // The wait dialog is dropped on every pause; onResume rebuilds it while isProgress is still
    // true.
    setUIToWait(false);
  }

  @Override
  public void onResume(){
    super.onResume();
    resumedActivity = this;
    if(isProgress==true){
      setUIToWait(true) ;
    }
  }

  @Override
  protected void onDestroy() {
    // Holds the last Wi-Fi-off dialog so it is closed before the activity goes away.
    if (wifiOffDialog != null) {
      wifiOffDialog.dismiss();
    }
    super.onDestroy();
  }

  private ProgressDialog progressDialog = null ;

  /**
   * Returns strings such as "zh_CN"; onCreate tests with contains, so a value like "zh_CN_#Hans"
   * also matches.
   */
  public String getLocalLanguage() {
    Locale mLocale = Locale.getDefault();
    ValtaBexApplication.MyLog("i", "", "xxDraco-----------mLocale.toString():---" + mLocale.toString());
    return mLocale.toString();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // If a crash log was flagged, clear the flag and close this screen once.
    ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
    if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
      ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
      SystemParameterUtil.setSendLog(getApplicationContext(), 0);
      finish();
      return;
    }

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.account_device_add) ;
    layoutNBAdd = (FrameLayout) findViewById(R.id.layoutNBIOT);

    if(getLocalLanguage().contains("zh_CN")) {
      layoutNBAdd.setVisibility(View.VISIBLE);
    }

    // getExtras is null when the intent carries no extras, so the caller must supply account and
    // password or this line throws.
    Bundle extras = getIntent().getExtras() ;
    account = extras.getString("account");
    password = extras.getString("password");
  }

  public void OnClickBack (View v) {
    finish() ;
  }

  public void OnClickWifiAdd (View v) {
    final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    // Wi-Fi already on goes straight to result 12345; otherwise the user must choose in the
    // dialog.
    if (!wifi.isWifiEnabled()) {
      final Dialog dialogView = new Dialog(AccountDeviceAddActivity.this,
          android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
      wifiOffDialog = dialogView;
      dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialogView.setContentView(R.layout.account_dialog_yes_no);
      // Back cannot close this dialog; one of the two buttons has to be pressed.
      dialogView.setCancelable(false);
      TextView tView = (TextView) dialogView.findViewById(R.id.textView2);
      Button btnLan = (Button) dialogView.findViewById(R.id.button1);
      Button btnWifi = (Button) dialogView.findViewById(R.id.button2);

      btnLan.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          dialogView.dismiss();
          // Falls through to the LAN choice, which sets result 12346 and finishes.
          OnClickLanAdd(null);
        }

      });
      btnWifi.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View arg0) {
          wifi.setWifiEnabled(true); //true: enable, false: disable.
          isProgress = true;
          setUIToWait(true);
          // Give Wi-Fi time to come up, then close the dialog and the wait indicator.
          new Thread(new Runnable(){
            public void run() {
              try {
                // A fixed 10,000 ms wait; afterwards the dialog closes without checking whether
                // Wi-Fi actually came up.
                Thread.sleep(10000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              // Dialogs are touched only on the main thread, hence the hop back from the worker
              // thread.
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  dialogView.dismiss();
                  isProgress = false;
                  // If no instance is resumed, nothing is dismissed now, and the next onResume
                  // sees isProgress false and shows no dialog.
                  if (resumedActivity != null) {
                    resumedActivity.setUIToWait(false);
                  }
                }
              });
            }
          }).start();
        }

      });

      tView.setText(getString(R.string.my_wifi_off));
      btnLan.setText(getString(R.string.my_wifi_off_1));
      btnWifi.setText(getString(R.string.my_wifi_off_2));

      dialogView.show();
    } //if (!wifi.isWifiEnabled())
    else {
      // Result codes tell the caller the choice: 12345 Wi-Fi, 12346 LAN, 12347 4G, 55555 NB-IoT.
      setResult(12345);
      finish();
    } //else
  }

  public void OnClickLanAdd (View v) {
    setResult(12346);
    finish();
  }

  public void OnClickHelp (View v) {
    startActivity(new Intent(this, AccountHelpActivity.class));
  }

  public void OnClickAddNBIOT (View v) {
    Intent intent = new Intent (this, AccountNBAddNew.class);
    Bundle parameters = new Bundle();
    parameters.putString("account", account);
    parameters.putString("password", password);
    intent.putExtras(parameters);
    startActivityForResult(intent, MY_REQUEST_CODE_ADD_VIRTUAL_GW);

    // Set before the NB-IoT screen returns, so the caller receives 55555 whenever this screen
    // later finishes, whatever the child reported.
    setResult(55555);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    ValtaBexApplication.MyLog("e", "myu", "AccountDeviceAddActivity onActivityResult " + requestCode + " " + resultCode);

    if (requestCode == MY_REQUEST_CODE_ADD_VIRTUAL_GW) {
      // 55555 keeps this screen open with the same result; 81234 also finishes it, handing 55555
      // back to the caller.
      if(resultCode == 55555){
        setResult(55555);
      }
      else if (resultCode == 81234) {
        setResult(55555);
        finish();
      }
    }
  } //protected void onActivityResult


  public void OnClickAdd4g (View v) {
    ValtaBexApplication.MyLog("mlog", "myu", "OnClickAdd4g");
    setResult(12347);
    finish();
  }

  public void OnClickAlexa (View v) {
    ValtaBexApplication.MyLog("mlog", "myu", "OnClickAlexa");
    // Opened without a request code, so no result is set and this screen stays beneath it.
    Intent intent = new Intent (this, AccountAlexaActivity.class);
    Bundle parameters = new Bundle();
    parameters.putString("account", account);
    parameters.putString("password", password);
    intent.putExtras(parameters);
    startActivity(intent);
  }
}
