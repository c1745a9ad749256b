/*
 * Shows every face stored in one device white list as a grid, lets the user pick one, and swaps it
 * for the face named by the face_id extra by deleting the picked face and then adding the new one.
 * onCreate reads the intent extras, shows the cached session picture, binds the grid adapter to
 * arrayImageList and starts the list query. Each network call runs on its own thread through
 * ValtaBexApplication.mydoorbellclient, logs in again and retries while the code is -5102, then
 * posts the result code to handler on the main thread. The handler either refreshes the grid,
 * closes with result 99999 after a replacement, or shows an error dialog. The static isProgress
 * flag lets onResume reopen the wait spinner while a request is still running.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AccountWhiteListFull extends Activity{
	/**
	 * Static, so it outlives a recreated activity instance; set true when a request starts and
	 * false when its reply is handled.
	 */
	private static boolean isProgress = false;
	private ProgressDialog progressDialog = null;
	/**
	 * Shared counter bumped by each worker thread and by a back press on the wait dialog; its
	 * value is copied into msg.arg2 and logged.
	 */
	static int requestSeq;

	/**
	 * The two message codes tell the handler which request a reply belongs to.
	 */
	final int MY_MESSAGE_GET_FACE_LIST = 88834534;
	final int MY_MESSAGE_REPLACE_FACE = 99954534;

	String cameraID = "";
	String account = "";
	String password = "";
	/**
	 * ai_session_id names the cached session picture, white_id selects the white list, and face_id
	 * is the face to add.
	 */
	long ai_session_id = -1;
	long white_id = -1;
	String face_id = "";

	/**
	 * Index into arrayImageList of the tapped tile, or -1 when nothing is picked; it works as an
	 * index because each item's id equals its position.
	 */
	int idSelect = -1;

	/**
	 * 1 enables tap-to-select and the highlight frame; nothing in this class changes it.
	 */
	int isEditMode = 1;

	/**
	 * Same list object the adapter holds, so clearing or filling it and then calling
	 * notifyDataSetChanged redraws the grid.
	 */
	ArrayList<MyWhiteListImage> arrayImageList = new ArrayList<MyWhiteListImage>();

	ImageListGridAdapter adapterWhiteList = null;
	
	public class MyWhiteListImage {
		public int id;
		public doorbellclient.MyFaceImage faceImage = null;
	}

	/**
	 * Created during field setup on the activity's thread, so replies posted from worker threads
	 * are handled on the UI thread; it returns early when the activity is finishing so no dialog
	 * opens on a closing window.
	 */
	private final Handler handler = new Handler() {

		@SuppressWarnings({ "unchecked" })
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "AccountWhiteListFull handleMessage isFinishing" + isFinishing());
			if(isFinishing()) return;

			switch (msg.what) {
			case MY_MESSAGE_GET_FACE_LIST:
			{
				isProgress = false;
				setUIToWait(false);

				// arg1 is the client's result code: 0 means success and any other value is shown
				// through ERROR_CODE.CodeMessage.
				if (msg.arg1 == 0) {
					arrayImageList.clear();
					ArrayList<doorbellclient.MyFaceImage> faceList = (ArrayList<doorbellclient.MyFaceImage>)msg.obj;
					if(faceList != null){
						for(int i=0; i<faceList.size(); i++) {
							MyWhiteListImage itemTmp = new MyWhiteListImage();
							// The id is the list position, e.g. the third face gets id 2, which is
							// what idSelect is compared against.
							itemTmp.id = i;
							itemTmp.faceImage = faceList.get(i);
							arrayImageList.add(itemTmp);
						}
					}
					adapterWhiteList.notifyDataSetChanged();
				}
				else{
					final Dialog dialogView = new Dialog(AccountWhiteListFull.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
					Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
					final int errorCode = msg.arg1;
					buttonOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							// The error code is handed on so the application can decide whether to
							// restart.
							ValtaBexApplication.CheckRestartApp(AccountWhiteListFull.this, errorCode);
						}
					});
					textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}

				break;
			}
			case MY_MESSAGE_REPLACE_FACE:
			{
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0) {
					ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListFull finish 99999");
					// Result code 99999 tells the launching screen that the replacement went
					// through.
					setResult(99999);
					finish();
				}
				else{

					final Dialog dialogView = new Dialog(AccountWhiteListFull.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
					Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
					final int errorCode = msg.arg1;
					buttonOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountWhiteListFull.this, errorCode);
						}
					});
					textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Only one spinner is kept: any existing dialog is dismissed before a new one is shown.
	 */
	private void setUIToWait(boolean isWait) {

		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);

		if (isWait) {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar = new ProgressBar(this);
			ll.addView(bar);

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(ll);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						// Back on the spinner bumps requestSeq and closes the dialog; the worker
						// thread itself keeps running.
						requestSeq++;
						
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} 
		else {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Closes the spinner while paused but leaves isProgress set, so onResume shows it again if
		// the request has not replied yet.
		setUIToWait(false);
	}
	
	@Override
	public void onResume(){
		super.onResume();

		if(isProgress) {
			setUIToWait(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the screen closes at once without
		// building its UI.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_white_list_full);

		// The launching intent must carry these extras; getExtras() returns null when it has none.
		Bundle bundle = getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
		ai_session_id = bundle.getLong("ai_session_id");
		face_id = bundle.getString("face_id");
		white_id = bundle.getLong("white_id");

		ImageView imageViewTmp = (ImageView)findViewById(R.id.imageView140);

		File sessionDir = new File(ValtaBexApplication.SDPath + "/lac110_/ai_session/" + cameraID + "/");
		sessionDir.mkdirs();

		// For example, session 42 gives ".../lac110_/ai_session/<cameraID>/42_got.jpg".
		String tmpImagePath = ValtaBexApplication.SDPath + "/lac110_/ai_session/" + cameraID + "/" + ai_session_id + "_got.jpg";
		if((new File(tmpImagePath)).exists()) {
			ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListFull tmpImagePath exist: " + tmpImagePath);
			// createFromPath returns null when the file can't be decoded, so the image view then
			// keeps its layout default.
			Drawable backgroundTake = Drawable.createFromPath(tmpImagePath);
			if(backgroundTake != null){
				Bitmap sessionBitmap = ((BitmapDrawable)backgroundTake).getBitmap();
				if(sessionBitmap != null) {
					Drawable dOrigin = new BitmapDrawable(getResources(), sessionBitmap);
					imageViewTmp.setImageDrawable(dOrigin);
				}
			}
		}

		adapterWhiteList = new ImageListGridAdapter(AccountWhiteListFull.this, arrayImageList);
		GridView gridViewStorage = (GridView)findViewById(R.id.gridViewStorage);
		gridViewStorage.setAdapter(adapterWhiteList);

		GetWhiteListImageList();
	}

	public void GetWhiteListImageList() {
		arrayImageList.clear();
		isProgress = true;
		setUIToWait(true);

		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				ArrayList<doorbellclient.MyFaceImage> faceList = new ArrayList<doorbellclient.MyFaceImage>();
				// faceList is filled in by the client call and then handed to the handler as
				// msg.obj.
				int iRet = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImageAll(
						account, password, "" + white_id, faceList);
				// -5102: session expired, log in again and retry
				while (true) {
					// Retries until the code is not -5102; if the re-login fails, its own code
					// ends the loop and is reported.
					if (iRet == -5102) {
						iRet = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
						if (iRet == 0) {
							iRet = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImageAll(
									account, password, "" + white_id, faceList);
						}
					} else {
						break;
					}
				}
				msg.what = MY_MESSAGE_GET_FACE_LIST;
				msg.arg1 = iRet;
				msg.obj = faceList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void OnClickBack(View view) {
		finish();
	}

	public void OnClickYes(View view) {
		ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListFull OnClickYes " + idSelect + " " + arrayImageList.size());
		// Does nothing until a tile has been tapped.
		if(idSelect >= 0 && idSelect < arrayImageList.size()){
			// Captured before the thread starts so the worker uses the face picked at the moment
			// of the click.
			final MyWhiteListImage tmpInfo = arrayImageList.get(idSelect);

			isProgress = true;
			setUIToWait(true);

			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					requestSeq++;
					msg.arg2 = requestSeq;
					// The delete runs first; the add is attempted only if the delete returned 0,
					// so a failed delete reports its own code, while a failed add leaves the old
					// face already removed.
					int iRet = ValtaBexApplication.mydoorbellclient.RequestDelFaceFromDeviceWhite(
							account, password, cameraID, white_id, tmpInfo.faceImage.face_id);
					while (true) {
						if (iRet == -5102) {
							iRet = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
							if (iRet == 0) {
								iRet = ValtaBexApplication.mydoorbellclient.RequestDelFaceFromDeviceWhite(
										account, password, cameraID, white_id, tmpInfo.faceImage.face_id);
							}
						} else {
							break;
						}
					}

					if(iRet == 0){
						iRet = ValtaBexApplication.mydoorbellclient.RequestAddFaceToDeviceWhite(
								account, password, white_id, face_id);
						while (true) {
							if (iRet == -5102) {
								iRet = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
								if (iRet == 0) {
									iRet = ValtaBexApplication.mydoorbellclient.RequestAddFaceToDeviceWhite(
											account, password, white_id, face_id);
								}
							} else {
								break;
							}
						}
					}

					// The replace reply carries no payload, only the final code in arg1.
					msg.what = MY_MESSAGE_REPLACE_FACE;
					msg.arg1 = iRet;
					msg.obj = null;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	public void OnClickNo(View view) {
		ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListFull OnClickNo");
		finish();
	}

	/**
	 * Grid adapter that reads arrayImageList directly and downloads each face picture on demand.
	 */
	public class ImageListGridAdapter extends BaseAdapter {
		private List<MyWhiteListImage> listTmp;
		private Context mContext;

		public ImageListGridAdapter(Context c, List<MyWhiteListImage> list) {
			mContext = c;
			listTmp = list;
		}
		
		public int getCount() {
			return listTmp.size();
		}

		public Object getItem(int position) {
			return listTmp.get(position);
		}

		public long getItemId(int position) {
			// Position doubles as the row id, matching MyWhiteListImage.id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);

			if (convertView == null) {
				// Recycled views are reused, so every field below must be reset on each call.
				convertView = inflater.inflate(R.layout.account_white_list_image_item_full, null);
			}

			final MyWhiteListImage itemTmp = (MyWhiteListImage) getItem(position);

			final ImageView imageTmp = (ImageView)convertView.findViewById(R.id.imageView138);
			// The tag records which item this ImageView currently shows, so a late download can
			// tell whether the view was rebound meanwhile.
			imageTmp.setTag(itemTmp);

			ValtaBexApplication.MyLog("mlog", "myu", "itemTmp.faceImage.image_url " + itemTmp.faceImage.image_url);
			try {
				// Every getView call starts a fresh download, including calls caused by
				// notifyDataSetChanged after a tap.
				new Thread(){
					public void run(){
						Bitmap bitmapTmp = null;
						URL url = null;
						try {
							url = new URL(itemTmp.faceImage.image_url);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListFull getView exception " + Log.getStackTraceString(e));
						}
						if(url != null){
							try {
								// decodeStream yields null when the bytes are not an image, in
								// which case nothing is posted.
								bitmapTmp = BitmapFactory.decodeStream(url.openStream());
							} catch (IOException e) {
								e.printStackTrace();
								ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListFull getView exception " + Log.getStackTraceString(e));
							}
						}
						if(bitmapTmp != null){
							final Bitmap bitmapFinal = bitmapTmp;
							runOnUiThread(new Runnable() {
								public void run(){
									// Sets the bitmap only if the view still shows the same item;
									// a recycled view keeps the newer item's picture.
									if(imageTmp.getTag() == itemTmp) {
										imageTmp.setImageBitmap(bitmapFinal);
									}
								}
							});
						}
					}
				}.start();
			} catch (Exception e) {
				ValtaBexApplication.MyLog("mlog", "myu", "itemTmp.faceImage.image_url exception" + Log.getStackTraceString(e));
			}
			
			boolean isSelectTmp = false;
			if(idSelect == itemTmp.id) isSelectTmp = true;

			FrameLayout layoutFrame = (FrameLayout)convertView.findViewById(R.id.layoutFrame);
			// Hidden first because a recycled view may still show the frame from its previous
			// item.
			layoutFrame.setVisibility(View.GONE);
			if(isSelectTmp == true && isEditMode == 1){
				layoutFrame.setVisibility(View.VISIBLE);
			}

			if(isEditMode == 1){
				imageTmp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Stores the tapped item's position and redraws so the highlight frame
						// moves to this tile.
						idSelect = itemTmp.id;
						adapterWhiteList.notifyDataSetChanged();
					}
				});
			}
			else {
				imageTmp.setOnClickListener(null);
			}

			return convertView;
		}
	}
}
