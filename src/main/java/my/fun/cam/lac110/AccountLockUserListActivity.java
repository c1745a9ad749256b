/*
 * Shows the lock's key list for one device and module, loads it on a background thread, and
 * deletes entries after the user confirms. Each request thread increments the static requestSeq
 * and stamps it into msg.arg2. The handler drops any reply whose stamp no longer matches, so
 * pressing Back on the spinner orphans the reply in flight. The static isProgress records that a
 * request is pending, so onResume can reshow the spinner that onPause hid. After a successful load
 * the lowest unused key number from 1 upward becomes userIDAdd for the add screen; a 999 result
 * from that screen, or confirming a delete, reloads the list.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient;

import java.util.ArrayList;
import java.util.List;

public class AccountLockUserListActivity extends Activity {
	/**
	 * Copied from the launching intent's extras in onCreate and forwarded unchanged to the add and
	 * edit screens.
	 */
	String account = "";
	String password = "";
	String deviceID = "";
	/**
	 * Sent with every fetch and delete request and forwarded to the add and edit screens.
	 */
	Long moduleID = -1L;
	/**
	 * Lowest key number not yet in the list. It stays 1 until a load succeeds. For example, keys
	 * 1, 2 and 4 give 3.
	 */
	int userIDAdd = 1;
	
	static final int MY_MESSAGE_GET_USER = 89843534;
	static final int MY_MESSAGE_DEL_USER = 98374953;
    /**
     * Static, so it is shared by every instance. It goes up once per request thread and once per
     * Back press on the spinner, and only a reply stamped with the current value is handled.
     */
    static int requestSeq=0;
	
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
    		ValtaBexApplication.MyLog("mlog", "myu", "AccountLockUserList handleMessage " + msg.what + " " + msg.arg2 + " " + msg.arg1 + " " + msg.obj + " " + requestSeq );
    		ValtaBexApplication.MyLog("e", "myu", "AccountLockUserList handleMessage isFinishing" + isFinishing());
    		// Replies arriving after the activity has begun finishing are ignored, because they
    		// would open dialogs on a closing window.
    		if( isFinishing() ) return;
    		//忽略提前回来的RequestSeq(reference by request and results)
    		if( msg.arg2 != requestSeq ) return;
    		// Held as a final local so the dialog's click listener can pass the error code to
    		// CheckRestartApp later.
    		final int resultCode = msg.arg1;
    		switch (msg.what) {
    		case MY_MESSAGE_GET_USER:
    			// The flag is cleared before the spinner is dismissed, so a later onResume does
    			// not bring the spinner back.
    			isProgress=false;
    			setUIToWait(isProgress);
    			if( msg.arg1 == 0 ) {
    				// The list is cleared and the free slot reset before rebuilding, so neither
    				// keeps a value from the previous load.
    				myRecordListDisplay.clear();
    				userIDAdd = 1;
    				ArrayList<MyLockClient.MyKey> myRecordList = (ArrayList<MyLockClient.MyKey> )msg.obj;
    				if( myRecordList != null ) {
    					// Holds one slot per key number (0..255), set to 1 when that number is
    					// taken. Each key_num is used directly as an index, so it is expected to
    					// fall in that range.
    					char [] key_num_bean = new char[256];
    					{
    						for(int i=0;i<key_num_bean.length;i++) key_num_bean[i]=0;
    					}
    					for( int i=0; i<myRecordList.size(); i++ ) {
    						MyLockUser tmpNetEventFile = new MyLockUser();
    						tmpNetEventFile.myKey = myRecordList.get(i);
    						myRecordListDisplay.add(tmpNetEventFile);
    						key_num_bean[tmpNetEventFile.myKey.key_num] = 1;
    					}
    					
                        // The scan starts at 1, so 0 is never offered. If all of 1..255 are taken,
                        // no slot is found and userIDAdd keeps its reset value of 1.
                        for( int i=1; i<key_num_bean.length; i++ ) {
                            if( key_num_bean[i] == 0 ) {
                                userIDAdd = i;
                                break;
                            }
                        }
    				}
    				ValtaBexApplication.MyLog("mlog", "myu", "userIDAdd " + userIDAdd);
					// The adapter wraps myRecordListDisplay itself, so the rows refresh only after
					// this call.
					adapterUser.notifyDataSetChanged();
    			}else {
    				// On failure the list is left as it was. A modal dialog shows the code's
    				// message, and OK hands the code to CheckRestartApp.
    				final Dialog dialogView = new Dialog(AccountLockUserListActivity.this,
    						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    				dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				dialogView.setContentView(R.layout.account_dialog);
    				dialogView.setCancelable(false);
    				TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
    				Button button1 = (Button) dialogView.findViewById(R.id.button1);
    				button1.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						dialogView.dismiss();
    						ValtaBexApplication.CheckRestartApp(AccountLockUserListActivity.this, resultCode);
    					}
    				});
    				textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
    				dialogView.show();
    			}
    			break;
    		case MY_MESSAGE_DEL_USER:
    			isProgress=false;
    			setUIToWait(isProgress);
    			// Zero means the key was deleted. Closing the confirmation starts a fresh load, so
    			// the removed row disappears.
    			if( msg.arg1 == 0 ) {
    				final Dialog dialogView = new Dialog(AccountLockUserListActivity.this,
    						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    				dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				dialogView.setContentView(R.layout.account_dialog);
    				dialogView.setCancelable(false);
    				TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
    				Button button1 = (Button) dialogView.findViewById(R.id.button1);
    				button1.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						dialogView.dismiss();
    						//Go Back to refresh
    						OnClickRefresh(null);
    					}
    				});
    				textViewTitle.setText(R.string.my_lock_del_user_ok);
    				dialogView.show();
    			}else {
    				final Dialog dialogView = new Dialog(AccountLockUserListActivity.this,
    						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    				dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				dialogView.setContentView(R.layout.account_dialog);
    				dialogView.setCancelable(false);
    				TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
    				Button button1 = (Button) dialogView.findViewById(R.id.button1);
    				button1.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						dialogView.dismiss();
    						ValtaBexApplication.CheckRestartApp(AccountLockUserListActivity.this, resultCode);
    					}
    				});
    				textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
    				dialogView.show();
    			}
    			break;
    		}
        }
    };

    /**
     * Holds one key returned by the lock client for the list and adapter. myKey is null until
     * assigned.
     */
    public class MyLockUser{
    	MyLockClient.MyKey myKey = null;
    }

	/**
	 * Backing list handed to the adapter. It is changed only in the handler, on the UI thread.
	 */
	ArrayList<MyLockUser> myRecordListDisplay = new ArrayList<MyLockUser>();
	
	ListView listUser = null;
	AccountLockUserListItemAdapter adapterUser = null;

    /**
     * Static, so a pending request still counts after pause and resume.
     */
    private static boolean isProgress = false;
 	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
    	// If the send-log flag is 1, it is reset to 0 and the screen closes before any layout or
    	// request is made.
    	if( SystemParameterUtil.getSendLog(getApplicationContext()) == 1 ) {
    		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
    		SystemParameterUtil.setSendLog(getApplicationContext(), 0);
    		finish();
    		return;
    	}
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_lock_user_list);
        
        // The launching intent must carry extras, because deviceID, moduleID, account and password
        // are read from them without a fallback.
        Bundle bundle = getIntent().getExtras();
        account = bundle.getString("account");
        password = bundle.getString("password");
        deviceID = bundle.getString("deviceID");
        moduleID = bundle.getLong("moduleID");
        
        listUser = (ListView) findViewById(R.id.listUser);
        // getView inflates account_lock_user_listitem itself, replacing ArrayAdapter's default row
        // view.
        adapterUser = new AccountLockUserListItemAdapter(this, R.layout.account_camera_record_listitem,
                myRecordListDisplay);
        listUser.setAdapter(adapterUser);

        //For refresh
        OnClickRefresh(null);
    }

    private ProgressDialog progressDialog = null;

    /**
     * With true, any existing dialog is dismissed and a new spinner-only ProgressDialog replaces
     * it. With false, the current one is only dismissed; the reference is kept.
     */
    private void setUIToWait(boolean isWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
    	if( isWait ) {
    		if (progressDialog != null) {
    			progressDialog.dismiss();
    		}
            LinearLayout llMsgboxText = new LinearLayout(this);
            llMsgboxText.setOrientation(LinearLayout.VERTICAL);
            ProgressBar progressBar = new ProgressBar(this);
            llMsgboxText.addView(progressBar);
            // The default ProgressDialog content is swapped for a bare ProgressBar inside a
            // vertical LinearLayout.
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(llMsgboxText);
    		
    		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
    			@Override
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    				// Only the first Back press cancels. Incrementing requestSeq makes the pending
    				// reply's stamp stale, so the handler drops it. The network thread itself
    				// keeps running.
    				if (keyCode == KeyEvent.KEYCODE_BACK
    						&& event.getRepeatCount() == 0) {
    					ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
    		            requestSeq++;
    		            isProgress = false;
    					progressDialog.dismiss();
    					return true;
    				}
    				return false;
    			}
    		});
    		
    	}else {
    		if (progressDialog != null) {
    			progressDialog.dismiss();
    		}
    	}
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// The dialog is hidden while paused but isProgress is left as is, so onResume shows the
    	// spinner again if the request is still pending.
    	setUIToWait(false);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	if( isProgress ) {
    		setUIToWait(true);
    	}
    }

    public void OnClickBack(View v) {
        finish();
    }

    public void OnClickAdd(View v) {

    	// At most 20 entries are allowed. At 20 or more, only a notice is shown and the add screen
    	// is not opened.
    	if( myRecordListDisplay.size() >= 20 ) {
			final Dialog dialogView = new Dialog(AccountLockUserListActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);
			TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
			Button button1 = (Button) dialogView.findViewById(R.id.button1);
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});
			textViewTitle.setText(R.string.my_password_full);
			dialogView.show();

    		return;
    	}

    	
    	Intent intent=new Intent(this, AccountLockUserAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceID", deviceID);
        bundle.putLong("moduleID", moduleID);
        bundle.putString("account", account);
        bundle.putString("password", password);
        bundle.putInt("userIDAdd", userIDAdd);//first free UserID in List
        intent.putExtras(bundle);                                      //Bundle到Intent
    	// Request code 8888 is what onActivityResult checks before reloading.
    	startActivityForResult(intent,8888);
    }

    public void OnClickRefresh(View v) {
    	//Run in thread
    	isProgress=true;
    	// The spinner is shown on the UI thread before the worker starts. The worker reports back
    	// only through the handler.
    	setUIToWait(isProgress);
    	new Thread(new Runnable() {
			@Override
			public void run() {
				//Run in thread
				Message msg = new Message();
				//re-validate requestSeq for threads
	            requestSeq++;
	            msg.arg2 = requestSeq;
				ArrayList<MyLockClient.MyKey> 	myRecordList = new ArrayList<MyLockClient.MyKey>();
				
                // Asks for keys numbered 1 through 255 and fills myRecordList in place. A return
                // of 0 means success.
                int ret = ValtaBexApplication.myLockClient.RequestGetKeyList(deviceID , moduleID
                        , myRecordList
                        , 1
                        , 255 );
                // These three return codes cause a re-login, a 3-second wait and one retry. If the
                // retry still fails, its code is passed to the handler.
                if( ret == -1002 || ret == -11002 || ret == -11001 ) {
            		//retry login
            		ValtaBexApplication.myLockClient.RequestLogin( ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword );
                    try{Thread.sleep(3000);}catch(Exception e ){};
                	ret = ValtaBexApplication.myLockClient.RequestGetKeyList(deviceID, moduleID
                            , myRecordList
                            , 1
                            , 255 );
                }
				msg.what = MY_MESSAGE_GET_USER;
				msg.arg1 = ret;
				// The list is attached even on failure, but the handler reads it only when arg1 is
				// 0.
				msg.obj = myRecordList;
				handler.sendMessage(msg);
			}
    	}).start();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	ValtaBexApplication.MyLog("e", "myu", "AccountLockUserList onActivityResult " + requestCode + " " + resultCode);
        // Only a return from the add screen with result 999 reloads the list. Any other result
        // leaves it unchanged.
        if(requestCode == 8888 && resultCode==999){
        	OnClickRefresh(null);
        }
    }
    
    /**
     * Builds each row from myRecordListDisplay, wiring an edit tap and a delete tap that both
     * capture that row's MyLockUser.
     */
    class AccountLockUserListItemAdapter extends ArrayAdapter<MyLockUser> {
    	
    	List<MyLockUser> cameraRecordList = null;
    	AccountLockUserListItemAdapter myThis = this;
    	
        public AccountLockUserListItemAdapter(Context context, int textViewResourceId, List<MyLockUser> objects
                ) {
            super(context, textViewResourceId, objects);
            cameraRecordList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = convertView;
            // A recycled row view is reused when the list supplies one. Otherwise the row layout
            // is inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.account_lock_user_listitem, null);
            }
            final MyLockUser tmpLockUser = cameraRecordList.get(position);
            TextView tvName = (TextView)view.findViewById(R.id.textView163);
            if( tmpLockUser != null && tmpLockUser.myKey != null ) {
            	String nameStr = getString(R.string.my_lock_user_password);
            	// The key number is padded to two digits, so key_num 7 shows as "07".
            	String nameStr2 = String.format("%02d", tmpLockUser.myKey.key_num );
            	tvName.setText(nameStr + " " + nameStr2);
            }
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frameLayoutEdit);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// A row without a key opens the edit screen with index 0 and type 0.
                	int index = 0, type = 0;
                	if( tmpLockUser.myKey != null ) {
                		index = tmpLockUser.myKey.key_num;
                		type = tmpLockUser.myKey.key_type;
                	}
                	Intent intent = new Intent(AccountLockUserListActivity.this, AccountLockUserEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceID", deviceID);
                    bundle.putLong("moduleID", moduleID);
                    bundle.putString("account", account);
                    bundle.putString("password", password);
                    bundle.putInt("keyIndex", index);//index
                    bundle.putInt("keyType", type);//keyType
                    intent.putExtras(bundle);
                    // Started without a result request, so returning from the edit screen does not
                    // reload this list.
                    startActivity(intent);
                }
            });
            
            //Delete
            FrameLayout frameLayoutDelete = (FrameLayout) view.findViewById(R.id.frameLayoutDelete);
            frameLayoutDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
					final Dialog dialogView = new Dialog(AccountLockUserListActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// In the yes/no dialog, button1 only closes it and button2 runs the delete.
					dialogView.setContentView(R.layout.account_dialog_yes_no);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					Button button2 = (Button) dialogView.findViewById(R.id.button2);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogView.dismiss();
						}
					});
					button2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogView.dismiss();
							//delete this item
			    	    	isProgress=true;
			    	    	setUIToWait(isProgress);
			    	    	new Thread(new Runnable() {
			    				@Override
			    				public void run() {
			    					//Run in thread
                                	int index = 0, type = 0;
                                	if( tmpLockUser.myKey != null ) {
                                		index = tmpLockUser.myKey.key_num;
                                		type = tmpLockUser.myKey.key_type;
                                	}
			    					Message msg = new Message();
			    					//re-validate requestSeq for threads
			    		            requestSeq++;
			    		            msg.arg2 = requestSeq;
                                    int ret = ValtaBexApplication.myLockClient.RequestDeleteKey(deviceID
                                    		, moduleID
                                    		, index
                                    		, type
                                    		, "");
                    				// Uses the same re-login, wait and single-retry rule as the
                    				// list fetch. The code from the second attempt is what gets
                    				// reported.
                    				if( ret == -1002 || ret == -11002 || ret == -11001 ) {
                    					//retry login
                    					ValtaBexApplication.myLockClient.RequestLogin( ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword );
                                        try{Thread.sleep(3000);}catch(Exception e ){};
                    					ret = ValtaBexApplication.myLockClient.RequestDeleteKey(deviceID
                    							, moduleID
                                        		, index
                                        		, type
                                        		, "");
                    				}
			    					msg.what = MY_MESSAGE_DEL_USER;
			    					msg.arg1 = ret;
			    					// No payload is attached; the handler uses only the result
			    					// code in arg1 and the stamp in arg2.
			    					handler.sendMessage(msg);
			    				}
			    	    	}).start();
							
						}
					});
					textViewTitle.setText(getString(R.string.my_delete)+"?");
					dialogView.show();
                }
            });
            return view;
        }
    }

}
