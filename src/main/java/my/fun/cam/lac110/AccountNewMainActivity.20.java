package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralnoria.lockclient.MyLockClient;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;
import org.json.JSONObject;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener 
{
	
	
	public class MyModuleExcpetion
	{
		public long moduleID = 0;
		public int exception = 0;
	}
	
	public class MyDeviceSnap
	{
		public BitmapDrawable tmpSnap = null;
		public String deviceID = "";
	}
	
	
	/**
	 * Pairs a lock's base info with its module ID; -1 marks a module ID that has not been set.
	 */
	class MyLockBaseInfo_n
	{
		MyLockClient.MyLockBaseInfo info = null;
		Long moduleID = (long) -1;
	}
	
	class NotificatoinItemAdapterDoorbell extends ArrayAdapter<String>
	  {
		  public NotificatoinItemAdapterDoorbell(Context context, int textViewResourceId, List<String> list)
		  {
		    super(context, textViewResourceId, list);
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent)
		  {
			    /* Create a new view if there is no new view to be reused */
			    View view = convertView;
			    ValtaBexApplication.MyLog("e", "myu", "getView " + position);
			    /**
			     * convertView parameter which is used to recycling View(重用View)
			     */
			    if (view == null)
			    {
			      LayoutInflater inflater = LayoutInflater.from(getContext()); // 创建布局解释器
			      view = inflater.inflate(R.layout.activity_notification_item_new, null);
			    }
			    
			    // Recycled rows may still hold a click listener from an earlier RING entry;
			    // clearing it keeps non-RING rows from inheriting it.
			    view.setOnClickListener(null);
			    ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			    ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
			    TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			    TextView textView4 = (TextView) view.findViewById(R.id.textView4);
			    TextView textView5 = (TextView) view.findViewById(R.id.textView5);
			    
			    // Every field is blanked before parsing so a recycled row never shows stale data
			    // when parsing fails part-way or the code is not handled.
			    imageView1.setVisibility(View.INVISIBLE);
			    
				imageView2.setVisibility(View.INVISIBLE);
				textView1.setText("");
				textView4.setText("");
				textView5.setText("");
		    	
				// Each list entry is a JSON string whose "msg" field is itself a JSON string, so
				// parsing happens in layers: entry, then "msg", then "_msg", then (for 513)
				// "event_content".
				String stringJson = recordDoorBell.get(position);
				
				ValtaBexApplication.MyLog("mlog", "myu", "stringJson " + position + " " + stringJson);
		    	
		    	// Any missing key or malformed JSON ends up here; the row is still returned,
		    	// showing whatever was set before the failure.
		    	try
				{
		    		JSONObject msgJson = new JSONObject(stringJson);
			    	String msg = msgJson.getString("msg");
			    	
			    	if (msg != null)
			    	{
			    		final JSONObject msgContentJson = new JSONObject(msg);
			    		final int msgCode = msgContentJson.getInt("_msg_code");
			    		switch (msgCode) 
			    		{
			    		case 513:
			    			
			    			// 513 has its own try so a failure in its deeper fields is logged
			    			// here, leaving the device ID and time already set.
			    			try
			    			{
			    				String msgTmp = msgContentJson.getString("_msg");
				    			final JSONObject msgTmpJson = new JSONObject(msgTmp);
				    			final String deviceIDJson = msgTmpJson.getString("device_id");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson " + deviceIDJson);
				    			final int eventIDJson = msgTmpJson.getInt("event_id");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson eventIDJson " + eventIDJson);
				    			
				    			int eventCodeJson = msgTmpJson.getInt("event_code");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson eventCodeJson " + eventCodeJson);
				    			
				    			textView4.setText(deviceIDJson);
				    			// "event_time" is read as epoch milliseconds; Timestamp takes
				    			// milliseconds, so a value of 0 formats as the epoch in the
				    			// device's time zone.
				    			Long timeJson = msgTmpJson.getLong("event_time");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson " + timeJson);
				    			Timestamp stamp = new Timestamp(timeJson);//获取时间戳
				    			String tsStr = "";
				    			// SimpleDateFormat is not thread-safe, so a new instance per call
				    			// avoids sharing one across threads; it uses the default locale
				    			// and time zone.
				    			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    			tsStr = dateFormat.format(stamp);  
				    			textView5.setText(tsStr);
				    			
				    			String msgTmp2 = msgTmpJson.getString("event_content");
				    			JSONObject msgTmpJson2 = new JSONObject(msgTmp2);
				    			String dataJson = msgTmpJson2.getString("data");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson x dataJson " + dataJson);
				    			
				    			// Matching is by substring, so RING is tested before HANG, and any
				    			// data containing neither falls through to the received display.
				    			if (dataJson.contains("RING"))
				    			{
				    				ValtaBexApplication.MyLog("mlog", "myu", "stringJson dataJson RING");
				    				textView1.setText(R.string.my_doorbell_call);
				    				
				    				imageView2.setVisibility(View.VISIBLE);
				    				
				    				imageView2.setImageResource(R.drawable.account_new_call_notify);
				    				
				    				// The event time in milliseconds, as a decimal string, for
				    				// example 1500000000000 becomes "1500000000000".
				    				final String device_dial = timeJson + "";
				    				
				    				// The listener replaces the null set above, so only RING rows
				    				// respond to taps.
				    				view.setOnClickListener(new View.OnClickListener() 
				    				{
				    					@Override
				    					public void onClick(View arg0) 
				    					{
				    						
				    					}
				    				});
				    				
				    				
				    			}
				    			else if (dataJson.contains("HANG"))
				    			{
				    				ValtaBexApplication.MyLog("mlog", "myu", "stringJson dataJson HANG");
				    				textView1.setText(R.string.my_new_call_hang_notifiy);
				    				
				    				imageView2.setVisibility(View.VISIBLE);
				    				
				    				imageView2.setImageResource(R.drawable.account_new_call_end_notify);
				    			}
				    			else
				    			{
				    				ValtaBexApplication.MyLog("mlog", "myu", "stringJson dataJson RECEIVED");
				    				textView1.setText(R.string.my_new_call_recv_notifiy);
				    				
				    				imageView2.setVisibility(View.VISIBLE);
				    				
				    				imageView2.setImageResource(R.drawable.account_new_call__recv_notify);
				    			}
				    			
								
							}
							catch (Exception e)
							{ValtaBexApplication.MyLog("mlog", "myu", "stringJson exception: " + Log.getStackTraceString(e));}
			    			
			    			break;
			    			
			    		// 514 sets the label and icon before parsing, so they stay visible even if
			    		// reading "_msg" then throws.
			    		case 514:
			    			
			    			textView1.setText(R.string.my_new_call_hang_notifiy);
			    			
			    			imageView2.setVisibility(View.VISIBLE);
			    			
			    			imageView2.setImageResource(R.drawable.account_new_call_end_notify);
			    			
			    			String msgTmp = msgContentJson.getString("_msg");
			    			JSONObject msgTmpJson = new JSONObject(msgTmp);
			    			String deviceIDJson = msgTmpJson.getString("device_id");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson " + deviceIDJson);
			    			
			    			textView4.setText(deviceIDJson);
			    			
			    			Long timeJson = msgTmpJson.getLong("event_time");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson " + timeJson);
			    			Timestamp stamp = new Timestamp(timeJson);//获取时间戳
			    			String tsStr = "";
			    			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    			tsStr = dateFormat.format(stamp);  
			    			textView5.setText(tsStr);
			    			
			    			break;
			    			
			    		case 515:
			    			
			    			textView1.setText(R.string.my_new_call_notrecv_notifiy);
			    			
			    			imageView2.setVisibility(View.VISIBLE);
			    			
			    			imageView2.setImageResource(R.drawable.account_new_call_notrecv_notify);
			    			
			    			// 515 and 516 reuse the variables declared in the 514 branch, which
			    			// share the switch block's scope.
			    			msgTmp = msgContentJson.getString("_msg");
			    			msgTmpJson = new JSONObject(msgTmp);
			    			deviceIDJson = msgTmpJson.getString("device_id");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson " + deviceIDJson);
			    			
			    			textView4.setText(deviceIDJson);
			    			
			    			timeJson = msgTmpJson.getLong("event_time");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson " + timeJson);
			    			stamp = new Timestamp(timeJson);//获取时间戳
			    			tsStr = "";
			    			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    			tsStr = dateFormat.format(stamp);  
			    			textView5.setText(tsStr);
			    			
			    			break;
			    			
			    		case 516:
			    			
			    			textView1.setText(R.string.my_new_call_recv_notifiy);
			    			
			    			imageView2.setVisibility(View.VISIBLE);
			    			
			    			imageView2.setImageResource(R.drawable.account_new_call__recv_notify);
			    			
			    			msgTmp = msgContentJson.getString("_msg");
			    			msgTmpJson = new JSONObject(msgTmp);
			    			deviceIDJson = msgTmpJson.getString("device_id");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson " + deviceIDJson);
			    			
			    			textView4.setText(deviceIDJson);
			    			
			    			timeJson = msgTmpJson.getLong("event_time");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson " + timeJson);
			    			stamp = new Timestamp(timeJson);//获取时间戳
			    			tsStr = "";
			    			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    			tsStr = dateFormat.format(stamp);  
			    			textView5.setText(tsStr);
			    			
			    			break;
			    			
							// Unknown codes leave the row blank apart from the cleared fields.
							default:
								break;
						}
			    		
			    		
			    	}
			    	
				}
				catch (Exception e)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "stringJson exception: " + Log.getStackTraceString(e));
				}
			    
			    return view;
		  }
		
		  
		  
	}
	
	
	
	
	
	/**
	 * Status record for a camera identified by id, with a checking state, a repeat flag and a
	 * check count.
	 */
	public static class AccountCameraChecking
	{
		public String id;
		public int statusChecking;
		public int isAgain;
		public int countChecking;
	}
	
	
	/**
	 * Backing list read by the adapter by position; it must hold at least as many entries as the
	 * adapter reports, or get() throws outside the try.
	 */
	private ArrayList<String> recordDoorBell;
	
	
}
