/*
 * Android screen that shows and edits a camera's Wi-Fi settings through CameraDriver: the Wi-Fi
 * switch, DHCP or a fixed IP, mask and gateway, and the access point to join with its password.
 * The configuration comes either as bytes in the launching intent or from GetWifiConfig on a
 * worker thread. That reply reaches handlerCameraDriver, is parsed into mWIFIConfigure and handed
 * to handler, which calls UpdateAPList to fill the widgets and the access point list. User edits
 * collect in the cameraWifi* fields and cameraSelectedAPID, and only OnClickSave copies them back
 * into mWIFIConfigure, sends them with SetWifiConfig and closes the screen. The static
 * mCameraDriver must be set before launch, and the static isOpen and isProgress flags carry open
 * and waiting state across instances.
 */
package my.fun.cam.lac110;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.Core.CamApEntry;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.VIF_DEF;
import com.ValtaBex.Core.WifiConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implementing VIF_DEF lets handlerCameraDriver use the VIF_MSG_* constants without qualification.
 */
public class AccountSettingWifiActivity extends Activity implements VIF_DEF
{
	/**
	 * Set from outside before this activity starts; onCreate calls AddMessageHandle on it without
	 * a null check.
	 */
	public static CameraDriver mCameraDriver;
	/**
	 * 1 while a screen is open, set in onCreate and cleared in MyFinish; OnClickSave and MyFinish
	 * check it before setting a result or finishing.
	 */
	public static int isOpen = 0;
	/**
	 * Common exit path: unregisters the driver handler first so no more replies reach a finishing
	 * screen, then sets result 9999 only when bSetResult is 1 and the screen was open. OnClickSave
	 * passes 1 after sending the config; the back dialog's leave button passes 0.
	 */
	public void MyFinish(int bSetResult)
	{
		mCameraDriver.RemoveMessageHandle(handlerCameraDriver);
		if(isOpen == 1)
		{
			if(bSetResult == 1)
				setResult(9999);		
		}
		isOpen =0;
		finish();				
	}	
	/**
	 * Static, so a pending fetch survives a pause: onResume shows the spinner again while it is
	 * true, and only the MSG_UPDATE_APLIST branch of handler clears it.
	 */
	private static boolean isProgress = false;
	private Context mContext = AccountSettingWifiActivity.this;
	private ValtaBexApplication mValtaBexApplication;
	
	FrameLayout layoutWifi1;
	FrameLayout layoutWifi2;
	FrameLayout layoutWifi3;
	
	TextView textIP;
	TextView textMask;
	TextView textGateway;

