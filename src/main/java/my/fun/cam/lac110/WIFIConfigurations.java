/*
 * Lets the user edit a camera's Wi-Fi settings on a preference screen and hands the edited
 * configuration back to the caller. onCreate parses the byte array passed in the intent into
 * mWIFIConfigure and fills the switch, DHCP, address and access-point rows from it; every listener
 * writes changes back into that same object. A search click goes to WIFISettingHandler on a
 * background HandlerThread, which asks the CameraDriver to rescan. When the driver delivers a new
 * configuration, it is parsed there, and mHandler on the UI thread redraws every row and closes
 * the waiting dialog. Pressing back asks whether to save, then returns the configuration with
 * result 10000 or nothing with 10001.
 */
package my.fun.cam.lac110;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.View;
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
import java.util.List;

/**
 * Implements VIF_DEF so the driver message codes can be used unqualified as case labels in
 * WIFISettingHandler.
 */
public class WIFIConfigurations extends PreferenceActivity implements VIF_DEF{
	
	Context mContext = this;
	/**
	 * Read once from Settings.settingsCameraDriver when the activity object is built, so a later
	 * change to that static is not seen here.
	 */
	CameraDriver mCameraDriver = Settings.settingsCameraDriver;
	
	CheckBoxPreference WifiSwitch;
	CheckBoxPreference nDHCP;
	EditTextPreference nIP;
	EditTextPreference nNetMask;
	EditTextPreference nGateWay;
	EditTextPreference nDNS;
	Preference SearchWirelessNetworks;
	
	PreferenceCategory ActiveAPList;
	/**
	 * Rows built by UpdateAPList in the same order as mWIFIConfigure.ApList, so index i here and
	 * index i there describe the same access point; SetAPSummary depends on this.
	 */
	ArrayList<Preference> ApList;
	
	private Dialog SearchingDialog;
	TextView waittingText;
	AnimationDrawable waitting_anim;
	private NotificationManager mNotificationManager;
	
	HandlerThread mHandlerThread;
	
	/**
	 * The configuration being edited; it is replaced with a new object when the driver delivers a
	 * fresh one.
	 */
	WifiConfigure mWIFIConfigure;
	
	/**
	 * 555, 501 and 502 are handled by mHandler on the UI thread, and 556 by mEventHandler; 556
	 * shares a switch with the VIF_MSG constants, so a clash would stop compilation.
	 */
	private final int	MSG_UPDATE_APLIST		= 555;
	private final int	MSG_REQUEST_APLIST_UPDATE	= 556;
	
	private final int MSG_WAITTING_ANIM_SHOW = 501;
	private final int MSG_WAITTING_DLG_HIDE =502;
	
	/**
	 * location is the index onActivityResult copies a returned entry into; FinalLocation is the
	 * access point configured in this session, -1 for none, and becomes ApSelectID on save.
	 */
	int location=-1;
	int FinalLocation=-1;
	
	/**
	 * Created on mHandlerThread's looper in onLooperPrepared, so it stays null until that thread
	 * has started and prepared its looper.
	 */
	WIFISettingHandler	mEventHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, the flag is reset and the screen closes before any
		// preference or handler is set up, so onDestroy finds mHandlerThread null.
		if(SystemParameterUtil.getSendLog(getApplicationContext())==1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			this.finish();
			return;
		}
		
		
		addPreferencesFromResource(R.xml.wifi_setting);
		
		// The handler is made inside onLooperPrepared because the looper only exists once the new
		// thread runs; registering it with the driver there means driver messages are handled off
		// the UI thread.
		mHandlerThread = new HandlerThread("Message Handler Thread")
		{
			@Override
			protected void onLooperPrepared()
			{
				Looper mlooper = getLooper();
				if (mlooper != null)
				{
					mEventHandler = new WIFISettingHandler(mlooper);
				}
				else
				{
					ValtaBexApplication.MyLog("d", "test_map", "Looper is null");
				}
				mCameraDriver.AddMessageHandle(mEventHandler);
				
				ValtaBexApplication.MyLog("d", "test_map", "Looper is ok");
			}
		};
		mHandlerThread.start();
		
