package my.fun.cam.lac110;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.CloudStorage.CloudStorageManager;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ralnoria.namesys.ServerListUpdator;
import com.ralnoria.pcs.ClientAuthCtx;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.provice_center.UserClientServerCollection;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NotificationDetailActivity extends FragmentActivity
        implements OnMapReadyCallback {
    public static long moduleID;
    dbHelper SQLHelper;
    private ClientAuthCtx ctx;
    private PCSKeyManager mgr;

    /**
     * 手机本地保存的文件根路径
     */
    private static final String SDPath = ValtaBexApplication.getSDcardPath();

    public static  String sCameraID = "";
    public static  String sAlarmTime = "";
    public static  String sAlarmTimeDate = "";
    private static boolean isMyUserSys = true;
    /**
     * 云端存储的类型
     */
    public static  String sCloudStorageFlag = "";
    /**
     * 文件类型数组
     */
    public static ArrayList<String> sProofType = new ArrayList<String>();
    /**
     * 文件名称数组
     */
    public static ArrayList<String> sProofName = new ArrayList<String>();
    int isDownloadRemoteVideoUseGW = 1;
    int isThirdParty = 0;       //是否第三方平台请求


    /**
     * 进度条
     */
    private ProgressDialog progressDialog;
    /**
     * UI 线程的 handler
     */
    private Handler mHandler;
    TextView textSnapLoading;
    int isGPSView = 0;

    private ImageView imageView;
    private ImageView imageViewDownloadJPG;
    static int requestSeq = 0;
    SQLiteDatabase db;

    private ProgressDialog mDialog;
    /**
     * 用来下载云端的图片或者录像文件
     */
    private void GetKeyAndDownload(final int index, final long startTime, final ProgressDialog progressDialog)
    {
        ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload " + index  + "ctx: " + ctx + "id:" + startTime);
        ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload ctx " + ctx.getGroupID() + " " + ctx.getCamID());
        ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload sProofName " + sProofName.get(index));

        boolean isLinkageAlarmFile = false;
        String linkageAlarmCameraID = "";
        // A proof name like "1234567890_xxx.jpg" is a linkage alarm file: ten leading characters,
        // then an underscore at index 10. The prefix counts as a linkage camera ID only if it
        // parses as an int above 1000000000; a non-numeric prefix is ignored by the empty catch.
        if( sProofName.get(index).length() > 10 && sProofName.get(index).charAt(10) == '_' )
        {
            linkageAlarmCameraID = sProofName.get(index).substring(0,10);
            ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload linkageCameraID " + linkageAlarmCameraID);
            try
            {
                int sss = Integer.valueOf(linkageAlarmCameraID);
                if(sss > 1000000000)
                    isLinkageAlarmFile = true;
            } catch (Exception e) {}
            ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload linkageCameraID2 " + linkageAlarmCameraID);
        }

        int cameraIDInteger = -1;
        try
        {
            cameraIDInteger = Integer.valueOf(sCameraID);
            if (isLinkageAlarmFile)
            {
                // 联动报警文件用联动摄像机的 ID 鉴权
                try
                {
                    cameraIDInteger = Integer.valueOf(linkageAlarmCameraID);
                    // Switching the auth context to the linkage camera must happen before any key
                    // request, because the key is fetched for the camera named in ctx. The change
                    // stays on ctx after this method returns.
                    ctx.setCamID(linkageAlarmCameraID);
                    ctx.setGroupID(ValtaBexApplication.camID2GroupName(linkageAlarmCameraID));
                    ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload ctx isLinkageAlarmF " + ctx.getGroupID() + " " + ctx.getCamID());
                } catch (Exception e) {}
            }
            else
            {
                linkageAlarmCameraID = sCameraID;
            }
        } catch (Exception e) {
            // A non-numeric sCameraID leaves cameraIDInteger at -1, so the cache lookup and key
            // write use -1 as the camera key.
            linkageAlarmCameraID = sCameraID;
        }

        String url;

        // 缓存的 key 下载失败时, 再从服务器取一次 key 重试
        boolean gotKeyFormCache = false;
        Map<String, String> re = null;
        // The loop runs again only when the key came from the local cache and the download then
        // neither succeeded nor reported a missing file; the second pass skips the cache and
        // fetches a fresh key from the server. A server key clears the flag, so there are at most
        // two passes.
        do {
            ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.isOnline() " + ValtaBexApplication.isOnline());
            if (!ValtaBexApplication.isOnline())
                break;

            boolean gotKey = false;
            CloudStorageManager cm = new CloudStorageManager();

            if(gotKeyFormCache == false)
            {
                Cursor c = SQLHelper.GetCloudKeyInfo(db, cameraIDInteger);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    int id = c.getInt(0);
                    String key1 = c.getString(1);
                    String key2 = c.getString(2);
                    int storage_flag = c.getInt(3);
                    int expire_time = c.getInt(4);
                    Date currentTime = new Date();
                    // Seconds since the epoch, cut to int to match the stored expire_time column.
                    int sec = (int) (currentTime.getTime() / 1000);
                    ValtaBexApplication.MyLog("e", "myu", "currenttime: " + sec + "\r\ndb key info: " + id + " " + storage_flag + " " + expire_time);
                    sCloudStorageFlag = "" + storage_flag;
                    // sCloudStorageFlag is set from storage_flag on the line above, so this
                    // equality always holds and only the expiry decides whether the cached key is
                    // used. expire_time and sec are both seconds since the epoch.
                    if (storage_flag == Integer.valueOf(sCloudStorageFlag)  && expire_time > sec) {
                        cm.setMbOauth1(key1);
                        cm.setMbOauth2(key2);
                        cm.setCloudStorageFlag(Integer.valueOf(sCloudStorageFlag));
                        gotKey = true;
                        gotKeyFormCache = true;
                    }
                }
            }

            if( gotKey == false)
            {
                int serverIndex = 0;
                // This loop ends only once gotKey is set or the server-list refresh finds no
                // further cloud server; each pass rebuilds the URL because the cloud server IP may
                // have been replaced below.
                while (gotKey == false)
                {
                    if (isMyUserSys)
                    {
                        url = "https://" + SystemParameterUtil.getCloudServerIP(getApplicationContext()) + ":443/CloudAlarmCenter/GetAccessTokenActionForUser.action";
                    }
                    else
                    {
                        url = "https://" + SystemParameterUtil.getCloudServerIP(getApplicationContext()) + ":443/PlatformManager/GetAccessTokenAction.action";
                    }
                    ValtaBexApplication.MyLog("e", "myu", url);

                    // An empty cloud server IP skips the request entirely and falls through to
                    // refreshing the server address.
                    if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length() > 0) {
                        // Up to two key requests against the current server. The continue on
                        // failure still sets gotKey, so the second request is not made and the
                        // download goes ahead without fresh keys.
                        for (int mm = 2; mm > 0; --mm) {
                            ValtaBexApplication.MyLog("mlog", "myu", "ctx: " + ctx.getGroupID() + " " + ctx.getCamID() + " " + ctx.getUserName());
                            if (isMyUserSys )
                                re = mgr.GetCamPCSKey2(url, ctx,  SystemParameterUtil.getCountry(getApplicationContext()));
                            else
                            {
                                try {
                                    ValtaBexApplication.MyLog("e", "myu", "ctx: " + ctx.getGroupID() + " " + ctx.getCamID() + " " + ctx.getUserName() );
                                    re = mgr.GetCamPCSKey(url, ctx);
                                } catch (InvalidKeyException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ValtaBexApplication.MyLog("e", "myu", "re " + (re == null ? null : re.get("http-res")));
                            if (re == null || re.get("http-res") == null || !re.get("http-res").equals("200") || re.get("pcs_type") == null) {
                                ValtaBexApplication.MyLog("e", "myu", "re: " + (re == null ? null : re.get("http-res") + " " + re.get("error_code")));
                                if (re != null && re.get("http-res") != null && re.get("http-res").equals("401")) {
                                    ValtaBexApplication.MyLog("e", "myu", "Get Key error is401");
                                }
                                ValtaBexApplication.MyLog("e", "myu", "Get Key error");
                                if (re != null && re.get("error_code") != null && re.get("error_code").equals("-5006")) {
                                    ValtaBexApplication.MyLog("e", "myu", "Get Key Timestamp error");
                                }
                                ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload2 force check arp download ");
                                // 取 key 失败也继续尝试下载
                                gotKey = true;
                                continue;
                            } else {
                                if (isMyUserSys) {
                                    // These error codes only raise a toast; the code still reads
                                    // the keys below and goes on to download. Code -506 also
                                    // clears the stored last login.
                                    if (re.get("error_code").equals("-503")) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NotificationDetailActivity.this, "设备未添\ufffd? 不能下载", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else if (re.get("error_code").equals("-506")) {
                                        AccountLoginActivity.WriteLastLogin("");
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NotificationDetailActivity.this, "密码错误, 不能下载", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else if (re.get("error_code").equals("-514")) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NotificationDetailActivity.this, "设备云存储未开", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                                ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload force check arp download ");
                                String key1 = re.get("key1");
                                String key2 = re.get("key2");
                                String pcsType = re.get("pcs_type");
                                String expireTime = re.get("expire_time");
                                sCloudStorageFlag = pcsType;
                                cm.setMbOauth1(key1);
                                cm.setMbOauth2(key2);
                                ValtaBexApplication.MyLog("e", "myu", "GetKeyOK " + pcsType + "\r\n");
                                cm.setCloudStorageFlag(Integer.valueOf(sCloudStorageFlag));
                                // The fresh key is cached with its expiry so the next download for
                                // this camera can skip the server request.
                                SQLHelper.WriteCloudKeyInfo(db, cameraIDInteger, key1, key2, Integer.valueOf(pcsType), Integer.valueOf(expireTime));
                                gotKey = true;
                                break;
                            }
                        }
                    }

                    if (gotKey == false) {
                        if (isMyUserSys == false) {
                            List<String> tmplist1 = new LinkedList<String>();
                            List<String> tmplist2 = new LinkedList<String>();
                            List<String> tmplist3 = new LinkedList<String>();
                            List<String> tmplist4 = new LinkedList<String>();
                            List<String> tmplist5 = new LinkedList<String>();
                            if (serverIndex == 0) {
                                ValtaBexApplication.MyLog("e", "myu", "UpdateServiceConfigure");
                                ServerListUpdator.UpdateServiceConfigure(SystemParameterUtil.getNameServerAddress(getApplicationContext()), "fnc");
                                int retStatusUpdate = ServerListUpdator.GetStatusUpdateServerList();
                                ValtaBexApplication.MyLog("e", "myu", "retStatusUpdate " + retStatusUpdate  );
                                if (retStatusUpdate != -1) {
                                    ServerListUpdator.GetServerList(Long.valueOf(sCameraID), tmplist1, tmplist2, tmplist3, tmplist4, tmplist5);
                                    for (int i = 0; i < tmplist1.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist1 " + i + ": " + tmplist1.get(i));
                                        SystemParameterUtil.setUpdateServerIP(getApplicationContext(), tmplist1.get(0));
                                    }
                                    for (int i = 0; i < tmplist2.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist2 " + i + ": " + tmplist2.get(i));
                                        SystemParameterUtil.setServerIP(getApplicationContext(), tmplist2.get(0));
                                    }
                                    for (int i = 0; i < tmplist3.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist3 " + i + ": " + tmplist3.get(i));
                                        SystemParameterUtil.setAlarmServerIP(getApplicationContext(), tmplist3.get(0));

                                    }
                                    for (int i = 0; i < tmplist4.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist4 " + i + ": " + tmplist4.get(i));
                                        SystemParameterUtil.setPushServerIP(getApplicationContext(), tmplist4.get(0));
                                    }
                                    for (int i = 0; i < tmplist5.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist5 " + i + ": " + tmplist5.get(i));
                                        SystemParameterUtil.setCloudServerIP(getApplicationContext(), tmplist5.get(0));
                                    }

                                    // serverIndex walks the fifth server list one entry per pass;
                                    // once it reaches the list size the outer key loop ends with
                                    // gotKey still false. The loops above leave each IP set to the
                                    // first entry of its list.
                                    if (serverIndex >= tmplist5.size()) {
                                        break;
                                    }
                                    SystemParameterUtil.setCloudServerIP(getApplicationContext(), tmplist5.get(serverIndex));
                                    ++serverIndex;
                                }
                            }
                        }

                        else {
                            UserClientServerCollection collection = new UserClientServerCollection();
                            if (AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), collection) == 0) {
                                SystemParameterUtil.setCloudServerIP(getApplicationContext(), collection.getUserSysServer().getServerUrl());
                            }
                        }

                    }
                }
                // Clearing the flag stops a second pass after a server-supplied key.
                gotKeyFormCache = false;
            }

            if (startTime < -1)
            {
            }

            if (gotKey == true) {
                // 取出登录用户的密码来下载
                StringBuffer account = new StringBuffer("");
                AccountLoginActivity.ReadLastLoginCC(account);
                ValtaBexApplication.MyLog("e", "myu", "last login account " + account);
                Cursor c = SQLHelper.GetAccountPassword(db, account.toString());
                ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
                String accountPasswrod = "";
                // An account with no stored password downloads with an empty account and empty
                // password. The cursor is closed only when a row was found.
                boolean ismoved = c.moveToNext();
                ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " + ismoved);
                if (ismoved) {
                    if (c.getString(0) != null && c.getString(0).length() != 0) {
                        accountPasswrod = c.getString(0);
                    }
                    c.close();
                } else {
                    accountPasswrod = "";
                    account = new StringBuffer("");
                }

                // With isDownloadRemoteVideoUseGW at 1 the gateway camera ID names the folder and
                // the request; otherwise the linkage camera ID does, which equals sCameraID for
                // non-linkage files.
                String proofCameraID = (isDownloadRemoteVideoUseGW == 1) ? sCameraID : linkageAlarmCameraID;
                File proofFile = new File(SDPath + "/lac110_/" + "CloudAlarm/" + proofCameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(index))) + "/" + sProofName.get(index));
                // The resolved proof path must stay strictly under the CloudAlarm folder; a proof
                // name holding ".." or an absolute part would otherwise escape it, so such a name
                // ends the whole attempt before any download starts.
                if (!isInsideFolder(new File(SDPath + "/lac110_/" + "CloudAlarm"), proofFile)) {
                    ValtaBexApplication.MyLog("e", "myu", "GetKeyAndDownload invalid file name " + sProofName.get(index));
                    break;
                }

                cm.setMbUiThreadHandler(mHandler, this);
                cm.setHandlerReturn(index);
                int retDownload = -1;
                if (isDownloadRemoteVideoUseGW == 1)
                {
                    retDownload = cm.DownloadFile(sCameraID, sProofName.get(index), Integer.valueOf(sProofType.get(index)), sAlarmTimeDate, progressDialog, moduleID, sAlarmTime, account.toString(), accountPasswrod, isThirdParty);
                }
                else
                {
                    retDownload = cm.DownloadFile(linkageAlarmCameraID, sProofName.get(index), Integer.valueOf(sProofType.get(index)), sAlarmTimeDate, progressDialog, moduleID, sAlarmTime, account.toString(), accountPasswrod, isThirdParty);
                }
                // 0 means success and 31066 means the cloud file does not exist; both end the
                // loop. Any other code lets a cached-key attempt retry with a server key.
                if( retDownload == 0 )
                {
                    // Only names containing "jpg" are shown in place and opened in a viewer once
                    // the file is on disk; other proof types are only downloaded here.
                    if (sProofName.get(index).contains("jpg")) {
                        String filename;
                        if (isDownloadRemoteVideoUseGW == 1) {
                            filename = SDPath + "/lac110_/" + "CloudAlarm/" + sCameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(index))) + "/" + sProofName.get(index);
                        } else {
                            filename = SDPath + "/lac110_/" + "CloudAlarm/" + linkageAlarmCameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(index))) + "/" + sProofName.get(index);
                        }
                        if (new File(filename).exists()) {
                            ValtaBexApplication.MyLog("e", "myu", "jpg2 exist");
                            mHandler.post(new Runnable() {
                                public void run() {
                                    ValtaBexApplication.MyLog("mlog", "myu", "3 textSnapLoading setVisibility(View.GONE)");
                                    textSnapLoading.setVisibility(View.GONE);

                                    Drawable drawable = Drawable.createFromPath(filename);
                                    imageView.setImageDrawable(drawable);
                                    imageView.setVisibility(View.VISIBLE);
                                    imageViewDownloadJPG.setVisibility(View.INVISIBLE);
                                    if (isGPSView == 1) {
                                        ImageView img = (ImageView) findViewById(R.id.imageView5);
                                        if (img != null) {
                                            img.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                    Intent it = new Intent();
                                    it.setAction(android.content.Intent.ACTION_VIEW);
                                    File file = new File(filename);
                                    // The extension is everything after the first dot, so
                                    // "a.b.jpg" gives "b.jpg", which maps to no MIME type.
                                    String end = file.getName().substring(file.getName().
                                            indexOf(".") + 1);//获取文件后缀名
                                    //根据后缀名获得基本的MIME类型
                                    String type = MimeTypeMap.getSingleton().
                                            getMimeTypeFromExtension(end);
                                    it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    it.setDataAndType(FileProvider.getUriForFile(NotificationDetailActivity.this, "my.fun.cam.lac110",
                                            file), type);
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        try {
                                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                            m.invoke(null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        startActivity(it);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(NotificationDetailActivity.this, "No App to play avi", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                else if( retDownload == 31066 )
                {
                    ValtaBexApplication.MyLog("e", "myu", "retDownload not exist" + retDownload );

                    mHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(NotificationDetailActivity.this, R.string.cloud_file_not_exist, Toast.LENGTH_SHORT).show();
                        }
                    });

                    break;
                }
                else
                {
                    ValtaBexApplication.MyLog("e", "myu", "retDownload " + retDownload );
                }

            } else {
                // Without a key the UI thread gets message 3002 with the proof index in arg1.
                Message message = new Message();
                message.what = 3002;
                message.arg1 = index;
                mHandler.sendMessage(message);
            }
        } while (gotKeyFormCache);
        // mDialog is dismissed on every exit from the loop, including the offline and invalid-name
        // breaks.
        mDialog.dismiss();
    }

    private static boolean isInsideFolder(File base, File target)
    {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Appending the separator keeps a sibling such as "CloudAlarmX" from passing as inside
            // "CloudAlarm"; the base folder itself also fails, so only entries below it are
            // accepted. Any I/O error while resolving counts as outside.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 显示或关闭等待对话框
     */
    private void setUIToWait(boolean go)
    {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + go + " " + progressDialog);
        if( go )
        {
            // Only one wait dialog is kept; an earlier one is closed before a new one is shown.
            if(progressDialog != null)
                progressDialog.dismiss();

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            ProgressBar progressBar = new ProgressBar(this);
            layout.addView(progressBar);
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(layout);
            // 返回键取消当前请求
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels by bumping requestSeq, so a reply carrying an older sequence
                    // number can be told apart from the current request; repeated key events are
                    // ignored.
                    if( keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                    {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + NotificationDetailActivity.requestSeq );
                        NotificationDetailActivity.requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        else
        {
            if(progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * 根据子项高度设置 ListView 的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Lists with zero or one item keep their current height.
        if(listAdapter.getCount() <= 1 )
            return;
        int totalWidth = listView.getWidth();
        // Children are measured with the list width as an upper bound and an unspecified height,
        // so each reports its full content height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(totalWidth, View.MeasureSpec.AT_MOST);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++)
        { // listAdapter.getCount()返回数据项的数目
            // The previous child view is passed back for reuse, which means each must be measured
            // before the next getView call.
            view = listAdapter.getView(i, view, listView);
            ValtaBexApplication.MyLog("e", "myu", "view " + i +  " " + view);
            view.measure( desiredWidth, 0);
            totalHeight += view.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

        listView.requestLayout();
    }
}
