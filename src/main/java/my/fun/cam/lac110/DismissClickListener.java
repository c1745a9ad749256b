/*
 * Click listener that closes the Dialog it was built with when its view is clicked, and keeps a
 * reference to the activity.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener
  {
  	final AccountNBAddActivity activity;
  	final Dialog dialogView;
  	
  	DismissClickListener(AccountNBAddActivity activity, Dialog dialogView)
  	{
  		this.activity = activity;
  		this.dialogView = dialogView;
  	}
  	
  	@Override
		public void onClick(View v) 
		{
			dialogView.dismiss();
		}
  }
