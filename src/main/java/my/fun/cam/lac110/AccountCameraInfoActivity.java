/*
 * Edits one camera's name and, once a country was picked, its country and time zone. onCreate
 * builds three parallel arrays of country names, codes and time zone offsets, with the automatic
 * entry at index 0, and the country field opens them in a dialog whose listener is given this
 * activity. OnClickSave takes a snapshot of the chosen values, and a worker thread updates the
 * name on the user server, then sends country and zone to the camera control client only if that
 * succeeded and isTimezoneChanged is 1. The handler keeps the new name, also in the shared
 * camInfo, and clears the change flag.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Details of one camera, opened by the main screen with the camera in camInfo and the extras:
 * its name and its country and time zone can be changed. Picking a country saves at once
 * (AccountCameraInfoCountryListener); RESULT_OK tells the main screen to reload its list.
 */
public class AccountCameraInfoActivity extends Activity {
	static final int MY_MESSAGE_SAVE_RESULT = 2201;

	/**
	 * Set by the opener before start; when present, its name is updated after a successful save so
	 * the shared camera entry shows the new name.
	 */
	public static AccountCameraListActivity.AccountCameraInfo camInfo = null;

	String cameraID;
	String cameraName;
	int cameraType;
	String account;
	String password;
	float latitude;
	float longitude;

	/** Position 0 is the automatic time zone; the others are the supported countries. */
	String[] listCountry;
	/**
	 * Parallel to listCountry and listTimezone: index i+1 holds supported country i, so with 3
	 * supported countries each array has 4 entries.
	 */
	String[] listCountryCode;
	Double[] listTimezone;
	/**
	 * These start as an empty code, a null zone and no change, so a save sends only the name until
	 * isTimezoneChanged becomes 1.
	 */
	String selectedCountryCode = "";
	Double selectedTimezone = null;
	int isTimezoneChanged = 0;
	int auto_time = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_camera_info);

		Bundle bundle = getIntent().getExtras();
		cameraID = bundle.getString("cameraID");
		cameraName = bundle.getString("cameraName");
		cameraType = bundle.getInt("cameraType");
		account = bundle.getString("account");
		password = bundle.getString("password");
		latitude = bundle.getFloat("latitude");
		longitude = bundle.getFloat("longitude");

		int count = ValtaBexApplication.supportedCoutry.length;
		listCountry = new String[count + 1];
		listCountryCode = new String[count + 1];
		listTimezone = new Double[count + 1];
		listCountry[0] = getString(R.string.my_auto_time);
		listCountryCode[0] = "";
		for (int i = 0; i < count; i++) {
			listCountryCode[i + 1] = ValtaBexApplication.supportedCoutry[i];
			// A Locale with an empty language and only a country code gives, through
			// getDisplayCountry, the country's name in the phone's language.
			listCountry[i + 1] = new Locale("", listCountryCode[i + 1]).getDisplayCountry();
			// This can be null for a code that has no known time zone.
			listTimezone[i + 1] = CountryTimezone(listCountryCode[i + 1]);
		}

		((TextView) findViewById(R.id.textView1)).setText(cameraID);
		((EditText) findViewById(R.id.EditText01)).setText(cameraName);
		EditText editCountry = (EditText) findViewById(R.id.EditText08);
		// The field is not focusable, so a tap opens the country dialog instead of the keyboard.
		editCountry.setFocusable(false);
		editCountry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(AccountCameraInfoActivity.this)
						.setItems(listCountry, new AccountCameraInfoCountryListener(AccountCameraInfoActivity.this))
						.show();
			}
		});
	}

	public void OnClickBack(View v) {
		finish();
	}

	/**
	 * The standard offset in hours of the country's first time zone.
	 */
	static Double CountryTimezone(String countryCode) {
		// ICU lists a country's zone ids by its region code; an unknown code yields none, and the
		// method then returns null.
		String[] ids = android.icu.util.TimeZone.getAvailableIDs(countryCode);
		if (ids.length == 0)
			return null;
		// The raw offset is in milliseconds and leaves out daylight saving, so 19800000 ms gives
		// 5.5 hours.
		return android.icu.util.TimeZone.getTimeZone(ids[0]).getRawOffset() / 3600000.0;
	}

	/**
	 * Saves the name, and the country and time zone once one was picked.
	 */
	public void OnClickSave(View v) {
		final String name = ((EditText) findViewById(R.id.EditText01)).getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.account_camera_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The fields are copied before the thread starts, so a pick made while saving cannot
		// change what this save sends.
		final int timezoneChanged = isTimezoneChanged;
		final String countryCode = selectedCountryCode;
		final Double timezone = selectedTimezone;
		final int autoTime = auto_time;
		new Thread(new Runnable() {
			public void run() {
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				int result = ValtaBexApplication.mUserSysClient.RequestUpdateDeviceExInfo(cameraID, name, null, null);
				// The camera gets the new zone only after the name update succeeded; a failed name
				// update reports its own code and skips this step.
				if (result == 0 && timezoneChanged == 1) {
					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					result = ValtaBexApplication.mCamCtrlClient.RequestSetDeviceCountAndTimeZone(cameraID, countryCode, timezone, autoTime);
				}
				// arg1 is the code of the last request made, and the trimmed name travels in obj.
				handler.obtainMessage(MY_MESSAGE_SAVE_RESULT, result, 0, name).sendToTarget();
			}
		}).start();
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			if (msg.what == MY_MESSAGE_SAVE_RESULT) {
				if (msg.arg1 == 0) {
					// With the flag cleared, a later save sends only the name unless the flag is
					// set again.
					isTimezoneChanged = 0;
					cameraName = (String) msg.obj;
					if (camInfo != null)
						camInfo.name = cameraName;
					// The screen stays open; RESULT_OK is only recorded for the moment it closes.
					setResult(RESULT_OK);
				} else {
					Toast.makeText(AccountCameraInfoActivity.this, com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
