/*
 * Shows a snapshot from an AI session and lets the user attach that session's face to a person
 * already on the camera's white list. onCreate loads the snapshot from local storage and starts a
 * background fetch of the white list. Each server call runs on its own thread, retries through a
 * fresh login while the client returns -5102, and posts its result code to the handler as a
 * Message. The handler then updates the UI and chains the next step: list, then that person's face
 * image, then (after Yes) a capacity check, then either the add call or the "list full" screen.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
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

/**
 * Expects the launching intent to carry the extras account, password, cameraID, ai_session_id and
 * face_id. Finishes with result 99999 once the face has been added, here or in the child screen.
 */
public class AccountWhiteListExistingAccount extends Activity {
	
	/**
	 * Static, so it outlives this instance; onResume uses it to decide whether the wait spinner
	 * must be shown again.
	 */
	private static boolean isProgress = false;
	/**
	 * Bumped by every worker thread and by a back-key cancel; each reply carries the value it saw
	 * in arg2, and the handler logs both.
	 */
	static int requestSeq = 0;
	/**
	 * Filled by the white-list reply together with listUserID, index for index, so the picker's
	 * position maps straight to a white_id.
	 */
	private String[] listUser = null;
	private long[] listUserID = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Arbitrary distinct codes used only as msg.what to route worker replies in the handler.
	 */
	final int MY_MESSAGE_ADD_TO_ACCOUNT = 88503453;
	final int MY_MESSAGE_GET_EXISTING_ACCOUNT = 59542342;
	final int MY_MESSAGE_CHECK_FULL = 88434435;
	final int MY_MESSAGE_DOWNLOAD_FACE = 8885234;

	String cameraID = "";
	String account = "";
	String password = "";
	long ai_session_id = -1;
	String face_id = "";
	/**
	 * Face id of the selected person's first stored face; reset to the placeholder before each
	 * lookup and used to name the downloaded file.
	 */
	String face_id_target = "xxxx";
	TextView textSelectUser = null;
	/**
	 * -1 means no person is chosen, which makes OnClickYes do nothing.
	 */
	long userIDSelect = -1;
	
	/**
	 * Shows or hides a modal spinner; true always builds a fresh dialog, false only dismisses.
	 */
	private void setUIToWait(boolean isWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog);
		if(isWait) {
			// Dismissing first keeps repeated calls (for example the list reply chaining straight
			// into GetFaceImage) from stacking dialogs.
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
	        LinearLayout layout = new LinearLayout(this);
	        layout.setOrientation(LinearLayout.VERTICAL);
	        ProgressBar progressBar = new ProgressBar(this);
	        layout.addView(progressBar);
	        // ProgressDialog.show gives a modal dialog with no title or message, whose content is
	        // then replaced by a layout holding only a ProgressBar.
	        progressDialog = ProgressDialog.show(this, null, null);
	        progressDialog.setContentView(layout);
	        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first back-key event counts, so a held key does not bump the
					// counter repeatedly; returning true consumes it so the activity itself is not
					// closed.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		else {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		// Dismisses the spinner so its dialog is not left on a paused window; isProgress is not
		// cleared.
		super.onPause();
		setUIToWait(false);
	}		

