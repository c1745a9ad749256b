/*
 * Handles a pick in the country list dialog. The chosen index selects a code from the activity's
 * listCountryCode, and the code is stored on both the activity and the application. The phone
 * field then shows "+" and that country's zip code, and the country image shows its drawable.
 */
package my.fun.cam.lac110;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.AutoCompleteTextView;

class CountryPickListener implements DialogInterface.OnClickListener {
	final AccountLoginActivity activity;

	CountryPickListener(final AccountLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int i) {
		ValtaBexApplication.MyLog("i", "myu", "i" + i);
		final AutoCompleteTextView autoCompleteTextView1 = (AutoCompleteTextView) activity
				.findViewById(R.id.autoCompleteTextView1);
		// The index i is used directly, so the dialog's items must be in the same order as
		// listCountryCode.
		activity.selectedCountryCode = activity.listCountryCode[i];
		ValtaBexApplication.selectedCountryCode = activity.selectedCountryCode;
		autoCompleteTextView1.setText("+" + ValtaBexApplication
				.GetCountryZipCode(activity.selectedCountryCode));
		final Drawable drawable = activity.getResources().getDrawable(
				ValtaBexApplication.GetCountryDrawable(activity.selectedCountryCode));
		// The bounds are set to the drawable's minimum width and height before the drawable is
		// handed to the image view.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		activity.imageCountry.setImageDrawable(drawable);
	}
}
