// Stand-in for android.support.v4.app.FragmentManager (support library): looks fragments up in the
// Activity's platform FragmentManager.
package android.support.v4.app;

public class FragmentManager {
	private final android.app.FragmentManager mFragmentManager;

	FragmentManager(android.app.FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	public Fragment findFragmentById(int id) {
		return (Fragment) mFragmentManager.findFragmentById(id);
	}
}
