/*
 * Shows, for one camera, the accounts it is shared with, and lets the user remove a share or open
 * the screen that adds one. Each Start method sets the shared isProgress flag and shows a blocking
 * wait dialog. It then spawns a worker thread that stamps its Message with a fresh requestSeq and
 * posts the result to handler, which runs on the main thread. The handler first turns
 * login-related result codes into a re-login dialog, then drops results whose sequence no longer
 * matches, and otherwise fills shareListAll and redraws through DisplayShareList. Devices whose
 * version characters 1 to 3 are 321 or 322 go through ValtaBexApplication.mydoorbellclient; all
 * others go through ValtaBexApplication.mUserSysClient.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;
import com.ralnoria.usersysclient.PublishShareDevice;
import com.ralnoria.usersysclient.UserDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The launching Intent must carry extras; onCreate reads cameraID, account, password and
 * deviceVersion from them, and the same four values are passed on to the add-share screen.
 */
public class AccountCameraShareListActivity extends Activity {
	
    /**
     * Values of Message.what that tell handler which request finished. The add-share request code
     * has the same number 4000 as the list result, but request codes are compared only in
     * onActivityResult, so the two never meet.
     */
    final int MY_MESSAGE_GET_SHARE_USER_LIST_RESULT = 4000;
    final int MY_MESSAGE_REMOVE_SHARE_USER_RESULT = 4001;
    final int MY_MESSAGE_GET_SHARE_LIVE_LIST_RESULT = 4002;
	final int MY_REQUEST_CODE_ADD_SHARE_USER = 4000;

    /**
     * Static, so it outlives this instance. It is true from the moment a request starts until its
     * result is handled or the user cancels with Back, and onResume uses it to bring the wait
     * dialog back after a pause.
     */
    private static boolean isProgress = false;
    /**
     * Static counter bumped by each worker thread just before it calls the server, and by the
     * Back-key cancel; handler ignores any result whose arg2 differs from the current value.
     * Example: a list request stamped 7 is cancelled, making requestSeq 8, so its result carrying
     * arg2 7 is dropped.
     */
    static int requestSeq = 0;
	
    String deviceVersion = "";
	String cameraID = "";
	String account = "";
	String password = "";
    
	/**
	 * Full list from the last successful user-list result, copied into a fresh ArrayList rather
	 * than kept as the Message payload. It stays null until the first success, which
	 * DisplayShareList and OnClickNextPage both check.
	 */
	ArrayList<AccountCameraShareUserInfo> shareListAll = null;
	/**
	 * Index into shareListAll of the first row drawn; paging moves it in steps of 5, and it is not
	 * reset when a new list arrives.
	 */
	private int shareListStart = 0;  // for next, previous share user

	private ProgressDialog progressDialog = null;

    /**
     * Shows (true) or dismisses (false) a modal progress dialog that holds only a spinner. Any
     * existing dialog is dismissed first, so progressDialog refers to at most one live dialog.
     * Back on the dialog counts as a cancel: it bumps requestSeq so the running request's result
     * no longer matches, clears isProgress and closes the dialog, while the worker thread itself
     * keeps running.
     */
    private void setUIToWait(boolean isWait) {
		 ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog);
		 
		if (isWait)
		{
			if (progressDialog != null)
				progressDialog.dismiss();
			
			// progress dialog
			LinearLayout layout  = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			ProgressBar bar = new ProgressBar(this);
			layout.addView(bar);

			// Title and message are left empty; the content is replaced with the spinner layout
			// right after show.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);  
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					// A repeat count of 0 ignores the auto-repeated events of a held key, so
					// holding Back does not bump requestSeq again and again.
					if (
							   (keyCode == KeyEvent.KEYCODE_BACK) //Back key pressed
							&& (event.getRepeatCount() == 0)
						)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+requestSeq);
						requestSeq++;
						isProgress = false;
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
    protected void onPause() {
        super.onPause();

    	 // Only the dialog is closed; isProgress is kept so onResume can show the dialog again
    	 // while the request is still pending.
    	 setUIToWait(false);
    }
    
    @Override
    public void onResume() {
    	super.onResume();

    	// A request started before the pause has not reported back yet, so the wait dialog is
    	// restored; the result dismisses it when it arrives.
    	if (isProgress) {
    		setUIToWait(true);
    	}
    }

	
	public void OnClickPreviousPage(View v)
	{
		// Example: from 5 the start goes to 0 and the list redraws; from 0 it goes to -5, is
		// clamped to 0, and nothing is redrawn.
		shareListStart -= 5;
		if (shareListStart < 0)
			shareListStart = 0;
		else
			DisplayShareList();
	}

