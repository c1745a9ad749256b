/*
 * Lists a device's GPS history for one of the last seven days, grouped into trips. Day buttons set
 * getHistoryDay and call GetHistoryList, which shows a progress dialog and fetches that day's
 * points on a worker thread. The reply reaches handler tagged with requestSeq, and handler splits
 * the points into MyCarHistory groups in arrayListHistory, the same list the adapter draws from.
 * Each row shows begin and end times, a straight-line distance and places, resolved through Baidu
 * or the platform geocoder depending on the stored map option. Pressing back on the progress
 * dialog bumps requestSeq so that a late reply is dropped.
 */
package my.fun.cam.lac110;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient.MyGPSLocation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi") public class AccountCarHistoryList extends Activity {
	/**
	 * 1 selects Baidu reverse geocoding in getView, and any other value selects the platform
	 * Geocoder; onCreate sets it from the stored map option.
	 */
	int isBaiduMap = 0;

	/**
	 * Message code the worker thread sends with its result; handler ignores any message carrying
	 * another code.
	 */
	final int MY_MSG_GPS_HISTORY_LOG = 893453412;
	String deviceID = "";
	/**
	 * Static so it survives pause and resume: it is true from GetHistoryList until handler
	 * receives the matching reply, and while it is true onResume reopens the progress dialog.
	 */
	static private boolean isProgress = false;
	/**
	 * Tag for the latest request. The worker increments it and stamps the new value into arg2, and
	 * the back key on the progress dialog increments it too, so any reply stamped earlier no
	 * longer matches and is dropped.
	 */
	static int requestSeq = 0;
	private ProgressDialog progressDialog = null;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private final Handler handler = new Handler() {
		@SuppressLint("UseValueOf")
		public void handleMessage(final Message msg) {
			ValtaBexApplication.MyLog("mlog","myu","account car handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("mlog","myu","account car handleMessage isFinishing"+AccountCarHistoryList.this.isFinishing());
			// Drop this message after app _isFinishing.
			if (AccountCarHistoryList.this.isFinishing()) {
				return;
			}

			int msgWhat = msg.what;
			// Check request sequence.
			if (msg.arg2 != requestSeq) {
				return;
			}

			// A reply is handled only after the sequence check passes, and handling it clears the
			// busy state; arg1 is the request result, with 0 meaning success and the points in
			// obj.
			if (msg.what == MY_MSG_GPS_HISTORY_LOG) {
				isProgress = false;
				AccountCarHistoryList.this.setUIToWait(false);
				if (msg.arg1 == 0) {
					ArrayList<MyGPSLocation> resultList = (ArrayList<MyGPSLocation>)msg.obj ;
					if (resultList != null) {
						ValtaBexApplication.MyLog("mlog","myu","MY_MSG_GPS_HISTORY_LOG resultList.size()" + resultList.size());
						// Clearing first makes each new day replace the previous rows rather than
						// add to them; a null list leaves the old rows in place.
						arrayListHistory.clear();
						if (resultList.size()>0) {
							// Each group is created holding one point, so every MyCarHistory built
							// here has at least one point, which getView relies on when it reads
							// index 0.
							MyCarHistory tmpHistory = new MyCarHistory();
							tmpHistory.listGPS.add(resultList.get(0));
							long tmpCheckStamp = resultList.get(0).timestamp;
							// Split the points into trips spanning at most 15 minutes each.
							for (int i=1 ; i < resultList.size() ; i++) {
								// tmpCheckStamp is the first timestamp of the current group, in
								// seconds. With a group starting at 10000, a point at 9500 is at
								// least 9100 and joins; a point at 9000 starts a new group
								// anchored at 9000. A later timestamp also passes the check and
								// joins.
								if (resultList.get(i).timestamp >= tmpCheckStamp - 15*60) {
									tmpHistory.listGPS.add(resultList.get(i));
								} else {
									arrayListHistory.add(tmpHistory);
									tmpHistory = new MyCarHistory();
									tmpHistory.listGPS.add(resultList.get(i));
									tmpCheckStamp = resultList.get(i).timestamp;
								}
							}
							// The last open group is only added after the loop; without this step
							// the final trip would be missing.
							arrayListHistory.add(tmpHistory);
						}
						// The adapter wraps arrayListHistory itself, so this refresh is all that
						// is needed to redraw the rows.
						adapter.notifyDataSetChanged();
					}
				} else {
					// A nonzero result shows a blocking full-screen dialog with the message for
					// that code; its button closes the dialog and passes the code to
					// ValtaBexApplication.CheckRestartApp.
					final Dialog dialogView = new Dialog(AccountCarHistoryList.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView text2 = (TextView)dialogView.findViewById(R.id.textView2);
					Button button1 = (Button)dialogView.findViewById(R.id.button1);
					final int errorCode = msg.arg1;
					button1.setOnClickListener(new OnClickListener(){//创建监听

		                @Override
		                public void onClick(View view) {//覆写点击事件
		                	dialogView.dismiss();
		                	ValtaBexApplication.CheckRestartApp(AccountCarHistoryList.this,errorCode);
		                }
		            });
					text2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
			}
		}
	};
	/**
	 * Shows or hides the progress dialog. Showing first dismisses the dialog held in
	 * progressDialog, so an older one is not left on screen when the field is replaced.
	 */
	private void setUIToWait(boolean bBusy) {
		ValtaBexApplication.MyLog("e","myu","setUIToWait: " + bBusy + " " + progressDialog);
		if (bBusy) {
	        if (progressDialog != null) {
	            progressDialog.dismiss();
	        }
	        LinearLayout layout = new LinearLayout(this);
	        layout.setOrientation(LinearLayout.VERTICAL);

	        // Then add the progress bar
	        ProgressBar mProgress = new ProgressBar(this);

	        layout.addView(mProgress);

	        // Shown with no title or message, then its content is replaced by a layout holding
	        // only the progress bar.
	        progressDialog = ProgressDialog.show(this, null, null);
	        progressDialog.setContentView(layout);
	        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                // Only the first back event counts; returning true consumes the key, so the
	                // dismissal done here is the only handling it gets.
	                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	                	ValtaBexApplication.MyLog("e","myu","Cancel Request "+requestSeq);
	                	requestSeq++; // cancel request.
	                	progressDialog.dismiss();
	                    return true;
	                } else {
	                    return false; // Default
	                }
	            }
	        });
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}

    @Override
    public void onResume(){
    	super.onResume();

		if (isProgress) {
			setUIToWait(true);
		}
    }

	/**
	 * Returns the default locale's string form, such as zh_CN, which onCreate tests to choose
	 * Chinese or English labels for the first two buttons.
	 */
	public String getLocalLanguage(){
        Locale mLocale = Locale.getDefault();
        ValtaBexApplication.MyLog("i","","xxDraco-----------mLocale.toString():---" + mLocale.toString());
        return mLocale.toString();
	}
    /**
     * One trip: consecutive points that handler grouped together, kept in the order the server
     * returned them; getView treats the first point as the end of the trip and the last as its
     * beginning.
     */
    public class MyCarHistory {
		ArrayList<MyGPSLocation> listGPS = new ArrayList<MyGPSLocation>();
	}
	String account = "";
	String password = "";
	ListView listHistory = null;
	AccountCarHistoryListItemAdapter adapter = null;
	/**
	 * Backing list shared with the adapter; only handler, on the main thread, replaces its
	 * contents.
	 */
	ArrayList<MyCarHistory> arrayListHistory = new ArrayList<MyCarHistory>();
	/**
	 * How many days back to fetch, from 0 for today up to 6; set by the day buttons and read by
	 * the worker thread.
	 */
	int getHistoryDay = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("mlog","myu","AccountCarHomeActivity handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(this.getApplicationContext()));
		if (SystemParameterUtil.getSendLog(this.getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(this.getApplicationContext(), 0);
			finish();
			return;
    	}
		
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_car_history_list);
		
		String language = getLocalLanguage();

        if(SystemParameterUtil.getMapOption(this.getApplicationContext()).equals("1")){
        	isBaiduMap = 1;
        }else{
        	isBaiduMap = 0;
        }
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			account = extras.getString("account");
			password = extras.getString("password");
			deviceID = extras.getString("deviceID");
		}

		this.listHistory = (ListView)this.findViewById(R.id.listHistory);
		adapter = new AccountCarHistoryListItemAdapter(this,R.layout.account_car_history_listitem,arrayListHistory);
		this.listHistory.setAdapter(adapter);
		
		// The day buttons are built in code, so any children the layout already holds are removed
		// first.
		LinearLayout laygroup = (LinearLayout)this.findViewById(R.id.layoutGroup);
		laygroup.removeAllViews();

		final ArrayList<Button> buttonList = new ArrayList<Button>();

		// Seven buttons: index 0 is today, 1 is yesterday, and 2 to 6 show the MM-dd date that
		// many days back.
		for (int i=0 ; i < 7 ; i++) {
			final int finalI = i;
			Button button = new Button(this);
			if(i==0){
				button.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 設定底線。
				if(language.contains("zh_CN")){
					button.setText("今天");
				}else{
					button.setText("Today");
				}
			}else if(i==1){
				if(language.contains("zh_CN")){
					button.setText("昨天");
				}else{
					button.setText("Yesterday");
				}
			}else{
				button.getPaint().setFlags(0);
				SimpleDateFormat formatterDateTime9 = new SimpleDateFormat("MM-dd");
				Long tmpTimestamp = Calendar.getInstance().getTimeInMillis();
				// Evaluated in int arithmetic; the largest case, i = 6, gives 518,400,000 ms,
				// which is within int range before it is subtracted from the Long.
				tmpTimestamp -= 24*60*60*1000*i;
				Date disp_time = new Date();
				disp_time.setTime(tmpTimestamp);
				button.setText(""+formatterDateTime9.format(disp_time));
			}
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setTextColor(Color.BLACK);
			// A click records the index, starts a new request, and underlines only the chosen
			// button, while every button keeps black text on a transparent background.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getHistoryDay = finalI;
					GetHistoryList();
					for (int i=0 ; i < buttonList.size() ; i++) {
						if (finalI == i) {
							buttonList.get(i).setTextColor(Color.WHITE);
							buttonList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 設定底線。
							buttonList.get(i).setBackgroundColor(Color.TRANSPARENT);
							buttonList.get(i).setTextColor(Color.BLACK);
						} else {
							buttonList.get(i).setTextColor(Color.WHITE);
							buttonList.get(i).getPaint().setFlags(0);
							buttonList.get(i).setBackgroundColor(Color.TRANSPARENT);
							buttonList.get(i).setTextColor(Color.BLACK);
						}
					}
				}
			});
			buttonList.add(button);
			laygroup.addView(button);
		}

		// Loads today's history at start, since getHistoryDay is still 0.
		GetHistoryList();

	}

	public void OnClickBack(View v) {
		// Handle the back button
		finish();
	}
	
	/**
	 * Marks a request as in progress, shows the dialog and fetches on a new thread so the network
	 * call stays off the main thread; the result comes back only through handler.
	 */
	public void GetHistoryList() {
		ValtaBexApplication.MyLog("mlog","myu","GetHistoryList getHistoryDay " + getHistoryDay);
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
	        @Override
			public void run() {
	        	Message msg = new Message();
	        	// Incremented on the worker itself, so this request takes the newest value and a
	        	// reply from an earlier request carries a stale tag.
	        	requestSeq++;
	        	msg.arg2 = requestSeq;
	        	msg.what=MY_MSG_GPS_HISTORY_LOG;

				Date disp_time = new Date();
				Date disp_time2 = new Date();
				// Both dates are moved back getHistoryDay whole days, with the long cast keeping
				// the product in long arithmetic; the calendars then set one to 00:00:00 and the
				// other to 23:59:59 of that same day.
				disp_time.setTime(disp_time.getTime() - (long)getHistoryDay*24*60*60*1000);

				disp_time2.setTime(disp_time2.getTime() - (long)getHistoryDay*24*60*60*1000);
				Calendar cal = Calendar.getInstance();
				cal.setTime(disp_time);
				cal.set(Calendar.HOUR_OF_DAY,0);
				cal.set(Calendar.MINUTE,0);
				cal.set(Calendar.SECOND,0);
				Date beginDate = cal.getTime();
				Calendar end_cal = Calendar.getInstance();
				end_cal.setTime(disp_time2);
				end_cal.set(Calendar.HOUR_OF_DAY,23);
				end_cal.set(Calendar.MINUTE,59);
				end_cal.set(Calendar.SECOND,59);
				Date endDate = end_cal.getTime();
				ArrayList<MyGPSLocation> resultList = new ArrayList<MyGPSLocation>();
				// Fills resultList in place and returns a status code, which handler reads as
				// success only when it is 0.
				int result = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID, beginDate, endDate, resultList, -1);
				// Log in again and retry once if the session token is expired or missing.
				if (result == -1002 || result == -11002 || result == -11001) {
					ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
					try {
						// Waits three seconds between the login and the single retry; an
						// interrupted sleep is ignored.
						Thread.sleep(3000);
					} catch (Exception e) {
					}
					result = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID, beginDate, endDate, resultList, -1);
				}
				// The list is sent even on failure; handler reads it only when arg1 is 0.
				msg.arg1 = result;
				ValtaBexApplication.MyLog("mlog","myu","RequestGetDevGPSHistory resultList.size()" + resultList.size());
				msg.obj = resultList;
				handler.sendMessage(msg);
	        }
		}).start();
	}

	/**
	 * Draws one row per trip; recordList keeps the list passed to the constructor, which is
	 * arrayListHistory, the list getView reads.
	 */
	class AccountCarHistoryListItemAdapter extends ArrayAdapter<MyCarHistory> {
		List<MyCarHistory> recordList = null;
		AccountCarHistoryListItemAdapter myThis = this;
		public AccountCarHistoryListItemAdapter(Context context, int resource,List<MyCarHistory> objects) {
			super(context, resource, objects);
			this.recordList = objects;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			final LayoutInflater inflater = LayoutInflater.from(getContext());
			// Reuses the recycled row when one is given; the listener and every text are set again
			// below, so values from an earlier row do not carry over.
			if (v == null) {
                v = inflater.inflate(R.layout.account_car_history_listitem, null);
			}

			final MyCarHistory tmpHistory = arrayListHistory.get(position);
			Button buttonDetail = (Button)v.findViewById(R.id.button102);
			// Hands the trip to AccountCarHistoryDetail through its static tmpHistory field and
			// passes device and login data as extras.
			buttonDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent goDetail = new Intent(AccountCarHistoryList.this, AccountCarHistoryDetail.class);
					AccountCarHistoryDetail.tmpHistory = arrayListHistory.get(position);
					Bundle bundle = new Bundle();//Create a bundle object 
	                bundle.putString("deviceID",deviceID);
	    			bundle.putString("account",account);
	                bundle.putString("password",password); 
	                goDetail.putExtras(bundle);
					AccountCarHistoryList.this.startActivity(goDetail);
				}
			});
			ValtaBexApplication.MyLog("mlog","myu","tmpHistory.listGPS.size() " + tmpHistory.listGPS.size());
			// Index 0 gives the end time and the last index gives the begin time. Timestamps are
			// in seconds, hence the factor of 1000 when building each Date.
			Long timestampEnd = tmpHistory.listGPS.get(0).timestamp;
			Long timestampBegin = tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).timestamp;
			SimpleDateFormat formatterDateTime = new SimpleDateFormat("HH:mm");
			Date geoDate = new Date();
			geoDate.setTime(timestampEnd*1000);
			String time_current = formatterDateTime.format(geoDate);
			Date geoDateBegin = new Date();
			geoDateBegin.setTime(timestampBegin*1000);
			String time_begin = formatterDateTime.format(geoDateBegin);

			TextView textTime = (TextView)v.findViewById(R.id.textView186);
			TextView textPlace = (TextView)v.findViewById(R.id.textView187);
			// textPlace shows the last point's coordinates beside the begin time and textPlace2
			// shows the first point's beside the end time, until an address replaces them.
			textPlace.setText(tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).latitude + "," + tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).longitude);
			TextView textTime2 = (TextView)v.findViewById(R.id.textView189);
			TextView textPlace2 = (TextView)v.findViewById(R.id.textView190);
			textPlace2.setText(tmpHistory.listGPS.get(0).latitude + "," + tmpHistory.listGPS.get(0).longitude);

			Location location1 = new Location("");
			location1.setLatitude(tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).latitude);
			location1.setLongitude(tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).longitude);
			Location location2 = new Location("");
			location2.setLatitude(tmpHistory.listGPS.get(0).latitude);
			location2.setLongitude(tmpHistory.listGPS.get(0).longitude);
			// Straight-line distance in metres between the two end points, not the length of the
			// path. For 1500 m the row shows 1.5km; below 1000 m, for example 800 m, the text is
			// replaced with 800m.
			float distance = location1.distanceTo(location2);
			DecimalFormat df = new DecimalFormat(".##");
			TextView textKm = (TextView)v.findViewById(R.id.textView194);
			textKm.setText(df.format(distance/1000)+"km");
			if ((distance/1000) < 1) {
				textKm.setText((int)distance+"m");
			}
			textTime.setText(time_begin);
			textTime2.setText(time_current);
			
			String addressTextFrom = "";
			String addressTextTo = "";
			try {
				// Each Baidu lookup is asynchronous: its listener posts the address through
				// runOnUiThread and writes it only if the screen is still open and the address is
				// not empty, so addressTextFrom and addressTextTo stay empty on this path.
				if (isBaiduMap==1) {
					GeoCoder mSearch = GeoCoder.newInstance();

					OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
						// 反地理编码查询结果回调函数
						@Override
						public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
							ValtaBexApplication.MyLog("mlog","myu","baidumap onGetReverseGeoCodeResult");
							if (result != null) {
								String tmpAddress = result.getAddress();
								ValtaBexApplication.MyLog("mlog","myu","baidumap onGetReverseGeoCodeResult tmpAddress" + tmpAddress);
								AccountCarHistoryList.this.runOnUiThread(new Runnable() {
		                            public void run() {
		                                if (!AccountCarHistoryList.this.isFinishing()) {
		                                	if (tmpAddress.length()>0) {
		                                		textPlace.setText(tmpAddress);
		                                	}
		                                }
		                            }
		                        });
							}
						}

						// 地理编码查询结果回调函数
						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
						}
					};
					// 设置地理编码检索监听者
					mSearch.setOnGetGeoCodeResultListener(listener);
					ValtaBexApplication.MyLog("mlog","myu","7 gps location " + tmpHistory.listGPS.get(0).latitude + " " + tmpHistory.listGPS.get(0).longitude);
					double varLatitude = tmpHistory.listGPS.get(0).latitude;
					double varLongitude = tmpHistory.listGPS.get(0).longitude;

					// Coordinates pass through GPSUtil.gps84_To_bd09 before the lookup; the
					// returned array holds latitude at index 0 and longitude at index 1.
					double[] tmpDouble = GPSUtil.gps84_To_bd09(varLatitude,varLongitude);
					varLatitude = tmpDouble[0];
					varLongitude = tmpDouble[1];
					ValtaBexApplication.MyLog("mlog","myu","7 gps location bd09 " + varLatitude + " " + varLongitude);

					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(new LatLng(varLatitude, varLongitude)));

					// A second GeoCoder with its own listener handles the last point and writes
					// its address to textPlace2.
					final GeoCoder mSearch2 = GeoCoder.newInstance();
					OnGetGeoCoderResultListener listener2 = new OnGetGeoCoderResultListener() {
						// 反地理编码查询结果回调函数
						@Override
						public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
							ValtaBexApplication.MyLog("mlog","myu","baidumap onGetReverseGeoCodeResult");
							if (result != null) {
								String tmpAddress = result.getAddress();
								ValtaBexApplication.MyLog("mlog","myu","baidumap onGetReverseGeoCodeResult tmpAddress" + tmpAddress);
								AccountCarHistoryList.this.runOnUiThread(new Runnable() {
		                            public void run() {
		                                if (!AccountCarHistoryList.this.isFinishing()) {
		                                	if (tmpAddress!=null&&tmpAddress.length()>0) {
		                                		textPlace2.setText(tmpAddress);
		                                	}
		                                }
		                            }
		                        });
							}
						}

						// 地理编码查询结果回调函数
						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
						}
					};
					// 设置地理编码检索监听者
					mSearch2.setOnGetGeoCodeResultListener(listener2);
					ValtaBexApplication.MyLog("mlog","myu","8 gps location " + tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).latitude + " " + tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).longitude);
					varLatitude = tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).latitude;
					varLongitude = tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).longitude;
					tmpDouble = GPSUtil.gps84_To_bd09(varLatitude,varLongitude);
					varLatitude = tmpDouble[0];
					varLongitude = tmpDouble[1];
					ValtaBexApplication.MyLog("mlog","myu","8 gps location bd09 " + varLatitude + " " + varLongitude);

					mSearch2.reverseGeoCode(new ReverseGeoCodeOption()
							.location(new LatLng(varLatitude, varLongitude)));
				} else {
					// The platform Geocoder is called synchronously with one result requested per
					// point, and the address lines of that match are joined with spaces.
					Geocoder geocoder = new Geocoder(ValtaBexApplication.mContext);
					List<Address> addressList = null;// 取得地址相關資料

					addressList = geocoder.getFromLocation(tmpHistory.listGPS.get(0).latitude, tmpHistory.listGPS.get(0).longitude, 1);
					Address bestMatch = (addressList.isEmpty() ? null : addressList.get(0));

					ValtaBexApplication.MyLog("mlog","myu","GeoCoder bestMatch " + bestMatch.toString());
					StringBuilder sb = new StringBuilder("");	

					for (int i=0 ; i <= bestMatch.getMaxAddressLineIndex() ; i++) {
						sb.append(bestMatch.getAddressLine(i)).append(" ");
					}
					// The first point's address becomes addressTextTo, which is shown in
					// textPlace2; the last point's becomes addressTextFrom, which is shown in
					// textPlace.
					addressTextTo = sb.toString();
					ValtaBexApplication.MyLog("mlog","myu","GeoCoder bestMatch addressTextTo " + addressTextTo);

					addressList = geocoder.getFromLocation(tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).latitude, tmpHistory.listGPS.get(tmpHistory.listGPS.size()-1).longitude, 1);
					bestMatch = (addressList.isEmpty() ? null : addressList.get(0));

					ValtaBexApplication.MyLog("mlog","myu","GeoCoder bestMatch " + bestMatch.toString());
					sb = new StringBuilder("");	

					for (int i=0 ; i <= bestMatch.getMaxAddressLineIndex() ; i++) {
						sb.append(bestMatch.getAddressLine(i)).append(" ");
					}
					addressTextFrom = sb.toString();
					ValtaBexApplication.MyLog("mlog","myu","GeoCoder bestMatch addressTextFrom " + addressTextFrom);

				}
			} catch (Exception e2) {
				// A failure during either lookup is logged, and the text already set stays as it
				// is.
				ValtaBexApplication.MyLog("mlog","myu","GeoCoder Exception" + Log.getStackTraceString (e2));
			}

			// Only non-empty results overwrite the coordinate text.
			if (addressTextTo.length() > 0) {
				textPlace2.setText(addressTextTo);
			}
			if (addressTextFrom.length() > 0) {
				textPlace.setText(addressTextFrom);
			}

	        return v;
		}
	}
}
