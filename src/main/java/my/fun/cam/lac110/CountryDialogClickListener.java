/*
 * Handles a tap in a country chooser dialog: it puts countryList[i] into the EditText03 field,
 * stores i as indexCountry, then sends the activity's handler a message with arg1 0 and the
 * current requestSeq as arg2.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.ValtaBexApplication.MyLog;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

class CountryDialogClickListener implements DialogInterface.OnClickListener 
{
    private final AccountCrossAlarmServiceActivity activity;
    CountryDialogClickListener(AccountCrossAlarmServiceActivity activity)
    {
    	this.activity = activity;
    }
    public void onClick(DialogInterface dialog, int i) 
    {
    	MyLog("i","myu","i" + i);
    	
    	((EditText) activity.findViewById(R.id.EditText03)).setText(activity.countryList[i]);
    	
    	activity.indexCountry = i;
    	
		Message msg = new Message();
		msg.what = 4897345;
		msg.arg1 = 0;
		msg.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
		activity.handler.sendMessage(msg);

    }
}