		Intent parentIntent =getIntent();
        // The caller must supply extras holding the serialized configuration under WIFIConfigByte;
        // getExtras returns null without them and the next line throws.
        Bundle parentData =parentIntent.getExtras();
        
        byte[] WIFIConfigByte = parentData.getByteArray("WIFIConfigByte");
        
        mWIFIConfigure = new WifiConfigure();
        mWIFIConfigure.Parse(WIFIConfigByte);
		
		WifiSwitch = (CheckBoxPreference)findPreference("EnableWIFI");
		nDHCP = (CheckBoxPreference)findPreference("EnableDHCP");
		nIP = (EditTextPreference)findPreference("IPAddress");
		nNetMask = (EditTextPreference)findPreference("SubnetMask");
		nGateWay = (EditTextPreference)findPreference("DefaultGateway");
		nDNS = (EditTextPreference)findPreference("DNSAddress");
		SearchWirelessNetworks = findPreference("SearchWirelessNetworks");
		
		ActiveAPList = (PreferenceCategory)findPreference("ActiveAPList");
		
		// WifiSwitch 0 means off and empties the access-point category; otherwise the summary
		// names the SSID at ApSelectID, where -1 means none is selected.
		if(mWIFIConfigure.WifiSwitch == 0)
		{
			WifiSwitch.setChecked(false);
			WifiSwitch.setSummary(R.string.TurnOn_WIFI);
			ActiveAPList.removeAll();
		}
		else
		{
			WifiSwitch.setChecked(true);
			
			if(mWIFIConfigure.ApSelectID != -1)
				WifiSwitch.setSummary(getText(R.string.Already_Connect_To)+mWIFIConfigure.ApList[mWIFIConfigure.ApSelectID].SSID);
			
			UpdateAPList();
		}
		
		// nDHCP 0 enables the four static address fields for manual entry; any other value
		// disables them.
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
		// Addresses are stored as ints and decoded by IntToIP, so both the edit text and the
		// summary show the dotted form.
		nIP.setText(IntToIP(mWIFIConfigure.nIP));
		nIP.setSummary(IntToIP(mWIFIConfigure.nIP));
		nNetMask.setText(IntToIP(mWIFIConfigure.nNetMask));
		nNetMask.setSummary(IntToIP(mWIFIConfigure.nNetMask));
		nGateWay.setText(IntToIP(mWIFIConfigure.nGateWay));
		nGateWay.setSummary(IntToIP(mWIFIConfigure.nGateWay));
		nDNS.setText(IntToIP(mWIFIConfigure.nDNS));
		nDNS.setSummary(IntToIP(mWIFIConfigure.nDNS));
		
		
		
		// Only posts a request to the background handler, which is null until onLooperPrepared has
		// run; returning false leaves the default click handling in place.
		SearchWirelessNetworks.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				mEventHandler.sendEmptyMessage(MSG_REQUEST_APLIST_UPDATE);
				
