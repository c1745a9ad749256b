/*
 * Handles a pick in the country list dialog: the chosen index i is used on three parallel arrays
 * of the activity to show the country name in the text field and to store its country code and
 * timezone. The arrays must match the dialog items in length and order.
 */
package my.fun.cam.lac110;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

class AccountCameraAddWifiCountryListener implements android.content.DialogInterface.OnClickListener {

	final AccountCameraAddWifiActivity activity;
	
	AccountCameraAddWifiCountryListener(AccountCameraAddWifiActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int i) {
		ValtaBexApplication.MyLog("i","myu","i" + i);
		final AutoCompleteTextView myEditText01 = (AutoCompleteTextView)activity.findViewById(R.id.AutoCompleteTextView01);
		
		myEditText01.setText(activity.listCountry[i]);
		activity.selectedCountryCode = activity.listCountryCode[i];
		activity.selectedTimezone = activity.listTimezone[i];
	}

}