	@Override
	public void onResume() {
		super.onResume();

		// If a request was still running when the screen was left, the spinner is rebuilt on
		// return.
		if(isProgress) {
			setUIToWait(true);
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the stored send-log flag is 1, it is cleared and the screen closes before any
		// layout or request is made.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_white_list_existing_account);

		Bundle bundle = this.getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
		ai_session_id = bundle.getLong("ai_session_id");
		face_id = bundle.getString("face_id");

		
		textSelectUser = ((TextView) findViewById(R.id.textView253));
		textSelectUser.setText("");
		ImageView imageView = (ImageView) findViewById(R.id.imageView140);
		File file = null;
		// mkdirs creates the per-camera session folder if missing; the snapshot below is read only
		// if a file already sits there.
		file = new File(ValtaBexApplication.SDPath + "/lac110_/ai_session/"+cameraID+"/");
		file.mkdirs();
		String tmpImagePath = ValtaBexApplication.SDPath + "/lac110_/ai_session/"+cameraID+"/"+ai_session_id+"_got.jpg";
		if(new File(tmpImagePath).exists()) {
			ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListExistingAccount tmpImagePath exist: "+tmpImagePath);
			// createFromPath gives null for an unreadable file, leaving the layout's default
			// image. The bitmap is rewrapped with this activity's Resources so it is scaled for
			// the display density.
			Drawable bg = Drawable.createFromPath(tmpImagePath);
			if(bg != null) {
				Bitmap bm = ((BitmapDrawable)bg).getBitmap();
				if(bm != null) {
					Resources r = getResources();
					
					imageView.setImageDrawable(new BitmapDrawable(r, bm));
				}
			}
		}
		

		
		// Starts the chain: the list reply selects the first person and then fetches that person's
		// face.
		GetExistingAccount();
		
	}

	public void OnClickBack(View view) {
		
		finish();
		
	}

	public void OnClickYes(View view) {
		
		ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListExistingAccount OnClickYes "+userIDSelect);
		// With no person chosen (list not loaded yet, or the picker was dismissed) the tap is
		// ignored.
		if(userIDSelect != -1) {
			isProgress = true;
			setUIToWait(true);
			
			new Thread((new Runnable() {
				   public void run() {
						
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						
						ArrayList<String> resultList = new ArrayList<String>();
						// The capacity check for the chosen person's face store; its code decides
						// the next step in the handler: 0 adds, 1 opens the full screen.
						int ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherFull(account, password, ""+userIDSelect, resultList);
						// The loop ends once a code other than -5102 comes back. If the relogin
						// itself returns any other non-zero code, that login code becomes the
						// reply's result.
						while (ret == -5102) {
							ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(
									account, password);

							if (ret == 0) {
								ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherFull(account, password, ""+userIDSelect, resultList);
							}
						}
						msg.what = MY_MESSAGE_CHECK_FULL;

						msg.arg1 = ret;
						msg.obj = resultList;
						
						handler.sendMessage(msg);
					}
				    }) 
				 ).start();
		}

	}
	
	public void OnClickSelectUser(View view) {
		
		// Cleared before the picker opens, so closing it without a choice leaves no person
		// selected.
		userIDSelect = -1;
		ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListExisting OnClickSelectUser");

        new AlertDialog.Builder(this)
        .setTitle("")
        .setIcon(R.drawable.ic_launcher)
        .setItems(listUser, new DialogInterface.OnClickListener() {
            // which is the tapped row; since listUser and listUserID were filled in the same
            // order, listUserID[which] is that row's id.
            public void onClick(DialogInterface dialog, int which) {
                ValtaBexApplication.MyLog("i","myu","i"+which);
                TextView textSelectUser = ((TextView) findViewById(R.id.textView253));
                textSelectUser.setText(listUser[which]);
                userIDSelect = listUserID[which];
                
                // Picking a person immediately downloads and shows that person's face, with the
                // spinner up meanwhile.
                GetFaceImage(userIDSelect);
                ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListExistingAccount userIDSelect "+userIDSelect);
                
                
            }
        })
        .show();

	}
	
	/**
	 * Loads the camera's white list on a worker thread; the reply is a list of MyWhiteList entries
	 * in msg.obj.
	 */
	public void GetExistingAccount() {
		isProgress = true;
		setUIToWait(true);
		
		new Thread((new Runnable() {
			   public void run() {
					
					Message msg = new Message();
					requestSeq++;
					msg.arg2 = requestSeq;
					
					ArrayList<AccountWhiteList.MyWhiteList> resultList = new ArrayList<AccountWhiteList.MyWhiteList>();
					int ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList(account, password, cameraID, resultList, ValtaBexApplication.sub_id_answer, 1, 30);
					// -5102: session expired, log in again and retry
					while (ret == -5102) {
						ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(
								account, password);

						if (ret == 0) {
							ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList(account, password, cameraID, resultList, ValtaBexApplication.sub_id_answer, 1, 30);
						}
					}
					msg.what = MY_MESSAGE_GET_EXISTING_ACCOUNT;

					msg.arg1 = ret;
					msg.obj = resultList;
					
					handler.sendMessage(msg);
				}
			    }) 
			 ).start();
	}
	
	public void GetFaceImage(long white_id) {
		// Reset so a reply that finds no face does not reuse the previous person's id.
		face_id_target = "xxxx";
		isProgress = true;
		setUIToWait(true);
		
		new Thread((new Runnable() {
			   public void run() {
					
					Message msg = new Message();
					requestSeq++;
					msg.arg2 = requestSeq;
					
					ArrayList<String> resultList = new ArrayList<String>();
					int ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeather(account, password, ""+white_id, resultList);
					while (ret == -5102) {
						ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(
								account, password);

						if (ret == 0) {
							ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeather(account, password, ""+white_id, resultList);
						}
					}
					// Only on success with at least one face is the image downloaded. An empty
					// result leaves ret at 0 with the placeholder id, so the handler looks for a
					// file under that name and normally shows the default picture.
					if(ret == 0) {
						if(resultList.size() > 0) {
							face_id_target = resultList.get(0);
							ValtaBexApplication.MyLog("mlog", "myu", "face_id_target "+face_id_target);
							File file = null;
							file = new File(ValtaBexApplication.SDPath + "/lac110_/faces/");
							// The faces folder must exist before the client writes the downloaded
							// image into it.
							file.mkdirs();
							String tmpImagePath = ValtaBexApplication.SDPath + "/lac110_/faces/"+face_id_target+".jpg";
							ArrayList<String> resultList2 = new ArrayList<String>();
							// ret is overwritten here, so the reply reports the download's code
							// rather than the lookup's.
							ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImage(account, password, ""+white_id, face_id_target, tmpImagePath);
							while (ret == -5102) {
								ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(
										account, password);

								if (ret == 0) {
									ret = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImage(account, password, ""+white_id, face_id_target, tmpImagePath);
								}
							}
						}
					}
					msg.what = MY_MESSAGE_DOWNLOAD_FACE;

					msg.arg1 = ret;
					msg.obj = null;
					
					handler.sendMessage(msg);
				}
			    }) 
			 ).start();
	}

	/**
	 * Attaches face_id_ to white_id on the server; a 0 reply closes this screen with result 99999.
	 */
	public void AddFaceToWhite(String face_id_, long white_id) {
		
		isProgress = true;
		setUIToWait(true);
		
		new Thread((new Runnable() {
			   public void run() {
					
					Message msg = new Message();
					requestSeq++;
					msg.arg2 = requestSeq;
					
					// white_id is passed as a long here, while the query calls take it as a
					// string.
					int ret = ValtaBexApplication.mydoorbellclient.RequestAddFaceToDeviceWhite(account, password, white_id, face_id_);
					while (ret == -5102) {
						ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(
								account, password);

						if (ret == 0) {
							ret = ValtaBexApplication.mydoorbellclient.RequestAddFaceToDeviceWhite(account, password, white_id, face_id_);
						}
					}
					msg.what = MY_MESSAGE_ADD_TO_ACCOUNT;

					msg.arg1 = ret;
					msg.obj = null;
					
					handler.sendMessage(msg);
				}
			    }) 
			 ).start();
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes 99999 from the full-list screen upward, so the caller sees the same code whether
		// the face was added here or there.
		if (resultCode == 99999) {
			setResult(99999);
			finish();
		}
    }

	/**
	 * Runs on the main thread, so every UI change from a worker reply happens here. Each branch
	 * clears isProgress and the spinner before acting on msg.arg1.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "AccountAIHelper handleMessage isFinishing"
					+ isFinishing());
			// Replies arriving after finish() are dropped, so no dialog or new request starts on a
			// closing screen.
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
			case MY_MESSAGE_CHECK_FULL:
				isProgress = false;
				setUIToWait(false);
				// 0 means the person still has room, so the add request follows at once, with its
				// own spinner.
				if (msg.arg1 == 0) {
					AddFaceToWhite(face_id,  userIDSelect);
					
				} else if (msg.arg1 == 1) {
					// 1 means the person's face store is full; the child screen gets the same
					// credentials and ids plus white_id, and its result comes back through
					// onActivityResult.
					Intent intent = new Intent(AccountWhiteListExistingAccount.this, AccountWhiteListFull.class);
					
					Bundle bundle = new Bundle();
					bundle.putString("cameraID", cameraID);
					bundle.putString("password", password);	
					bundle.putString("account", account);	
					bundle.putLong("ai_session_id", ai_session_id);
					bundle.putString("face_id", face_id);	
					bundle.putLong("white_id", userIDSelect);	

					intent.putExtras(bundle);
					
					AccountWhiteListExistingAccount.this.startActivityForResult(intent, 9);
				} else {
					// Any other code shows its text from ERROR_CODE.CodeMessage; the dialog cannot
					// be cancelled, and its button hands the code to CheckRestartApp.
					final Dialog dialog = new Dialog(AccountWhiteListExistingAccount.this,
					        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);
					TextView et = (TextView) dialog.findViewById(R.id.textView2);
					Button btn = (Button) dialog.findViewById(R.id.button1);
					final int errCode = msg.arg1;
					btn.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountWhiteListExistingAccount.this, errCode);
						}
					});
					et.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
				break;

			case MY_MESSAGE_GET_EXISTING_ACCOUNT:
				isProgress = false;
				setUIToWait(false);
				// A successful call with a null list is treated like an empty one: the "no
				// existing" dialog, whose button closes this screen.
				if (msg.arg1 == 0) {

					@SuppressWarnings("unchecked")
					ArrayList<AccountWhiteList.MyWhiteList> resultList = (ArrayList<AccountWhiteList.MyWhiteList>)msg.obj;
					if(resultList != null) {
						if(resultList.size() == 0) {
							final Dialog dialog = new Dialog(AccountWhiteListExistingAccount.this,
							        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.account_dialog);
							dialog.setCancelable(false);
							TextView et = (TextView) dialog.findViewById(R.id.textView2);
							Button btn = (Button) dialog.findViewById(R.id.button1);
							btn.setOnClickListener(new android.view.View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
							et.setText(R.string.my_white_list_no_existing);
							dialog.show();
						}
						else {
							// The first entry is preselected so Yes works without opening the
							// picker. For three entries listUser and listUserID get length 3, and
							// index 2 in both names the same person.
							textSelectUser.setText(resultList.get(0).white_name);
							userIDSelect = resultList.get(0).white_id;
							listUser = new String[resultList.size()];
							listUserID = new long[resultList.size()];
							for(int ii=0;ii<resultList.size();ii++) {
								listUser[ii] = resultList.get(ii).white_name;
								listUserID[ii] = resultList.get(ii).white_id;
							}
							// Chains straight into the face download, which replaces the spinner
							// just dismissed.
							GetFaceImage(userIDSelect);
						}
					}
					else {
						final Dialog dialog = new Dialog(AccountWhiteListExistingAccount.this,
						        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);
						TextView et = (TextView) dialog.findViewById(R.id.textView2);
						Button btn = (Button) dialog.findViewById(R.id.button1);
						btn.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								finish();
							}
						});
						et.setText(R.string.my_white_list_no_existing);
						dialog.show();
					}

				} else {
					final Dialog dialog = new Dialog(AccountWhiteListExistingAccount.this,
					        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);
					TextView et = (TextView) dialog.findViewById(R.id.textView2);
					Button btn = (Button) dialog.findViewById(R.id.button1);
					final int errCode = msg.arg1;
					btn.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountWhiteListExistingAccount.this, errCode);
						}
					});
					et.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
				break;

			case MY_MESSAGE_ADD_TO_ACCOUNT:
				
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					// 99999 is the result code the caller receives when the face has been added.
					setResult(99999);	
					finish();			
				} else {
					final Dialog dialog = new Dialog(AccountWhiteListExistingAccount.this,
					        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);
					TextView et = (TextView) dialog.findViewById(R.id.textView2);
					Button btn = (Button) dialog.findViewById(R.id.button1);
					final int errCode = msg.arg1;
					btn.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountWhiteListExistingAccount.this, errCode);
						}
					});
					et.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}

				break;

			case MY_MESSAGE_DOWNLOAD_FACE:
				
				isProgress = false;
				setUIToWait(false);
				// The path is rebuilt from face_id_target as set by the worker, matching the file
				// name the download used.
				if(msg.arg1 == 0) {
					ImageView imageView = (ImageView) findViewById(R.id.imageView141);
					File file = null;
					file = new File(ValtaBexApplication.SDPath + "/lac110_/faces/");
					file.mkdirs();
					String tmpImagePath = ValtaBexApplication.SDPath + "/lac110_/faces/"+face_id_target+".jpg";
					if(new File(tmpImagePath).exists()) {
						ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: "+tmpImagePath);
						Drawable bg = Drawable.createFromPath(tmpImagePath);
						if(bg != null) {
							Bitmap bm = ((BitmapDrawable)bg).getBitmap();
							if(bm != null) {
								Resources r = getResources();
								
								imageView.setImageDrawable(new BitmapDrawable(r, bm));
							}
						}
					}
					else {
						// Shown when no file exists under that name, such as when the person has
						// no stored face.
						imageView.setImageResource(R.drawable.account_user_center_1);
					}
				}
				else {

					final Dialog dialog = new Dialog(AccountWhiteListExistingAccount.this,
					        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);
					TextView et = (TextView) dialog.findViewById(R.id.textView2);
					Button btn = (Button) dialog.findViewById(R.id.button1);
					final int errCode = msg.arg1;
					btn.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountWhiteListExistingAccount.this, errCode);
						}
					});
					et.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}

				break;
			
			}

		}
	};

}
