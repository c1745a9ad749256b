/*
 * Opens three account screens under Robolectric, calls each one's OnClickCountryList handler and
 * taps an entry in the latest AlertDialog. The tapped index is checked against the screen's
 * listCountryCode array. The register and forget-password screens then show "+" followed by the
 * dial code from ValtaBexApplication.GetCountryZipCode. The user-info screen shows the country
 * name from listCountry instead.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The country button of each screen opens the country list; the tapped entry becomes the selection. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectListenerTest {

	@Test
	public void registerShowsTheDialCodeOfThePickedCountry() {
		AccountRegisterActivity activity = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
		activity.OnClickCountryList(null);
		// clickOnItem(2) taps the third entry, so index 2 of listCountryCode must become the
		// selection.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		assertEquals(activity.listCountryCode[2], activity.selectedCountryCode);
		assertEquals("+" + ValtaBexApplication.GetCountryZipCode(activity.listCountryCode[2]),
				((TextView) activity.findViewById(R.id.autoCompleteTextView1)).getText().toString());
	}

	@Test
	public void forgetPasswordShowsTheDialCodeOfThePickedCountry() {
		AccountForgetPasswordActivity activity = Robolectric.buildActivity(AccountForgetPasswordActivity.class).setup().get();
		activity.OnClickCountryList(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		assertEquals(activity.listCountryCode[1], activity.selectedCountryCode);
		assertEquals("+" + ValtaBexApplication.GetCountryZipCode(activity.listCountryCode[1]),
				((TextView) activity.findViewById(R.id.autoCompleteTextView1)).getText().toString());
	}

	@Test
	public void userInfoShowsTheNameOfThePickedCountry() {
		// Only this screen is started with account and password extras.
		Intent intent = new Intent().putExtra("account", "user").putExtra("password", "pass");
		AccountUserInfoActivity activity = Robolectric.buildActivity(AccountUserInfoActivity.class, intent).setup().get();
		activity.OnClickCountryList(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		assertEquals(activity.listCountryCode[2], activity.selectedCountryCode);
		// This screen shows the name in AutoCompleteTextView01, not a dial code in
		// autoCompleteTextView1.
		assertEquals(activity.listCountry[2], ((TextView) activity.findViewById(R.id.AutoCompleteTextView01)).getText().toString());
	}
}
