/*
 * Shows the captured face image and offers three paths. OnClickYes adds the face to a new white
 * list, OnClickNo opens AccountWhiteListExistingAccount, and OnClickFullTest opens
 * AccountWhiteListFull. Each choice starts the next screen for a result and forwards account,
 * password and cameraID, plus ai_session_id and face_id for the first two. When any of them
 * finishes with result 99999, onActivityResult passes 99999 to this screen's caller and closes, so
 * a success unwinds the whole chain of screens.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;

public class AccountWhiteListNewExistAccount extends Activity {
    private ProgressDialog progressDialog = null;
    private static boolean isProgress = false;
    /**
     * Static and shared by all instances; a back press in the wait dialog bumps it.
     */
    static int requestSeq = 0;
    final int MY_MESSAGE_CREATE_NEW = 835003454;
    final int MY_MESSAGE_ADD_EXISTING = 888435323;
    String cameraID = "";
    String account = "";
    String password = "";
    long ai_session_id = -1l;
    String face_id = "";

    /**
     * Same spinner dialog as in AccountWhiteListNewAccount: any open one is dismissed before a new
     * one is shown, and the first back press bumps requestSeq and closes it.
     */
    private void setUIToWait( boolean flag )
    {
        ValtaBexApplication.MyLog("e", "myu",  "setUIToWait: " + flag + " " + progressDialog );
        if( flag ) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // layout holding the ProgressBar
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);

            ProgressBar pb = new ProgressBar(this);

            ll.addView(pb);

            progressDialog = ProgressDialog.show(this, null, null);

            // add all UI components
            progressDialog.setContentView(ll);

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request "  + requestSeq);
                        requestSeq ++;
                        progressDialog.dismiss();
                        return true;
                    } else {
                        return false; // pass on to be processed as normal
                    }
                }
            });
        }else{
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the dialog before the window pauses; onResume shows it again while isProgress is
        // set.
        setUIToWait( false );
    }
    @Override
    public void onResume() {
        super.onResume();
        if( isProgress ) {
            setUIToWait( true );
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("e", "myu",  "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // A send-log flag of 1 is cleared and the screen closes before its view is built.
        if( SystemParameterUtil.getSendLog(getApplicationContext()) == 1){
            ValtaBexApplication.MyLog("e", "myu",  "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.account_white_list_new_exist_account);

        // read the request parameters
        Bundle bundle = this.getIntent().getExtras();
        account = bundle.getString("account");
        password = bundle.getString("password");
        cameraID = bundle.getString("cameraID");
        // Read as a primitive long, so a missing extra becomes 0 and is passed on unchanged to the
        // next screens.
        ai_session_id = bundle.getLong("ai_session_id" );
        face_id = bundle.getString("face_id");

        //show image
        {
            ImageView imageView;
            // Reference imageView object
            imageView = (ImageView) findViewById(R.id.imageView142);
            String tmpImagePath = "";
            // Loads SDPath/lac110_/ai_session/<cameraID>/<ai_session_id>_got.jpg after making its
            // folder; with no readable file the view keeps whatever the layout gives it.
            File dir = new File(ValtaBexApplication.SDPath + "/lac110_" + "/ai_session/" + cameraID + "/" );
            dir.mkdirs(); // create nonexisting directory

            tmpImagePath =  ValtaBexApplication.SDPath + "/lac110_" + "/ai_session/" + cameraID + "/" + ai_session_id + "_got.jpg";
            if (new File(tmpImagePath).exists()) {
                ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListNewExistAccount tmpImagePath exist: " + tmpImagePath);
                Drawable d = Drawable.createFromPath(tmpImagePath);
                if (d != null) {
                    Bitmap bitmap;
                    bitmap = ((BitmapDrawable) d).getBitmap();
                    if (bitmap != null) {
                        imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        }

    }
    public void OnClickBack(View v) {
        finish();
    }

    public void OnClickYes(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListNewExistAccount OnClickYes");

        // start AccountWhiteListNewAccount Activity
        Intent intent = new Intent(AccountWhiteListNewExistAccount.this,
                AccountWhiteListNewAccount.class);

        Bundle extras = new Bundle();
        extras.putString("cameraID", cameraID);
        extras.putString("password", password );
        extras.putString("account", account );
        extras.putLong("ai_session_id", ai_session_id );
        extras.putString("face_id", face_id );

        intent.putExtras(extras);
        // Request code 3; onActivityResult treats all three request codes the same way.
        startActivityForResult(intent, 3);

    }
    public void OnClickNo(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListNewExistAccount OnClickNo");

        // start AccountWhiteListExistingAccount Activity
        Intent intent = new Intent(AccountWhiteListNewExistAccount.this,
                AccountWhiteListExistingAccount.class);

        Bundle extras = new Bundle();
        extras.putString("cameraID", cameraID);
        extras.putString("password", password );
        extras.putString("account", account );
        extras.putLong("ai_session_id", ai_session_id );
        extras.putString("face_id", face_id );

        intent.putExtras(extras);
        // Request code 1, with the same five extras as OnClickYes.
        startActivityForResult(intent, 1);

    }
    public void OnClickFullTest(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickFullTest");
        // start AccountWhiteListFull Activity
        Intent intent = new Intent(AccountWhiteListNewExistAccount.this,
                AccountWhiteListFull.class);

        // Only account, password and cameraID are sent; this screen gets no face or session id.
        Bundle extras = new Bundle();
        extras.putString("cameraID", cameraID);
        extras.putString("password", password );
        extras.putString("account", account );

        intent.putExtras(extras);
        startActivityForResult(intent, 2);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 99999 is acted on, whatever the request code; any other result, such as a child
        // closed with the back key, leaves this screen open.
        if (resultCode == 99999) {
            setResult(99999);
            finish();
        }
    }
}
