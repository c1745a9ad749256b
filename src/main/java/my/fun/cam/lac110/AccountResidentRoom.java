/*
 * Shows the rooms of one device as a list that is loaded page by page, and lets the user add a
 * room, rename one or open its user list. Each server call runs on its own thread and posts a
 * Message to handler. The message carries the result code in arg1, the payload in obj and a
 * sequence number in arg2, copied from requestSeq when the call starts. handler drops any reply
 * whose arg2 no longer matches requestSeq. Pressing back on the wait dialog increments requestSeq,
 * so this cancels the call. A successful add or rename resets paging and reloads the list.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

public class AccountResidentRoom extends Activity implements OnScrollListener {
	/**
	 * Sum of first visible and visible item counts at the last bottom-triggered load. It stops one
	 * bottom position from loading a page more than once. -1 means no load has been triggered
	 * since the last reset.
	 */
	private int preLast=-1;
	/**
	 * Page index sent to RequestGetRoomList. It starts at 0, onScroll increments it, and after an
	 * add, rename or return from the user list it is set back to 1.
	 */
	int page_num=0;
	int page_size=15;
	/**
	 * Message.what codes used by handler to tell replies apart. They are compile-time constants,
	 * so they can be switch case labels.
	 */
	public final int MY_GET_RESIDENT_ROOM = 94850345;
	public final int MY_GET_RESIDENT_ROOM_ADD = 9485234;
	public final int MY_ADD_ROOM = 893845345;
	public final int MY_EDIT_ROOM = 409345344;
	
	/**
	 * Request code for AccountResidentUser; onActivityResult checks it to reload rooms.
	 */
	public final int MY_REQUEST_ROOM_USER_LIST = 123;
	String account="", password="", deviceID="";
	ListView listViewRoom = null;
	AccountResidentRoomItemAdapter adapter=null;
	ArrayList<MyResidentRoom> arrayListRoom = new ArrayList<MyResidentRoom>();
	private ProgressDialog progressDialog = null;
	/**
	 * Static, so every instance of this activity shares it. It is true from the start of a request
	 * until handler processes its reply, and onResume uses it to show the wait dialog again.
	 */
	private static boolean isProgress = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ValtaBexApplication.MyLog("mlog", "myu","AccountResidentRoom onScroll " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
		if(view.getId() == R.id.listViewRoom)
		{
			// Example: with firstVisibleItem 5, visibleItemCount 10 and totalItemCount 15,
			// currentLast is 15, which equals the total, so the bottom is visible. With an empty
			// list all three are 0 and the condition also holds.
			final int currentLast = firstVisibleItem + visibleItemCount; 
			 if(currentLast == totalItemCount){
			  if(preLast!=currentLast){  
				  preLast = currentLast;  
			    // reached the bottom: load the next page
				 page_num++;
				 ValtaBexApplication.MyLog("mlog", "myu","AccountResidentRoom onScroll bottom");
				 GetRoomList(1);
			  }   
			 }
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("mlog", "myu", "AccountResidentRoom handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the stored send-log flag is 1, the activity resets the flag to 0 and closes before
		// any layout is set.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_resident_room);
		
		Bundle bundle = this.getIntent().getExtras();
        // With no extras, account, password and deviceID keep their empty-string defaults and are
        // still sent to the server.
        if(bundle != null)
        {
        	account = bundle.getString("account");
        	password = bundle.getString("password");
        	deviceID = bundle.getString("deviceID");
        }
        
		listViewRoom = (ListView) findViewById(R.id.listViewRoom);
		adapter = new AccountResidentRoomItemAdapter(this, R.layout.account_resident_room_item, arrayListRoom);

		// The adapter wraps arrayListRoom itself, so handler changes that list and then calls
		// notifyDataSetChanged.
		listViewRoom.setAdapter(adapter);
		listViewRoom.setOnScrollListener(this);
		

		// First load uses flag 0, so the reply replaces the list contents.
		GetRoomList(0);
	}

	public void OnClickBack(View v)
	{
		finish();
	}
	
	public void OnClickAdd(View v)
	{
		final Dialog dialogView = new Dialog(AccountResidentRoom.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_add_room);
		dialogView.setCancelable(false);
		
		TextView textView = (TextView)dialogView.findViewById(R.id.textView1);
		final EditText editText = (EditText)dialogView.findViewById(R.id.editText1);
		Button button1 = (Button)dialogView.findViewById(R.id.button1);
		Button button2 = (Button)dialogView.findViewById(R.id.button2);
		
		
		
		// Cancel button only closes the dialog.
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				dialogView.dismiss();
			}
		});
		
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				dialogView.dismiss();
				// AddRoom checks the name length, so a short name shows an error instead of a
				// request.
				AddRoom("" + editText.getText().toString());
			}
		});
		

		dialogView.show();
	}
	
	/**
	 * With true, any dialog already showing is dismissed first, so only one wait dialog exists at
	 * a time. The new dialog holds just a spinner. With false, the current dialog is dismissed if
	 * there is one.
	 */
	private void setUIToWait(boolean waitOrNot)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + waitOrNot + " " + progressDialog);
		
		if(waitOrNot == true)
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}

			LinearLayout layout = new LinearLayout(AccountResidentRoom.this);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    ProgressBar progressBar = new ProgressBar(AccountResidentRoom.this);
		    layout.addView(progressBar);

		    progressDialog = ProgressDialog.show(AccountResidentRoom.this, null, null);
		    progressDialog.setContentView(layout);
		    
		    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			    @Override
			    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
			        // back key cancels the pending request by invalidating its sequence number
			        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			        {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						// handler will now see a different sequence number from the pending reply
						// and ignore it. isProgress is left unchanged here.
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
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        
        // The dialog is closed while paused; onResume rebuilds it if a request is still marked in
        // progress.
        setUIToWait(false);
 	}

 	@Override
	public void onResume() {
	    super.onResume();
	    if(isProgress == true)
	    {
	    	setUIToWait(true);
	    }
	}
	
	/**
	 * Binds each MyResidentRoom to a row showing its user count and room name. Each row has a
	 * button that opens the room's users and a button that renames the room.
	 */
	class AccountResidentRoomItemAdapter extends ArrayAdapter<MyResidentRoom> {
		
		List<MyResidentRoom> recordList = null;
		
		AccountResidentRoomItemAdapter myThis = this;
		public AccountResidentRoomItemAdapter(Context context, int resource, List<MyResidentRoom> objects) {
			super(context, resource, objects);
			
			recordList = objects;
		}

		@Override
		public View getView(final int position, View row, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// A recycled row is reused, and its texts and click listeners are overwritten for the
			// new position.
			if(row == null)
			{
				row = inflater.inflate(R.layout.account_resident_room_item, null);
			}
			
			final MyResidentRoom tmpInfo = recordList.get(position);
			TextView textView1 = (TextView)row.findViewById(R.id.textView242);
			TextView textView2 = (TextView)row.findViewById(R.id.textView243);
			Button button1 = (Button)row.findViewById(R.id.button113);
			Button button2 = (Button)row.findViewById(R.id.button114);
			
			
			// The user count is userNum, filled in by GetRoomList after it queries each room's
			// residents.
			textView1.setText("" + getText(R.string.my_room_user_num_1).toString() + " " + tmpInfo.userNum + " " + getText(R.string.my_room_user_num_2).toString());
			textView2.setText("" + tmpInfo.roomID + getText(R.string.my_room_end).toString());
			
			
			button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "OnClickShowResident");
					
					Intent intent = new Intent(AccountResidentRoom.this, AccountResidentUser.class);
			        Bundle bundle = new Bundle();
			        
			        bundle.putString("deviceID", deviceID);
        			bundle.putString("account", account);
        			bundle.putString("password", password);
        			bundle.putString("roomID", tmpInfo.roomID);
        			bundle.putLong("roomIndex", tmpInfo.index);
        			
			        intent.putExtras(bundle);
			        // The result returns through onActivityResult with this request code, which
			        // reloads the list.
			        startActivityForResult(intent, MY_REQUEST_ROOM_USER_LIST);
				} 
			});
			
			button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view)
				{
					final Dialog dialogView = new Dialog(AccountResidentRoom.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog_edit_room);
					dialogView.setCancelable(false);
					
					TextView textView = (TextView)dialogView.findViewById(R.id.textView1);
					final EditText editText = (EditText)dialogView.findViewById(R.id.editText1);
					// The edit box is prefilled with the current room name.
					editText.setText("" + tmpInfo.roomID);
					Button button1 = (Button)dialogView.findViewById(R.id.button1);
					Button button2 = (Button)dialogView.findViewById(R.id.button2);
					
					
					
					button1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view)
						{
							dialogView.dismiss();
						}
					});
					
					button2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view)
						{
							dialogView.dismiss();
							// The room is identified by its server index, so the name itself can
							// change.
							EditRoom(tmpInfo.index, "" + editText.getText().toString());
						}
					});
					

					dialogView.show();
				} 
			});
			
			return row;
		}
	}
	
	/**
	 * Renames the room with the given server index. Names shorter than 5 characters get an error
	 * dialog and no request. Otherwise it shows the wait dialog and calls RequestUpdateRoom on a
	 * worker thread, then posts MY_EDIT_ROOM with the result.
	 */
	void EditRoom(final long index, final String roomID)
	{
		if(roomID.length() < 5)
		{
			final Dialog dialogView = new Dialog(AccountResidentRoom.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);
			
			TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
			Button button = (Button)dialogView.findViewById(R.id.button1);
			
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view)
				{
					dialogView.dismiss();
				}
			});
			textView.setText(R.string.my_room_name_error);
			dialogView.show();
			
			return;
		}
		
		 isProgress = true;
		 setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				message.what = MY_EDIT_ROOM;
				
				int ret =  ValtaBexApplication.mydoorbellclient.RequestUpdateRoom(account, password, deviceID, roomID, index);
				// -5102 is answered by logging in again and, if that returns 0, repeating the
				// update. The loop runs until some call returns a code other than -5102. A failed
				// login that returns any other code ends the loop with that code.
				while(ret == -5102)
				{
					ret =  ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
					if(ret == 0)
					{
						ret =  ValtaBexApplication.mydoorbellclient.RequestUpdateRoom(account, password, deviceID, roomID, index);
					}
				}
				message.arg1 = ret;
				message.obj = null;
				
				handler.sendMessage(message);
			}
			}).start();
	}
	/**
	 * Creates a room with the given name, using the same length rule, retry loop and wait handling
	 * as EditRoom. The result is posted as MY_ADD_ROOM.
	 */
	void AddRoom(final String roomID)
	{
		if(roomID.length() < 5)
		{
			final Dialog dialogView = new Dialog(AccountResidentRoom.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);
			
			TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
			Button button = (Button)dialogView.findViewById(R.id.button1);
			
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view)
				{
					dialogView.dismiss();
				}
			});
			textView.setText(R.string.my_room_name_error);
			dialogView.show();
			
			return;
		}
		
		if(roomID.length() <= 0)
			return;
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				message.what = MY_ADD_ROOM;
				
				int ret =  ValtaBexApplication.mydoorbellclient.RequestAddRoom(account, password, deviceID, roomID);
				while(ret == -5102)
				{
					ret =  ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
					if(ret == 0)
					{
						ret =  ValtaBexApplication.mydoorbellclient.RequestAddRoom(account, password, deviceID, roomID);
					}
				}
				message.arg1 = ret;
				message.obj = null;
				
				handler.sendMessage(message);
			}
			}).start();
	}
	
	/**
	 * Fetches page page_num of page_size rooms on a worker thread. isAdd 1 posts
	 * MY_GET_RESIDENT_ROOM_ADD, so handler appends the page; any other value posts
	 * MY_GET_RESIDENT_ROOM, which replaces the list.
	 */
	void GetRoomList(final int isAdd)
	{
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				if(isAdd == 1)
				{
					message.what = MY_GET_RESIDENT_ROOM_ADD;
				}
				else
				{
					message.what = MY_GET_RESIDENT_ROOM;
				}
				ArrayList<MyResidentRoom> roomList = new ArrayList<MyResidentRoom>();
				// Unlike the add and update paths, this load checks the shared client first.
				ValtaBexApplication.CheckDoorbellClient(account, password, getApplicationContext());
				
				int ret =  ValtaBexApplication.mydoorbellclient.RequestGetRoomList(account, password, deviceID, roomList, page_num, page_size);
				while(ret == -5102)
				{
					ret =  ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
					if(ret == 0)
					{
						ret =  ValtaBexApplication.mydoorbellclient.RequestGetRoomList(account, password, deviceID, roomList, page_num, page_size);
					}
				}

				// Only on success does it make one extra request per room. userNum is set to the
				// number of entries that request put in roomUserList, and its return code is not
				// checked.
				if(ret == 0)
				{
					for(int i=0; i<roomList.size(); i++)
					{
						ArrayList<AccountResidentUser.MyResidentRoomUser> roomUserList = new ArrayList<AccountResidentUser.MyResidentRoomUser>();
						ValtaBexApplication.mydoorbellclient.RequestGetResidentList(account, password, deviceID, roomList.get(i).roomID, roomUserList);
						
						roomList.get(i).userNum = roomUserList.size();
					}
				}
				
				message.arg1 = ret;
				// obj is set even on failure; handler reads it only when arg1 is 0.
				message.obj = roomList;
				
				handler.sendMessage(message);
			}
			}).start();
	}

	/**
	 * One row of the room list. index is the server-side key passed to RequestUpdateRoom and to
	 * AccountResidentUser, and roomID is the name shown and edited.
	 */
	public static class MyResidentRoom {
		public long index=0;
		public String roomID="";
		public int userNum=0;
		public ArrayList<String> passwordList=null;
	}
	
	/**
	 * Static and shared by all instances. It is incremented once when each request starts and
	 * again when the user cancels with back.
	 */
	static int requestSeq=0;
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			final int resultCode = msg.arg1;
			ValtaBexApplication.MyLog("mlog", "myu", "account car handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("mlog", "myu", "account car handleMessage isFinishing" + isFinishing());
			// Replies that arrive after the activity starts finishing are dropped, so no dialog is
			// shown on a closing screen.
			if(isFinishing() == true)
			{
				return;
			}
			// ignore replies to requests that were cancelled or superseded
			if(msg.arg2 != requestSeq)
			{
				return;
			}
			
			switch(msg.what)
			{
			case MY_GET_RESIDENT_ROOM_ADD:
			case MY_GET_RESIDENT_ROOM:
				isProgress = false;
				setUIToWait(false);
				int error = msg.arg1;
				if(error == 0)
				{
					// Only a first load or reload clears the list. A bottom-of-list page is added
					// after the rows already shown.
					if(MY_GET_RESIDENT_ROOM_ADD != msg.what)
					{
						arrayListRoom.clear();
					}
					
					ArrayList<MyResidentRoom> roomList = (ArrayList<MyResidentRoom>) msg.obj;
					if(roomList != null)
					{
						arrayListRoom.addAll(roomList);
						adapter.notifyDataSetChanged();
					}

				}
				else
				{
					final Dialog dialogView = new Dialog(AccountResidentRoom.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					
					TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
					Button button = (Button)dialogView.findViewById(R.id.button1);
					
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view)
						{
							dialogView.dismiss();
							
							// After the error dialog closes, the result code is passed to
							// CheckRestartApp.
							ValtaBexApplication.CheckRestartApp(AccountResidentRoom.this, resultCode);
						}
					});
					textView.setText(""+ ERROR_CODE.CodeMessage(error));
					dialogView.show();
				}
				break;
			case MY_ADD_ROOM:
			case MY_EDIT_ROOM:
				isProgress = false;
				setUIToWait(false);
				if(msg.arg1 == 0)
				{
					// After a change, paging restarts: preLast -1 lets the next bottom reach load
					// again, and page_num is set to 1 before the list is replaced.
					preLast=-1;
					page_num = 1;
					GetRoomList(0);
				}
				else
				{
					final Dialog dialogView = new Dialog(AccountResidentRoom.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					
					TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
					Button button = (Button)dialogView.findViewById(R.id.button1);
					
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view)
						{
							dialogView.dismiss();
							
							ValtaBexApplication.CheckRestartApp(AccountResidentRoom.this, resultCode);
						}
					});
					textView.setText(""+ ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// returning from the room's user list: reload the rooms
		if(requestCode == MY_REQUEST_ROOM_USER_LIST)
		{
			preLast=-1;
			page_num = 1;
			GetRoomList(0);
		}
	}
}
