/*
 * Handles a pick in the country list dialog on the camera info screen: it shows the chosen name,
 * updates the activity's timezone fields and saves at once.
 */
package my.fun.cam.lac110;

import android.content.DialogInterface;
import android.widget.EditText;

class AccountCameraInfoCountryListener implements android.content.DialogInterface.OnClickListener {

	final AccountCameraInfoActivity activity;
	
	AccountCameraInfoCountryListener(AccountCameraInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int i) {
		ValtaBexApplication.MyLog("i","myu","i" + i);
		EditText myEditText08 = (EditText)activity.findViewById(R.id.EditText08);

		myEditText08.setText(activity.listCountry[i]);
		
		// Index 0 means automatic: auto_time becomes 1 and the stored country code and timezone
		// stay as they were. Any other index copies both values from the parallel arrays and sets
		// auto_time to 0.
		if (i == 0) // automatic
		{
			activity.isTimezoneChanged = 1;
			activity.auto_time = 1;
		}
		else
		{
			activity.isTimezoneChanged = 1;
			activity.auto_time = 0;
			activity.selectedCountryCode = activity.listCountryCode[i];
			activity.selectedTimezone = activity.listTimezone[i];
			
			ValtaBexApplication.MyLog("mlog","myu", "RequestUpdateDeviceExInfo selectedCountryCode x " +  activity.selectedCountryCode);
			ValtaBexApplication.MyLog("mlog","myu", "RequestUpdateDeviceExInfo selectedTimezone x " +  activity.selectedTimezone);
		}
		
		// Saving right away means the choice takes effect without a separate tap; null is passed
		// because no view triggered it.
		activity.OnClickSave(null);

	}
}
