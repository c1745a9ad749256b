/*
 * Shows an update description and, once the user confirms, downloads an update package on a worker
 * thread and offers to install it, or installs at once from a path saved in preferences.
 * OnClickUpgrade starts the thread, Upgrade calls downloadUpdateFile and may retry once with a
 * refreshed update server address, and results come back to the handler as MY_MESSAGE_DOWNLOADING
 * and MY_MESSAGE_UPGRADE_RESULT messages. The static requestSeq is shared by the thread, the
 * handler and the cancel paths. Each start or cancel bumps it, and a result is acted on only while
 * its tag still equals it, so a cancelled download never raises the install prompt.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.provice_center.UserClientServerCollection;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-screen request data lives in instance fields, while the cancel tag is static and so carries
 * over between instances of this screen.
 */
public class AccountUpgradeActivity extends Activity {
    private String app_name = "";
    private String autoSeq = "";
    private String savePath = "";
    private String updateDescribe = "";
    /**
     * Used for both the connect and the read timeout, in milliseconds, so a stalled read fails
     * after one minute and the download returns -1.
     */
    private static final int TIMEOUT = 60 * 1000;// 超时
    private static boolean isProgress = false;
    /**
     * Set in onCreate only after the send-log early exit, so it is not updated when that exit is
     * taken.
     */
    public static Activity myThis;
    /**
     * Tag of the current download attempt: bumped when a download starts and when the user cancels
     * or leaves, so an older result message no longer matches and is dropped.
     */
    static int requestSeq;

