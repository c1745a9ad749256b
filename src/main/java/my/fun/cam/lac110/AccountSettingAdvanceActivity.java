/*
 * Shows a list of advanced camera settings and opens the matching screen when a row is tapped.
 * Callers set the static fields (driver, LAN flag, share string, auto-open flag) before starting
 * it. onCreate builds the list from those flags. The adapter maps a tapped row to a target screen
 * and hands the driver on through that screen's static fields. onActivityResult closes this
 * screen, sometimes passing 9999 up, when a child screen reports certain result codes.
 */
package my.fun.cam.lac110;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ValtaBex.Core.CameraDriver;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingAdvanceActivity extends Activity {
	
	/**
	 * When this is non-empty, the record entry is left out of the list.
	 */
	protected static String isShare="";
	
	/**
	 * When 1, onCreate opens the record list right away, showing old records.
	 */
	public static int isOpenRec = 0;

	/**
	 * Passed on to every child screen, so the caller must set it before this screen starts.
	 */
	public static CameraDriver mCameraDriver = null;
	public static Handler mEventHandlerLan = null;
	/**
	 * When 1, the Wi-Fi entry heads the list and row positions map to targets unchanged.
	 */
	public static int isLAN = 0;
	public static VideoForMap.CameraDriverMsgHandler mEventHandler = null;
	
	/**
	 * onResume reopens the wait dialog while this is true.
	 */
	private static boolean isProgress = false;
    final int MSG_USER_MANAGER = 17060;	
    /**
     * Shared by the handler and the back-key cancel. Incrementing it makes any reply that carries
     * the old number fail the handler's check.
     */
    static int requestSeq = 0;    
	private ProgressDialog progressDialog = null;    
	private final Handler handler = 
			new Handler()
			{    
				@Override    
				public void handleMessage(Message msg)
				{    
					ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			    	
			    	ValtaBexApplication.MyLog("e", "myu", "accountsettingadvance handleMessage isFinishing" + isFinishing());
			    	
			    	// Messages can arrive after finish() has been called; they are dropped here.
			    	if (isFinishing())
			    		return;
			    	
					// replies to a cancelled or outdated request are ignored
					if (msg.arg2 != requestSeq)
						return;
					switch (msg.what) {
						case MSG_USER_MANAGER:
	
							break;
					}
				}
			};
			
	/**
	 * Shows a modal dialog holding only a spinner. Any earlier dialog is dismissed first, so at
	 * most one is tracked in progressDialog.
	 */
	private void setUIToWait(boolean isWait) 
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
		if (isWait) 
		{
			if (progressDialog != null) 
			{
				progressDialog.dismiss();
			}
			LinearLayout view = new LinearLayout(this);
			view.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar = new ProgressBar(this);
			view.addView(progressBar);
			
			// The dialog is shown with no title or message, and its content is then replaced by
			// the spinner layout.
			progressDialog = android.app.ProgressDialog.show(this, null, null);
			progressDialog.setContentView(view);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
		            // Only the first back-key event counts, so a held key cancels once and bumps
		            // requestSeq by one.
		            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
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
			{
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * The dialog is hidden while paused; onResume shows it again only when isProgress is set.
	 */
	protected void onPause() {
    	super.onPause();
    	setUIToWait(false);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if (isProgress)
    		setUIToWait(true);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		
		// When the send-log flag is 1, it is reset to 0 and the screen closes before any UI is
		// built, so the next open proceeds normally.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		
		
		
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);		

		setContentView(R.layout.account_setting);
		
		// The order Wi-Fi, video, record must match the index mapping in the click listener. For
		// example, with isLAN 0 the list is [video, record], and a tap on position 0 gives i = 1,
		// the video screen.
		ArrayList list = new ArrayList();
		
		if (isLAN == 1)
			list.add(getString(R.string.WIFI_Settings));
			
		list.add(getString(R.string.VIDEO_SETTINGS));
		
		if (isShare.length() == 0)
			list.add(getString(R.string.my_video_record));
		
		AccountSettingAdvanceListItemAdapter loadListItemAdapter = new AccountSettingAdvanceListItemAdapter(this, R.layout.account_setting_advance_item, list);
    	ListView listView = (ListView) findViewById(R.id.listView1);
    	listView.setAdapter(loadListItemAdapter);
    	
    	// Request code 2 routes the record list's result through onActivityResult, the same as a
    	// manual tap.
    	if (isOpenRec == 1)
    	{
    		AccountCameraRecordListActivity.isLAN = isLAN;
    		AccountCameraRecordListActivity.mCameraDriver = mCameraDriver;
    		AccountCameraRecordListActivity.isShowOldRecord = 1;
    		Intent intent = new Intent(this,AccountCameraRecordListActivity.class);
    		startActivityForResult(intent, 2);
    	}
    	
	}
	
	class AccountSettingAdvanceListItemAdapter extends ArrayAdapter<String> 
	{

    	List<String> tmpList = null;
    	public AccountSettingAdvanceListItemAdapter(Context context, int resource, List<String> objects) 
    	{
			super(context, resource, objects);
			tmpList = objects;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = LayoutInflater.from(getContext());
		    if (convertView == null) 
		    {
		        convertView = inflater.inflate(R.layout.account_setting_advance_item, null);
		    }
		    
		    ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
		    ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
		    ImageView imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
		    ImageView imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
			
		    ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		    // The listener is replaced on each bind, so a recycled row always uses its current
		    // position.
		    convertView.setOnClickListener(new View.OnClickListener() {      
		  		@Override      
					public void onClick(View v) 
		  		{
			    	ValtaBexApplication.MyLog("e", "myu", "setOnClickListener YYY : " + position);
			    	// without LAN the Wi-Fi entry is missing, so positions shift by one
			    	int i = position;
			    	if (isLAN == 0)
			    		i++;
			    	if (i == 0)
			    	{
			    		
			    		AccountSettingWifiActivity.isOpen = 1;
			    		AccountSettingWifiActivity.mCameraDriver = mCameraDriver;
				    	Intent intent = new Intent(AccountSettingAdvanceActivity.this,AccountSettingWifiActivity.class);
				    	// Request code 1 lets a 9999 result from the Wi-Fi screen close this
				    	// screen as well.
				    	startActivityForResult(intent, 1);
			    	}
			    	else if (i == 1)
			    	{
			    		AccountSettingVideoActivity.mCameraDriver = mCameraDriver;
				    	Intent intent = new Intent(AccountSettingAdvanceActivity.this,AccountSettingVideoActivity.class);
				    	// Started without a request code, so nothing that screen returns reaches
				    	// onActivityResult.
				    	startActivity(intent);
			    	}
			    	else if (i == 2)
			    	{
			    		AccountCameraRecordListActivity.isLAN = isLAN;
			    		AccountCameraRecordListActivity.mCameraDriver = mCameraDriver;
			    		// 0 here, versus 1 on the auto-open path in onCreate.
			    		AccountCameraRecordListActivity.isShowOldRecord = 0;
			    		Intent intent = new Intent(AccountSettingAdvanceActivity.this,AccountCameraRecordListActivity.class);
			    		startActivityForResult(intent, 2);
			    	}
		  		}  
		  	});
		    
		    String item = tmpList.get(position);
		    
		    TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
		    TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
		    TextView textView3 = (TextView) convertView.findViewById(R.id.textView3);
		    CheckBox checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
		    
		    textView1.setText(tmpList.get(position));
		    
		    imageView.setVisibility(View.VISIBLE);
		    
		    textView1.setVisibility(View.VISIBLE);
		    imageView1.setVisibility(View.VISIBLE);
		    
		    imageView2.setVisibility(View.GONE);
		    imageView3.setVisibility(View.GONE);
		    imageView4.setVisibility(View.GONE);
		    
		    // Cleared first because a recycled row may still hold another entry's hint; the Wi-Fi
		    // row keeps it empty.
		    textView2.setText("");
		    // The hint is chosen by matching the row text against the string resources, not by
		    // position.
		    if (textView1.getText().toString().trim().equals(getString(R.string.WIFI_Settings)))
	    	{
	    		// the Wi-Fi entry shows no hint
	    	}
		    else if (textView1.getText().toString().trim().equals(getString(R.string.my_video_record)))
		    {
		    	
		    	textView2.setText(getString(R.string.my_setting_record_hint));
		    }
		    else if (textView1.getText().toString().trim().equals(getString(R.string.VIDEO_SETTINGS)))
		    {
		    	
		    	textView2.setText(getString(R.string.my_setting_video_hint));
		    }
		    checkBox1.setVisibility(View.GONE);
		    return convertView;
		}		
    }
	
	public void OnClickBack(View v)
	{
		finish();
	}
	
	/**
	 * For request 1, result 9999 is passed up and the screen closes. For request 2, result 77777
	 * closes the screen without setting a result, and 12345 is passed up as 9999 before closing.
	 * Any other result leaves the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		ValtaBexApplication.MyLog("e", "myu", "onActivityResult " + requestCode + " " + resultCode);
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1)
		{
			if (resultCode == 9999)
			{
				ValtaBexApplication.MyLog("e", "myu", "onActivityResult wifi save");
				setResult(9999);
				finish();
			}
		}
		else if (requestCode == 2)
		{
			if (resultCode == 77777)
			{
				ValtaBexApplication.MyLog("e", "myu", "onActivityResult record play");
				finish();
			}
			else if (resultCode == 12345)
			{
				setResult(9999);
				finish();
			}
		}
	}
}
