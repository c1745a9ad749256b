/*
 * Handles a tap in the country dialog. It writes the chosen country into AutoCompleteTextView01
 * and stores the code at the same index, so listCountry and listCountryCode must be parallel
 * arrays.
 */
package my.fun.cam.lac110;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

class AccountUserInfoCountrySelectListener implements DialogInterface.OnClickListener {
	final AccountUserInfoActivity owner;
	AccountUserInfoCountrySelectListener(AccountUserInfoActivity owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int i) {
		ValtaBexApplication.MyLog("i", "myu", "i" + i);
		((AutoCompleteTextView)owner.findViewById(R.id.AutoCompleteTextView01)).setText(
				owner.listCountry[i]);
		owner.selectedCountryCode = owner.listCountryCode[i];
	}
}
