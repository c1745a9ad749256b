// Stand-in for android.support.v4.app.FragmentActivity (support library, which comes as ~20 AARs):
// an Activity whose support fragments are the platform's fragments, inflated from <fragment> tags
// by the Activity itself.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager mSupportFragmentManager;

	public FragmentManager getSupportFragmentManager() {
		if (mSupportFragmentManager == null) {
			mSupportFragmentManager = new FragmentManager(getFragmentManager());
		}
		return mSupportFragmentManager;
	}
}
