/*
 * Handles a pick in the register screen's country list. The picked index selects the register
 * screen's country code and stores it on that screen, and the text field and flag image then show
 * that country's dialing code and flag.
 */
package my.fun.cam.lac110;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

class AccountRegisterCountrySelectListener implements DialogInterface.OnClickListener {

    AccountRegisterCountrySelectListener(AccountRegisterActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ValtaBexApplication.MyLog("i", "myu", "i" + i);

        AutoCompleteTextView  et = (AutoCompleteTextView)owner.findViewById(R.id.autoCompleteTextView1);
        et.setText(owner.listCountry[i]);
        // The same index reads listCountry and listCountryCode, so the two arrays must keep the
        // same order and length.
        owner.selectedCountryCode = owner.listCountryCode[i];

        et.setText("+" +  ValtaBexApplication.GetCountryZipCode(owner.selectedCountryCode));

        Drawable drawable = owner.getResources().getDrawable(ValtaBexApplication.GetCountryDrawable(owner.selectedCountryCode));
        ImageView img = (ImageView) owner.findViewById(R.id.imageView52);
        img.setImageDrawable(drawable);
    }

    private final AccountRegisterActivity owner;
}
