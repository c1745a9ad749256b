/*
 * Shows and edits a camera's Wi-Fi settings as a preference screen: wireless on or off, DHCP or
 * static IPv4 addresses, and a list of access points to join. It starts from a configuration byte
 * array passed in the launching intent, parsed into one shared WifiConfigure that the preference
 * and dialog listeners edit in place. Work that calls the camera driver runs on a HandlerThread
 * through WIFISettingHandler, which posts messages back to the main-thread mHandler for every UI
 * change. Pressing finish sends the edited configuration to the camera and then opens
 * SetupFinishActivity.
 */
package my.fun.cam.lac110;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.Core.CamApEntry;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.VIF_DEF;
import com.ValtaBex.Core.WifiConfigure;

import java.util.ArrayList;

public class SetupWizardSettingActivity extends PreferenceActivity implements
          VIF_DEF
{
	  
	CheckBoxPreference	WifiSwitch;
	CheckBoxPreference	nDHCP;
	EditTextPreference	nIP;
	EditTextPreference	nNetMask;
	EditTextPreference	nDNS;
	EditTextPreference	nGateWay;
	Preference			SearchWirelessNetworks;
	PreferenceCategory  ActiveAPList;
	/**
	 * One Preference per access point, in the same order as mWIFIConfigure.ApList, so index x in
	 * both names the same network; SetAPSummary depends on this.
	 */
	ArrayList<Preference> ApList;

	/**
	 * Single working copy of the settings: onCreate builds it from the intent, WIFISettingHandler
	 * may replace it with a fresh copy from the camera, and the finish button sends whatever it
	 * holds at that moment.
	 */
	WifiConfigure 		mWIFIConfigure;
	/*Handler to message manager*/
	HandlerThread		mHandlerThread;
	/**
	 * Created on the handler thread once its looper is ready, so it stays null until
	 * onLooperPrepared has run.
	 */
	WIFISettingHandler 	mEventHandler;
	CameraDriver		mCameraDriver;
	
	

	/*Dialog*/ 
	private Dialog		SearchingDialog;
	/**
	 * These ids and the two below share handlers with the driver's own message ids (226 and 230
	 * are handled in the same switch), so a new id must not equal any of those.
	 */
	private final  int MSG_UPDATE_APLIST			=555;
	private final  int MSG_REQUEST_APLIST_UPDATE   =556;
	private final  int MSG_SET_WIFI_SETTING                  =557;
	private final  int MSG_TURN_TO_MAIN                         =558;
	Context mContext;
	/*
	 * Waitting anim
	 */
	private final int MSG_WAITTING_ANIM_SHOW = 501;    
	private final int MSG_WAITTING_DLG_HIDE = 502;
	/**
	 * Set each time the searching dialog is built, and started after the dialog is shown.
	 */
	AnimationDrawable waitting_anim;
	TextView  waittingText;

	public SetupWizardSettingActivity()
	{
		 mContext = this;
		 // Read from SetupWizardSettingOneActivity's static field when the activity object is
		 // built, so that field must be set before this screen is launched.
		 mCameraDriver = SetupWizardSettingOneActivity.mCameraDriver;
	}
	int location = -1;
	/**
	 * Index into mWIFIConfigure.ApList of the network picked on this screen, or -1 until the user
	 * picks one.
	 */
	int FinalLocation = -1;
	
	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ValtaBexApplication.MyLog("i", "", "Dbg------oncreate------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buttonbar);
		addPreferencesFromResource(R.xml.wifi_setting);
	    getListView().setItemsCanFocus(true);  

		// The handler is made inside onLooperPrepared because that runs on the new thread after
		// its Looper exists; messages sent to mEventHandler are then handled off the main thread.
		mHandlerThread = new HandlerThread("Message Handler Thread")
		{
        @Override  
        protected void onLooperPrepared() {                               
			  Looper mLooper = getLooper();
	          if(mLooper != null)
	          mEventHandler = new WIFISettingHandler(mLooper);
	          else
	        	  ValtaBexApplication.MyLog("i", "", "Dbg----------");
	          // Registers with the driver so that its camera messages reach
	          // WIFISettingHandler.handleMessage.
	          mCameraDriver.AddMessageHandle(mEventHandler);
	      } }; 
		mHandlerThread.start();
		
        //get the wifi configure information from the intent
		Intent i = getIntent();
		Bundle b = i.getExtras();
		// The launching intent must carry the raw configuration under this key; Parse fills the
		// new WifiConfigure from it.
		byte [] tWIFIConfig = b.getByteArray("WIFIConfigByte");
		
		mWIFIConfigure = new WifiConfigure();
		mWIFIConfigure.Parse(tWIFIConfig); 
		
		Button finish = (Button)findViewById(R.id.finish_btn);
		finish.setOnClickListener(new OnClickListener() {		
			public void onClick(View arg0) {
				ValtaBexApplication.MyLog("i", "", "Dbg---click finish-----");
				// The chosen entry's fields are copied over slot 0 before sending.
				if(FinalLocation != -1){
					CopyToFirst(mWIFIConfigure.ApList[FinalLocation]);
				}
				if(!WifiSwitch.isChecked()){
					FinalLocation = -1;
				}
				// ApSelectID becomes the picked index, or -1 when wireless is switched off or
				// nothing was picked on this screen.
				mWIFIConfigure.ApSelectID = FinalLocation;
				// Sending runs on the handler thread; see MSG_SET_WIFI_SETTING.
				mEventHandler.sendEmptyMessage(MSG_SET_WIFI_SETTING);
			}
		});
				
		WifiSwitch = (CheckBoxPreference) findPreference("EnableWIFI");
		nDHCP = (CheckBoxPreference)findPreference("EnableDHCP");
		nIP = (EditTextPreference)findPreference("IPAddress");
		nNetMask = (EditTextPreference)findPreference("SubnetMask");
		nGateWay = (EditTextPreference)findPreference("DefaultGateway");
		nDNS = (EditTextPreference)findPreference("DNSAddress");
		SearchWirelessNetworks = findPreference("SearchWirelessNetworks");
		ActiveAPList = (PreferenceCategory)findPreference("ActiveAPList");
		
        // Sets up the UI from the received configuration; the same steps run again in mHandler
        // when a new configuration arrives.
        if(mWIFIConfigure.WifiSwitch == 0)
        {
        	WifiSwitch.setChecked(false);
        	WifiSwitch.setSummary(R.string.TurnOn_WIFI);
        	ActiveAPList.removeAll();
        }
        else
        {
        	WifiSwitch.setChecked(true);
        	// When not -1, ApSelectID indexes ApList and names the network the camera is already
        	// set to.
        	if(mWIFIConfigure.ApSelectID != -1)
        	    WifiSwitch.setSummary(getText(R.string.Already_Connect_To)+mWIFIConfigure.ApList[mWIFIConfigure.ApSelectID].SSID);
        	UpdateAPList();
        }
        
        // The four static address fields can be edited only while DHCP is off.
        if(mWIFIConfigure.nDHCP == 0)
        {
        	nDHCP.setChecked(false);
        	nIP.setEnabled(true);
        	nNetMask.setEnabled(true);
        	nGateWay.setEnabled(true);
        	nDNS.setEnabled(true);
        }
        else
        {
        	nDHCP.setChecked(true);
        	nIP.setEnabled(false);
        	nNetMask.setEnabled(false);
        	nGateWay.setEnabled(false);
        	nDNS.setEnabled(false);
        }

        // Addresses are stored as ints and shown as dotted text through IntToIP.
        nIP.setText(IntToIP(mWIFIConfigure.nIP));
        nIP.setSummary(IntToIP(mWIFIConfigure.nIP));
        nNetMask.setText(IntToIP(mWIFIConfigure.nNetMask));
        nNetMask.setSummary(IntToIP(mWIFIConfigure.nNetMask));
        nGateWay.setText(IntToIP(mWIFIConfigure.nGateWay));
        nGateWay.setSummary(IntToIP(mWIFIConfigure.nGateWay));
        nDNS.setText(IntToIP(mWIFIConfigure.nDNS));
        nDNS.setSummary(IntToIP(mWIFIConfigure.nDNS));
        
        SearchWirelessNetworks.setOnPreferenceClickListener(new OnPreferenceClickListener() 
        {  
            public boolean onPreferenceClick(Preference preference) 
            {
                mEventHandler.sendEmptyMessage(MSG_REQUEST_APLIST_UPDATE);
                ValtaBexApplication.MyLog("i", "", "Dbg-----search------");
    			// Returning false leaves any further click handling to the preference framework.
    			return false;
            }
        });
        
        WifiSwitch.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
        {  
        	public boolean onPreferenceChange(Preference preference, Object newValue) 
        	{		
        		// A CheckBoxPreference passes a Boolean, so its text is "true" or "false".
        		if(newValue.toString().equals("true"))
        		{
        			mWIFIConfigure.WifiSwitch = 1;
        			if(mWIFIConfigure.ApSelectID != -1)
        				WifiSwitch.setSummary(getText(R.string.Already_Connect_To)+mWIFIConfigure.ApList[mWIFIConfigure.ApSelectID].SSID);
        			
        			// UpdateAPList only appends, so the category is emptied first to avoid listing
        			// networks twice.
        			ActiveAPList.removeAll();
        			UpdateAPList();
        		}
        		else
        		{
        			mWIFIConfigure.WifiSwitch = 0;
        			WifiSwitch.setSummary(R.string.TurnOn_WIFI);
        			ActiveAPList.removeAll();
        		}
        		
        		// Returning true lets the checkbox keep its new state.
        		return true;
        		
        	}  
        });
        
        // Switches the four address fields between editable and locked to match the new checkbox
        // state.
        nDHCP.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
        {  
        	public boolean onPreferenceChange(Preference preference, Object newValue) 
        	{		
        		if(newValue.toString().equals("true"))
        		{
        			nIP.setEnabled(false);
        		    nGateWay.setEnabled(false);
                	nDNS.setEnabled(false);
                    nNetMask.setEnabled(false);
        		}
        		else
        		{
        			nIP.setEnabled(true);
                    nNetMask.setEnabled(true);
                    nGateWay.setEnabled(true);
                    nDNS.setEnabled(true);
        		}
        		
        		return true;
        		
        	}  
        });
        
        // Drops any single typed character that is not a digit or a dot; see TextChangeListener.
        EditText mEditText = nIP.getEditText();
        TextChangeListener(mEditText);
        
        nIP.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
        {  
        	public boolean onPreferenceChange(Preference preference, Object newValue) 
        	{		
        		 // Returning false rejects the entry, so the preference keeps its old text and the
        		 // configuration keeps its old value.
        		 if(newValue.toString().length()==0){
            	 Toast.makeText(mContext,R.string.IP_Never_empty, Toast.LENGTH_SHORT).show();
                 return false;
                 }else if(!AccountSettingWifiActivity.validateIP(newValue.toString())){
            	 Toast.makeText(mContext,R.string.account_not_ip, Toast.LENGTH_SHORT).show();
                 return false;
                 }else{
        		 preference.setSummary(newValue.toString());
        		 // Only text that passed validateIP reaches IpToInt.
        		 mWIFIConfigure.nIP = IpToInt(newValue.toString());
        		 return true;
                }
        	}  
        });
        
        mEditText = nNetMask.getEditText();
        TextChangeListener(mEditText);
        
        nNetMask.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
        {  
        	public boolean onPreferenceChange(Preference preference, Object newValue) 
        	{		
        		 if(newValue.toString().length()==0){
            	 Toast.makeText(mContext,R.string.IP_Never_empty, Toast.LENGTH_SHORT).show();
                 return false;
                 }else if(!AccountSettingWifiActivity.validateIP(newValue.toString())){
            	 Toast.makeText(mContext,R.string.account_not_ip, Toast.LENGTH_SHORT).show();
                 return false;
                 }else{
       		     preference.setSummary(newValue.toString());
    		     mWIFIConfigure.nNetMask = IpToInt(newValue.toString());
    		     return true;
                 }
        	}  
        });
        
        mEditText = nGateWay.getEditText();
        TextChangeListener(mEditText);

        nGateWay.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
        {  
        	public boolean onPreferenceChange(Preference preference, Object newValue) 
        	{		
        		 if(newValue.toString().length()==0){
            	 Toast.makeText(mContext,R.string.IP_Never_empty, Toast.LENGTH_SHORT).show();
                 return false;
                 }else if(!AccountSettingWifiActivity.validateIP(newValue.toString())){
            	 Toast.makeText(mContext,R.string.account_not_ip, Toast.LENGTH_SHORT).show();
                 return false;
                 }else{
        		 preference.setSummary(newValue.toString());
    		     mWIFIConfigure.nGateWay = IpToInt(newValue.toString());
    		     return true;
                 }  
        	}  
        });
        
        mEditText = nDNS.getEditText();
        TextChangeListener(mEditText);

        nDNS.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
        {  
        	public boolean onPreferenceChange(Preference preference, Object newValue) 
        	{		
        		 if(newValue.toString().length()==0){
            	 Toast.makeText(mContext,R.string.IP_Never_empty, Toast.LENGTH_SHORT).show();
                 return false;
                 }else if(!AccountSettingWifiActivity.validateIP(newValue.toString())){
            	 Toast.makeText(mContext,R.string.account_not_ip, Toast.LENGTH_SHORT).show();
                 return false;
                 }
        		 else{
        		 preference.setSummary(newValue.toString());
    		     mWIFIConfigure.nDNS = IpToInt(newValue.toString());
    		     return true;
                 }  
        	}  
        });
	}
	
	/*Copy selected AP to the first position*/
	private void CopyToFirst(CamApEntry mAP)
	{
		// Copies six fields one by one into the existing slot-0 object, overwriting that entry;
		// when mAP is ApList[0] itself nothing changes.
		mWIFIConfigure.ApList[0].id = mAP.id;
		mWIFIConfigure.ApList[0].AuthMode = mAP.AuthMode;
		mWIFIConfigure.ApList[0].Key = mAP.Key;
		mWIFIConfigure.ApList[0].SSID = mAP.SSID;
		mWIFIConfigure.ApList[0].KeyID = mAP.KeyID;
		mWIFIConfigure.ApList[0].EncryptType = mAP.EncryptType;
	}
	
	/**
	 * Copies the same six fields as CopyToFirst into slot x, which must be below the length of
	 * ApList.
	 */
	private void CopyToLocation(CamApEntry mAP , int x)
	{
		mWIFIConfigure.ApList[x].id = mAP.id;
		mWIFIConfigure.ApList[x].AuthMode = mAP.AuthMode;
		mWIFIConfigure.ApList[x].Key = mAP.Key;
		mWIFIConfigure.ApList[x].SSID = mAP.SSID;
		mWIFIConfigure.ApList[x].KeyID = mAP.KeyID;
		mWIFIConfigure.ApList[x].EncryptType = mAP.EncryptType;
	}
	
	/*update active AP list*/
	private void UpdateAPList()
	{
		ValtaBexApplication.MyLog("i", "", "Dbg-------UpdateAPList()");
		// With no networks, a toast is shown and ApList keeps whatever it held before.
		if(mWIFIConfigure.ApCount > 0)
		{
			ApList = new ArrayList<Preference>();
		    for(int i = 0 ;i < mWIFIConfigure.ApCount ; i ++)
		    {
		    	final Preference mAP = new Preference(mContext);
		    	ActiveAPList.addPreference(mAP);
		    	mAP.setTitle(mWIFIConfigure.ApList[i].SSID);
		        // Only the entry the camera is already set to is marked as configured; after a
		        // pick, SetAPSummary moves that mark.
		        if(mWIFIConfigure.ApSelectID == i)
		        {
		        	ValtaBexApplication.MyLog("i", "", "Dbg-----mWIFIConfigure.ApSelectID==i-----");
		        	mAP.setSummary(getText(R.string.Already_Configuration)+" "+IntToSecure(mWIFIConfigure.ApList[i].AuthMode));
		        }
		        else
		        {       
		        	mAP.setSummary(IntToSecure(mWIFIConfigure.ApList[i].AuthMode));
		        }
		        // The anonymous listener needs a final copy of the loop index; each entry's
		        // listener keeps its own j.
		        final int j = i;
		        mAP.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		        {  
		        	public boolean onPreferenceClick(Preference preference) 
		        	{		
		        		ValtaBexApplication.MyLog("i", "", "Dbg-----click----mAP-------");
		        		// AuthMode 0 is the open network case: no dialog, the key is cleared and
		        		// the entry becomes the pick at once.
		        		if(mWIFIConfigure.ApList[j].AuthMode == 0)
		        		{
		        			/*No Password*/
		        			ValtaBexApplication.MyLog("i", "", "Dbg----mWIFIConfigure.ApList[j].AuthMode==0---");
		        			mWIFIConfigure.ApList[j].Key = "";
		        			FinalLocation = j;
		        			SetAPSummary();
		        		}
		        		else
		        		{
		        			/*Get Password*/
		        			ValtaBexApplication.MyLog("i", "", "Dbg------in passworddialog-----");
		        			final Dialog ModifyPasswordDialog = new Dialog(mContext);
						    ModifyPasswordDialog.setTitle(mWIFIConfigure.ApList[j].SSID);
						    ModifyPasswordDialog.setContentView(R.layout.wifi_pwd_layout);
						    ModifyPasswordDialog.show();
						    final EditText password = (EditText)ModifyPasswordDialog.findViewById(R.id.Password);
						    final CheckBox ShowPassword = (CheckBox)ModifyPasswordDialog.findViewById(R.id.ShowPassword);
						    Button SavePassword = (Button)ModifyPasswordDialog.findViewById(R.id.SavePassword);
						    Button CancelPassword = (Button)ModifyPasswordDialog.findViewById(R.id.CancelPassword);
						    
						    // The dialog starts with the key already stored for this entry, so
						    // reopening it shows the earlier input.
						    password.setText(mWIFIConfigure.ApList[j].Key);
						    // The checkbox is read once here for the starting input type; later
						    // changes go through the listener below.
						    if(ShowPassword.isChecked())
			        		{
			        			password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			        		}
			        		else
			        		{
			        			password.setInputType(InputType.TYPE_CLASS_TEXT
			        					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			        		}
			        		ShowPassword.setOnCheckedChangeListener(new OnCheckedChangeListener()
			        		{
			        			public void onCheckedChanged(CompoundButton buttonView,
			        					boolean isChecked)
			        			{
			        				if (isChecked)
			        				{
			        					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			        				}
			        				else
			        				{
			        					password.setInputType(InputType.TYPE_CLASS_TEXT
			        							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			        				}
			        			}
			        		});
			        		
			        		SavePassword.setOnClickListener(new OnClickListener()
						    {  
			      			  public void onClick(View v)
			      			  {
			      				  // The entry becomes the pick only on save; cancel leaves both
			      				  // the key and FinalLocation as they were.
			      				  mWIFIConfigure.ApList[j].Key = password.getText().toString().trim();
			      				  FinalLocation = j;
				      			  SetAPSummary();
			      				  ModifyPasswordDialog.dismiss();
			      			  }
			      		  });
				      	  
			      		  CancelPassword.setOnClickListener(new OnClickListener()
						  {  
			      			  public void onClick(View v)
			      			  {
			      				  ModifyPasswordDialog.dismiss();
			      			  }
			      		  });
			        		
		        		}
		        		// Returning false leaves further click handling to the preference
		        		// framework.
		        		return false;
		        	}
		        });
		        ApList.add(mAP);
		        ValtaBexApplication.MyLog("i", "", "Dbg----ApList.size()-----"+ApList.size());
		    }
		}
		else
		{
			Toast.makeText(mContext, R.string.Fails_Search_WIFI_Networks
			          ,Toast.LENGTH_SHORT).show();
		}
	}
	
	public int IpToInt(String str)
	{
		int addr[] = new int[4];
		int p = 0;
		for(int i=0;i<4;i++)
		{
			// A string with fewer than three dots makes indexOf return -1, so substring throws; a
			// non-numeric part makes parseInt throw. Callers pass only what
			// AccountSettingWifiActivity.validateIP accepts.
			int p2 = str.indexOf(".", p);
			int p1 = p;
			if(i == 3)p2 = str.length();
			addr[3-i] = Integer.parseInt(str.substring(p1, p2));
			p = p2 + 1;
		}
		// For that example the result is (10<<24)+(1<<16)+(168<<8)+192; a last octet of 128 or
		// more makes the int negative, which IntToIP still reads back correctly with unsigned
		// shifts.
		return (addr[0]<<24) + (addr[1]<<16) + (addr[2]<<8) + addr[3];
	}
	
	public String IntToIP(int n)
	{
		return String.valueOf((n) & 0xFF)+"."
				+ String.valueOf((n & 0xFFFF)>>>8)+"."
				+ String.valueOf((n & 0xFFFFFF)>>>16)+"."
				+ String.valueOf(n>>>24);
	}
	
	private void TextChangeListener(EditText Key)
	{
		Key.addTextChangedListener(new TextWatcher()
        {
			// Character and position of the last single-character insertion, recorded by
			// onTextChanged and checked in afterTextChanged.
			String n;
			int location;
			public void afterTextChanged(Editable s)
			{
				// Any recorded character other than 0 to 9 or a dot is removed again at the
				// position where it went in.
				if(n != null && !n.equals("0") && !n.equals("1") && !n.equals("2") && !n.equals("3") && !n.equals("4") && !n.equals("5") && !n.equals("6") && !n.equals("7") && !n.equals("8") && !n.equals("9")&& !n.equals(".")){
	    		// Cleared before the delete, because the delete runs this watcher again and the
	    		// second pass must not remove another character.
	    		n =null;
	    		s.delete(location,location+1);	
	    		}
	    	}
	    
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

	    	public void onTextChanged(CharSequence s, int start, int before, int count) 
	    	{
	    		// Only changes that insert exactly one character are recorded; others leave n as
	    		// it was.
	    		if(count == 1){
	    		n = s.toString().substring(start,start+count);
	    		location = start;   		
	    		}
	    	}
        });
	}
	
	private void SetAPSummary()
	{
		// Marks the entry at FinalLocation as configured and resets the rest, reading ApList by
		// the same index as mWIFIConfigure.ApList, so ApList must hold at least ApCount entries.
		if(ApList.size() > 0){
			for(int x =0;x<mWIFIConfigure.ApCount;x++){
		      if(x == FinalLocation){
		    	  ValtaBexApplication.MyLog("i", "", "Dbg-----x==FinalLocation");
		    	  String str = getText(R.string.Already_Configuration)+" "+IntToSecure(mWIFIConfigure.ApList[x].AuthMode);
		    	  ValtaBexApplication.MyLog("i", "", "Dbg------str==="+str);
		    	  ApList.get(x).setSummary(str);
		    	  
		    		}
		    	   else{
		    		   ValtaBexApplication.MyLog("i", "", "Dbg-----x!=FinalLocation");
		    		   ApList.get(x).setSummary(IntToSecure(mWIFIConfigure.ApList[x].AuthMode));
		    		   }
		       }
			}
		}
	
	private String IntToSecure(int AuthMode)
	{
		String str="";
		// Values 2, 3 and 4 get a security label; 0 and any other value leave the summary text
		// empty.
		switch(AuthMode)
        {
        case 0:
        	break;
        case 2:
        	str="WEPAUTO"+getText(R.string.WIFI_Protected);
        	break;
        case 3:
        	str="WPA PSK"+getText(R.string.WIFI_Protected);
        	break;
        case 4:
        	str="WPA2 PSK"+getText(R.string.WIFI_Protected);
        	break;
        }
        return str;
	}
	/** Called when Activity is started. */
	@Override
	public void onStart()
	{
		// Removes the notification that onPause posts under the same id once the screen is visible
		// again.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancel(22222);
		super.onStart();
	}
	
	
	@Override
	protected void onDestroy() 
	{
		ValtaBexApplication.MyLog("i", "", "Dbg----onDestroy----");
		// Stops the handler thread's looper and unregisters its handler so driver messages no
		// longer reach it.
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		if (mCameraDriver != null) {
			mCameraDriver.RemoveMessageHandle(mEventHandler);
		}

	    super.onDestroy();
	}
	
	
	// Notification Manager
	private NotificationManager mNotificationManager;
	@Override
	public void onPause() 
	{
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);   
	    // Reads the activity now on top of the current task to decide whether to post the
	    // notification.
	    ComponentName componentInfo = mActivityManager.getRunningTasks(1).get(0).topActivity; 
	    
		    if(!ValtaBexApplication.isSystemActivtiy(componentInfo))   
		    {
		    	// Posted only when the top activity is not one that
		    	// ValtaBexApplication.isSystemActivtiy accepts; tapping it opens
		    	// AccountLoginActivity in a new task.
		    	Notification notifyDetails = new Notification(
		    			R.drawable.icon72, 
		    			getText(R.string.app_name), 
		                System.currentTimeMillis());
	    
		    	notifyDetails.defaults = Notification.DEFAULT_SOUND;
		    	Intent intent = new Intent(Intent.ACTION_MAIN);
		    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    	  	intent.setClass(getApplicationContext(), AccountLoginActivity.class);
	    	  	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 关键的一步，设置启动模式
	    	  	PendingIntent pending = PendingIntent.getActivity(this, 0,intent, 0);
	    	  	notifyDetails.setLatestEventInfo(this, getText(R.string.app_name), "", pending);
	    	  	mNotificationManager.notify(22222, notifyDetails);
	    	}          
	    	super.onPause();	
	}
	
	/*Handler to Message Manager*/
	
    class WIFISettingHandler extends Handler implements Runnable{
        public WIFISettingHandler(Looper looper){
            super(looper);
        }
        public void run()
        {
            
        }
        public void handleMessage(Message msg) {
        	 ValtaBexApplication.MyLog("e", "myu", "setupwizard3 handleMessage isFinishing"+isFinishing());
        	// Messages arriving after finish has started are dropped, so no driver call or UI post
        	// is made.
        	if(isFinishing())return ;
              switch(msg.what){
              case 226: // wifi configuration received from the camera
            	  ValtaBexApplication.MyLog("i", "", "Dbg-----VIF_MSG_NVD_WIFI_CONFIG");
            	  // A fresh configuration from the camera replaces the working copy, discarding
            	  // edits not yet sent; the UI is rebuilt from it on the main thread.
            	  mWIFIConfigure = new WifiConfigure();
            	  mWIFIConfigure.Parse((byte[])msg.obj);
            	  mHandler.sendEmptyMessage(MSG_UPDATE_APLIST);
            	  
                  break;
              case 230: // configuration response from the camera
            	  ValtaBexApplication.MyLog("i", "", "Dbg------VIF_MSG_NVD_CONFIG_RES");
            	  // Asks the driver for the current Wi-Fi configuration.
            	  mCameraDriver.GetWifiConfig();		
            	  break;
              case MSG_REQUEST_APLIST_UPDATE:
            	  ValtaBexApplication.MyLog("i", "", "Dbg----MSG_REQUEST_APLIST_UPDATE");
            	  // Asks the driver to rescan for networks.
            	  mCameraDriver.UpdateApList();
            	  
            	  // The dialog is built, shown and animated on the main thread, through mHandler.
            	  mHandler.sendEmptyMessage(MSG_WAITTING_ANIM_SHOW);
            	  break;
              case  MSG_SET_WIFI_SETTING:
            	  ValtaBexApplication.MyLog("i", "", "Dbg----set wifisetting-----");
            	  // Sends the whole configuration, then asks the main thread to move on to the
            	  // finish screen.
            	  mCameraDriver.SetWifiConfig(mWIFIConfigure);
            	  mHandler.sendEmptyMessage(MSG_TURN_TO_MAIN);
            	  break;
              }
          }
        
    }
    
    /**
     * User Interface handler.
     */
    private Handler  mHandler = new Handler() 
    {
        // Created with the no-argument constructor while the activity is built, so it is bound to
        // the main thread's looper and may touch views.
        public void handleMessage(Message msg) 
        {
        	 ValtaBexApplication.MyLog("e", "myu", "setupwizard4 handleMessage isFinishing"+isFinishing());
        	if(isFinishing())return;
            switch(msg.what) 
            {
             case MSG_UPDATE_APLIST:
            	
            	 
            	 ValtaBexApplication.MyLog("i", "", "Dbg-----get wificonfig------");
            	 // Wireless off clears the list; on rebuilds it.
            	 if(mWIFIConfigure.WifiSwitch == 0)
            	 {
            	 WifiSwitch.setChecked(false);
            	 ActiveAPList.removeAll();
            	 }
                 else
                 {
                	WifiSwitch.setChecked(true);
                	UpdateAPList();
                 }
            	 
            	 if(mWIFIConfigure.nDHCP == 0)
            	 {
            	 nDHCP.setChecked(false);
            	 nIP.setEnabled(true);
             	 nNetMask.setEnabled(true);
             	 nGateWay.setEnabled(true);
             	 nDNS.setEnabled(true);
                 }
            	 else
            	 {
            		nDHCP.setChecked(true);
            		nIP.setEnabled(false);
                 	nNetMask.setEnabled(false);
                 	nGateWay.setEnabled(false);
                 	nDNS.setEnabled(false);
            	 }
                
                 nIP.setText(IntToIP(mWIFIConfigure.nIP));
                 nIP.setSummary(IntToIP(mWIFIConfigure.nIP));
                 nNetMask.setText(IntToIP(mWIFIConfigure.nNetMask));
                 nNetMask.setSummary(IntToIP(mWIFIConfigure.nNetMask));
                 nGateWay.setText(IntToIP(mWIFIConfigure.nGateWay));
                 nGateWay.setSummary(IntToIP(mWIFIConfigure.nGateWay));
                 nDNS.setText(IntToIP(mWIFIConfigure.nDNS));
                 nDNS.setSummary(IntToIP(mWIFIConfigure.nDNS));
                 // Clears the list built just above, then rebuilds it once, whatever the wireless
                 // state.
                 ActiveAPList.removeAll();
                 ValtaBexApplication.MyLog("i", "", "Dbg------ActiveAPList.removeAll()");
                 UpdateAPList();
                 // Closes the searching dialog opened by MSG_WAITTING_ANIM_SHOW.
                 mHandler.sendEmptyMessage(MSG_WAITTING_DLG_HIDE);
                 break;
             case MSG_WAITTING_ANIM_SHOW:
            	 // A new dialog is built for each search, and SearchingDialog always refers to the
            	 // most recent one.
            	 SearchingDialog = new Dialog(mContext);
            	 SearchingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            	 
            	 SearchingDialog.setContentView(R.layout.waitting);
            	 ImageView mImageView = (ImageView)SearchingDialog.findViewById(R.id.waitting_image);
            	 // The image in the waiting layout must be an AnimationDrawable for this cast to
            	 // succeed.
            	 waitting_anim = (AnimationDrawable)mImageView.getDrawable();
            	 waittingText = (TextView)SearchingDialog.findViewById(R.id.waitting_text);
            	 waittingText.setText(R.string.Searching_WIFI_NETWORK);
            	 SearchingDialog.show();
            	 waitting_anim.start();
            	 break;
             case MSG_WAITTING_DLG_HIDE:
            	 // Expects SearchingDialog to have been set by an earlier MSG_WAITTING_ANIM_SHOW.
            	 SearchingDialog.dismiss();
            	 break;
             case MSG_TURN_TO_MAIN:
            	    startActivity(new Intent(SetupWizardSettingActivity.this,SetupFinishActivity.class));
  				    // Unregistering before finish stops driver messages from reaching the handler
  				    // while the activity is being torn down.
  				    mCameraDriver.RemoveMessageHandle(mEventHandler);
				    finish();
		    	    break;		             
            }
        }
    };
}