	/**
	 * Example with 12 users: going from 0 to 5 redraws from row 5, from 5 to 10 redraws rows 10
	 * and 11, and from 10 to 15 exceeds 12, so the start returns to 10.
	 */
	public void OnClickNextPage(View v)
	{
		shareListStart += 5;
		// The start may equal size(), which shows an empty page; moving past size() reverts the
		// step and does not redraw. Until a list has loaded, shareListAll is null and the step
		// is reverted as well.
		if (shareListAll == null || shareListStart > shareListAll.size())
			shareListStart -= 5;
		else
			DisplayShareList();
	}

	
	/**
	 * Builds a new adapter over the rows of shareListAll from shareListStart onward, capped at 999
	 * rows, and installs it on listView1. A start equal to or past the size yields an empty list.
	 * Nothing happens while shareListAll is null. Row positions handed to the adapter count from
	 * the start of this slice, not from the start of the full list.
	 */
	public void DisplayShareList()
	{
		if (shareListAll != null)
		{
	        ArrayList<AccountCameraShareUserInfo> shareList = new ArrayList<AccountCameraShareUserInfo>();
	        // Counts down once per copied row; the loop stops once 999 rows have been taken.
	        int cnt = 999;
	        for (int i=shareListStart; i < shareListAll.size(); i++)
	        {
	        	shareList.add(shareListAll.get(i));
	        	cnt--;
	        	if (cnt <= 0)
	        		break;
	        }
	        AccountCameraShareListItemAdapter adapter = new AccountCameraShareListItemAdapter(this, R.layout.account_camera_share_listitem, shareList);
	        ListView list = (ListView)findViewById(R.id.listView1);
	        list.setAdapter(adapter);	
		}
	}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
			// When the send-log flag is 1, the flag is reset to 0 and the activity closes before
			// any layout is set, so none of the code below runs in that case.
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
        	if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
        	{
    			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
        		SystemParameterUtil.setSendLog(getApplicationContext(), 0);
        		finish();
        		return;
        	}
        
        // no title , full screen mode  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams. FLAG_FULLSCREEN );
        setContentView(R.layout.account_camera_share_list);
    	
        // getExtras must not return null here, or the next line throws.
        Bundle extras = getIntent().getExtras();
        cameraID = extras.getString("cameraID");
        account = extras.getString("account");
        password = extras.getString("password");
        deviceVersion = extras.getString("deviceVersion");
        
        TextView textName = (TextView)findViewById(R.id.textView1);
        textName.setText(cameraID);
        textName = (TextView)findViewById(R.id.textView129);
        textName.setText(cameraID);

        ImageView imgPhone = (ImageView)findViewById(R.id.imageView65);
        
