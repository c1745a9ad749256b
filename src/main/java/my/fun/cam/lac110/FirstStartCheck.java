/*
 * Decides at startup whether the login screen skips its start pages or asks the user to confirm a
 * server region. It compares the saved last version with the installed versionCode, saves the
 * current versionCode, and reads the first-use flag. If neither marks a fresh start, it calls
 * OnClickSkip. Otherwise it clears the first-use flag, presets a region from the locale string,
 * and shows a yes/no dialog. That dialog's buttons hand off to RegionSelectAgainListener or
 * RegionConfirmListener.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

class FirstStartCheck implements Runnable {
	final AccountLoginActivity activity;

	FirstStartCheck(final AccountLoginActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ValtaBexApplication.MyLog("mlog", "myu",
				"On Create Post delay AccountLoginActivity.this.isFinishing() "
						+ activity.isFinishing());
		// This task can run after the activity has started finishing; returning here keeps the
		// dialog off a closing window.
		if (activity.isFinishing()) {
			return;
		}
		boolean isVersionChanged = false;
		ValtaBexApplication.MyLog("mlog", "myu", "isFirstUse " + SystemParameterUtil.isFirstUse(activity.mContext));
		PackageInfo packageInfo;
		try {
			packageInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			ValtaBexApplication.MyLog("e", "myu", "packageInfo"+packageInfo);
			// ReadLastVersion fills the buffer, and the new versionCode is written right after.
			// The comparison below therefore sees the old value, while the next start sees the
			// current one.
			StringBuffer s = new StringBuffer();
			GuideActivity.ReadLastVersion(s);
			ValtaBexApplication.MyLog("mlog", "myu", "LastVersion "+
					s.toString()+" currentVersion:"+ String.valueOf(packageInfo.versionCode));	
			GuideActivity.WriteLastVersion(String.valueOf(packageInfo.versionCode));
			// Example: a saved "12" with versionCode 12 gives false. A saved "11" gives true and
			// forces the region dialog.
			if(s.toString().equals(String.valueOf(packageInfo.versionCode))) {
    			//已經使用過
    			isVersionChanged = false;
    		}else {
				isVersionChanged = true;
    		}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, nothing is written and the version counts as changed,
			// so the dialog is shown instead of being skipped.
			isVersionChanged = true;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "isVersionChanged "+ isVersionChanged);
		// Skipping needs both conditions: the first-use flag is not 1 and the version is
		// unchanged. Either a first use or an upgrade leads to the dialog.
		if ((SystemParameterUtil.isFirstUse(activity.mContext) != 1) && !isVersionChanged) {
			activity.OnClickSkip(null);
		} else {
			// The first-use flag is cleared before any button is pressed. If the app closes while
			// the dialog is open, the next start with the same version skips it.
			SystemParameterUtil.SetFirstUse(activity.mContext, 0);
			final Dialog dialog = new Dialog(activity,android.R.style.Theme_Light_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.account_dialog_yes_no);
			dialog.setCancelable(false);
			final TextView messageText = (TextView) dialog.findViewById(R.id.textView2);
			// button1 is the select-again action and button2 is the confirm action; their texts
			// are set after the region branch.
			final Button button_again = (Button) dialog.findViewById(R.id.button1);
			final Button button_ok = (Button) dialog.findViewById(R.id.button2);

			button_again.setOnClickListener(new 
			RegionSelectAgainListener(this, dialog));

			button_ok.setOnClickListener(new 
			RegionConfirmListener(this, dialog));

			// This default text names the China server. Each branch below replaces it, and the
			// China branch sets the same text again.
			messageText.setText(activity.getString(R.string.my_first_select_server_1) + " " +
					activity.getString(R.string.my_china_server) + " " + 
					activity.getString(R.string.my_first_select_server_2));
			// Preselect the server region from the device locale
			if (activity.getLocalLanguage_small().contains("cn")) {
				//China
				SystemParameterUtil.setServerIndex(activity.getApplicationContext(), 0);
				// The branches test the locale string in order with substring matches: "cn" is
				// checked first, then "in", then "hk". All four branches store the same name
				// server address and differ only in server index and text.
				SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(),"login.camserver.example");
				messageText.setText(activity.getString(R.string.my_first_select_server_1) + " " +
						activity.getString(R.string.my_china_server) + " " + 
						activity.getString(R.string.my_first_select_server_2));
				
				// Every branch sets both shared clients to null, dropping any instances built
				// before the region was chosen.
				ValtaBexApplication.mArpAdminClient = null;
		        ValtaBexApplication.mArpSysClient = null;
			}else if(activity.getLocalLanguage_small().contains("in")) {
				//India
				SystemParameterUtil.setServerIndex(activity.getApplicationContext(), 2);
				// Because this is a substring test, any locale string containing "in" that did not
				// contain "cn" gets index 2.
				SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(),"login.camserver.example");
				messageText.setText(activity.getString(R.string.my_first_select_server_1) + " " +
						activity.getString(R.string.my_india_server) + " " + 
						activity.getString(R.string.my_first_select_server_2));
				
				ValtaBexApplication.mArpAdminClient = null;
		        ValtaBexApplication.mArpSysClient = null;
			}else if(activity.getLocalLanguage_small().contains("hk")) {
				//Hong Kong
				SystemParameterUtil.setServerIndex(activity.getApplicationContext(), 3);
				SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(),"login.camserver.example");
				messageText.setText(activity.getString(R.string.my_first_select_server_1) + " " +
						activity.getString(R.string.my_hk_server) + " " + 
						activity.getString(R.string.my_first_select_server_2));
				
				ValtaBexApplication.mArpAdminClient = null;
		        ValtaBexApplication.mArpSysClient = null;
			}
			else {
				//europe
				SystemParameterUtil.setServerIndex(activity.getApplicationContext(), 1);
				// A locale string that matches none of the three substrings falls through to index
				// 1 with the Europe text.
				SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(),"login.camserver.example");
				
				messageText.setText(activity.getString(R.string.my_first_select_server_1) + " " + 
						activity.getString(R.string.my_europe_server) + " " + activity.getString(R.string.my_first_select_server_2));
				
				ValtaBexApplication.mArpAdminClient = null;
		        ValtaBexApplication.mArpSysClient = null;
			}
			button_ok.setText(activity.getString(R.string.my_confirm));
			button_again.setText(activity.getString(R.string.my_select_again));
			dialog.show();
		}
		return;
	}
}