				return false;
			}
		});
		
		// newValue is a Boolean, so its string is true or false. Turning on rebuilds the rows from
		// the configuration already held, without a rescan, and returning true lets the checkbox
		// keep the new state.
		WifiSwitch.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().equals("true"))
				{
					mWIFIConfigure.WifiSwitch = 1;
					
					if(mWIFIConfigure.ApSelectID != -1)
						WifiSwitch.setSummary(getText(R.string.Already_Connect_To)+mWIFIConfigure.ApList[mWIFIConfigure.ApSelectID].SSID);
					ActiveAPList.removeAll();
					UpdateAPList();
				}
				else
				{
					mWIFIConfigure.WifiSwitch = 0;
					WifiSwitch.setSummary(R.string.TurnOn_WIFI);
					ActiveAPList.removeAll();
				}
				return true;
			}
		});
		
		// Writes 1 or 0 into nDHCP and enables the address fields only when DHCP is off.
		nDHCP.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().equals("true"))
				{
					nIP.setEnabled(false);
					nNetMask.setEnabled(false);
					nGateWay.setEnabled(false);
					nDNS.setEnabled(false);
					mWIFIConfigure.nDHCP = 1;
				}
				else
				{
					nIP.setEnabled(true);
					nNetMask.setEnabled(true);
					nGateWay.setEnabled(true);
					nDNS.setEnabled(true);
					mWIFIConfigure.nDHCP = 0;
				}
				return true;
			}
		});
		
		// The character filter is attached to the dialog's EditText, so a typed character other
		// than a digit or dot is removed before the listener sees the text.
		TextChangeListener(nIP.getEditText());
		nIP.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning false rejects the entry: the preference keeps its old text and
				// summary, and mWIFIConfigure is untouched.
				if(newValue.toString().length() == 0)
				{
					Toast.makeText(mContext, R.string.IP_Never_empty, Toast.LENGTH_SHORT).show();
					return false;
				}
				if(!AccountSettingWifiActivity.validateIP(newValue.toString()))
				{
					Toast.makeText(mContext, R.string.account_not_ip, Toast.LENGTH_SHORT).show();
					return false;
				}
				preference.setSummary(newValue.toString());
				// The dialog text is limited by TextChangeListener to digits and dots, and the
				// dotted shape is checked above before IpToInt.
				mWIFIConfigure.nIP = IpToInt(newValue.toString());
				return true;
			}
		});
		
		TextChangeListener(nNetMask.getEditText());
		nNetMask.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() == 0)
				{
					Toast.makeText(mContext, R.string.IP_Never_empty, Toast.LENGTH_SHORT).show();
					return false;
				}
				if(!AccountSettingWifiActivity.validateIP(newValue.toString()))
				{
					Toast.makeText(mContext, R.string.account_not_ip, Toast.LENGTH_SHORT).show();
					return false;
				}
				preference.setSummary(newValue.toString());
				// Same checks as for nIP; the accepted mask is packed by IpToInt into nNetMask.
				mWIFIConfigure.nNetMask = IpToInt(newValue.toString());
				return true;
			}
		});
		
		TextChangeListener(nGateWay.getEditText());
		nGateWay.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() == 0)
				{
					Toast.makeText(mContext, R.string.IP_Never_empty, Toast.LENGTH_SHORT).show();
					return false;
				}
				if(!AccountSettingWifiActivity.validateIP(newValue.toString()))
				{
					Toast.makeText(mContext, R.string.account_not_ip, Toast.LENGTH_SHORT).show();
					return false;
				}
				preference.setSummary(newValue.toString());
				mWIFIConfigure.nGateWay = IpToInt(newValue.toString());
				return true;
			}
		});
		
		TextChangeListener(nDNS.getEditText());
		nDNS.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() == 0)
				{
					Toast.makeText(mContext, R.string.IP_Never_empty, Toast.LENGTH_SHORT).show();
					return false;
				}
				if(!AccountSettingWifiActivity.validateIP(newValue.toString()))
				{
					Toast.makeText(mContext, R.string.account_not_ip, Toast.LENGTH_SHORT).show();
					return false;
				}
				preference.setSummary(newValue.toString());
				mWIFIConfigure.nDNS = IpToInt(newValue.toString());
				return true;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10000 with result 1000 carries an entry: the ApInfo parcelable is
		// copied field by field into slot location of the list, and any other result only logs.
		if(requestCode == 10000)
		{
			if(resultCode == 1000)
			{
				ValtaBexApplication.MyLog("i", "", "Neo:Save Return 1000");
				Bundle Key_Data =data.getExtras();
				CamApEntry ApInfo = Key_Data.getParcelable("ApInfo");
				CopyToLocation(ApInfo,location);
			}
			else
				ValtaBexApplication.MyLog("i", "", "Neo:Unsave Return 1001");
		}
	}
	
	// The first octet is stored in the lowest byte
	public String IntToIP(int ip)
	{
		// Each byte is masked out and shifted down: 0x0101A8C0 gives 192, 168, 1 and 1, so the
		// result is 192.168.1.1. The unsigned shift keeps the top byte in 0 to 255 even for a
		// negative int.
		int tmp1,tmp2,tmp3,tmp4;
		
		tmp1 = ip&255;
		tmp2 = (ip&65535)>>>8;
		tmp3 = (ip&16777215)>>>16;
		tmp4 = ip>>>24;
		
		return String.valueOf(tmp1)+"."+String.valueOf(tmp2)+"."+String.valueOf(tmp3)+"."+String.valueOf(tmp4);
	}
	
	public int IpToInt(String StrIP)
	{
		int tmp1,tmp2,tmp3,tmp4;
		
		int[] tmpInt = new int[4];
		
		int idx1 = StrIP.indexOf(".");
		int idx2 = StrIP.indexOf(".",idx1+1);
		int idx3 = StrIP.indexOf(".",idx2+1);
		
		tmpInt[3] = Integer.parseInt(StrIP.substring(0, idx1));
		tmpInt[2] = Integer.parseInt(StrIP.substring(idx1+1,idx2));
		tmpInt[1] = Integer.parseInt(StrIP.substring(idx2+1,idx3));
		tmpInt[0] = Integer.parseInt(StrIP.substring(idx3+1));
		
		tmp1 = tmpInt[3];
		tmp2 = tmpInt[2]<<8;
		tmp3 = tmpInt[1]<<16;
		tmp4 = tmpInt[0]<<24;
		
		return tmp1+tmp2+tmp3+tmp4;
	}
	
	// Deletes any single typed character that is neither a digit nor a dot
	private void TextChangeListener(EditText IPText)
	{
		// onTextChanged records the character and position only when exactly one character was
		// inserted, and afterTextChanged deletes it if it is not allowed. lastInput is cleared
		// before delete because the deletion fires these callbacks again with count 0, and the
		// null then prevents a second deletion. This location shadows the activity field of the
		// same name.
		IPText.addTextChangedListener(new TextWatcher() {
			
			int location;
			String lastInput;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count == 1) {
					lastInput = s.toString().substring(start, start+1);
					location = start;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!(lastInput == null || lastInput.equals(".") || lastInput.equals("0") || lastInput.equals("1") || lastInput.equals("2") || lastInput.equals("3") || lastInput.equals("4") || lastInput.equals("5") || lastInput.equals("6") || lastInput.equals("7") || lastInput.equals("8") || lastInput.equals("9")))
				{
					lastInput = null;
					s.delete(location, location+1);
				}
			}
		});
	}
	
	/**
	 * Appends one row per entry from 0 to ApCount-1 without clearing ActiveAPList, so a caller
	 * wanting a fresh list calls removeAll first; ApList itself is rebuilt each time. With ApCount
	 * 0 or less, ApList stays empty and a search-failure toast is shown.
	 */
	private void UpdateAPList()
	{
		ApList = new ArrayList<Preference>();
		if(mWIFIConfigure.ApCount > 0)
		{
			for(int i=0;i<mWIFIConfigure.ApCount;i++)
			{
				final int position = i;
				Preference AP = new Preference(mContext);
				ActiveAPList.addPreference(AP);
				
				AP.setTitle(mWIFIConfigure.ApList[i].SSID);
				// The saved selection ApSelectID gets the configured marker in front of its
				// security label.
				if(mWIFIConfigure.ApSelectID == i)
				{
					AP.setSummary(getText(R.string.Already_Configuration)+"  "+IntToSecure(mWIFIConfigure.ApList[i].AuthMode));
				}
				else
					AP.setSummary(IntToSecure(mWIFIConfigure.ApList[i].AuthMode));
				
				AP.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// AuthMode 0, which IntToSecure shows with no label, asks for no key: the
						// key is cleared and the row becomes the pending choice at once.
						if(mWIFIConfigure.ApList[position].AuthMode == 0)
						{
							mWIFIConfigure.ApList[position].Key="";
							
							FinalLocation = position;
							SetAPSummary();
						}
						else
						{
							// Otherwise a dialog edits the key, prefilled with the stored one;
							// only Save changes the entry and FinalLocation, while Cancel leaves
							// both as they were.
							final Dialog ModifyPasswordDialog = new Dialog(mContext);
							ModifyPasswordDialog.setTitle(mWIFIConfigure.ApList[position].SSID);
							ModifyPasswordDialog.setContentView(R.layout.wifi_pwd_layout);
							
							ModifyPasswordDialog.show();
							
							final EditText password = (EditText)ModifyPasswordDialog.findViewById(R.id.Password);
							CheckBox ShowPassword = (CheckBox)ModifyPasswordDialog.findViewById(R.id.ShowPassword);
							Button SavePassword = (Button)ModifyPasswordDialog.findViewById(R.id.SavePassword);
							Button Cancel = (Button)ModifyPasswordDialog.findViewById(R.id.CancelPassword);
							
							password.setText(mWIFIConfigure.ApList[position].Key);
							// ShowPassword starts in whatever state the layout gives it, so the
							// input type is set from it once here and then again on every toggle.
							if(ShowPassword.isChecked())
							{
								password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							}
							else
							{
								password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							}
							
							ShowPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked)
									{
										password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
									}
									else
									{
										password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
									}
								}
							});
							SavePassword.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The key is trimmed, so leading or trailing spaces typed in
									// the dialog are not stored.
									mWIFIConfigure.ApList[position].Key = password.getText().toString().trim();
									
									FinalLocation = position;
									SetAPSummary();
									
									ModifyPasswordDialog.dismiss();
								}
							});
							
							Cancel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ModifyPasswordDialog.dismiss();
								}
							});
						}
						// Returning false lets the preference's default click handling run as
						// well.
						return false;
					}
				});
				
				ApList.add(AP);
			}
		}
		else
		{
			ValtaBexApplication.MyLog("i", "", "Neo: APList is null");
			Toast.makeText(mContext, R.string.Fails_Search_WIFI_Networks, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Moves the configured marker to FinalLocation and resets every other row to its bare security
	 * label. It reads ApList.get(i) for i below ApCount, which relies on UpdateAPList having built
	 * exactly ApCount rows; with no rows nothing changes.
	 */
	private void SetAPSummary()
	{
		String tempSummary;
		if(ApList.size() > 0)
		{
			for(int i=0;i<mWIFIConfigure.ApCount;i++)
			{
				if(i == FinalLocation)
				{
					tempSummary = getText(R.string.Already_Configuration)+"  "+IntToSecure(mWIFIConfigure.ApList[i].AuthMode);
					ApList.get(i).setSummary(tempSummary);
				}
				else
					ApList.get(i).setSummary(IntToSecure(mWIFIConfigure.ApList[i].AuthMode));
			}
		}
	}
	/**
	 * AuthMode 2, 3 and 4 get a scheme name followed by the protected text; 0, 1 and any other
	 * value give an empty string.
	 */
	private String IntToSecure(int secure)
	{
		String Tmp = "";
		switch (secure) {
		case 0:
			Tmp = "";
			break;
			
		case 2:
			Tmp = "WEPAUTO"+getText(R.string.WIFI_Protected);
			break;
			
		case 3:
			Tmp = "WPA PSK"+getText(R.string.WIFI_Protected);
			break;
			
		case 4:
			Tmp = "WPA2 PSK"+getText(R.string.WIFI_Protected);
			break;

		default:
			break;
		}
		return Tmp;
	}
	
	/**
	 * Copies the six fields of input into the existing entry at index 0 rather than replacing the
	 * object there.
	 */
	private void CopyToFirst(CamApEntry input)
	{
		mWIFIConfigure.ApList[0].id = input.id;
		mWIFIConfigure.ApList[0].AuthMode = input.AuthMode;
		mWIFIConfigure.ApList[0].Key = input.Key;
		mWIFIConfigure.ApList[0].SSID = input.SSID;
		mWIFIConfigure.ApList[0].KeyID = input.KeyID;
		mWIFIConfigure.ApList[0].EncryptType = input.EncryptType;
	}
	
	/**
	 * Same field copy into the entry at location, which must lie within the parsed list.
	 */
	private void CopyToLocation(CamApEntry input,int location)
	{
		mWIFIConfigure.ApList[location].id = input.id;
		mWIFIConfigure.ApList[location].AuthMode = input.AuthMode;
		mWIFIConfigure.ApList[location].Key = input.Key;
		mWIFIConfigure.ApList[location].SSID = input.SSID;
		mWIFIConfigure.ApList[location].KeyID = input.KeyID;
		mWIFIConfigure.ApList[location].EncryptType = input.EncryptType;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is taken, so a held key does not stack dialogs; returning true
		// stops the default finish and leaves closing the screen to the dialog's buttons.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			AlertDialog SaveSettingsDialog;
			SaveSettingsDialog = new AlertDialog.Builder(mContext)
			.setTitle(R.string.SaveSettings_Title)
			.setMessage(R.string.SaveSettings_MSG)
			.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The chosen entry is copied into slot 0 before the switch is checked, so slot
					// 0 is overwritten even when Wi-Fi is being turned off. ApSelectID then
					// records FinalLocation, or -1 if the switch is off or nothing was chosen.
					if(FinalLocation!=-1)
					{
						CopyToFirst(mWIFIConfigure.ApList[FinalLocation]);
					}
					
					if(WifiSwitch.isChecked() == false)
					{
						FinalLocation = -1;
					}
					
					mWIFIConfigure.ApSelectID = FinalLocation;
					
					Intent startintent = new Intent();
					Bundle savebundle = new Bundle();
		    		
		    		savebundle.putParcelable("WIFIConfigure", mWIFIConfigure);
		    		startintent.putExtras(savebundle);
		    		// Result 10000 carries the whole configuration parcelable under WIFIConfigure,
		    		// and the handler is removed from the driver before finish.
		    		WIFIConfigurations.this.setResult(10000, startintent);
		    		mCameraDriver.RemoveMessageHandle(mEventHandler);
					WIFIConfigurations.this.finish();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent startintent = new Intent();
					// Result 10001 comes with an empty intent, so every edit made on this screen
					// is discarded.
					WIFIConfigurations.this.setResult(10001, startintent);
					mCameraDriver.RemoveMessageHandle(mEventHandler);
					WIFIConfigurations.this.finish();
				}
			})
			.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStart()
	{
		// Clears notification 22222, which onPause posts.
		mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancel(22222);
		
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		// mHandlerThread is null when onCreate ended early on the send-log path; quit stops its
		// looper so the background handler processes no further messages.
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		if (mCameraDriver != null) {
			mCameraDriver.RemoveMessageHandle(mEventHandler);
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		ActivityManager activity_manager_task = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns the frontmost task, whose top activity is passed to
		// isSystemActivtiy; when that is false, a sounding notification is posted that opens
		// AccountLoginActivity in a new task.
		List<ActivityManager.RunningTaskInfo> TaskInfoList = activity_manager_task.getRunningTasks(1); 
		ComponentName componentName = TaskInfoList.get(0).topActivity;
		if(ValtaBexApplication.isSystemActivtiy(componentName) == false)
		{
			Notification notification = new Notification(R.drawable.icon72, getText(R.string.app_name),
					System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_SOUND;
			
			Intent MyIntent = new Intent("android.intent.action.MAIN");
			MyIntent.addCategory("android.intent.category.LAUNCHER");
			MyIntent.setClass(getApplicationContext(), AccountLoginActivity.class);
			MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					MyIntent, 0);
			notification.setLatestEventInfo(this, getText(R.string.app_name), "", contentIntent);
			mNotificationManager.notify(22222, notification);
		}
		super.onPause();
	}
	
	/**
	 * Runs on mHandlerThread and handles both driver messages and the local rescan request. It
	 * never touches views itself and posts to mHandler instead, because preferences may only be
	 * changed on the UI thread.
	 */
	class WIFISettingHandler extends Handler implements Runnable
	{

		public WIFISettingHandler(Looper looper)
		{
			super(looper);
		}
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what){
				case VIF_MSG_NVD_CONFIG_RES:
					ValtaBexApplication.MyLog("i", "", "Neo:In WIFI, VIF_MSG_NVD_CONFIG_RES");
					// A configuration response from the driver is followed by a request for the
					// Wi-Fi configuration.
					mCameraDriver.GetWifiConfig();
					break;
				case VIF_MSG_NVD_WIFI_CONFIG:
					ValtaBexApplication.MyLog("i", "", "Neo:In WIFI, VIF_MSG_NVD_WIFI_CONFIG");
					// msg.obj must be the serialized configuration byte array; a new object
					// replaces mWIFIConfigure, so edits held in the old object are lost.
					mWIFIConfigure = new WifiConfigure();
		            mWIFIConfigure.Parse((byte[])msg.obj);
		            mHandler.sendEmptyMessage(MSG_UPDATE_APLIST);
				    break;
				case MSG_REQUEST_APLIST_UPDATE:
					mCameraDriver.UpdateApList();
		            // The waiting dialog is shown after the rescan is requested and stays until
		            // MSG_UPDATE_APLIST posts MSG_WAITTING_DLG_HIDE.
		            mHandler.sendEmptyMessage(MSG_WAITTING_ANIM_SHOW);
					break;
			}
		}

		@Override
		public void run()
		{
		}
	}
	
	/**
	 * Created with the default constructor while the activity object is built on the main thread,
	 * so it is bound to the UI looper and may update preferences and dialogs.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			ValtaBexApplication.MyLog("e", "myu", "wificonfigurations handleMessage isFinishing"+isFinishing());
			// Messages that arrive after finish has begun are dropped, so no dialog is shown or
			// dismissed on a closing activity.
			if(isFinishing())
				return;
			switch(msg.what)
			{
				case MSG_UPDATE_APLIST:
					ValtaBexApplication.MyLog("i", "", "Neo:MSG_UPDATE_APLIST");
					
					// Re-applies the new configuration to every preference as onCreate does,
					// except the switch summary.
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
					
					// The category is emptied and rebuilt last, which discards any rows added
					// above when Wi-Fi is on; the hide message is queued once the rows exist.
					ActiveAPList.removeAll();
					UpdateAPList();
					mHandler.sendEmptyMessage(MSG_WAITTING_DLG_HIDE);
					
					break;
				case MSG_WAITTING_ANIM_SHOW:
					ValtaBexApplication.MyLog("e", "myu", "MSG_WAITTING_ANIM_SHOW");
					SearchingDialog = new Dialog(mContext);
		            SearchingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		            SearchingDialog.setContentView(R.layout.waitting);
		            
		            ImageView waitting_image=(ImageView)SearchingDialog.findViewById(R.id.waitting_image);
		            // The layout's image drawable must be an AnimationDrawable for this cast, and
		            // start runs after show.
		            waitting_anim = (AnimationDrawable)waitting_image.getDrawable();
		            waittingText = (TextView)SearchingDialog.findViewById(R.id.waitting_text);
		            waittingText.setText(R.string.Searching_WIFI_NETWORK);
		    
		            SearchingDialog.show();
		    
		            waitting_anim.start();
		            ValtaBexApplication.MyLog("e", "myu", "MSG_WAITTING_ANIM_SHOW end");
		            break;
		            
				case MSG_WAITTING_DLG_HIDE:
					ValtaBexApplication.MyLog("e", "myu", "MSG_WAITTING_DLG_HIDE");
					// Dismisses the dialog made by the latest MSG_WAITTING_ANIM_SHOW; each search
					// creates a new dialog, and only the newest one is tracked here.
					SearchingDialog.dismiss();
					ValtaBexApplication.MyLog("e", "myu", "MSG_WAITTING_DLG_END");
					
					break;
			}
		}
	};
}