        // device image, depend on version number
        imgPhone.setImageResource(R.drawable.th661);
        // Picks the device picture from characters 1 to 3 of deviceVersion, so a non-null version
        // needs at least four characters or substring throws. A version with no match keeps th661.
        // Example: a version whose characters 1 to 3 are 810 shows dp10.
        if (deviceVersion != null) {
        	if (deviceVersion.substring(1, 4).compareTo("912") == 0) imgPhone.setImageResource(R.drawable.v912);
        	else if (deviceVersion.substring(1, 4).compareTo("800") == 0) imgPhone.setImageResource(R.drawable.account_default_device);
        	else if (deviceVersion.substring(1, 4).compareTo("812") == 0) imgPhone.setImageResource(R.drawable.dp10);
        	else if (deviceVersion.substring(1, 4).compareTo("810") == 0) imgPhone.setImageResource(R.drawable.dp10);
        	else if (deviceVersion.substring(1, 4).compareTo("820") == 0) imgPhone.setImageResource(R.drawable.dp10);
        	
        	else if (deviceVersion.substring(1, 4).compareTo("902") == 0) imgPhone.setImageResource(R.drawable.v912);
        	else if (deviceVersion.substring(1, 4).compareTo("903") == 0) imgPhone.setImageResource(R.drawable.doorbell);				// Doorbell
        	else if (deviceVersion.substring(1, 4).compareTo("904") == 0) imgPhone.setImageResource(R.drawable.account_default_device);
        	else if (deviceVersion.substring(1, 4).compareTo("412") == 0) imgPhone.setImageResource(R.drawable.account_default_device);
        	else if (deviceVersion.substring(1, 4).compareTo("905") == 0) imgPhone.setImageResource(R.drawable.account_default_device);

        	else if (deviceVersion.substring(1, 4).compareTo("320") == 0) imgPhone.setImageResource(R.drawable.s6);
        	else if (deviceVersion.substring(1, 4).compareTo("321") == 0) imgPhone.setImageResource(R.drawable.s7);
        	else if (deviceVersion.substring(1, 4).compareTo("322") == 0) imgPhone.setImageResource(R.drawable.s7);
        	else if (deviceVersion.substring(1, 4).compareTo("301") == 0) imgPhone.setImageResource(R.drawable.ha8501);
        }
        
        
        // Default
        OnClickMyList(null);
    }

	/**
	 * Opens AccountCameraShareActivity with the same four values this screen received;
	 * onActivityResult reloads the user list only when that screen returns RESULT_OK.
	 */
	public void OnClickShareAdd(View v)
	{
		Intent sharePageIntent = new Intent(this, AccountCameraShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("cameraID", cameraID);
		bundle.putString("account", account);
		bundle.putString("password", password);
		bundle.putString("deviceVersion", deviceVersion);
 		sharePageIntent.putExtras(bundle);
		startActivityForResult(sharePageIntent, MY_REQUEST_CODE_ADD_SHARE_USER);		
	}

	/**
	 * Reloads whichever list is visible: a visible listView1 triggers the shared-user request, and
	 * a visible ListView01 triggers the published-share request. If neither list is visible,
	 * nothing is sent.
	 */
	public void OnClickRefreshList(View v)
	{
        ListView listViewMyList = (ListView) findViewById(R.id.listView1);
        ListView listViewTaList = (ListView) findViewById(R.id.ListView01);
        
        if (listViewMyList.getVisibility() == View.VISIBLE)
        {
        	StartGetShareUserList();
        }
        else if (listViewTaList.getVisibility() == View.VISIBLE)
        {
        	StartGetShareLiveList();
        }
	}

	/**
	 * Switches to the shared-user tab: it highlights button8, hides ListView01 and shows
	 * listView1, so the refresh that follows always calls StartGetShareUserList. onCreate calls
	 * this with a null View to load this tab first.
	 */
	public void OnClickMyList(View v)
	{
        Button buttonMyList = (Button) findViewById(R.id.button8);
        Button buttonTaList = (Button) findViewById(R.id.button9);
        ListView listViewMyList = (ListView) findViewById(R.id.listView1);
        ListView listViewTaList = (ListView) findViewById(R.id.ListView01);
        
        buttonMyList.setBackgroundResource(R.drawable.account_button_small_red);
        buttonTaList.setBackgroundColor(Color.TRANSPARENT);
        buttonMyList.setTextColor(Color.WHITE);
        buttonTaList.setTextColor(Color.BLACK);
        
        listViewMyList.setVisibility(View.VISIBLE);
        listViewTaList.setVisibility(View.GONE);
        
        OnClickRefreshList(null);
	}		

	/**
	 * Mirror of OnClickMyList for ListView01. Its refresh calls StartGetShareLiveList, whose
	 * result the handler uses only to close the wait dialog.
	 */
	public void OnClickTaList(View v)
	{
        Button buttonMyList = (Button) findViewById(R.id.button8);
        Button buttonTaList = (Button) findViewById(R.id.button9);
        ListView listViewMyList = (ListView) findViewById(R.id.listView1);
        ListView listViewTaList = (ListView) findViewById(R.id.ListView01);
        
        buttonTaList.setBackgroundResource(R.drawable.account_button_small_red);
        buttonMyList.setBackgroundColor(Color.TRANSPARENT);
        buttonTaList.setTextColor(Color.WHITE);
        buttonMyList.setTextColor(Color.BLACK);
        
        listViewTaList.setVisibility(View.VISIBLE);
        listViewMyList.setVisibility(View.GONE);
        
        OnClickRefreshList(null);
	}		
    
    
    
    /**
     * Removes the given user's access to cameraId on a worker thread and posts
     * MY_MESSAGE_REMOVE_SHARE_USER_RESULT with the result code in arg1. For version characters 321
     * or 322, mydoorbellclient is used and retried after RequestLoginAgain while the result is
     * -5102. Otherwise RemoveShareUser makes the call and runs its own re-login loop.
     */
    public void StartRemoveShareUser(final String cameraId, final String userIdName) {
    	isProgress = true;
		setUIToWait(true);
			
		// doorbell devices remove the room user
		if (deviceVersion != null && ((deviceVersion.substring(1, 4).compareTo("321") == 0) || (deviceVersion.substring(1, 4).compareTo("322") == 0))){
			new Thread(new Runnable() {
				public void run() {
					Message m = new Message();

					// The sequence number is taken inside the thread, so any request whose thread
					// increments requestSeq later makes this result stale.
					requestSeq++; m.arg2 = requestSeq;
					m.what = MY_MESSAGE_REMOVE_SHARE_USER_RESULT;
					int result;
					
					result = ValtaBexApplication.mydoorbellclient.RequestDelRoomUser(account, password, cameraId, "99999", userIdName);
					
					// Re-Login for -5102
					while (result == -5102) {
						result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);

						// Only a re-login result of 0 repeats the delete; any login result other
						// than 0 or -5102 ends the loop and is reported as the delete result.
						if (result == 0) {
							result = ValtaBexApplication.mydoorbellclient.RequestDelRoomUser(account, password, cameraId, "99999", userIdName);
						}
					}	
					m.arg1 = result;
					m.obj = null;
					handler.sendMessage(m);
				}
			}).start();	
					
		}else{
			// for RemoveShareUser
			new Thread(new Runnable() {
				public void run() {
					Message m = new Message();
	
					requestSeq++; m.arg2 = requestSeq;
					m.what = MY_MESSAGE_REMOVE_SHARE_USER_RESULT;
					int result = RemoveShareUser(cameraId, userIdName);
					m.arg1 = result;
					handler.sendMessage(m);
				}
			}).start();
		}

	}

	/**
	 * Loads the users this camera is shared with, then posts MY_MESSAGE_GET_SHARE_USER_LIST_RESULT
	 * with the code in arg1 and an ArrayList of AccountCameraShareUserInfo in obj. On a result of
	 * 0, the handler replaces shareListAll with that list.
	 */
	public void StartGetShareUserList() {
		isProgress = true;
		setUIToWait(true);
		// doorbell devices list the room users
		if (deviceVersion != null && ((deviceVersion.substring(1, 4).compareTo("321") == 0) || (deviceVersion.substring(1, 4).compareTo("322") == 0))){
			new Thread(new Runnable() {
				public void run() {
					Message m = new Message();

					requestSeq++; m.arg2 = requestSeq;
					m.what = MY_MESSAGE_GET_SHARE_USER_LIST_RESULT;
					int result;
					ArrayList<AccountResidentUser.MyResidentRoomUser> mResidentUser = new ArrayList<AccountResidentUser.MyResidentRoomUser>();
					result = ValtaBexApplication.mydoorbellclient.RequestGetResidentList(account, password, cameraID, "99999", mResidentUser);
					
					// Re-Login for -5102
					while (result == -5102) {
						result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);

						if (result == 0) {
							result = ValtaBexApplication.mydoorbellclient.RequestGetResidentList(account, password, cameraID, "99999", mResidentUser);
						}
					}	
					ArrayList<AccountCameraShareUserInfo> camList = new ArrayList<AccountCameraShareUserInfo>();
					// Converts room users to rows, skipping any whose name contains the signed-in
					// account string. Each row gets the room user as both id and name, and
					// timeLastAccess stays null. Rows are built whatever the result, but the
					// handler reads them only on 0.
					for (int i=0; i < mResidentUser.size(); i++) {
						if (!mResidentUser.get(i).roomUser.contains(account)) {
							AccountCameraShareUserInfo u = new AccountCameraShareUserInfo();
							u.id = mResidentUser.get(i).roomUser;
							u.name = mResidentUser.get(i).roomUser;
							camList.add(u);
						}
					}
					m.arg1 = result;
					m.obj = camList;
					handler.sendMessage(m);
				}
			}).start();	
					
		}else{
			// for GetShareUserList
			new Thread(new Runnable() {
				public void run() {
					ArrayList<AccountCameraShareUserInfo> camList = new ArrayList<AccountCameraShareUserInfo>();
					Message m = new Message();
	
					requestSeq++; m.arg2 = requestSeq;
					m.what = MY_MESSAGE_GET_SHARE_USER_LIST_RESULT;
					// GetShareUserList clears camList before filling it; camList is posted even on
					// failure, but the handler reads it only when arg1 is 0.
					int result = GetShareUserList(camList);
					m.arg1 = result;
					m.obj = camList;
					handler.sendMessage(m);
				}
			}).start();
		}

	}

	

	
    /**
     * Requests the camera's published shares through GetShareLiveList and posts them as
     * AccountCameraShareLiveInfo rows in obj; for this message the handler only clears the wait
     * state.
     */
    public void StartGetShareLiveList() {

        isProgress = true;
    	setUIToWait(true);
    	
    	// for GetShareLiveList
        new Thread(new Runnable() {
        	public void run() {
        		ArrayList<AccountCameraShareLiveInfo> camList = new ArrayList<AccountCameraShareLiveInfo>();
        		Message m = new Message();
        		
				requestSeq++; m.arg2 = requestSeq;
        		m.what = MY_MESSAGE_GET_SHARE_LIVE_LIST_RESULT;
        		int result = GetShareLiveList(camList);
        		m.arg1 = result;
        		m.obj = camList;
        		handler.sendMessage(m);
        	}
        }).start();
		
	}    
    
    
    
   	/**
   	 * Row model for the shared-user list. timeLastAccess holds ready-formatted text, the
   	 * never-accessed string, or null for rows built from the resident list.
   	 */
   	class  AccountCameraShareUserInfo {
	    public String id;
	    public String name;
	    public String timeLastAccess;
	};

	/**
	 * Wraps one PublishShareDevice returned by the published-share query.
	 */
	class  AccountCameraShareLiveInfo {
		PublishShareDevice myInfo;
	};
     
	/**
	 * Adapter for the visible slice of shared users. Each row shows the id, name and last access,
	 * a round badge, and a remove button that asks for confirmation before calling
	 * StartRemoveShareUser.
	 */
	class AccountCameraShareListItemAdapter extends ArrayAdapter<AccountCameraShareUserInfo> {
		List<AccountCameraShareUserInfo> userList = null;

		public AccountCameraShareListItemAdapter(Context context, int textViewResourceId, List<AccountCameraShareUserInfo> objects) {
			super(context, textViewResourceId, objects);
			userList = objects;
		}
	
		/**
		 * Reuses convertView when one is given and inflates the row layout otherwise. Texts, badge
		 * and listeners are set again on every call, so a recycled view does not keep data from
		 * its previous row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.account_camera_share_listitem, null);
			}
	
			final AccountCameraShareUserInfo tmpUser = userList.get(position);
			
			TextView tv = (TextView) itemView.findViewById(R.id.textView1);
		    TextView tv2 = (TextView) itemView.findViewById(R.id.textView2);
		    TextView tv3 = (TextView) itemView.findViewById(R.id.textView3);
		    tv.setText(userList.get(position).id);
		    tv2.setText(userList.get(position).name);
		    tv3.setText(userList.get(position).timeLastAccess);
		    Button buttonCircle = (Button) itemView.findViewById(R.id.button2);
		    buttonCircle.setOnClickListener(new  OnClickListener()
		    {
		    	public void onClick(View v)
		    	{
		    	     	ValtaBexApplication.MyLog("e", "myu", "buttonLeft");		        
		    	}
		    });			    
		    
		    // The badge shows the last character of the name, so test12 gives 2; an empty name
		    // leaves whatever text the view already had.
		    if (userList.get(position).name.length() > 0)
		    	buttonCircle.setText(userList.get(position).name.substring(userList.get(position).name.length()-1));
		    // Badge colour cycles through four drawables by row position, so rows 0 and 4 share
		    // account_circle_1; positions restart at 0 in each slice.
		    if (position % 4 == 0)
		    	buttonCircle.setBackgroundResource(R.drawable.account_circle_1);
		    else if (position % 4 == 1)
		    	buttonCircle.setBackgroundResource(R.drawable.account_circle_2);
		    else if (position % 4 == 2)
		    	buttonCircle.setBackgroundResource(R.drawable.account_circle_3);
		    else if (position % 4 == 3)
		    	buttonCircle.setBackgroundResource(R.drawable.account_circle_4);

		    ValtaBexApplication.MyLog("e", "myu", "buttonRemoveShare create");
		    final Button buttonRemoveShare = (Button) itemView.findViewById(R.id.button1);  		    
		    buttonRemoveShare.setOnClickListener(new  OnClickListener()
		    {
		    	public void onClick(View v)
		    	{
		    		ValtaBexApplication.MyLog("e", "myu", "buttonRemoveShare");		    
		    		
		    		{
						// Confirmation dialog: No only closes it, while Yes closes it and starts
						// the removal of this row's id from the activity's cameraID. With
						// setCancelable(false), Back does not close it, so the buttons decide.
						final Dialog dialog = new Dialog(AccountCameraShareListActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    			dialog.setContentView(R.layout.account_dialog_yes_no);
		    			dialog.setCancelable(false);
	
		    			TextView text = (TextView) dialog.findViewById(R.id.textView2);
		    			Button buttonYes = (Button) dialog.findViewById(R.id.button2);
		    			Button buttonNo = (Button) dialog.findViewById(R.id.button1);
	
		    			buttonNo.setOnClickListener(new OnClickListener() {
		    				public void onClick(View v) {
		    					dialog.dismiss();
		    				}
		    			});
	
		    			buttonYes.setOnClickListener(new OnClickListener() {
		    				public void onClick(View v) {
		    					dialog.dismiss();	
		    					StartRemoveShareUser(cameraID, tmpUser.id);
		    				}
		    			});
	
		    			text.setText(getString(R.string.account_remove_share_user));	        					
		    			dialog.show();
					}
		    	}
		    });			    
	        
		    return itemView;
		}
	}

    /**
     * Receives worker results on the thread that built it, the main thread here, so it may touch
     * views. The steps run in this order: a message arriving while the activity finishes is
     * dropped, login-related codes are handled next, stale sequences are ignored after that, and
     * only then is the message type dispatched.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
          boolean needUserLogout = false;

          ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
          ValtaBexApplication.MyLog("e", "myu", "accountcamerasharelist handleMessage isFinishing"+isFinishing());
          if (isFinishing())
          	return;

    	  // login / session errors need the user to log in again
    	  switch (msg.arg1)
    	  {
    	  // A result of 0 and every unlisted code leave needUserLogout false; only the eight
    	  // listed codes force a new login.
    	  case 0:
    	      break;
          case -147:
          case -148:
          case -134:
          case -146:
          case -113:
          case -114:
          case -1113:
          case -1114:
        	  needUserLogout = true;
        	  break;
    	  }

    	  // This runs before the sequence check, so even a request the user cancelled with Back
    	  // can still raise this dialog.
    	  if (needUserLogout) {
    		  isProgress = false;
    		  setUIToWait(false);
    			
    			
  				// The dialog's only button opens AccountLoginActivity in a new task with the old
  				// task cleared, which removes this screen along with the rest of the task. The
  				// message text is the same for every one of these codes.
  				Dialog dialog = new Dialog(AccountCameraShareListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
  				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  				dialog.setContentView(R.layout.account_dialog);
  				dialog.setCancelable(false);
  				TextView textNewSSID = (TextView) dialog.findViewById(R.id.textView2);
  				Button ok = (Button) dialog.findViewById(R.id.button1);
  				ok.setOnClickListener(new OnClickListener() {
  					public void onClick(View v) {
  						dialog.dismiss();
  						Intent i = new Intent(AccountCameraShareListActivity.this,  AccountLoginActivity.class);
  	        	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
  	        	        startActivity(i);		        
  					}
  				});	        		
  				textNewSSID.setText(getString(R.string.my_error_146));
  				dialog.show();	        	
  			return;
  		}
    	  
    	  // Check the request seq
    	  if (msg.arg2 != requestSeq)
    	  	return;
    	  	  
    	  switch (msg.what)
    	  {
    	  // Clears the wait state first, then shows either a success dialog or the text from
    	  // ERROR_CODE.CodeMessage. In both cases OK reloads the user list, so the shown rows
    	  // match the server again.
    	  case MY_MESSAGE_REMOVE_SHARE_USER_RESULT: 
    		  isProgress = false;
    		  setUIToWait(false);
    			
    		  if (msg.arg1 == 0)
    		  {
    				// Display Dialog Message
    				final Dialog dialog = new Dialog(AccountCameraShareListActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				dialog.setContentView(R.layout.account_dialog);
    				dialog.setCancelable(false);
    				TextView text = (TextView) dialog.findViewById(R.id.textView2);

    				Button ok = (Button) dialog.findViewById(R.id.button1);
    				ok.setOnClickListener(new OnClickListener() {
    					public void onClick(View v) {
    						dialog.dismiss();	
    						StartGetShareUserList();
    					}
    				});

    				text.setText(getString(R.string.account_remove_share_user_success));	        		
    				dialog.show();
	    				
	    			
    		  }
    		  else
    		  { 
  				// Display Form Error Dialog
  				final Dialog dialogError = new Dialog(AccountCameraShareListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
  				dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
  				dialogError.setContentView(R.layout.account_dialog);
  				dialogError.setCancelable(false);
  				TextView textError = (TextView) dialogError.findViewById(R.id.textView2);
  				Button buttonError = (Button) dialogError.findViewById(R.id.button1);
  				final int errorCode = msg.arg1;
  				buttonError.setOnClickListener(new OnClickListener() {
  					public void onClick(View v) {
  						dialogError.dismiss();
						// CheckRestartApp receives the failing code before the list is reloaded.
						ValtaBexApplication.CheckRestartApp(AccountCameraShareListActivity.this, errorCode);
						
						StartGetShareUserList();
  					}
  				});	        		
  				textError.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
  				dialogError.show();            		  
    		  }
    		  break;
    		  
    	  case MY_MESSAGE_GET_SHARE_USER_LIST_RESULT: 
    		  isProgress = false;
    		  setUIToWait(false);
    		  
				// Display Result
				if (msg.arg1 == 0)
				{
					// Unchecked cast of the list built by the worker thread. It is copied into a
					// new shareListAll, and button11 is shown only when that list is empty.
					ArrayList<AccountCameraShareUserInfo> camList = (ArrayList<AccountCameraShareUserInfo>) msg.obj;
					shareListAll = new ArrayList<AccountCameraShareUserInfo>();
					shareListAll.addAll(camList);
					
					if (shareListAll.size() == 0)
			        	((Button)findViewById(R.id.button11)).setVisibility(View.VISIBLE);
					else
			        	((Button)findViewById(R.id.button11)).setVisibility(View.INVISIBLE);
			        	
					// shareListStart keeps its earlier value, so after a reload the view starts at
					// the same offset; if the new list is shorter than that offset, the view is
					// empty.
					DisplayShareList();
				}
				else
				{
					// Display Form Error Dialog
					final Dialog dialogError = new Dialog(AccountCameraShareListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogError.setContentView(R.layout.account_dialog);
					dialogError.setCancelable(false);
					TextView textError = (TextView) dialogError.findViewById(R.id.textView2);
					Button buttonError = (Button) dialogError.findViewById(R.id.button1);
					final int errorCode = msg.arg1;
					buttonError.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialogError.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountCameraShareListActivity.this, errorCode);
							
							StartGetShareUserList();
						}
					});	        		
					textError.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialogError.show();            		  
				}
    		  break;
    		    
    	  // The published-share list in obj is not displayed; only the wait state is cleared.
    	  case MY_MESSAGE_GET_SHARE_LIVE_LIST_RESULT: 
	    		isProgress = false;
	    		setUIToWait(false);
	    		
				break;

    	  }        
        }
    };

	
	// When back to this Activity and need Refresh List
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the add-share screen, started with
		// MY_REQUEST_CODE_ADD_SHARE_USER, triggers a reload; any other result changes nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MY_REQUEST_CODE_ADD_SHARE_USER && resultCode == RESULT_OK) {
			StartGetShareUserList();
		}
	}		

	/**
	 * Runs on a worker thread and returns the server result code. CheckmUserSysClient is called
	 * before each use of mUserSysClient. While the result is -113 or -114, the method logs in
	 * again with RequestUserLogin2, using the local device id and country, and repeats the unshare
	 * only after a login result of 0. Any other code ends the loop and is returned.
	 */
	private int RemoveShareUser(String cameraID, String tmpID) {
		int result;

		ValtaBexApplication.MyLog("e", "myu", "RemoveShareUser"+cameraID+" "+tmpID);

		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
    	result = ValtaBexApplication.mUserSysClient.RequestUnShareDeviceToOther(cameraID, tmpID);
        while (result == -113
        		|| result == -114) {
 			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
           	result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, 
           			ValtaBexApplication.getLocaldeviceId(getApplicationContext()), 
           			SystemParameterUtil.getCountry(getApplicationContext())).getResult();
            if (result == 0)
            	result = ValtaBexApplication.mUserSysClient.RequestUnShareDeviceToOther(cameraID, tmpID);
        }
        
	    return result;
	}
   
	
	/**
	 * Clears camList, queries published shares with the arguments -1 and 2, and uses the same
	 * re-login loop as RemoveShareUser. It then wraps every returned PublishShareDevice, adding
	 * rows whatever the result code, and returns that code for the handler.
	 */
	private int GetShareLiveList(ArrayList<AccountCameraShareLiveInfo> camList) {
		// clear all
		camList.clear();
		
		ArrayList<PublishShareDevice> shareList = new ArrayList<PublishShareDevice>();
		int result;
			
		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
		result = ValtaBexApplication.mUserSysClient.Request_query_user_published_share(-1, 2, shareList);	// publish
		while (result == -113 || result == -114) {
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(
					account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), 
					SystemParameterUtil.getCountry(getApplicationContext())
					).getResult();
			
			if (result == 0)
				result = ValtaBexApplication.mUserSysClient.Request_query_user_published_share(-1, 2, shareList);
		}
		
		for (int i=0; i < shareList.size(); i++) {
			AccountCameraShareLiveInfo liveInfo = new AccountCameraShareLiveInfo();
			liveInfo.myInfo = shareList.get(i);
			camList.add(liveInfo);
		}
		
		ValtaBexApplication.MyLog("e", "myu", "Request_query_user_published_share: "+result);

		return result;
	}
	
	/**
	 * Clears camList and fills it with the camera's shared users, returning the server code. A
	 * null account returns 0 with an empty list. The fixed account string compared below skips the
	 * server and gets twelve built-in rows.
	 */
	private int GetShareUserList(ArrayList<AccountCameraShareUserInfo> camList) {
		// clear all
		camList.clear();
		
		if (account == null)	return 0;
		
		// the test account gets a fixed demo list
		if (account.compareTo("@@myutest!!") != 0) {
			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			int result = ValtaBexApplication.mUserSysClient.RequestDeviceSharedUserList(cameraID);
			while (result == -113
					|| result == -114 
					) {
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(
						account, password, ValtaBexApplication
								.getLocaldeviceId(getApplicationContext()), 
								SystemParameterUtil.getCountry(getApplicationContext())
								).getResult();
				if (result == 0)
					result = ValtaBexApplication.mUserSysClient
							.RequestDeviceSharedUserList(cameraID);
			}
			
			ValtaBexApplication.MyLog("e", "myu", "RequestDeviceSharedUserList: "+cameraID+" "+result);
			
			// Fill Share User List, if success
			if (result == 0) {
				// Rows are read with GetSharedUserList only after RequestDeviceSharedUserList has
				// returned 0; on any other code camList stays empty.
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				List l = ValtaBexApplication.mUserSysClient.GetSharedUserList();
	
				ValtaBexApplication.MyLog("e", "myu", "List<UserDiscriptor> l: "+l+" "+l.size());
				
				for (int i = 0; i < l.size(); i++) {
					UserDetail d = (UserDetail) l.get(i);
					AccountCameraShareUserInfo tmpUser = new AccountCameraShareUserInfo();
					tmpUser.id = d.getUser_id();
					tmpUser.name = d.getUser_name();
					
					// The access time is passed to Date as milliseconds since the epoch and
					// formatted in the device's default time zone; a time of exactly 0 is then
					// replaced by the my_never_access string.
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					ValtaBexApplication.MyLog("e", "myu", "d.getUser_access_time() "+d.getUser_access_time());
					tmpUser.timeLastAccess = df.format(new Date(d
							.getUser_access_time()));

					if (d.getUser_access_time() == 0)
						tmpUser.timeLastAccess = getString(R.string.my_never_access);
					
					
					
					ValtaBexApplication.MyLog("e", "myu", "tmpUser.id: "+tmpUser.id);
					ValtaBexApplication.MyLog("e", "myu", "tmpUser.name: "+tmpUser.name);
					// Add Share User List
					camList.add(tmpUser);
				}
			}
			
			return result;
		}
		else {
			// Twelve fixed rows returned with code 0; since the list start moves in steps of 5, it
			// can only be 0, 5 or 10 for this list.
			AccountCameraShareUserInfo c = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c2 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c3 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c4 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c5 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c6 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c7 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c8 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c9 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c10 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c11 = new AccountCameraShareUserInfo();
			AccountCameraShareUserInfo c12 = new AccountCameraShareUserInfo();
			c.id = "test1@mail.example";
			c.name = "test1";
			c.timeLastAccess = "2014-06-19 09:12:30";

			c2.id = "test2@mail.example";
			c2.name = "test2";
			
			c2.timeLastAccess = "2014-06-17 19:12:30";

			c3.id = "test3@test.example";
			c3.name = "test3";
			c3.timeLastAccess = "2014-06-18 13:25:30";

			c4.id = "test4@test.example";
			c4.name = "test4";
			c4.timeLastAccess = "2014-06-18 13:25:30";

			c5.id = "test5@test.example";
			c5.name = "test5";
			c5.timeLastAccess = "2014-06-18 13:25:30";

			c6.id = "test36@test.example";
			c6.name = "test36";
			c6.timeLastAccess = "2014-06-18 13:25:30";

			c7.id = "test37@test.example";
			c7.name = "test37";
			c7.timeLastAccess = "2014-06-18 13:25:30";

			c8.id = "test38@test.example";
			c8.name = "test38";
			c8.timeLastAccess = "2014-06-18 13:25:30";

			c9.id = "test39@test.example";
			c9.name = "test39";
			c9.timeLastAccess = "2014-06-18 13:25:30";

			c10.id = "test310@test.example";
			c10.name = "test310";
			c10.timeLastAccess = "2014-06-18 13:25:30";

			c11.id = "test311@test.example";
			c11.name = "test311";
			c11.timeLastAccess = "2014-06-18 13:25:30";

			c12.id = "test312@test.example";
			c12.name = "test312";
			c12.timeLastAccess = "2014-06-18 13:25:30";

			camList.add(c);
			camList.add(c2);
			camList.add(c3);
			camList.add(c4);
			camList.add(c5);
			camList.add(c6);
			camList.add(c7);
			camList.add(c8);
			camList.add(c9);
			camList.add(c10);
			camList.add(c11);
			camList.add(c12);
			
			return 0;
		}
	}    
    
	/**
	 * Closes this screen. A request that is still running keeps going, and the handler's
	 * isFinishing check drops its result.
	 */
	public void OnClickBack(View v)
	{
		finish();        	
	}


}