    /**
     * A result message carries 0 or -1 in arg1 and the tag in arg2; a progress message carries a
     * percent in arg1.
     */
    final int MY_MESSAGE_UPGRADE_RESULT = 15001;
    final int MY_MESSAGE_DOWNLOADING = 15002;
    /**
     * At most one wait dialog is kept; setUIToWait dismisses the old one before showing a new one.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * download thread are handled there and may touch views.
     */
    private final Handler handler = new android.os.Handler() {

        public void handleMessage(Message msg) {

            ValtaBexApplication.MyLog("e", "myu", "accountUpgrade handleMessage isFinishing" + AccountUpgradeActivity.this.isFinishing());
            // Messages can still arrive after finish(); updating views or showing a dialog is
            // skipped then.
            if (AccountUpgradeActivity.this.isFinishing()) {
                return;
            }

            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);

            // Progress is drawn before the tag check below; these messages never set arg2, so they
            // stop at that check.
            if (msg.what == MY_MESSAGE_DOWNLOADING) {
                ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_DOWNLOADING " + msg.arg1);

                TextView textViewInfo = (TextView) findViewById(R.id.textView6);
                textViewInfo.setText(" " + msg.arg1 + "%");

                ProgressBar pBar = (ProgressBar) findViewById(R.id.progressBar1);
                pBar.setMax(100);
                pBar.setProgress(msg.arg1);
            }

            //只有和这个消息处理顺序一样是才做处理
            if (msg.arg2 != requestSeq) return;

            // Only a download whose Upgrade returned 0 and whose tag is current reaches the
            // prompt; a -1 result shows nothing, and the cancel layout stays as it was.
            if (msg.what == MY_MESSAGE_UPGRADE_RESULT && msg.arg1 == 0) {
                final Dialog dialog = new Dialog(AccountUpgradeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.account_dialog_yes_no);
                dialog.setCancelable(false);
                TextView textViewInfo = (TextView) dialog.findViewById(R.id.textView2);
                Button button1 = (Button) dialog.findViewById(R.id.button1);
                Button button2 = (Button) dialog.findViewById(R.id.button2);
                // Declining closes both the prompt and the screen; the downloaded file stays where
                // it was written.
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // Accepting passes FileUtil.updateFile, the file Upgrade just wrote, to the
                // package installer, then closes this screen.
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Uri uri = Uri.fromFile(FileUtil.updateFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });

                textViewInfo.setText(getString(R.string.msg_install_update) + "?");
                dialog.show();
            }
        }
    };

    /**
     * When b is true, replaces any open wait dialog with a new one holding a spinner; when false,
     * just dismisses it.
     */
    private void setUIToWait(boolean b) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + b + " " + progressDialog);

        if (b) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            LinearLayout lin = new LinearLayout(AccountUpgradeActivity.this);
            lin.setOrientation(LinearLayout.VERTICAL);
            lin.addView(new ProgressBar(AccountUpgradeActivity.this));

            progressDialog = ProgressDialog.show(AccountUpgradeActivity.this, null, null);
            progressDialog.setContentView(lin);

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The first Back key press cancels: bumping requestSeq makes the running
                    // download's result stale, but the download thread itself keeps going.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    }
                    // Other keys get the dialog's default handling.
                    return false;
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

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    String downloadPathS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

        // A send-log flag of 1 makes this screen reset the flag to 0 and close at once without
        // showing anything.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }
        myThis = this;
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.account_upgrade);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // A non-empty saved path puts the screen in install mode; OnClickUpgrade checks the same
        // field to open that path directly.
        SharedPreferences pref = getSharedPreferences("downloadPath", MODE_PRIVATE);
        downloadPathS = pref.getString("downloadPath", "");

        // These extras drive the download: savePath picks the mode and the remote location,
        // autoSeq and savePath become form fields, and app_name goes to FileUtil.
        app_name = getIntent().getStringExtra("app_name");
        autoSeq = getIntent().getStringExtra("autoSeq");
        savePath = getIntent().getStringExtra("savePath");
        updateDescribe = getIntent().getStringExtra("updateDescribe");

        // Upgrade writes to FileUtil.updateFile and the install prompt opens it.
        FileUtil.createFile(app_name); //创建升级文件

        // Install mode: the description comes from the downloadDescribe preference instead of the
        // extra, and the progress text and bar are hidden.
        if (downloadPathS.length() > 0) {
            SharedPreferences pref2 = getSharedPreferences("downloadDescribe", MODE_PRIVATE);
            updateDescribe = pref2.getString("downloadDescribe", "");

            TextView textViewInfo = (TextView) findViewById(R.id.textView6);
            ProgressBar pBar = (ProgressBar) findViewById(R.id.progressBar1);
            textViewInfo.setVisibility(View.GONE);
            pBar.setVisibility(View.GONE);

            TextView textViewDescribe = (TextView) findViewById(R.id.textView3);
            textViewDescribe.setText(updateDescribe);
        } else {
            // Download mode: textView7 is hidden and the description from the extra is shown.
            TextView textViewInfo = (TextView) findViewById(R.id.textView7);
            textViewInfo.setVisibility(View.GONE);

            TextView textViewDescribe = (TextView) findViewById(R.id.textView3);
            textViewDescribe.setText(updateDescribe);

            // Off Wi-Fi the user is warned first. button1 closes the screen; button2 only
            // dismisses the warning, so the download can still be started.
            if (!isWifi(AccountUpgradeActivity.this)) {
                final Dialog dialog = new Dialog(AccountUpgradeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.account_dialog_yes_no);
                dialog.setCancelable(false);
                TextView textViewInfo2 = (TextView) dialog.findViewById(R.id.textView2);
                Button button1 = (Button) dialog.findViewById(R.id.button1);
                Button button2 = (Button) dialog.findViewById(R.id.button2);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                textViewInfo2.setText(getString(R.string.download_not_wifi));
                dialog.show();
            }
        }
    }

    //下载升级文件
    int Upgrade() {
        // Tries the stored update server first. A result of 0 or -1 counts as failure: the name
        // server is asked for a fresh list, the new update server address is saved, and the
        // download runs once more. If the list can't be fetched, the first result stands. In URL
        // mode the address is ignored, so the retry repeats the same URL. Returns 0 when any bytes
        // were written, else -1. This call blocks and runs on the worker thread.
        long downloadSize = downloadUpdateFile(SystemParameterUtil.getUpdateServerIP(this), FileUtil.updateFile.toString(), handler);

        ValtaBexApplication.MyLog("i", "", "Bram------downloadSize----" + downloadSize);
        if (downloadSize <= 0) {
            final UserClientServerCollection collection1 = new UserClientServerCollection();
            if (0 == AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), collection1)) {
                SystemParameterUtil.setUpdateServerIP(this, collection1.getmSoftUpdateServer().getServerUrl());
                downloadSize = downloadUpdateFile(SystemParameterUtil.getUpdateServerIP(this), FileUtil.updateFile.toString(), handler);
            }
        }
        if (downloadSize > 0) {
            return 0;
        }
        return -1;
    }

    public long downloadUpdateFile(String updateUrl, String savePath, Handler handler) {
        // 已通知的下载进度（每次增加5%）
        int updateCount = 0;
        ValtaBexApplication.MyLog("mlog", "myu", "savePath " + this.savePath);
        if (this.savePath.startsWith("http://")) {
            String down_url = this.savePath;
            ValtaBexApplication.MyLog("mlog", "myu", "Bram-------down_url----" + down_url);
            try {
                URL url = new URL(this.savePath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setDefaultUseCaches(false);
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.connect();
                // The length is -1 when the server sends none; the loop handles that case
                // separately.
                int totalSize = conn.getContentLength();
                ValtaBexApplication.MyLog("mlog", "myu", "Bram-----totalSize----" + totalSize);
                // A 404 aborts before the local file is opened, so an existing file is left
                // untouched.
                if (conn.getResponseCode() == 404) throw new Exception("fail!");

                InputStream inStream = conn.getInputStream();
                // false truncates the file, so content from an earlier try is overwritten.
                FileOutputStream fileOutputStream = new FileOutputStream(savePath, false);
                byte[] buffer = new byte[1024];
                int downloadCount = 0;
                int length;

                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // A partial wake lock keeps the CPU running while the screen is off; the finally
                // block releases it whatever happens in the loop.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
                wl.acquire();
                try {

                while ((length = inStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                    downloadCount += length;
                    ValtaBexApplication.MyLog("mlog", "myu", "Bram-----downloadCount*100/totalSize---" + downloadCount + " " + totalSize + " " + (downloadCount * 100 / totalSize - 5) + "-----" + updateCount);
                    // Unknown length: updateCount just cycles from 0 to 4 and no progress message
                    // is sent.
                    if (totalSize == -1) {
                        updateCount++;
                        if (updateCount == 5) {
                            updateCount = 0;
                        }
                    } else if (updateCount == 0 || downloadCount * 100 / totalSize - 5 >= updateCount) {
                        updateCount += 5;
                        ValtaBexApplication.MyLog("mlog", "myu", "Bram------updateCount-----" + updateCount);
                        // arg2 stays 0, so after drawing progress the handler goes no further.
                        Message msg = new Message();
                        msg.what = MY_MESSAGE_DOWNLOADING;
                        msg.arg1 = updateCount;
                        handler.sendMessage(msg);
                    }
                }
                } finally {
                // Cleanup runs even when a read or write throws; the exception then reaches the
                // outer catch and becomes -1.
                wl.release();

                if (conn != null) {
                    conn.disconnect();
                }
                inStream.close();
                fileOutputStream.close();
                }

                // An empty body returns 0, which Upgrade counts as a failure.
                return downloadCount;

            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            // Server mode: the host comes from updateUrl, and the package is requested by POST to
            // a fixed action path on port 8080.
            String down_url = "http://" + updateUrl + ":8080/SoftUpdate/DownLoadSoftPacketAction.action";
            ValtaBexApplication.MyLog("mlog", "myu", "Bram-------down_url----" + down_url);
            try {
                URL url = new URL(down_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setDefaultUseCaches(false);
                conn.setUseCaches(false);
                conn.setDoInput(true);
                // Enabling output makes this a POST that carries the form built below.
                conn.setDoOutput(true);

                // The server gets the bare file name, the full remote path, autoSeq as publicid,
                // and type 1.
                String down_filename = splitString(this.savePath);
                ValtaBexApplication.MyLog("mlog", "myu", "Bram-----softfilename----" + down_filename);
                Map<String, String> mu = new HashMap<String, String>();
                mu.put("softfilename", down_filename);
                mu.put("savepath", this.savePath);
                mu.put("publicid", this.autoSeq);
                mu.put("type", "1");

                String str = "";
                StringBuffer mustringBuffer = new StringBuffer();
                // Values are URL-encoded as UTF-8 and joined as key=value&; a HashMap gives no
                // fixed field order.
                for (Map.Entry<String, String> entry : mu.entrySet()) {
                    mustringBuffer.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"))
                            .append("&");
                }
                // The map always holds four entries, so there is always exactly one trailing & to
                // remove here.
                mustringBuffer.deleteCharAt(mustringBuffer.length() - 1);// 去掉末尾的&
                str = mustringBuffer.toString();
                ValtaBexApplication.MyLog("mlog", "myu", "Bram----mustringBuffer----" + mustringBuffer);
                byte[] data = str.getBytes();
                ValtaBexApplication.MyLog("mlog", "myu", "Bram-----mudata----" + data.length);

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Content-Length comes from the same default-charset bytes that are written next,
                // so the two match.
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                OutputStream outStream = conn.getOutputStream();
                outStream.write(str.toString().getBytes());
                // Reading the length after writing the body sends the request and waits for the
                // reply headers.
                int totalSize = conn.getContentLength();
                ValtaBexApplication.MyLog("mlog", "myu", "Bram-----totalSize----" + totalSize);
                if (conn.getResponseCode() == 404) throw new Exception("fail!");

                InputStream inStream = conn.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(savePath, false);
                byte[] buffer = new byte[1024];
                int downloadCount = 0;
                int length;

                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
                wl.acquire();
                try {

                // Same copy loop and progress rule as the direct-URL branch above.
                while ((length = inStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                    downloadCount += length;
                    ValtaBexApplication.MyLog("mlog", "myu", "Bram-----downloadCount*100/totalSize---" + downloadCount + " " + totalSize + " " + (downloadCount * 100 / totalSize - 5) + "-----" + updateCount);
                    if (totalSize == -1) {
                        updateCount++;
                        if (updateCount == 5) {
                            updateCount = 0;
                        }
                    } else if (updateCount == 0 || downloadCount * 100 / totalSize - 5 >= updateCount) {
                        updateCount += 5;
                        ValtaBexApplication.MyLog("mlog", "myu", "Bram------updateCount-----" + updateCount);
                        Message msg = new Message();
                        msg.what = MY_MESSAGE_DOWNLOADING;
                        msg.arg1 = updateCount;
                        handler.sendMessage(msg);
                    }
                }
                } finally {
                wl.release();

                if (conn != null) {
                    conn.disconnect();
                }
                // The request stream is closed here too, after the reply has been read.
                outStream.close();
                inStream.close();
                fileOutputStream.close();
                }

                return downloadCount;

            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Returns the text after the last '/': /soft/app.apk gives app.apk, and a name with no '/'
     * comes back whole. split drops trailing empty parts, so a/b/ gives b. The loop only logs;
     * each pass assigns the same last element.
     */
    public String splitString(String name) {
        String[] names = name.split("\\/");
        String resultnames = "";
        for (int i = 0; i < names.length; i++) {
            ValtaBexApplication.MyLog("i", "", "Bram-----names---" + names[i]);
            resultnames = names[names.length - 1];
        }
        ValtaBexApplication.MyLog("i", "", "Bram----resultnames---" + resultnames);
        return resultnames;
    }

    /**
     * Install mode opens the saved path as a package file and closes the screen. Download mode
     * swaps the confirm buttons for the cancel layout and starts a worker thread that posts
     * Upgrade's 0 or -1 to the handler.
     */
    public void OnClickUpgrade(View view) {
        if (downloadPathS.length() > 0) {
            Uri uri = Uri.parse("file://" + downloadPathS);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutCancelConfirm);
            linearLayout.setVisibility(View.GONE);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layoutCancel);
            frameLayout.setVisibility(View.VISIBLE);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();

                    // Tagging after the bump makes this the current attempt, so the result of any
                    // older thread now fails the handler's check.
                    requestSeq++;
                    msg.arg2 = requestSeq;

                    int ret = Upgrade();
                    msg.what = MY_MESSAGE_UPGRADE_RESULT;
                    msg.arg1 = ret;
                    handler.sendMessage(msg);
                }
            });
            thread.start();
        }
    }

    public void OnClickBack(View view) {
        // Bumping the tag before finishing stops a running download from showing the install
        // prompt; the thread itself is not stopped.
        requestSeq++;
        finish();
    }

    /**
     * True only when an active network exists and it is Wi-Fi; with no active network the result
     * is false.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
}
