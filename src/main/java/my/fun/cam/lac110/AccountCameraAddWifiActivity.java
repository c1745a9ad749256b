package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.WifiConfigure;

import java.util.Locale;

/**
 * Puts a new camera (or gateway) on the home Wi-Fi. The phone is on the camera's own access
 * point, whose name ends in the camera id (the gateway flow hands that name as "password" with
 * the account "XXXmygatwayXXX"); the camera is reached directly at the access point's gateway
 * address, gets the typed network and key, and then the chosen country and time zone are stored
 * for it. Result 999 sends the caller on to the camera add screen.
 */
public class AccountCameraAddWifiActivity extends Activity {
	static final int MY_MESSAGE_CONNECT_RESULT = 2401;
	static final int MY_MESSAGE_ADD_WIFI_RESULT = 2402;
	/**
	 * This sentinel account marks the gateway flow. In that flow "password" holds the access point
	 * name, not a password.
	 */
	static final String GATEWAY_ACCOUNT = "XXXmygatwayXXX";
	static final int CAMERA_PORT = 9996;

	String account = "";
	String password = "";
	String cameraAP = "";
	String[] listCountry;
	String[] listCountryCode;
	Double[] listTimezone;
	String selectedCountryCode = "";
	Double selectedTimezone = null;
	CameraDriver mCameraDriver = null;
	WifiConfigure mWIFIConfigure = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_camera_add_wifi);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			account = bundle.getString("account", "");
			password = bundle.getString("password", "");
		}
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// In the normal flow the name is read from the current Wi-Fi. getSSID() wraps it in double
		// quotes, and those are stripped.
		if (GATEWAY_ACCOUNT.equals(account))
			cameraAP = password;
		else if (wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getSSID() != null)
			cameraAP = wifi.getConnectionInfo().getSSID().replace("\"", "");
		((TextView) findViewById(R.id.textView1)).setText(cameraAP);

		// There is one entry per supported country, and the three arrays share their indices.
		int count = ValtaBexApplication.supportedCoutry.length;
		listCountry = new String[count];
		listCountryCode = new String[count];
		listTimezone = new Double[count];
		for (int i = 0; i < count; i++) {
			listCountryCode[i] = ValtaBexApplication.supportedCoutry[i];
			listCountry[i] = new Locale("", listCountryCode[i]).getDisplayCountry();
			listTimezone[i] = AccountCameraInfoActivity.CountryTimezone(listCountryCode[i]);
		}
		String country = SystemParameterUtil.getCountry(getApplicationContext());
		// Preselects the phone's country by running the dialog listener as if that row were
		// tapped. With no match, selectedCountryCode stays empty and SendWifi skips storing the
		// country and time zone.
		for (int i = 0; i < count; i++) {
			if (listCountryCode[i].equalsIgnoreCase(country)) {
				new AccountCameraAddWifiCountryListener(this).onClick(null, i);
				break;
			}
		}
	}

	public void OnClickBack(View v) {
		finish();
	}

	public void OnClickCountry(View v) {
		new AlertDialog.Builder(this)
				.setItems(listCountry, new AccountCameraAddWifiCountryListener(this))
				.show();
	}

	/**
	 * The camera id is the part of its access point name after the last '_'.
	 */
	static String CameraIDOfAP(String ap) {
		// For example, "ap_1234" gives "1234". With no '_', lastIndexOf is -1 and the whole name
		// is returned. A trailing '_' gives an empty id, which SendWifi treats as having no id.
		return ap.substring(ap.lastIndexOf('_') + 1);
	}

	public void OnClickNext(View v) {
		String ssid = ((EditText) findViewById(R.id.editText1)).getText().toString().trim();
		// Only the SSID is required. The key is sent exactly as typed, without trimming.
		if (ssid.length() == 0) {
			ShowMessage(getText(R.string.my_input_wifi_ssid_password));
			return;
		}
		mWIFIConfigure = new WifiConfigure();
		// Exactly one network is configured, selected at index 0, with DHCP on.
		mWIFIConfigure.WifiSwitch = 1;
		mWIFIConfigure.nDHCP = 1;
		mWIFIConfigure.ApCount = 1;
		mWIFIConfigure.ApSelectID = 0;
		mWIFIConfigure.ApList[0].SSID = ssid;
		mWIFIConfigure.ApList[0].Key = ((EditText) findViewById(R.id.editText2)).getText().toString();
		mWIFIConfigure.wifi_encoding_token = mWIFIConfigure.ApList[0].Key;

		try {
			mCameraDriver = new CameraDriver();
		} catch (Exception e) {
			e.printStackTrace();
			// A driver that cannot be built is reported like a failed connection.
			handler.obtainMessage(MY_MESSAGE_CONNECT_RESULT, -1, 0).sendToTarget();
			return;
		}
		// Registered before connecting so that the 201 reply reaches handler.
		mCameraDriver.AddMessageHandle(handler);
		// For example, gateway 0x0101A8C0 gives 192.168.1.1.
		DhcpInfo dhcp = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
		// DhcpInfo holds the first octet in the low byte.
		String cameraIP = (dhcp.gateway & 0xff) + "." + (dhcp.gateway >> 8 & 0xff) + "."
				+ (dhcp.gateway >> 16 & 0xff) + "." + (dhcp.gateway >> 24 & 0xff);
		// The camera answers with message 201 on handler, and arg1 is 0 when connected.
		mCameraDriver.ConnectCameraDirectly(cameraIP, CAMERA_PORT, null, null, 0);
	}

	/**
	 * Sends the Wi-Fi to the connected camera, then stores its country and time zone.
	 */
	void SendWifi() {
		// Copied before the thread starts, so a country picked later does not change what this run
		// sends.
		final String cameraID = CameraIDOfAP(cameraAP);
		final String countryCode = selectedCountryCode;
		final Double timezone = selectedTimezone;
		new Thread(new Runnable() {
			public void run() {
				int result = mCameraDriver.SetWifiConfig(mWIFIConfigure);
				// The handler is removed and the link closed before the cloud call, whatever
				// SetWifiConfig returned.
				mCameraDriver.RemoveMessageHandle(handler);
				mCameraDriver.DisConnect();
				if (cameraID.length() > 0 && countryCode.length() > 0) {
					ValtaBexApplication.CheckmCamCtrlClient(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword, getApplicationContext());
					// The picked time zone is passed explicitly here, where the camera add screen
					// passes null with 1.
					ValtaBexApplication.mCamCtrlClient.RequestSetDeviceCountAndTimeZone(cameraID, countryCode, timezone, 0);
				}
				// arg1 carries only the result of SetWifiConfig.
				handler.obtainMessage(MY_MESSAGE_ADD_WIFI_RESULT, result, 0).sendToTarget();
			}
		}).start();
	}

	void ShowMessage(CharSequence text) {
		Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog);
		((TextView) dialogView.findViewById(R.id.textView2)).setText(text);
		((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new AccountCameraAddWifiDismissListener(this, dialogView));
		dialogView.show();
	}

	/**
	 * Camera replies (201 connect result) and the results of the steps above.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			// Message 201 comes from CameraDriver. A non-zero arg1 means the camera could not be
			// reached.
			case 201:
				if (msg.arg1 == 0) {
					SendWifi();
					break;
				}
				mCameraDriver.RemoveMessageHandle(handler);
				mCameraDriver.DisConnect();
				// fall through: the camera could not be reached
			case MY_MESSAGE_CONNECT_RESULT:
				ShowMessage(getText(R.string.NVT_connection_failed));
				break;
			case MY_MESSAGE_ADD_WIFI_RESULT:
				// Any result of 0 or more counts as success.
				if (msg.arg1 >= 0) {
					setResult(999);
					finish();
				} else {
					ShowMessage(getText(R.string.NVT_connection_failed));
				}
				break;
			default:
				break;
			}
		}
	};
}
