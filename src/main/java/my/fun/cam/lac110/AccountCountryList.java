/*
 * Lets the user pick a country from the supported list and returns the chosen row's position to
 * the calling activity. onCreate copies ValtaBexApplication.supportedCoutry into a list, and the
 * adapter draws each code as a localized country name with its flag. Tapping a row sets RESULT_OK
 * with the position and closes the screen.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.ValtaBexApplication.MyLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccountCountryList extends Activity 
{
	ArrayList<String> listCountryCode = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(AccountCountryList.this.getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the activity closes before any layout
		// is built.
		if(SystemParameterUtil.getSendLog(AccountCountryList.this.getApplicationContext()) == 1)
		{
			MyLog("e","myu","handleUncaughtException xxx set to 0");

			SystemParameterUtil.setSendLog(AccountCountryList.this.getApplicationContext(), 0);
			finish();
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_country_list);
	
		listCountryCode = new ArrayList<String>();
		
		// List order follows ValtaBexApplication.supportedCoutry. The position returned to the caller
		// indexes that array.
		for(int i = 0; i < ValtaBexApplication.supportedCoutry.length; i++)
		{
			listCountryCode.add(ValtaBexApplication.supportedCoutry[i]);
			
			MyLog("mlog","myu","listCountryCode " + ValtaBexApplication.supportedCoutry[i] + " " + ValtaBexApplication.GetCountryZipCode(ValtaBexApplication.supportedCoutry[i]));	
		}
		
		// The layout passed here is not used for rows, since getView inflates account_country_item
		// itself.
		AccountCountryListItemAdapter adapter = new AccountCountryListItemAdapter(this, R.layout.account_country_list, listCountryCode);

		((ListView) findViewById(R.id.listView1)).setAdapter(adapter);
	}
	
	class AccountCountryListItemAdapter extends ArrayAdapter<String> 
	{

		List<String> recordList = null;
		AccountCountryListItemAdapter myThis = this;
		public AccountCountryListItemAdapter(Context context, int textViewResourceId,	List<String> list) 
		{
			super(context, textViewResourceId, list);
			
			this.recordList = list;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			// Recycled rows are reused as they are; every field set below is overwritten for each
			// position.
			if(convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.account_country_item, null);
			}

			TextView text = (TextView) convertView.findViewById(R.id.textView1);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.imageView1);	
			
			
			// A Locale with an empty language and the code as its region yields the country's name
			// in the device language; for example, the code "FR" shows "France" on an English
			// device.
			Locale loc = new Locale("", recordList.get(position));
			text.setText(loc.getDisplayCountry());

			  // setCompoundDrawables draws nothing without bounds, so the flag is first sized to
			  // its minimum width and height.
			  Drawable img = getResources().getDrawable(ValtaBexApplication.GetCountryDrawable(recordList.get(position)));
			  img.setBounds( 0, 0, 
			        img.getMinimumWidth(), 
			        img.getMinimumHeight() );
			  text.setCompoundDrawables( img, null, null, null );

			convertView.setOnClickListener(new OnClickListener()
			{
				
				public void onClick(View v) 
				{
					// The row position goes back as the "position" extra with RESULT_OK, so
					// Back (RESULT_CANCELED) is not taken for the first row.
					setResult(RESULT_OK, new Intent().putExtra("position", position));
					finish();
					return;
				}
			});
			

			return convertView;
		}
	}
}
