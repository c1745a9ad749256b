/*
 * Shows a grid of the face images in one whitelist and lets the user delete a face or, in edit
 * mode, mark one image as selected. onCreate reads account, password, cameraID and white_id from
 * the launching intent and calls GetWhiteListImageList. That method and DeleteFaceFromWhite run
 * their server call on a worker thread, log in again while the client returns -5102, and post the
 * result code to the handler on the UI thread. The handler either refills arrayImageList, which
 * the grid adapter reads directly, or shows an error dialog; a successful delete triggers a fresh
 * fetch. The static isProgress flag spans each request, so the wait dialog reappears after
 * onResume.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.doorbellclient.doorbellclient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AccountWhiteListImageList extends Activity {


    /**
     * Holds the id of the item marked in edit mode. -1 matches no item because handleMessage
     * assigns ids from 0. It is not reset on reload, so after a reload it marks whatever item now
     * sits at that position.
     */
    int idSelect = -1;

    /**
     * 0 for normal browsing, 1 for edit mode. getView reads it to decide whether tapping an image
     * asks to select it and whether the selection frame may show.
     */
    int isEditMode = 0;

    ImageView imageEditExit = null;
    TextView textTitle = null;

    /**
     * Backing list shared by reference with adapterWhiteList. It is changed only on the UI thread:
     * it is cleared in GetWhiteListImageList and filled in handleMessage. The grid sees a change
     * only after notifyDataSetChanged.
     */
    ArrayList<MyWhiteListImage> arrayImageList = new ArrayList<MyWhiteListImage>();
    ImageListGridAdapter adapterWhiteList = null;
    private ProgressDialog progressDialog = null;
    String cameraID = "";
    String account = "";
    String password = "";
    /**
     * Whitelist id sent to the server in both requests. The query passes it as a decimal string
     * and the delete passes it as a long.
     */
    long white_id = -1;

    /**
     * Pairs a server face record with its position in the latest fetch; that position serves as
     * the id compared against idSelect.
     */
    public class MyWhiteListImage {
        public int id = -1;
        doorbellclient.MyFaceImage faceImage = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(
                this.getApplicationContext()));
        // When the send-log flag is 1, it is reset to 0 and the activity closes at once, without
        // building its UI or starting a request.
        if (SystemParameterUtil.getSendLog(this.getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(this.getApplicationContext(), 0);
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //获取布局
        setContentView(R.layout.account_white_list_image_list);
        imageEditExit = (ImageView)findViewById(R.id.imageView1);
        textTitle = (TextView)findViewById(R.id.TextView05);
        adapterWhiteList = new ImageListGridAdapter(this, arrayImageList);
        GridView gView1 = (GridView)findViewById(R.id.layoutGridImageList);

        //绑定Adapter
        gView1.setAdapter(adapterWhiteList);

        // The activity expects to be started with account, password, cameraID and white_id extras.
        // Bundle.getLong returns 0 when white_id is absent.
        Bundle bundle = getIntent().getExtras();
        account = bundle.getString("account");
        password = bundle.getString("password");
        cameraID = bundle.getString("cameraID");
        white_id = bundle.getLong("white_id");

        // Starts the first fetch. The grid stays empty until the handler receives the result.
        GetWhiteListImageList();
    }

    /**
     * 设置等待
     *
     * @param value
     */

    private static boolean isProgress = false;
    /**
     * Shows or hides the single modal dialog kept in progressDialog. Showing first dismisses any
     * open one, so at most one is visible. It leaves isProgress alone; callers set that flag
     * around each request so onResume knows whether to show the dialog again.
     */
    private void setUIToWait(boolean value) {

        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + value + " " +this.progressDialog);
        if (value) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            ProgressBar bar = new ProgressBar(this);
            layout.addView(bar);
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(layout);
            // The first back press, not key repeats, closes the dialog and advances requestSeq.
            // The worker thread keeps running, and its result message is still handled when it
            // arrives.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    }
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
        // Dismisses the dialog so it does not outlive the paused window. isProgress stays set, so
        // onResume brings the dialog back while a request is pending.
        setUIToWait(false);
    }
    @Override
    public void onResume() {
        super.onResume();
        if(isProgress)
            setUIToWait(true);
    }

    /**
     * Reloads the whole list: it clears the backing list, shows the wait dialog and queries the
     * server on a new thread. The handler then fills the list from the
     * MY_MESSAGE_GET_WHITE_LIST_IMAGE_LIST message. It is called from onCreate and after each
     * successful delete.
     */
    public void GetWhiteListImageList()
    {
        // The adapter is not told about the clear here. The grid refreshes only when the handler
        // calls notifyDataSetChanged, on success or on failure.
        arrayImageList.clear();
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Message msg = new Message();
                // requestSeq is a static counter, also bumped by the back key. The value stamped
                // into arg2 appears only in the handler's log.
                requestSeq++;
                msg.arg2 = requestSeq;

                // The client fills this list in place, and it is handed to the UI thread as
                // msg.obj.
                ArrayList<doorbellclient.MyFaceImage> list = new ArrayList<doorbellclient.MyFaceImage>();
                int ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImageAll(account, password, ""+white_id, list);
                // -5102 marks an expired token, so the loop logs in again and, when login returns
                // 0, repeats the query. A login result of -5102 keeps the loop going; any other
                // nonzero login result ends it and becomes the reported code. Example: query
                // -5102, then login 0, then query 0 gives ret 0.
                while(ret == -5102)
                {
                    // token过期，再次请求登录
                    ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
                    if(ret == 0)
                    {
                        // 再次请求
                        ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImageAll(account, password, ""+white_id, list);
                    }
                }

                msg.what = MY_MESSAGE_GET_WHITE_LIST_IMAGE_LIST;
                msg.arg1 = ret;
                msg.obj = list;
                // The handler was created on the UI thread, so handleMessage runs there and may
                // touch views and arrayImageList.
                handler.sendMessage(msg);
            }
        }).start();
    }



    /*
         * 响应返回按钮
         */
    public void OnClickBack(View v) {
        //结束本页，返回上一页面
        this.finish();
    }

    /**
     * The first tap enters edit mode directly; a tap while in edit mode asks for confirmation
     * before leaving. Either way, notifyDataSetChanged makes getView rebind click listeners and
     * frame visibility.
     */
    public void OnClickEdit(View v) {
        ValtaBexApplication.MyLog("myu", "mlog", "AccountWhiteListImageList OnClickEdit " + isEditMode);
        if(this.isEditMode == 0) {
            isEditMode = 1;

            imageEditExit.setImageResource(R.drawable.icon_white_list_exit);
            textTitle.setText(R.string.my_white_list_select_image);
            adapterWhiteList.notifyDataSetChanged();
        }
        else
        {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.account_dialog_yes_no);
            dialog.setCancelable(false);
            TextView message = (TextView) dialog.findViewById(R.id.textView2);
            Button button_yes = (Button) dialog.findViewById(R.id.button1);
            Button button_no = (Button) dialog.findViewById(R.id.button2);
            // button1 only closes the dialog and keeps edit mode, while button2 performs the exit.
            // Every yes/no dialog in this activity uses the same button1/button2 split.
            button_yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            button_no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                    isEditMode = 0;

                    imageEditExit.setImageResource(R.drawable.icon_white_list_edit);
                    textTitle.setText(R.string.my_white_list_image_list);
                    adapterWhiteList.notifyDataSetChanged();
                }
            });
            message.setText(getString(R.string.my_white_list_select_image_exit));

            dialog.show();
        }
    }

    /**
     * Adapter over the shared item list. Position doubles as the item id, and getView rebuilds
     * each cell's listeners on every bind, reading isEditMode and idSelect at that moment.
     */
    public class ImageListGridAdapter extends BaseAdapter {
        private Context mContext;
        private List<MyWhiteListImage> listTmp;

        public ImageListGridAdapter(Context c, List<MyWhiteListImage> list) {
            mContext = c;
            this.listTmp = list;
        }

        @Override
        public int getCount() {
            return listTmp.size();
        }

        @Override
        public Object getItem(int position) {
            return listTmp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflate = LayoutInflater.from(mContext);
            View view = convertView;

            // convertView is reused when the grid recycles a cell, so the listeners and tag from
            // the previous binding are replaced below.
            if (view == null) {
                view = inflate
                        .inflate(R.layout.account_white_list_image_item, null);
            }

           final MyWhiteListImage itemTmp = (MyWhiteListImage)getItem(position);
            ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListImageList getView itemTmp.faceImage.image_url " + itemTmp.faceImage.image_url);

            Button button = (Button) view.findViewById(R.id.button121);
            if(button != null) {
                // The delete button asks for confirmation. button2 calls DeleteFaceFromWhite with
                // this item's face_id and the page's white_id, and the handler reloads the list on
                // success.
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(AccountWhiteListImageList.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog_yes_no);
                        dialog.setCancelable(false);
                        TextView message = (TextView) dialog.findViewById(R.id.textView2);
                        Button button_yes = (Button) dialog.findViewById(R.id.button1);
                        Button button_no = (Button) dialog.findViewById(R.id.button2);
                        button_yes.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        button_no.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                DeleteFaceFromWhite(itemTmp.faceImage.face_id, white_id);
                            }
                        });

                        message.setText(getString(R.string.Confirm_Delete));
                        dialog.show();
                    }
                });
            }

            final ImageView imageTmp = (ImageView) view.findViewById(R.id.imageView138);
            // The tag records which item this ImageView currently shows. The download callback
            // compares against it by reference.
            imageTmp.setTag(itemTmp);

            try {
                // Each getView call starts its own download thread, and a recycled view may start
                // another before the first ends. Only the bitmap of the item the view now shows
                // is set on the ImageView.
                new Thread() {
                    // Runs off the UI thread. A malformed URL or a failed read is logged and
                    // leaves bitmap null, and then the ImageView is left as it was.
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        URL url = null;
                        try {
                            url = new URL(itemTmp.faceImage.image_url);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListImageList getView exception " + Log.getStackTraceString(e));
                        }
                        if (url != null) {
                            try {
                                bitmap = BitmapFactory.decodeStream(url.openStream());
                            } catch (IOException e) {
                                e.printStackTrace();
                                ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListImageList getView exception " + Log.getStackTraceString(e));
                            }
                        }

                        if (bitmap != null) {
                            final Bitmap bitmapFinal = bitmap;
                            runOnUiThread(new Runnable() { // runOnUiThread把里面的内容post到消息队列中执行，其实还算是单线程
                                @Override
                                public void run() {
                                    // If the cell was rebound to another item during the download,
                                    // its tag no longer matches and the stale bitmap is dropped.
                                    if (imageTmp.getTag() == itemTmp) {
                                        imageTmp.setImageBitmap(bitmapFinal);
                                    }
                                }
                            });
                        }
                    }
                }.start();
            }
            catch (Exception e)
            {
                ValtaBexApplication.MyLog("mlog", "myu", "itemTmp.faceImage.image_url exception" + Log.getStackTraceString(e));
            }


            // Items are compared by id, which handleMessage sets to the position in the fetch.
            // The overlay frame shows only in edit mode, for items whose id equals idSelect.
            boolean isSelect = idSelect == itemTmp.id;
            FrameLayout layout = (FrameLayout) view.findViewById(R.id.layoutFrame);

            // The frame is hidden by default so that a recycled cell does not keep the frame of
            // its previous item.
            layout.setVisibility(View.GONE);
            if(isSelect && isEditMode == 1)
                layout.setVisibility(View.VISIBLE);
            if(isEditMode == 1)
            {
                // In edit mode, tapping an image asks for confirmation. button2 records the item's
                // id as idSelect and redraws, so only that cell shows the frame.
                imageTmp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(AccountWhiteListImageList.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog_yes_no);
                        dialog.setCancelable(false);
                        TextView message = (TextView) dialog.findViewById(R.id.textView2);
                        Button button_yes = (Button) dialog.findViewById(R.id.button1);
                        Button button_no = (Button) dialog.findViewById(R.id.button2);
                        button_yes.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        button_no.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();

                                idSelect = itemTmp.id;
                                adapterWhiteList.notifyDataSetChanged();
                            }
                        });
                        message.setText(getString(R.string.my_white_list_select_image_confirm));

                        dialog.show();

                    }
                });
            }
            else
            {
                // Outside edit mode the listener is cleared, which matters for recycled views that
                // were bound during edit mode.
                imageTmp.setOnClickListener(null);
            }

            return view;
        }

    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the UI thread's looper. Both request types report here and are told apart by
     * msg.what.
     */
    private final Handler handler = new Handler() {

        // 子类必须重写此方法,接受数据
        @Override
        public void handleMessage(Message msg) {
            // 此处可以更新UI
            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " +  requestSeq);
            ValtaBexApplication.MyLog("e", "myu", "AccountWhiteListImageList handleMessage isFinishing" + AccountWhiteListImageList.this.isFinishing());
            // Results that arrive after finish() are dropped, so no dialog opens on a closing
            // activity. isProgress then keeps its value.
            if(AccountWhiteListImageList.this.isFinishing())
                return;

            if(msg.what == MY_MESSAGE_DEL_FACE)
            {
                // Both branches clear isProgress and the dialog before acting on the result. On
                // delete success, GetWhiteListImageList sets both again straight away.
                isProgress = false;
                setUIToWait(false);

                if(msg.arg1 == 0)
                {
                    // 成功， 更新
                    GetWhiteListImageList();
                }
                else
                {
                    // 失败

                    final Dialog dialog = new Dialog(AccountWhiteListImageList.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView message = (TextView) dialog.findViewById(R.id.textView2);
                    Button button_cancel = (Button) dialog.findViewById(R.id.button1);
                    // Captured in a final local because the click listener runs after
                    // handleMessage has returned.
                    final int errorCode = msg.arg1;
                    button_cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountWhiteListImageList.this, errorCode);
                        }
                    });
                    // ERROR_CODE.CodeMessage turns the numeric result into the text shown, and
                    // concatenating with "" makes it a String.
                    message.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialog.show();
                }
            }



            else if(msg.what == MY_MESSAGE_GET_WHITE_LIST_IMAGE_LIST)
            {
                isProgress = false;
                setUIToWait(false);

                if(msg.arg1 == 0)
                {
                    // 成功， 更新

                    if(msg.obj != null) {
                        ArrayList<doorbellclient.MyFaceImage> listOutPut = (ArrayList<doorbellclient.MyFaceImage>)msg.obj;

                        if(listOutPut != null) {
                            for (int i = 0; i < listOutPut.size(); i++) {
                                final int index = i;
                                final doorbellclient.MyFaceImage faceImage = listOutPut.get(index);

                                MyWhiteListImage itemTmp = new MyWhiteListImage();
                                // The id is the position in this fetch, from 0 to size-1, so it
                                // matches the adapter position. For example, three faces get ids
                                // 0, 1 and 2.
                                itemTmp.id = i;
                                itemTmp.faceImage = faceImage;

                                arrayImageList.add(itemTmp);
                            }
                        }

                    }


                    adapterWhiteList.notifyDataSetChanged();
                }
                else
                {
                    // 失败
                    adapterWhiteList.notifyDataSetChanged();

                    // The list was cleared when the fetch started, so the refresh above empties
                    // the grid before the error dialog appears.
                    final Dialog dialog = new Dialog(AccountWhiteListImageList.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView message = (TextView) dialog.findViewById(R.id.textView2);
                    Button button_cancel = (Button) dialog.findViewById(R.id.button1);
                    // The dialog has a single button. Closing it passes this activity and the
                    // result code to CheckRestartApp.
                    final int errorCode = msg.arg1;
                    button_cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountWhiteListImageList.this, errorCode);
                        }
                    });
                    message.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialog.show();
                }
            }

        }

    };

    /**
     * Used only as msg.what values so that handleMessage can tell the two result messages apart.
     */
    final int MY_MESSAGE_DEL_FACE = 54534354;
    final int MY_MESSAGE_GET_WHITE_LIST_IMAGE_LIST = 23934234;

    /**
     * Static, so the count carries across activity instances.
     */
    static int requestSeq = 0;

    /**
     * Deletes one face from a whitelist on a worker thread, using the same -5102 re-login loop as
     * the fetch, and reports only the result code. The white_id parameter shadows the field; the
     * adapter passes the field's value.
     */
    void DeleteFaceFromWhite(final String face_id, final long white_id)
    {
        ValtaBexApplication.MyLog("mlog", "myu", "DeleteFaceFromWhite " + face_id + " " + white_id);

        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;

                // Unlike the query, the delete also sends cameraID and passes white_id as a long.
                int ret = ValtaBexApplication.mydoorbellclient.RequestDelFaceFromDeviceWhite(account, password, cameraID, white_id, face_id);
                while(ret == -5102)
                {
                    // token过期，再次请求登录
                    ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
                    if(ret == 0)
                    {
                        // 再次请求
                        ret = ValtaBexApplication.mydoorbellclient.RequestDelFaceFromDeviceWhite(account, password, cameraID, white_id, face_id);
                    }
                }

                msg.what = MY_MESSAGE_DEL_FACE;
                msg.arg1 = ret;
                msg.obj = null;
                // msg.obj stays null because the handler reads only arg1 for this message.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
