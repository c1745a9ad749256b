/*
 * Saves the new Firebase Instance ID token to the stored system parameters each time it is
 * refreshed, after first setting the shared isGooglePush flag to 1.
 */
package my.fun.cam.lac110;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService
{

	@Override
	public void onTokenRefresh()
	{
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();

		ValtaBexApplication.isGooglePush = 1;

		SystemParameterUtil.setGoogleToken(getApplicationContext(), refreshedToken);

		ValtaBexApplication.MyLog("mlog", "myu", "FirebaseInstanceId Refreshed token: " + refreshedToken);

	}

}
