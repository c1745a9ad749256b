/*
 * Handles a pick in the forgot-password screen's country list. The picked index selects a country
 * code from the owning screen's arrays and stores it on the screen, and the code field and flag
 * image then show that country's dialing code and flag.
 */
package my.fun.cam.lac110;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

class AccountForgetPasswordCountrySelectListener implements DialogInterface.OnClickListener
{
	final private AccountForgetPasswordActivity owner;
	
	AccountForgetPasswordCountrySelectListener(final AccountForgetPasswordActivity owner)
	{
		super();
		this.owner = owner;
		
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		ValtaBexApplication.MyLog("i","myu", "i" + id);

		final AutoCompleteTextView textView = (AutoCompleteTextView) owner.findViewById(R.id.autoCompleteTextView1);

		textView.setText(owner.listCountry[id]);
		// The index is used on both listCountry and listCountryCode, so the two arrays must keep
		// the same order and length.
		owner.selectedCountryCode = owner.listCountryCode[id];
		textView.setText("+" + ValtaBexApplication.GetCountryZipCode(owner.selectedCountryCode));
		Drawable drawable = owner.getResources().getDrawable( ValtaBexApplication.GetCountryDrawable(owner.selectedCountryCode) );

		ImageView but = (ImageView) owner.findViewById(R.id.imageView53);
		but.setImageDrawable(drawable);
	}   
}
