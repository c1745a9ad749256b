/*
 * Shows a face captured in an AI session beside the reference face of an existing white-list entry
 * and lets the user confirm or reject the match. onCreate reads the account, camera and face ids
 * from the intent and calls GetFace, whose worker thread saves both images on the SD card and
 * looks up the entry; the handler then fills in the name, the images and white_id_ref. Yes checks
 * whether that entry is full, then either adds the face to it or opens AccountWhiteListFull; No
 * opens AccountWhiteListAuthorize. Each network step runs on its own thread and reports to the UI
 * thread through handler messages, and result code 99999 closes this screen and passes on to its
 * caller.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.io.File;
import java.util.ArrayList;

public class AccountWhiteListSamePerson extends Activity
{
	/**
	 * Root for the cached session images; GetFace writes and the GET_FACE branch reads the same
	 * paths built from it, so both path formats must stay identical.
	 */
	private static final String SDPath = ValtaBexApplication.getSDcardPath();
	/**
	 * Static, so shared by every instance: true from the start of a request until its reply is
	 * handled, which lets onResume bring the wait dialog back.
	 */
	private static boolean isProgress = false;
	private ProgressDialog progressDialog = null;



	/**
	 * Message codes the handler switches on; their values only need to differ from each other.
	 */
	final int MY_MESSAGE_ADD_TO_ACCOUNT = 88503453;
	final int MY_MESSAGE_SAME_YES = 945635434;
	final int MY_MESSAGE_SAME_NO = 94766434;
    final int MY_MESSAGE_GET_FACE = 65675334;
	final int MY_MESSAGE_CHECK_FULL = 43534534;
	String cameraID = "";
	String account = "";
	String password = "";
	long ai_session_id = -1;
    String face_id = "";
	String face_id_ref = "";
	/**
	 * Stays -1 until a GET_FACE reply carries a non-empty list; OnClickYes and the full-list
	 * screen both use it.
	 */
	long white_id_ref = -1;
	/**
	 * Static counter bumped by each request and by each back-key cancel; replies carry it in arg2,
	 * and the handler only logs it.
	 */
	static int requestSeq = 0;

	/**
	 * Shows or hides the spinner dialog held in progressDialog; callers set isProgress themselves.
	 */
	private void setUIToWait(boolean do_wait)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + do_wait + " " + progressDialog);
		//UI enable / disable here
		if (do_wait)
		{
			// Dismissing first keeps one dialog on screen when a second request starts before the
			// first ends.
			if (progressDialog != null)
				progressDialog.dismiss();
			LinearLayout ll = new LinearLayout(AccountWhiteListSamePerson.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar pb = new ProgressBar(AccountWhiteListSamePerson.this);
			ll.addView(pb);
			progressDialog = ProgressDialog.show(AccountWhiteListSamePerson.this, null, null);
			// Replaces the default dialog body with a bare spinner.
			progressDialog.setContentView(ll);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Reacts only to the first back press, not to auto-repeats; the worker thread
					// keeps running and its reply is still handled.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		else
		{
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// isProgress is left as it is, so the dialog only hides while paused and onResume can show
		// it again.
		setUIToWait(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (isProgress)
			setUIToWait(true);//Resume to show animation!
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, it is cleared and the screen closes at once without loading
		// its layout or starting GetFace.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);

            finish();
            return;
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.account_white_list_same_person);

		ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListSamePerson OnCreate");



		// Expects all six extras to be present; ai_session_id and the camera id also name the
		// cache files GetFace writes.
		Bundle bundle = getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
		ai_session_id = bundle.getLong("ai_session_id");
        face_id = bundle.getString("face_id");
		face_id_ref = bundle.getString("face_id_ref");

        GetFace();
	}

	public void OnClickBack(View v)
	{
		// 99999 is the same code onActivityResult propagates, so back closes this screen the same
		// way a finished child does.
		setResult(99999);
		finish();
	}

	public void OnClickYes(View v)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListSamePerson OnClickYes");
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs off the UI thread; the result goes to the handler as CHECK_FULL with the
				// code in arg1 and the list in obj.
				Message m = new Message();
				requestSeq = requestSeq + 1;
				m.arg2 = requestSeq;

				int retflag;
				ArrayList cameras_features = new ArrayList();

				// white_id_ref is sent as text, so if no entry was found the string "-1" is sent.
				retflag = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherFull(account, password, "" + white_id_ref, cameras_features);
				// -5102 triggers a fresh login; the loop repeats while either call returns -5102.
				// For example, query -5102, login 0, query 0 ends with 0, while query -5102
				// followed by a login failure ends with the login's code.
				while (retflag == -5102)
				{
					retflag = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
					if (retflag == 0)
						retflag = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherFull(account, password, "" + white_id_ref, cameras_features);

				}

				m.what = MY_MESSAGE_CHECK_FULL;
				m.arg1 = retflag;
				m.obj = cameras_features;

				handler.sendMessage(m);
			}
		}).start();
	}

	public void OnClickNo(View v)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListSamePerson OnClickNo");


		// Hands the account, camera, session and captured face on to the authorize screen;
		// face_id_ref is not passed.
		Intent i = new Intent(this, AccountWhiteListAuthorize.class);

		Bundle b = new Bundle();
		b.putString("cameraID", cameraID);
		b.putString("password", password);
		b.putString("account", account);
		b.putLong("ai_session_id", ai_session_id);
        b.putString("face_id", face_id );

		i.putExtras(b);

		startActivityForResult(i, 2);//AccountWhiteListAuthorize
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns 99999, whatever its request code, makes this screen close with
		// 99999 as well.
		if (resultCode == 99999)
		{
			setResult(99999);
			finish();
		}
	}


	void GetFace()
	{
		// Called from onCreate, so the wait dialog appears as soon as the screen opens.
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message m = new Message();
				requestSeq = requestSeq + 1;
				m.arg2 = requestSeq;

				int retflag;


				ArrayList<AccountWhiteList.MyWhiteList> white_features = new ArrayList<AccountWhiteList.MyWhiteList>();

				// The folder is created before the download writes into it; files are named by
				// session id, so a later run with the same id overwrites them.
				new File(SDPath + "/lac110_/ai_session/" + cameraID + "/").mkdirs();
				String tmpGetPath = SDPath + "/lac110_/ai_session/" + cameraID + "/" + ai_session_id + "_got.jpg";
				String tmpFeatherPath = SDPath + "/lac110_/ai_session/" + cameraID + "/" + ai_session_id + "_ref.jpg";

				// Saves the captured face to the _got file; the list lookup runs only if this
				// succeeds.
				retflag = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSessionFace(account, password, ai_session_id, face_id, tmpGetPath);
				while (retflag == -5102)
				{
					retflag = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
					if (retflag == 0)
						retflag = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSessionFace(account, password, ai_session_id, face_id, tmpGetPath);
				}

				if (retflag == 0)
				{
					// Looks up entries matching face_id_ref; the trailing 1 and 30 are passed as
					// they stand.
					retflag = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList2(account, password, cameraID, face_id_ref, white_features, ValtaBexApplication.sub_id_answer,1,30);
					while (retflag == -5102)
					{
						retflag = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
						if (retflag == 0)
						    retflag = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList2(account, password, cameraID, face_id_ref, white_features,ValtaBexApplication.sub_id_answer,1,30);
					}
					// Only the first entry's reference image is fetched, into the _ref file.
					if (retflag == 0 && white_features.size()>0)
					{
						long white_id= white_features.get(0).white_id;
						retflag = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImage(account, password, "" + white_id, face_id_ref, tmpFeatherPath);
						while (retflag == -5102)
						{
							retflag = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
							if (retflag == 0)
								retflag = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImage(account, password, "" + white_id, face_id_ref, tmpFeatherPath);
						}


					}

				}
				// arg1 holds the code of the last step that ran, and the list may already be
				// filled even when the image step failed.
				m.what = MY_MESSAGE_GET_FACE;
				m.arg1 = retflag;
				m.obj = white_features;

				handler.sendMessage(m);
			}
		}).start();
	}


	public void AddFaceToWhite(final String face_id, final long white_id)
	{
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message m = new Message();
				requestSeq = requestSeq + 1;
				m.arg2 = requestSeq;

				int retflag;

				// Links face_id to the chosen entry, using the same -5102 re-login loop as the
				// other requests.
				retflag = ValtaBexApplication.mydoorbellclient.RequestAddFaceToDeviceWhite(account, password, white_id, face_id);
				while (retflag == -5102)
				{
					retflag = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
					if (retflag == 0)
						retflag = ValtaBexApplication.mydoorbellclient.RequestAddFaceToDeviceWhite(account, password, white_id, face_id);
				}
				m.what = MY_MESSAGE_ADD_TO_ACCOUNT;
				m.arg1 = retflag;
				m.obj = null;

				handler.sendMessage(m);
			}
		}).start();
	}


	/**
	 * Created on the UI thread with the activity, so worker threads can post to it and all view
	 * changes happen here.
	 */
	private final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "AccountAIHelper handleMessage isFinishing" + isFinishing());
			// Replies that arrive after finish is called are dropped, so no dialog or child screen
			// starts on a closing activity.
			if(isFinishing()) {
				return;
			}
			switch (msg.what)
			{
				case MY_MESSAGE_CHECK_FULL:
					isProgress = false;
					setUIToWait(false);

					// Code 0 from the full check goes on to adding the face, 1 opens the full-list
					// screen, and any other code is shown as an error.
					if (msg.arg1 == 0)
					{
						AddFaceToWhite(face_id,white_id_ref);
					}
					else if (msg.arg1 == 1)
					{

						Intent i = new Intent(AccountWhiteListSamePerson.this, AccountWhiteListFull.class);
						Bundle b = new Bundle();
						b.putString("cameraID", cameraID);
                        b.putString("password", password);
						b.putString("account", account);
						b.putLong("ai_session_id", ai_session_id);
						b.putString("face_id", face_id);
						b.putLong("white_id", white_id_ref);
                        i.putExtras(b);

                        // Passes white_id_ref as white_id so the full-list screen works on the
                        // same entry.
                        startActivityForResult(i, 9);//AccountWhiteListFull
					}
					else
					{
						int errortype = msg.arg1;
						final Dialog dialog = new Dialog(AccountWhiteListSamePerson.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog);
						// Not cancelable, so only the button closes it, and then CheckRestartApp
						// gets the error code.
						dialog.setCancelable(false);

						TextView my_dialog_text = (TextView) dialog.findViewById(R.id.textView2);
						Button button = (Button) dialog.findViewById(R.id.button1);

						button.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountWhiteListSamePerson.this, errortype);
							}
						});

						my_dialog_text.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialog.show();
					}
					break;
				case MY_MESSAGE_ADD_TO_ACCOUNT:
					isProgress = false;
					setUIToWait(false);

					if (msg.arg1 == 0)
					{
						// On success, close with 99999 so the caller sees the same result as after
						// a back press.
						setResult(99999);
						finish();
					}
					else
					{
						int errortype = msg.arg1;
						final Dialog dialog = new Dialog(AccountWhiteListSamePerson.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);

						TextView my_dialog_text = (TextView) dialog.findViewById(R.id.textView2);
						Button button = (Button) dialog.findViewById(R.id.button1);

						button.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountWhiteListSamePerson.this, errortype);
							}
						});

						my_dialog_text.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialog.show();
					}
					break;
				case MY_MESSAGE_SAME_YES:
				case MY_MESSAGE_SAME_NO:
					isProgress = false;
					setUIToWait(false);

					// A zero code needs no action; only failures show the dialog.
					if (msg.arg1 == 0)
						;
					else
					{
						int errortype = msg.arg1;
						final Dialog dialog = new Dialog(AccountWhiteListSamePerson.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);

						TextView my_dialog_text = (TextView) dialog.findViewById(R.id.textView2);
						Button button = (Button) dialog.findViewById(R.id.button1);

						button.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountWhiteListSamePerson.this, errortype);
							}
						});

						my_dialog_text.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialog.show();
					}
					break;
                case MY_MESSAGE_GET_FACE:

                    isProgress = false;
                    setUIToWait(false);
					ArrayList<AccountWhiteList.MyWhiteList> white_features = (ArrayList<AccountWhiteList.MyWhiteList>)msg.obj;
					// The name and white_id_ref are set before arg1 is checked, so an entry found
					// before an image download fails is still recorded.
					if (white_features != null && white_features.size() > 0)
					{
						AccountWhiteList.MyWhiteList face_feathers = white_features.get(0);
						TextView tv_name = (TextView) findViewById(R.id.textView251);
						tv_name.setText(face_feathers.white_name);
						white_id_ref = face_feathers.white_id;
					}
					if (msg.arg1 == 0)
					{
						ImageView iv_got = (ImageView) findViewById(R.id.imageView140);
						ImageView iv_ref = (ImageView) findViewById(R.id.imageView141);

						String tmpGetPath = SDPath + "/lac110_/ai_session/" + cameraID + "/" + ai_session_id + "_got.jpg";
						File file = new File(tmpGetPath);
						// Each image is shown only if its file exists and decodes; a missing
						// reference leaves that view unchanged.
						if(file.exists())
						{
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: "+ tmpGetPath);
							Drawable db = Drawable.createFromPath(tmpGetPath);
							if(db != null)
							{
								// The decoded drawable is cast to BitmapDrawable to get at its
								// bitmap, then wrapped again with this activity's resources.
								Bitmap bm_body = ((BitmapDrawable) db).getBitmap();
								if (bm_body != null)
								{
									Resources res = getResources(); //resource handle
									Drawable drawable = new BitmapDrawable(res, bm_body);
									iv_got.setImageDrawable(drawable);
								}
							}
						}

						String tmpRefPath = SDPath + "/lac110_/ai_session/" + cameraID + "/" + ai_session_id + "_ref.jpg";
						File file_ref = new File(tmpRefPath);
						if(file_ref.exists())
						{
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath target_ref exist: "+ tmpRefPath);
							Drawable db = Drawable.createFromPath(tmpRefPath);
							if(db != null)
							{
								Bitmap bm_body = ((BitmapDrawable) db).getBitmap();
								if (bm_body != null)
								{
									Resources res = getResources(); //resource handle
									Drawable drawable = new BitmapDrawable(res, bm_body);
									iv_ref.setImageDrawable(drawable);
								}
							}
						}


					}
					else
					{
						// Failure of any GetFace step ends here, with the message for the last
						// code.
						int errortype = msg.arg1;
						final Dialog dialog = new Dialog(AccountWhiteListSamePerson.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);

						TextView my_dialog_text = (TextView) dialog.findViewById(R.id.textView2);
						Button button = (Button) dialog.findViewById(R.id.button1);

						button.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountWhiteListSamePerson.this, errortype);
							}
						});

						my_dialog_text.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialog.show();
					}
                    break;
			}
		}
	};
}