	WifiConfigure mWIFIConfigure;
	/**
	 * Bumped when the user backs out of the spinner; handler ignores messages whose arg2 differs
	 * from it after its list update step.
	 */
	static int requestSeq = 0;
	/**
	 * Private message code sent from handlerCameraDriver to handler when a new config has been
	 * parsed.
	 */
	private final int MSG_UPDATE_APLIST = 555;
	@Override	
	protected void onPause()
	{
		super.onPause();
		// The spinner dialog is dismissed on pause and rebuilt in onResume if isProgress is still
		// true.
		setUIToWait(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(isProgress == true)
			setUIToWait(true);		
	}	
	@Override
	protected void onDestroy()
	{
		// Guards the case where onCreate finished early and mCameraDriver was never used.
		if(mCameraDriver != null)
			mCameraDriver.RemoveMessageHandle(handlerCameraDriver);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));		
		// When the send-log flag is 1, it is reset to 0 and the screen closes before any layout or
		// driver set-up, so the next launch opens normally.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1){
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");		
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			this.finish();
            return;
			 
		}
		
		// The no-title feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_setting_wifi);
				
		layoutWifi1 = (FrameLayout) findViewById(R.id.layoutWifi1);
		layoutWifi2 = (FrameLayout) findViewById(R.id.layoutWifi2);
		layoutWifi3 = (FrameLayout) findViewById(R.id.layoutWifi3);
		
		textIP = (TextView) findViewById(R.id.textView6);
		textMask = (TextView) findViewById(R.id.textView8);
		textGateway = (TextView) findViewById(R.id.textView10);
		
		isOpen = 1;
		// The handler must be registered before GetWifiConfig is started below, so the reply is
		// not missed. MyFinish and onDestroy remove it again.
		mCameraDriver.AddMessageHandle(handlerCameraDriver);
		
		// The adapter holds apList itself, so later changes under apListLock in UpdateAPList show
		// up after notifyDataSetChanged.
		synchronized(apListLock)
		{
			adapter = new AccountSettingWifiListItemAdapter(this, R.layout.account_wifi_setting_listitem, apList);
			ListView listView = (ListView)findViewById(R.id.listView1);
			listView.setAdapter(adapter);
		}
		mWIFIConfigure = new WifiConfigure();
		
		byte[] WIFIConfigByte = null;
		Bundle bundle = getIntent().getExtras();				
		if (bundle != null)
		{                            
			WIFIConfigByte = bundle.getByteArray("WIFIConfigByte");
		}
		// No config in the intent: show the spinner and fetch it; the reply arrives as
		// VIF_MSG_NVD_WIFI_CONFIG in handlerCameraDriver.
		if(WIFIConfigByte == null)
		{
			isProgress = true;
			setUIToWait(true);
			
			// GetWifiConfig runs off the UI thread so the screen stays responsive while the driver
			// works.
			new Thread(
					new Runnable() {
						public void run() {	
							mCameraDriver.GetWifiConfig();
						}
					}				
			).start();			
		}
		
		// Config passed in by the caller is parsed and shown at once, with no driver round trip.
		if(WIFIConfigByte != null)
		{
			mWIFIConfigure.Parse(WIFIConfigByte);			
			
			CheckBox checkBox1 = (CheckBox)findViewById(R.id.checkBox1);		
			CheckBox checkBox2 = (CheckBox)findViewById(R.id.CheckBox01);
						
			textIP = (TextView) findViewById(R.id.textView6);
			textMask = (TextView) findViewById(R.id.textView8);
			textGateway = (TextView) findViewById(R.id.textView10);
			
			// The edit fields start as the parsed values; the listeners below change only these
			// fields, and nothing reaches mWIFIConfigure until OnClickSave.
			cameraWifiSwitch = mWIFIConfigure.WifiSwitch;
			if(mWIFIConfigure.WifiSwitch == 1)
				checkBox1.setChecked(true);
			else
				checkBox1.setChecked(false);
			
			cameraWifiDHCP = mWIFIConfigure.nDHCP;
			
			// DHCP on hides the three fixed-address rows; DHCP off shows them for editing.
			if(mWIFIConfigure.nDHCP == 1)
			{
				checkBox2.setChecked(true);
				
				layoutWifi1.setVisibility(View.GONE);
				layoutWifi2.setVisibility(View.GONE);
				layoutWifi3.setVisibility(View.GONE);
			}
			else
			{
				checkBox2.setChecked(false);
				
				layoutWifi1.setVisibility(View.VISIBLE);
				layoutWifi2.setVisibility(View.VISIBLE);
				layoutWifi3.setVisibility(View.VISIBLE);
			}
			
			checkBox1.setOnCheckedChangeListener(
					new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
							if(isChecked){
								cameraWifiSwitch = 1;
							}
							else
								cameraWifiSwitch = 0;
						}
					}
			);
			
			checkBox2.setOnCheckedChangeListener(
					new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
							if(isChecked)
							{
								cameraWifiDHCP = 1;
								
								layoutWifi1.setVisibility(View.GONE);
								layoutWifi2.setVisibility(View.GONE);
								layoutWifi3.setVisibility(View.GONE);
							}
							else
							{
								cameraWifiDHCP = 0;
								
								layoutWifi1.setVisibility(View.VISIBLE);
								layoutWifi2.setVisibility(View.VISIBLE);
								layoutWifi3.setVisibility(View.VISIBLE);
							}							
						}						
					}
			);
					
			// Labels are filled first and the edit strings are read back from them, so both hold
			// the same dotted text.
			textIP.setText(IntToIP(mWIFIConfigure.nIP));
			textMask.setText(IntToIP(mWIFIConfigure.nNetMask));
			textGateway.setText(IntToIP(mWIFIConfigure.nGateWay));
			
			cameraWifiIP = textIP.getText().toString().trim();
			cameraWifiMask = textMask.getText().toString().trim();
			cameraWifiGateway = textGateway.getText().toString().trim();
			
			ValtaBexApplication.MyLog("e", "myu", "mWIFIConfigure.ApCount: " + mWIFIConfigure.ApCount);
			ValtaBexApplication.MyLog("e", "myu", "mWIFIConfigure.ApSelectID: " + mWIFIConfigure.ApSelectID);
						
			// UpdateAPList repeats the widget set-up above and also loads the stored password and
			// fills the access point list.
			UpdateAPList();
		}								
	}      
	
	// The lowest byte of the int is the first part of the dotted address
	public String IntToIP(int ipAddress)
	{		
		String ipStr = String.valueOf(ipAddress & 0xFF) + "." + 
					   String.valueOf((ipAddress & 0xFFFF) >>>8) + "." +
					   String.valueOf((ipAddress & 0xFFFFFF) >>>16) + "." +
					   (ipAddress >>>24);
		return ipStr;
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        // Back without key repeat opens the save prompt instead of closing, so unsaved edits are
        // not dropped silently.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
        	OnClickBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}		
	
	/**
	 * Save prompt shown on back and after an access point is picked; its two buttons lead either
	 * to MyFinish(0) or to OnClickSave.
	 */
	public void OnClickBack(View view)
	{
		final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_yes_no);
		dialogView.setCancelable(false);	
		
		TextView message = (TextView) dialogView.findViewById(R.id.textView2);

		Button buttonOK = (Button) dialogView.findViewById(R.id.button1);
		Button buttonCancel = (Button) dialogView.findViewById(R.id.button2);

		buttonOK.setOnClickListener (new View.OnClickListener()
		{
			public void onClick(View view)
			{
				dialogView.dismiss();
				MyFinish(0);
			}
		});
		
		// button2 carries the confirm label (set below) and saves, which ends in MyFinish(1) when
		// the config is sent.
		buttonCancel.setOnClickListener (new View.OnClickListener()
		{
			public void onClick(View view)
			{
				dialogView.dismiss();
				OnClickSave(null);
			}
		});

		// Labels are swapped against the field names: button1 shows cancel and leaves without
		// saving, button2 shows confirm and saves.
		buttonCancel.setText(getString(R.string.my_confirm));					
		buttonOK.setText(getString(R.string.cancel));
		
		message.setText(getString(R.string.Save_Settings));
		
		dialogView.show();		
	}
	
	/**
	 * Rows shown in the list, rebuilt by UpdateAPList; the entries are the same objects held in
	 * mWIFIConfigure.ApList, so edits to a row change the config too.
	 */
	ArrayList<CamApEntry> apList = new ArrayList<CamApEntry>();
	Object apListLock = new Object();
	/**
	 * List adapter over apList; each row shows an SSID, a mark on the selected network, and opens
	 * a password dialog when tapped.
	 */
	class AccountSettingWifiListItemAdapter extends ArrayAdapter<CamApEntry>
	{
		List<CamApEntry> tmpList = null;
		public AccountSettingWifiListItemAdapter(Context context, int resource, List<CamApEntry> objects)
		{
			super(context, resource, objects);
			tmpList = objects;
		}
		
		/**
		 * Rows may be recycled, so the text, mark visibility and click listener are set again for
		 * each position.
		 */
		public View getView (final int position, View convertView, ViewGroup parent)
		{	
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.account_wifi_setting_listitem, null);					
			}			
			TextView textView1 = (TextView)convertView.findViewById(R.id.textView1);
			
			boolean isHiddenSSID = false;
			// Hidden networks get a localized label followed by the text after the 12-character
			// "Hidden-ESSID" prefix.
			if(tmpList.get(position).SSID.startsWith("Hidden-ESSID"))
			{
				textView1.setText(getText(R.string.my_hidden_ssid)+"("+tmpList.get(position).SSID.substring(12)+")");
				isHiddenSSID = true;
			}
			else			
				textView1.setText(tmpList.get(position).SSID);
			
			TextView textView2 = (TextView)convertView.findViewById(R.id.textView2);
			textView2.setVisibility(View.INVISIBLE);
			// The mark shows on the row whose entry id equals cameraSelectedAPID; UpdateAPList
			// sets it from the config and the dialogs below change it.
			if(tmpList.get(position).id==cameraSelectedAPID)
				textView2.setVisibility(View.VISIBLE);
			
			if(isHiddenSSID ==true )
			{
				// Hidden rows ask for both SSID and password, since the entry has no usable name.
				convertView.setOnClickListener
				(
						new View.OnClickListener()
						{
							public void onClick(View v)
							{		
								ValtaBexApplication.MyLog("e", "myu", "On Click " + position);						
								
								final Dialog dialogView = new Dialog(AccountSettingWifiActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogView.setContentView(R.layout.account_dialog_two_edittext);
								dialogView.setCancelable(false);						

								TextView title = (TextView) dialogView.findViewById(R.id.textView1);
								title.setText(getString(R.string.my_input_wifi_ssid_password));	
								
								final EditText editText1 = (EditText) dialogView.findViewById(R.id.editText1);
								editText1.setHint(R.string.SSID);
								editText1.setText("");					
								final EditText editText2	= (EditText) dialogView.findViewById(R.id.editText2);
								editText2.setHint(R.string.my_password);
								editText2.setText("");

								Button buttonOK = (Button) dialogView.findViewById(R.id.button1);
								Button buttonCancel = (Button) dialogView.findViewById(R.id.button2);

								buttonOK.setOnClickListener (new View.OnClickListener()
								{
									public void onClick(View view)
									{
										dialogView.dismiss();
									}
								});
								
								buttonCancel.setOnClickListener (new View.OnClickListener()
								{
									public void onClick(View view)
									{																			
										// The typed SSID is written into the shared entry, so it
										// is what OnClickSave later copies into slot 0 of the
										// config.
										cameraSelectedAPID = tmpList.get(position).id;
										tmpList.get(position).SSID = editText1.getText().toString().trim();
										cameraWifiPassword = editText2.getText().toString().trim();
										// An empty SSID keeps the dialog open; a non-empty one
										// closes it, refreshes the mark and asks whether to save.
										if(tmpList.get(position).SSID.length()>0)
										{
											dialogView.dismiss();
											adapter.notifyDataSetChanged();
											OnClickBack(null);
										}
									}
								});									

								dialogView.show();
							}
						}	
				);			
			}
			else
			{
				// Visible rows ask only for the password.
				convertView.setOnClickListener
				(
						new View.OnClickListener()
						{
							public void onClick(View v)
							{		
								ValtaBexApplication.MyLog("e", "myu", "On Click " + position);						
								
								final Dialog dialogView = new Dialog(AccountSettingWifiActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogView.setContentView(R.layout.account_dialog_one_edittext);
								dialogView.setCancelable(false);						

								TextView title = (TextView) dialogView.findViewById(R.id.textView1);
								title.setText(getString(R.string.my_input_wifi_password));									
								final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
								editText.setText("");						

								Button buttonOK = (Button) dialogView.findViewById(R.id.button1);
								Button buttonCancel = (Button) dialogView.findViewById(R.id.button2);

								buttonOK.setOnClickListener (new View.OnClickListener()
								{
									public void onClick(View view)
									{
										dialogView.dismiss();
									}
								});
								
								buttonCancel.setOnClickListener (new View.OnClickListener()
								{
									public void onClick(View view)
									{
										// Picking a network sets the selection and password and
										// then goes to the save prompt; OnClickSave matches the id
										// against ApList to find its index.
										cameraSelectedAPID = tmpList.get(position).id;
										cameraWifiPassword = editText.getText().toString().trim();										
										dialogView.dismiss();
										
										adapter.notifyDataSetChanged();
										OnClickBack(null);
									}
								});									

								dialogView.show();
							}
						}	
				);
			}
			return convertView;
		}		
	};		
	/**
	 * UI-side handler fed by handlerCameraDriver; it refreshes the screen after a new config has
	 * been parsed.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("e","myu", "accountsettingwifi2 handleMessage isFinishing" + isFinishing());					
			if( isFinishing() ) 
				return;			
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what+" "+msg.arg2+" "+requestSeq);
						
			// Runs before the requestSeq check, so a new config is shown and the spinner cleared
			// even after the user cancelled the wait.
			if(msg.what==MSG_UPDATE_APLIST) // Search end
			{				
				UpdateAPList();
				
				isProgress = false;
				setUIToWait(false);
			}			
						
			// Messages from a cancelled or older request stop here; no other message codes are
			// handled after this point.
			if(msg.arg2!=requestSeq) // Cancelled or later
				return;
			switch(msg.what)
			{					
			}					
		}
	};
	
	/**
	 * Shows or hides the single modal spinner; any old dialog is dismissed first so at most one is
	 * open.
	 */
	private void setUIToWait(boolean isToWait)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isToWait + " " + progressDialog);
		if(isToWait==true)
		{	
			if (progressDialog != null) 
				progressDialog.dismiss();
			
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar = new ProgressBar(this);
			linearLayout.addView(progressBar);
			// ProgressDialog.show returns an open dialog whose content is then replaced by the
			// bare spinner layout.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(linearLayout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
				{
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);	
						// Back on the spinner cancels the wait: the sequence bump makes replies
						// tagged with the old number fall out at handler's arg2 check.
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

	private ProgressDialog progressDialog = null;
	
	/**
	 * Edit copies of the config as the user changes them; the address strings are dotted text and
	 * become ints only in OnClickSave when DHCP is off.
	 */
	String cameraWifiIP = "";
	String cameraWifiMask = "";
	String cameraWifiGateway = "";
	/**
	 * -1 means no config has been loaded yet; OnClickSave checks cameraWifiDHCP for this.
	 */
	int cameraWifiSwitch = -1;
	int cameraWifiDHCP = -1;
	String cameraWifiPassword = "";
	/**
	 * Holds an entry id, not an index into ApList; -1 means no network is selected.
	 */
	int cameraSelectedAPID = -1;
	
	/**
	 * Asks the driver to rescan; the spinner stays until handler handles MSG_UPDATE_APLIST.
	 */
	public void OnClickSearch(View view)
	{
		isProgress = true;
		setUIToWait(true);
		
		if(mCameraDriver != null)
		{
			mCameraDriver.UpdateApList();
		}					
	}
	
	AccountSettingWifiListItemAdapter adapter=null;
	public void OnClickSave(View view)
	{   			
		// cameraWifiDHCP and cameraWifiSwitch start at -1 and are set only when a config is
		// loaded. Saving before any config arrives closes the screen without writing.
		if(cameraWifiDHCP == -1)
		{
			MyFinish(0);
			return;
		}
		// The checkbox values replace the loaded ones in the config that is sent.
		mWIFIConfigure.nDHCP = cameraWifiDHCP;
		mWIFIConfigure.WifiSwitch = cameraWifiSwitch;
		
		// Fixed addresses are packed only when DHCP is off; with DHCP on the loaded values are
		// sent unchanged.
		if(mWIFIConfigure.nDHCP == 0) //fixed IP
		{			
			mWIFIConfigure.nIP = IpToInt(cameraWifiIP);
			mWIFIConfigure.nNetMask = IpToInt(cameraWifiMask);
			mWIFIConfigure.nGateWay = IpToInt(cameraWifiGateway);
		}
		
		// Wi-Fi off clears the selection; Wi-Fi on with no pick leaves ApSelectID as loaded.
		if(mWIFIConfigure.WifiSwitch == 0)
			mWIFIConfigure.ApSelectID = -1;
		else
			if(cameraSelectedAPID != -1)
			{
				// Finds the index whose id matches the pick. Example: id 7 at index 3 sets
				// ApSelectID to 3 and stores the password in both the token and the entry key.
				// With no match nothing changes.
				for(int i=0;i<mWIFIConfigure.ApCount;i++)
					if(mWIFIConfigure.ApList[i].id ==cameraSelectedAPID)
					{
						mWIFIConfigure.ApSelectID = i;
						mWIFIConfigure.wifi_encoding_token = cameraWifiPassword;							
						mWIFIConfigure.ApList[i].Key = cameraWifiPassword;
						
						ValtaBexApplication.MyLog("e", "myu", "selected ap ssid " + mWIFIConfigure.ApList[i].SSID);
						
						// The entry at the matched index i is copied into slot 0.
						CopyToFirst(mWIFIConfigure.ApList[i]);						
						break;
					}
			}			
		
		// A stored server index of 0 to 4 sets the platform entry domain before sending; -1 or any
		// other value leaves it unchanged.
		if(SystemParameterUtil.getServerIndex(getApplicationContext())!=-1){
			
			if(SystemParameterUtil.getServerIndex(getApplicationContext())==0)
				mCameraDriver.SetServerPlatformEntryDN("platform.example");
			else if(SystemParameterUtil.getServerIndex(getApplicationContext())==1)
				mCameraDriver.SetServerPlatformEntryDN("platform.example");
			else if(SystemParameterUtil.getServerIndex(getApplicationContext())==2)
				mCameraDriver.SetServerPlatformEntryDN("platform.example");	
			else if(SystemParameterUtil.getServerIndex(getApplicationContext())==3)
				mCameraDriver.SetServerPlatformEntryDN("platform.example");
			else if(SystemParameterUtil.getServerIndex(getApplicationContext())==4)
				mCameraDriver.SetServerPlatformEntryDN("platform.example");

		}		
		// Sends the whole edited config; the driver may answer with VIF_MSG_NVD_CONFIG_RES, which
		// handlerCameraDriver turns into a fresh fetch.
		mCameraDriver.SetWifiConfig(mWIFIConfigure);
		
		if(isOpen == 1)
			MyFinish(1);		
    }
	
	/**
	 * Edits the fixed IP; button2 checks the text and button1 dismisses without change.
	 */
	public void OnClickSetIP(View view)
	{
		final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_one_edittext);
		dialogView.setCancelable(false);						

		TextView title = (TextView) dialogView.findViewById(R.id.textView1);
		title.setText(getString(R.string.Wireless_IP_Address));											
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		editText.setText(cameraWifiIP);

		Button buttonOK = (Button) dialogView.findViewById(R.id.button1);
		Button buttonCancel = (Button) dialogView.findViewById(R.id.button2);

		buttonOK.setOnClickListener (new View.OnClickListener()
		{
			public void onClick(View view)
			{
				dialogView.dismiss();
			}
		});
		
		buttonCancel.setOnClickListener (new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Invalid text opens an error dialog and leaves the input dialog open so the user
				// can correct it.
				if(!validateIP(editText.getText().toString().trim()))
				{
					final Dialog dialogView = new Dialog(AccountSettingWifiActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);	

					TextView message = (TextView) dialogView.findViewById(R.id.textView2);
					Button buttonOK = (Button) dialogView.findViewById(R.id.button1);
					buttonOK.setOnClickListener(new Button.OnClickListener() 
					{
						public void onClick(View view) 
						{
							dialogView.dismiss();
						}
					});
					message.setText(getString(R.string.account_not_ip));
					dialogView.show();
					return;
				}				
				
				// A valid address goes only to the edit field and label; OnClickSave packs it with
				// IpToInt.
				cameraWifiIP = editText.getText().toString().trim();
				textIP.setText(cameraWifiIP);
				dialogView.dismiss();
			}
		});							

		dialogView.show();	
	}		

	/**
	 * Same flow as OnClickSetIP, for the net mask.
	 */
	public void OnClickSetMask(View view)
	{
		final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_one_edittext);
		dialogView.setCancelable(false);						

		TextView title = (TextView) dialogView.findViewById(R.id.textView1);
		title.setText(getString(R.string.Net_Mask));											
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		editText.setText(cameraWifiMask);

		Button buttonOK = (Button) dialogView.findViewById(R.id.button1);
		Button buttonCancel = (Button) dialogView.findViewById(R.id.button2);

		buttonOK.setOnClickListener (new View.OnClickListener()
		{
			public void onClick(View view)
			{
				dialogView.dismiss();
			}
		});
		
		buttonCancel.setOnClickListener (new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if(!validateIP(editText.getText().toString().trim()))
				{
					final Dialog dialogView = new Dialog(AccountSettingWifiActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);	

					TextView message = (TextView) dialogView.findViewById(R.id.textView2);
					Button buttonOK = (Button) dialogView.findViewById(R.id.button1);
					buttonOK.setOnClickListener(new Button.OnClickListener() 
					{
						public void onClick(View view) 
						{
							dialogView.dismiss();
						}
					});
					message.setText(getString(R.string.account_not_ip));
					dialogView.show();
					return;
				}
				cameraWifiMask = editText.getText().toString().trim();
				textMask.setText(cameraWifiMask);
				dialogView.dismiss();
			}
		});							

		dialogView.show();	
	}
	/**
	 * Same flow as OnClickSetIP, for the default gateway.
	 */
	public void OnClickSetGateway(View view)
	{
		final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_one_edittext);
		dialogView.setCancelable(false);						

		TextView title = (TextView) dialogView.findViewById(R.id.textView1);
		title.setText(getString(R.string.Default_Gateway));											
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		editText.setText(cameraWifiGateway);

		Button buttonOK = (Button) dialogView.findViewById(R.id.button1);
		Button buttonCancel = (Button) dialogView.findViewById(R.id.button2);

		buttonOK.setOnClickListener (new View.OnClickListener()
		{
			public void onClick(View view)
			{
				dialogView.dismiss();
			}
		});
		
		buttonCancel.setOnClickListener (new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if(!validateIP(editText.getText().toString().trim()))
				{
					final Dialog dialogView = new Dialog(AccountSettingWifiActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);	

					TextView message = (TextView) dialogView.findViewById(R.id.textView2);
					Button buttonOK = (Button) dialogView.findViewById(R.id.button1);
					buttonOK.setOnClickListener(new Button.OnClickListener() 
					{
						public void onClick(View view) 
						{
							dialogView.dismiss();
						}
					});
					message.setText(getString(R.string.account_not_ip));
					dialogView.show();
					return;
				}				
				
				cameraWifiGateway = editText.getText().toString().trim();
				textGateway.setText(cameraWifiGateway);
				dialogView.dismiss();
			}
		});							

		dialogView.show();	
	}			
	
	/**
	 * Registered with the driver while the screen is open; it gets driver messages and passes
	 * config updates on to handler.
	 */
	private final Handler handlerCameraDriver = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("e","myu", "accountsettingwifi handleMessage isFinishing" + isFinishing());					
			if( isFinishing() ) 
				return;		
			
			ValtaBexApplication.MyLog("e", "myu", "cameraDriver WifiSetting handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);					
			
			switch(msg.what)
			{
				case VIF_MSG_NVD_WIFI_CONFIG:
					ValtaBexApplication.MyLog("i", "", "Orin:In WIFI, VIF_MSG_NVD_WIFI_CONFIG");					
					// A new WifiConfigure replaces the old one, so edits not yet saved there are
					// dropped; UpdateAPList then resets the edit fields from it.
					mWIFIConfigure = new WifiConfigure();
					mWIFIConfigure.Parse((byte[])msg.obj);	

					// Handing off through handler lets its code refresh the widgets and clear
					// isProgress.
					handler.sendEmptyMessage(MSG_UPDATE_APLIST);
					
					break;
				case VIF_MSG_NVD_CONFIG_RES:
					ValtaBexApplication.MyLog("i", "","Orin:In WIFI, VIF_MSG_NVD_CONFIG_RES");
					
					// After a config result the driver is asked for the config again, so the
					// screen shows what the camera now holds.
					mCameraDriver.GetWifiConfig();
					break;
			}
		}	
	}; 	
	
	/**
	 * Copies mWIFIConfigure into the checkboxes, address labels and edit fields, then rebuilds
	 * apList with the selected network first and resizes the list to fit.
	 */
	void UpdateAPList()
	{   	     							
		CheckBox checkBox1 = (CheckBox)findViewById(R.id.checkBox1);		
		CheckBox checkBox2 = (CheckBox)findViewById(R.id.CheckBox01);
		
		textIP = (TextView) findViewById(R.id.textView6);
		textMask = (TextView) findViewById(R.id.textView8);
		textGateway = (TextView) findViewById(R.id.textView10);
		
		cameraWifiSwitch = mWIFIConfigure.WifiSwitch;
		if(mWIFIConfigure.WifiSwitch == 1)
			checkBox1.setChecked(true);
		else
			checkBox1.setChecked(false);
		
		cameraWifiDHCP = mWIFIConfigure.nDHCP;
		
		if(mWIFIConfigure.nDHCP == 1)
		{
			checkBox2.setChecked(true);
			
			layoutWifi1.setVisibility(View.GONE);
			layoutWifi2.setVisibility(View.GONE);
			layoutWifi3.setVisibility(View.GONE);
		}
		else
		{
			checkBox2.setChecked(false);
			
			layoutWifi1.setVisibility(View.VISIBLE);
			layoutWifi2.setVisibility(View.VISIBLE);
			layoutWifi3.setVisibility(View.VISIBLE);
		}
		
		checkBox1.setOnCheckedChangeListener(
				new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						if(isChecked){
							cameraWifiSwitch = 1;
						}
						else
							cameraWifiSwitch = 0;
					}
				}
		);
		
		checkBox2.setOnCheckedChangeListener(
				new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						if(isChecked)
						{
							cameraWifiDHCP = 1;					
							
							layoutWifi1.setVisibility(View.GONE);
							layoutWifi2.setVisibility(View.GONE);
							layoutWifi3.setVisibility(View.GONE);
						}
						else
						{
							cameraWifiDHCP = 0;
							
							layoutWifi1.setVisibility(View.VISIBLE);
							layoutWifi2.setVisibility(View.VISIBLE);
							layoutWifi3.setVisibility(View.VISIBLE);
						}							
					}
				}
		);
		
		textIP.setText(IntToIP(mWIFIConfigure.nIP));
		textMask.setText(IntToIP(mWIFIConfigure.nNetMask));
		textGateway.setText(IntToIP(mWIFIConfigure.nGateWay));
		
		cameraWifiIP = textIP.getText().toString().trim();
		cameraWifiMask = textMask.getText().toString().trim();
		cameraWifiGateway = textGateway.getText().toString().trim();
		// Unlike the onCreate path, the stored password is loaded here, so saving without a new
		// pick sends it back unchanged.
		cameraWifiPassword = mWIFIConfigure.wifi_encoding_token;
			
		ValtaBexApplication.MyLog("e", "myu", "mWIFIConfigure.ApCount: " + mWIFIConfigure.ApCount);
		ValtaBexApplication.MyLog("e", "myu", "mWIFIConfigure.ApSelectID: " + mWIFIConfigure.ApSelectID);

		{	
			 
			// apList is also read by the adapter, so it is cleared and refilled under the same
			// lock used when the adapter was made.
			synchronized(apListLock)
			{
				cameraSelectedAPID = -1;					
				apList.clear();
		     	ValtaBexApplication.MyLog("e", "myu", "mWIFIConfigure.ApSelectID: " + mWIFIConfigure.ApSelectID);
		     	
				// An ApSelectID out of range, including -1, means no selection: nothing is put
				// first and cameraSelectedAPID stays -1.
				if(mWIFIConfigure.ApSelectID < 0 || mWIFIConfigure.ApSelectID >= mWIFIConfigure.ApCount)
				{
				}
				else
				{
					cameraSelectedAPID = mWIFIConfigure.ApList[mWIFIConfigure.ApSelectID].id;
					apList.add(mWIFIConfigure.ApList[mWIFIConfigure.ApSelectID]);
				}
				
				ValtaBexApplication.MyLog("e", "myu", "cameraSelectedAPID: " + cameraSelectedAPID);
				// Entries whose index differs from cameraSelectedAPID are appended in config order
				// after the first row.
				for(int i=0;i<mWIFIConfigure.ApCount;i++)
				{
					ValtaBexApplication.MyLog("e", "myu", "mWIFIConfigure.ApList[i] " + mWIFIConfigure.ApList[i].SSID + " " + mWIFIConfigure.ApList[i].id);
					
					if(i!=cameraSelectedAPID)
						apList.add(mWIFIConfigure.ApList[i]);
				}    
				
				adapter.notifyDataSetChanged();
				
				// An empty list after the rebuild shows a short failure toast.
				if(apList.size()==0)
					Toast.makeText(mContext, R.string.Fails_Search_WIFI_Networks, Toast.LENGTH_SHORT ).show();
	        }
		}
		// The list is sized to its full content height, so all rows show inside the outer layout
		// without a scroll of their own.
		setListViewHeightBasedOnItems((ListView)findViewById(R.id.listView1));		
	}		
	
	/**
	 * Copies the fields one by one into the existing ApList[0] object, so slot 0 keeps its
	 * identity and the source entry stays unchanged. Example: a match at index 3 overwrites slot 0
	 * with entry 3's values.
	 */
	private void CopyToFirst(CamApEntry wifiEntry) {
		mWIFIConfigure.ApList[0].id = wifiEntry.id;
		mWIFIConfigure.ApList[0].AuthMode = wifiEntry.AuthMode;
		mWIFIConfigure.ApList[0].Key = wifiEntry.Key;
		mWIFIConfigure.ApList[0].SSID = wifiEntry.SSID;
		mWIFIConfigure.ApList[0].KeyID = wifiEntry.KeyID;
		mWIFIConfigure.ApList[0].EncryptType = wifiEntry.EncryptType;
	}	
	
	/**
	 * Inverse of IntToIP. The text needs three dots with digits between them, otherwise substring
	 * or parseInt throws.
	 */
	public int IpToInt(String ipAddr) {
		int section[]=new int[4];

		int iFirst = ipAddr.indexOf(".");
		int iEnd = ipAddr.indexOf(".", iFirst+1);
		int ipMask2 = ipAddr.indexOf(".", iEnd+1);
		
		section[3] = Integer.parseInt(ipAddr.substring(0, iFirst));		
		section[2] = Integer.parseInt(ipAddr.substring(iFirst+1, iEnd));
		section[1] = Integer.parseInt(ipAddr.substring(iEnd+1, ipMask2));
		section[0] = Integer.parseInt(ipAddr.substring(ipMask2+1));
		
		return (section[0]<<24) + (section[1]<<16) + (section[2]<<8) + (section[3]);
	}
	
	/**
	 * Returns false and changes nothing when the list has no adapter.
	 */
	public static boolean setListViewHeightBasedOnItems(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int numberOfItems = listAdapter.getCount();

			int totalItemsHeight = 0;
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				View item = listAdapter.getView(itemPos, null, listView);
				// A spec of 0 is UNSPECIFIED, so each row reports its natural height. Example:
				// three 100-pixel rows with 2-pixel dividers give 300+4=304.
				item.measure(0, 0);
				totalItemsHeight += item.getMeasuredHeight();
			}

			int totalDividersHeight = listView.getDividerHeight() 
					* (numberOfItems - 1);

			ViewGroup.LayoutParams params = listView.getLayoutParams();

			params.height = totalItemsHeight + totalDividersHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();

			return true;
			
		} else {
			return false;
		}		
	}	
	private static final Pattern PATTERN = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	public static boolean validateIP(String ip) {
		boolean isValid = PATTERN.matcher(ip).matches();
		return isValid;
	}
}
