/*
 * Shows one group's cameras as rows of an expandable list, and opens the video screen for a tapped
 * camera once a relay key comes back. CameraMsgHandler runs on mHandlerThread, is registered with
 * the shared NVSConnection and makes the blocking calls; mHandler runs on the main thread and owns
 * dialogs, toasts and the adapter. Start-up is a chain: onCreate starts the thread, its looper
 * callback registers the worker handler and posts EVENTHANDLER_OK, the main thread reads the
 * intent extras and asks the worker for the list, and message 104 turns NVT_list into rows of the
 * static internetList. Alarm-center check, bind and unbind calls run on their own threads and
 * report back to mHandler.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.Core.ErrorCode;
import com.ValtaBex.Core.NVSConnection;
import com.ValtaBex.Core.NVTInfo;
import com.ValtaBex.Core.OfflineWarningDescriptor;
import com.ValtaBex.Core.RelayUserKey;
import com.ValtaBex.Core.VIF_DEF;
import com.ralnoria.namesys.ServerListUpdator;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListForMap extends Activity implements VIF_DEF {
	private final String SNAP_DIR_PATH = "lac110_/snap";
	/**
	 * Static and shared by every instance of this activity. This class assigns it only to null, in
	 * the back-key dialog; onCreate registers the worker handler with it only when it is non-null,
	 * otherwise no camera list is ever requested.
	 */
	public static NVSConnection mNVSConnection;
	Context mContext = this;
	private WithMapAdapter adapter = null;
	private Functions functions = new Functions();
	/**
	 * Parallel to cameraInfoList: entry g is the header text of group g. In this class one group
	 * is ever added, the internet group, at the first MSG_GET_NEW_CAMERA_INFO that finds rows.
	 */
	private ArrayList<String> groupItem = new ArrayList<String>();
	/**
	 * Group list of row lists handed to WithMapAdapter. Each row is a list of strings: [0] camera
	 * name, [1] location text, [2] index into NVT_list, [3] NVTid; rows from a parsed location
	 * reply also carry latitude and longitude times one million at [4] and [5].
	 */
	private ArrayList<ArrayList<ArrayList<String>>> cameraInfoList = new ArrayList<ArrayList<ArrayList<String>>>();

	/**
	 * Replaced by a fresh list from functions.getNVTList on each message 104 and when a relay-key
	 * request hits a stale index; row field [2] and currentCamera index into it.
	 */
	public static LinkedList<NVTInfo> NVT_list;
	/**
	 * The same list object is put into cameraInfoList, so adding or clearing rows here changes
	 * what the adapter shows; notifyDataSetChanged has to follow on the main thread. Being static,
	 * its rows outlive this activity instance.
	 */
	public static ArrayList<ArrayList<String>> internetList = new ArrayList<ArrayList<String>>();
	/**
	 * Selection state for the snapshot click and the relay-key request; -1 makes the first click
	 * differ from any row index.
	 */
	private int currentGroup = -1;
	private int currentCamera = -1; // set a invalid temporarily
	private ExpandableListView cameraListExpandableListView;
	private DialogUtil mWaittingDialog;
	/**
	 * Message codes for both handlers. They must stay distinct from one another and from the
	 * literal codes 101, 104, 115 and 117 matched in the two switches.
	 */
	private final int MSG_GET_NVTLIST = 16001;
	private final int MSG_START_ANIM = 16002;
	private final int MSG_CLEAR_INTERNET_LIST = 16003;
	private final int MSG_GET_LOCATION_THROUGH_IP = 16004;
	private final int MSG_GET_NEW_CAMERA_INFO = 16005;
	private final int MSG_SHOW_INTERNET_VIDEO = 16007;
	private final int MSG_USER_SEIZED = 16008;
	private final int EVENTHANDLER_OK = 16009;
	private final int MSG_REQUEST_RELAY_KEY = 160010;
	private final int MSG_REALYKEY_ERROR = 160011;
	private final int MSG_CAMERA_LIST_NULL = 160012;
	private final int MSG_OFFLINE_WARNING_DISPLAY = 160013;
	/**
	 * Set just before VideoForMap is started and cleared in onResume; while set, a relay-key reply
	 * (message 115) is ignored, so a late reply cannot start a second video screen.
	 */
	boolean isJumpToActivityFlag = false;

	RelayUserKey mRelayUserKey;
	private CameraMsgHandler mEventHandler;
	private HandlerThread mHandlerThread;
	/**
	 * Used only on the worker thread in case 117 to format offline-warning times.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	OfflineWarningDescriptor mOfflineWarning;
	private Dialog OfflineWarningDialog;
	private ListView OfflineWarningListView;
	/**
	 * Rows for the offline-warning dialog, one map per warning with the keys read by
	 * OfflineWarningListAdapter. Appended on the worker thread and not cleared anywhere in this
	 * class, so it grows for the life of the activity.
	 */
	private List<Map<String, Object>> OfflineWarningList = new ArrayList<Map<String, Object>>();
	RelativeLayout AlarmLayout;
	private ListView TitleListView;
	OfflineWarningTitleAdapter mTitleAdapter;
	OfflineWarningListAdapter mOfflineAdapter;
	int isFirstOfflineAlarm = -1;
	/**
	 * When a child row's name equals this value, that row gets a red alarm label and the value is
	 * reset to empty, so just the first matching row bound is marked.
	 */
	public static String cameraIDtoLogin = "";
	static Activity ListForMapActivity;
	private String currentServerAddress;
	private String carameGroupID;
	private String account;
	private String password;
	NotificationManager mNotificationManager;

	/**
	 * Codes the alarm-center tasks send to mHandler from their threads; 1008 and 1009 carry the
	 * CheckBox to change in msg.obj.
	 */
	static final int MSG_ALREADY_REGISTERED = 1000;
	static final int MSG_REGISTERED_SUCCESS = 1001;
	static final int MSG_ALAEMRET_PROBLEM = 1002;
	static final int MSG_ALAEMRET_USERORPWD_ERROR = 1003;
	static final int MSG_REMOVETARGET_OK = 1004;
	static final int MSG_TARGET_USERNAME_OR_PWD_ERROR = 1005;
	static final int MSG_TARGET_NOT_EXIST = 1006;
	static final int MSG_ALARMCENTER_NETWORK_OR_SERVER_PROBLEM = 1007;
	static final int MSG_CHECKED_SET_FALSE = 1008;
	static final int MSG_CHECKED_SET_TRUE = 1009;

	/**
	 * Adds a row unless a row with the same field [3] (the NVTid) is present. Example: with a row
	 * whose [3] is "57", a new row with [3] "57" is dropped even if its location text differs, so
	 * the first location found for a camera stays.
	 */
	public void InternetListAdd(ArrayList<String> add) {
		ValtaBexApplication.MyLog("e", "myu", "InternetListAdd " + add.get(3));

		boolean isExist = false;

		for (int i = 0; i < ListForMap.internetList.size(); i++) {
			if (add.get(3).compareTo(ListForMap.internetList.get(i).get(3)) == 0) {
				ValtaBexApplication.MyLog("e", "myu", "InternetListAdd isExist "
						+ add.get(3));
				isExist = true;
			}
		}

		if (!isExist) {
			internetList.add(add);
		}
	}

	/**
	 * Ordering matters here: window feature before content, and the worker handler must exist
	 * before the main thread asks it for the list, which is why EVENTHANDLER_OK is posted from the
	 * looper callback rather than here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog(
				"e",
				"myu",
				"handleUncaughtException onCreate xxx"
						+ SystemParameterUtil.getSendLog(getApplicationContext()));

		// A SendLog value of 1 is reset to 0 and the activity closes at once without building its
		// screen.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu",
					"handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		// Neo: remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to come before setContentView, since the platform rejects
		// window features once content is set.
		setContentView(R.layout.withmap_list_layout);

		ListForMapActivity = this;

		// onLooperPrepared runs on the new thread after its looper exists, so CameraMsgHandler is
		// bound to that thread and its handleMessage runs off the main thread.
		mHandlerThread = new HandlerThread("Message Handler Thread") {

			protected void onLooperPrepared() {
				// Get a handler that can be used to post to the message
				// queue
				Looper looper = getLooper();
				if (looper != null) {
					mEventHandler = new CameraMsgHandler(looper);
				} else {
					ValtaBexApplication
							.MyLog("d", "test_map", "Looper is null");
				}

				if (mNVSConnection != null) {
					// Neo:add MessageHandle
					mNVSConnection.AddMessageHandle(mEventHandler);
					// Hands control back to the main thread, which continues set-up only now that
					// mEventHandler can receive MSG_GET_NVTLIST.
					mHandler.sendEmptyMessage(EVENTHANDLER_OK);
				} else {
					log("mNVSConnection is null");
				}

			}
		};

		mHandlerThread.start();

	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper; worker
	 * threads send it messages to touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			ValtaBexApplication.MyLog("e", "myu",
					"listformap2 handleMessage isFinishing" + isFinishing());

			// Once the activity is finishing, queued messages are dropped so no dialog is shown on
			// a closing window.
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 101: // connection to the server was closed
				ValtaBexApplication.MyLog("i", "", "Neo: NVS_CLOSE ListForMap");
				mHandler.sendEmptyMessage(MSG_CLEAR_INTERNET_LIST);
				// Confirming returns to Login, quits the worker looper so no further connection
				// messages are processed, and closes this screen.
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.HINT)
						.setMessage(R.string.NVS_connection_close)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent mintent = new Intent(mContext,
												Login.class);
										startActivity(mintent);
										mHandlerThread.getLooper().quit();
										finish();
									}
								}).show();
				break;
			case EVENTHANDLER_OK:

				// The waiting dialog is created here, so MSG_GET_NVTLIST, MSG_START_ANIM and
				// MSG_GET_NEW_CAMERA_INFO depend on this case having run first.
				mWaittingDialog = new DialogUtil(mContext, null);
				cameraListExpandableListView = (ExpandableListView) findViewById(R.id.withMapExpandableListView);
				Intent myIntent = ((Activity) mContext).getIntent();

				// The comparison is on the whole flag value: an intent whose flags are exactly
				// FLAG_ACTIVITY_BROUGHT_TO_FRONT keeps the current list without re-reading extras
				// or requesting cameras. With no extras, nothing is requested either.
				if (myIntent.getFlags() != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
					log("intent.getFlags()" + myIntent.getFlags());
					Bundle extras = myIntent.getExtras();
					if (extras != null) {
						currentServerAddress = extras.getString("serverAddress");
						carameGroupID = extras.getString("carameGroupID");
						account = extras.getString("account");
						password = extras.getString("password");
						mEventHandler.sendEmptyMessage(MSG_GET_NVTLIST);
					}
				}
				log("break");

				break;
			// Hides the waiting dialog on every call, even when no rows exist. The first call with
			// rows adds internetList itself as group 0 and builds the adapter; later calls only
			// refresh it, because the adapter already holds the same list.
			case MSG_GET_NEW_CAMERA_INFO:
				ValtaBexApplication.MyLog("i", "",
						"xxDraco---------MSG_GET_NEW_CAMERA_INFO-");
				ValtaBexApplication.MyLog("i", "",
						"xxDraco------------internetList.size()--------"
								+ internetList.size());
				mWaittingDialog.hideWaittingDlg();

				if (internetList.size() > 0) {
					if (adapter == null) {
						cameraInfoList.add(internetList);
						groupItem.add("    "
								+ getText(R.string.internet_indicator));

						adapter = new WithMapAdapter(mContext, groupItem,
								cameraInfoList);
						cameraListExpandableListView.setAdapter(adapter);
						
						// Groups are expanded because getGroupView hides the header views, so
						// expansion is what makes the rows visible.
						for(int i=0; i<adapter.getGroupCount();i++)
							cameraListExpandableListView.expandGroup(i);
					} else {
						
						adapter.notifyDataSetChanged();
					}
				}

				break;
			case MSG_START_ANIM:
				mWaittingDialog.startWaiteAnim();
				break;
			case MSG_CLEAR_INTERNET_LIST:
				ValtaBexApplication.MyLog("i", "", "Neo:Clear list");
				ValtaBexApplication
						.MyLog("i", "", "Neo:internetList" + internetList);
				// Clearing needs an adapter. Before the first adapter exists, leftover rows in the
				// static list are cleared when the camera list arrives (104).
				if (null != internetList && adapter != null) {
					internetList.clear();
					adapter.notifyDataSetChanged();
				}
				break;
			case MSG_GET_NVTLIST:
				// MSG_START_ANIM is queued behind this case, so the animation starts after the
				// dialog is shown.
				mWaittingDialog.setWaittingText(R.string.getting_camera_list);
				mWaittingDialog.showWaittingDlg();
				mHandler.sendEmptyMessage(MSG_START_ANIM);
				break;
			case MSG_USER_SEIZED:
				// Same flow as case 101 but with the message for a connection taken over by
				// another login.
				mHandler.sendEmptyMessage(MSG_CLEAR_INTERNET_LIST);
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.HINT)
						.setMessage(R.string.ERRSTR_VIFS_CONNECTION_SEIZED)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent mintent = new Intent(mContext,
												Login.class);
										startActivity(mintent);
										mHandlerThread.getLooper().quit();
										finish();
									}
								}).show();

				break;
			case MSG_CAMERA_LIST_NULL:
				Toast.makeText(mContext, R.string.HINT_NO_CAMERA_LINKED,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_REALYKEY_ERROR:
				// Combines the connection-failed text with the text for the relay-key error code
				// carried in arg1.
				String totalString = getText(R.string.NVT_connection_failed)
						+ "(" + ErrorCode.CodeMessage(msg.arg1) + ")";
				showAlertDialog(totalString);
				break;
			case MSG_REGISTERED_SUCCESS:
				Toast.makeText(mContext,
						R.string.alarm_center_register_success,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_ALAEMRET_PROBLEM:
				Toast.makeText(mContext,
						R.string.alarm_center_network_or_server_problem,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_ALAEMRET_USERORPWD_ERROR:
				Toast.makeText(mContext,
						R.string.alarm_center_username_or_pwd_error,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_REMOVETARGET_OK:
				Toast.makeText(mContext, R.string.remove_target_success,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_TARGET_USERNAME_OR_PWD_ERROR:
				Toast.makeText(mContext, R.string.target_usename_or_pwd_error,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_TARGET_NOT_EXIST:
				Toast.makeText(mContext, R.string.target_not_exit,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_ALREADY_REGISTERED:
				Toast.makeText(mContext,
						R.string.alarm_center_register_already,
						Toast.LENGTH_SHORT).show();
				break;
			case (MSG_ALARMCENTER_NETWORK_OR_SERVER_PROBLEM):
				Toast.makeText(mContext,
						R.string.alarm_center_network_or_server_problem,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_CHECKED_SET_FALSE:
				// Checks the box carried in msg.obj; the alarm tasks send this code to restore the
				// checked state after a failed unbind or a check result of -2.
				CheckBox tmpButton1 = (CheckBox) msg.obj;
				tmpButton1.setChecked(true);

				break;
			case MSG_CHECKED_SET_TRUE:
				// Unchecks the box; sent after a failed bind or a check result of 0.
				CheckBox tmpButton2 = (CheckBox) msg.obj;
				tmpButton2.setChecked(false);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Turns NVT_list into rows by flag: 0 queues an IP-based row on the worker handler with the
	 * index in arg1; 1 uses the cell data, writing a failure row at once when cid, lac, mnc or mcc
	 * is 0, otherwise starting a lookup thread. Other flags produce no row. Example: flags 0, 1
	 * (cid 0), 1 (all set) give a queued IP row, an immediate failure row and a background lookup.
	 * An IndexOutOfBoundsException ends the loop silently.
	 */
	public void showNVTList() {
		ValtaBexApplication.MyLog("i", "", "xxDraco-----------------");
		log("Show NVTList");
		try {
			for (int i = 0; i < NVT_list.size(); i++) {
				log("ShowNVTList:" + NVT_list.size());

				if (NVT_list.get(i).flag == 0) {
					Message msg = new Message();
					msg.obj = NVT_list.get(i);
					msg.arg1 = i;
					msg.what = MSG_GET_LOCATION_THROUGH_IP;
					mEventHandler.sendMessage(msg);
				}
				if (NVT_list.get(i).flag == 1) {
					ValtaBexApplication.MyLog("d", "Neo",
							"xxDraco--------Neo: cell id "
									+ NVT_list.get(i).cid + "lac "
									+ NVT_list.get(i).lac + "mnc "
									+ NVT_list.get(i).mnc + "mcc "
									+ NVT_list.get(i).mcc);
					if (!(NVT_list.get(i).cid != 0 && NVT_list.get(i).lac != 0
							&& NVT_list.get(i).mnc != 0 && NVT_list.get(i).mcc != 0)) {
						failGetLocationThroughGPS(i, NVT_list.get(i).NVTname,
								NVT_list.get(i).NVTid);
					} else {
						getLocationThroughGPS(NVT_list.get(i).cid,
								NVT_list.get(i).lac, NVT_list.get(i).mnc,
								NVT_list.get(i).mcc, i,
								NVT_list.get(i).NVTname, NVT_list.get(i).NVTid);
					}

				}
				int testnvtlist = NVT_list.get(i).flag;
				int testnvtlistRemote = NVT_list.get(i).flag;
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	/**
	 * Runs on the worker thread. Builds a four-field row [name, "IP: …", index, NVTid], adds it
	 * through InternetListAdd and asks the main thread to refresh.
	 */
	public void getLocationThroughIP(final String IP, final String CameraID,
			final int index, final int NVTid) {
		ValtaBexApplication.MyLog("i", "", "Neo : getLocationThroughIP");
		String returnLocation = "";
		ValtaBexApplication.MyLog("i", "", "Neo : youdao response : "
				+ returnLocation);

		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add(CameraID);

		// A comma splits the text into address and location: "a,b" becomes "IP: a" followed by
		// four spaces, the location label, ": " and "b". An address from IntToIP holds just digits
		// and dots and takes the plain branch.
		if (IP.toString().indexOf(",") != -1) {
			ValtaBexApplication.MyLog("i", "", "Neo : youdao response x  : " + IP);
			String tmp1 = IP.replace(",", "    " + getText(R.string.location)
					+ ": ");
			ValtaBexApplication.MyLog("i", "", "Neo : youdao response x2  : "
					+ tmp1);
			tmp.add("IP: " + tmp1);

		} else {
			tmp.add("IP: " + IP);
		}

		tmp.add("" + index);
		tmp.add("" + NVTid);
		InternetListAdd(tmp);

		mHandler.sendEmptyMessage(MSG_GET_NEW_CAMERA_INFO);
	}

	/**
	 * Starts one thread per camera. A row built from the reply is added and the main thread
	 * refreshed; if anything throws before the row is added, the camera is queued for the IP row
	 * instead.
	 */
	public void getLocationThroughGPS(final int cellid, final int lac,
			final int mnc, final int mcc, final int index,
			final String CameraID, final int NVTid) {
		ValtaBexApplication.MyLog("i", "",
				"xxDraco-----------Neo :getLocationThroughGPS");

		ValtaBexApplication.MyLog("i", "", "Neo : Get_Location_Through_GPS");

		new Thread() {
			public void run() {
				boolean added = false;
				try {
					JSONObject parameters = new JSONObject();
					parameters.put("version", "1.1.0");
					parameters.put("host", "maps.google.com");
					parameters.put("home_mobile_country_code", mcc);
					parameters.put("home_mobile_network_code", mnc);
					parameters.put("radio_type", "gsm");
					// Locale strings such as "zh_CN" or "zh_CN_#Hans" select the Chinese address
					// language; every other locale gets "en_US".
					if (getLocalLanguage().contains("zh_CN")) {
						parameters.put("address_language", "zh_CN");
					} else {
						parameters.put("address_language", "en_US");
					}

					parameters.put("request_address", true);
					ValtaBexApplication.MyLog("d", "Neo",
							"xxDraco------------Neo: cell id " + cellid + "lac "
									+ lac + "mnc " + mnc + "mcc " + mcc);

					JSONArray array = new JSONArray();
					JSONObject holder = new JSONObject();

					holder.put("cell_id", cellid);
					holder.put("location_area_code", lac);
					holder.put("mobile_country_code", mcc);
					holder.put("mobile_network_code", mnc);
					holder.put("age", 0);
					array.put(holder);

					parameters.put("cell_towers", array);

					// the request is built but never sent, so the result stays empty
					DefaultHttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost("http://www.google.com/loc/json");
					StringEntity stringEntity = new StringEntity(
							parameters.toString());
					ValtaBexApplication.MyLog("i", "", "xxDraco----------Neo holder :"
							+ parameters.toString());
					StringBuffer result = new StringBuffer();

					ValtaBexApplication.MyLog("i", "Neo",
							"xxDraco------------Neo : result:" + result.toString());
					ArrayList<String> tmp = new ArrayList<String>();
					// With an empty result both indexOf calls return -1, the difference is 0 and
					// the parse branch runs; new JSONObject("") then throws, the catch leaves
					// added false and the camera falls back to the IP row. A body of exactly "{}"
					// gives 1 - 0 = 1 and selects the failure text.
					if (result.toString().indexOf("}")
							- result.toString().indexOf("{") != 1) {
						JSONObject json = new JSONObject(result.toString());
						JSONObject address = json.optJSONObject("location")
								.optJSONObject("address");
						String tmp1 = "";
						String country = address.optString("region");
						String city = address.optString("city");
						String address1 = address.optString("street");
						tmp1 = country + city + address1;

						ValtaBexApplication.MyLog("i", "",
								"xxDraco---------address-------" + tmp1);
						DecimalFormat decimalFormat = new DecimalFormat("0");

						tmp.add(CameraID);
						tmp.add(tmp1 + getText(R.string.GPS_location));
						tmp.add("" + index);
						tmp.add("" + NVTid);
						// Coordinates are scaled by one million and formatted with pattern "0" to
						// a whole number, e.g. latitude 31.2304 becomes "31230400".
						tmp.add(""
								+ decimalFormat.format(1000000 * json
										.optJSONObject("location")
										.optDouble("latitude")));
						tmp.add(""
								+ decimalFormat.format(1000000 * json
										.optJSONObject("location")
										.optDouble("longitude")));
					} else {
						String tmp1 = (String) getText(R.string.Fail_Get_Location_Through_GPS);
						ValtaBexApplication.MyLog("i", "",
								"xxDraco------------fail address-----" + tmp1);
						tmp.add(CameraID);
						tmp.add(tmp1);
						tmp.add("" + index);
						tmp.add("" + NVTid);
					}
					InternetListAdd(tmp);
					added = true;

				} catch (Exception ex) {
				}

				// If no row was added for this camera, it falls back to the IP lookup.
				// Otherwise the main thread is only asked to refresh the view.
				if (!added) {
					// Reads NVT_list when the thread finishes, so the entry is taken from whatever
					// list is current at that moment.
					Message msg = new Message();
					msg.obj = NVT_list.get(index);
					msg.arg1 = index;
					msg.what = MSG_GET_LOCATION_THROUGH_IP;
					mEventHandler.sendMessage(msg);
				} else {
					Message tmp = new Message();
					tmp.what = MSG_GET_NEW_CAMERA_INFO;
					mHandler.sendMessage(tmp);
				}

			}
		}.start();

	}

	/**
	 * Adds a four-field row whose location is the cell-lookup failure text, in the same shape as
	 * the IP row, then refreshes the list; called synchronously from showNVTList.
	 */
	public void failGetLocationThroughGPS(final int index,
			final String CameraID, final int NVTid) {
		ValtaBexApplication.MyLog("i", "", "Neo : failGetLocationThroughGPS");
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add(CameraID);
		tmp.add(
				(String) getText(R.string.Fail_Get_Location_Through_GPS));
		tmp.add("" + index);
		tmp.add("" + NVTid);

		InternetListAdd(tmp);
		mHandler.sendEmptyMessage(MSG_GET_NEW_CAMERA_INFO);
	}

	/**
	 * The confirm button has no action of its own; clicking it just closes the dialog.
	 */
	public void showAlertDialog(String mmessage) {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.HINT)
				.setMessage(mmessage)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	public void showAlertDialog(int id) {
		new AlertDialog.Builder(mContext).setTitle(R.string.HINT)
				.setMessage(id)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Bound to mHandlerThread's looper, so the blocking connection calls in its cases do not stall
	 * the UI; view work is handed to mHandler or posted to it.
	 */
	class CameraMsgHandler extends Handler implements Runnable {

		public CameraMsgHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			ValtaBexApplication.MyLog("e", "myu",
					"listformap1 handleMessage isFinishing" + isFinishing());

			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
			// Sent by a snapshot click or the title row of the offline-warning dialog; the reply
			// is handled in case 115.
			case MSG_REQUEST_RELAY_KEY:
				ValtaBexApplication.MyLog("e", "myuflow", "MSG_REQUEST_RELAY_KEY");
				// The offline-warning dialog is closed first so it is not left open over the list
				// while the key is fetched.
				if (null != OfflineWarningDialog) {
					if (OfflineWarningDialog.isShowing()) {
						OfflineWarningDialog.dismiss();
					}
				}
				
				try {
					ValtaBexApplication.MyLog("e", "myuflowx", "RequestRelayKey Start");
					mNVSConnection
							.RequestRelayKey(NVT_list.get(currentCamera));
					ValtaBexApplication.MyLog("e", "myuflow", "RequestRelayKey End");
				} catch (IndexOutOfBoundsException e) {
					ValtaBexApplication.MyLog("e", "myuflow", "RequestRelayKey Exception");
					e.printStackTrace();
					internetList.clear();
					if (adapter != null) {
						mHandler.post(new Runnable() {
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
					NVT_list = functions.getNVTList(mNVSConnection);
					ValtaBexApplication.MyLog("i", "",
							"Neo : NVT_List size :" + NVT_list.size());

					if (NVT_list.size() != 0) {
						showNVTList();
					} else {
						mHandler.sendEmptyMessage(MSG_CAMERA_LIST_NULL);
						mHandler.sendEmptyMessage(MSG_GET_NEW_CAMERA_INFO);
					}

				}
				;
				break;
			case MSG_SHOW_INTERNET_VIDEO:
				ValtaBexApplication.MyLog("e", "myuflow", "MSG_SHOW_INTERNET_VIDEO");
				// Packs the relay key, account, group, password and the camera's id and addresses
				// for VideoForMap. A stale index leaves out NVTid or cameraID and the addresses
				// instead of aborting the jump.
				Intent internetVideoIntent = new Intent(mContext,
						VideoForMap.class);
				Bundle bundle = new Bundle();
				bundle.putString("mapFlag", "1");
				bundle.putParcelable("mRelayUserKey", mRelayUserKey);

				try {
					bundle.putInt("NVTid", NVT_list.get(currentCamera).NVTid);
				} catch (IndexOutOfBoundsException e) {
				}
				;
				bundle.putString("account", account);
				try {
					bundle.putString("cameraID", ""
							+ NVT_list.get(currentCamera).NVTid);
					bundle.putString("ExternalIp", ""
							+ IntToIP(NVT_list.get(currentCamera).ExternalIp));
					bundle.putString("LocalIp", ""
							+ IntToIP(NVT_list.get(currentCamera).LocalIp));
				} catch (IndexOutOfBoundsException e) {
					ValtaBexApplication.MyLog("i", "", "Neo:cameraID!!!");
				}
				bundle.putString("account", account);
				bundle.putString("groupID", carameGroupID);
				bundle.putString("password", password);
				internetVideoIntent.putExtras(bundle);
				// Set before the activity starts so a relay-key reply arriving meanwhile is
				// ignored until onResume clears it.
				isJumpToActivityFlag = true;
				ValtaBexApplication.MyLog("e", "myuflowx", "start VideoForMap activity start");
				startActivity(internetVideoIntent);		
				ValtaBexApplication.MyLog("e", "myuflow", "start VideoForMap activity end");
				break;
			case 101: // connection to the server was closed
				ValtaBexApplication.MyLog("i", "", "Neo: NVS_CLOSE ListForMap: "
						+ msg.arg1);
				mHandler.sendEmptyMessage(MSG_CLEAR_INTERNET_LIST);
				// The connection is closed and this handler unregistered before the main thread is
				// told, so no further connection messages reach this screen.
				if (mNVSConnection != null) {
					mNVSConnection.DisConnect();
				}
				if (mNVSConnection != null) {
					mNVSConnection.RemoveMessageHandle(mEventHandler);
				}

				// -102: the connection was taken over by another login
				if (msg.arg1 == -102) {
					mHandler.sendEmptyMessage(MSG_USER_SEIZED);

				} else {
					mHandler.sendEmptyMessage(101);
				}

				break;
			case MSG_GET_NVTLIST:
				// The main thread shows the waiting dialog while updateNVTList runs here; the new
				// list is read when message 104 arrives.
				mHandler.sendEmptyMessage(MSG_GET_NVTLIST);
				functions.updateNVTList(mNVSConnection);
				ValtaBexApplication.MyLog("i", "", "Neo:UpdateNVTList");
				break;
			case 104: // camera list is ready
				// Old rows are cleared before the list is re-read; the refresh is posted because
				// the adapter's views belong to the main thread.
				internetList.clear();
				if (adapter != null) {
					mHandler.post(new Runnable() {
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}

				NVT_list = functions.getNVTList(mNVSConnection);
				ValtaBexApplication.MyLog("i", "",
						"xxDraco-------Neo : NVT_List size :"
								+ NVT_list.size());
				// With no cameras, a toast is shown and MSG_GET_NEW_CAMERA_INFO is still sent so
				// the waiting dialog is hidden.
				if (NVT_list.size() != 0) {
					showNVTList();
				} else {
					mHandler.sendEmptyMessage(MSG_CAMERA_LIST_NULL);
					mHandler.sendEmptyMessage(MSG_GET_NEW_CAMERA_INFO);
				}
				break;
			case MSG_GET_LOCATION_THROUGH_IP:
				ValtaBexApplication.MyLog("i", "",
						"xxDraco-------MSG_GET_LOCATION_THROUGH_IP-");
				NVTInfo temp = (NVTInfo) msg.obj;
				// The row's location comes from the camera's external address, and arg1 carries
				// its index in NVT_list.
				getLocationThroughIP(IntToIP(temp.ExternalIp), temp.NVTname,
						msg.arg1, temp.NVTid);
				break;
			case 117: // offline warning received
				mOfflineWarning = new OfflineWarningDescriptor();
				mOfflineWarning.Parse(((byte[]) msg.obj));
				ValtaBexApplication.MyLog("i", "", "Neo: Offline:"
						+ mOfflineWarning.GroupName + ":"
						+ mOfflineWarning.NVTid);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("log_name", mOfflineWarning.log_name);
				map.put("in_port", mOfflineWarning.in_port);
				Date d1 = new Date();
				// getTimezoneOffset is in minutes, positive west of UTC, and time is treated as
				// seconds; format(Object) takes the Long as milliseconds. In UTC+8 the offset is
				// -480, so time 100000 becomes (100000 − 28800) × 1000 ms; formatting in the local
				// zone adds the 8 hours back, showing time as a UTC clock reading.
				map.put("time",
						format.format((mOfflineWarning.time + d1
								.getTimezoneOffset() * 60) * 1000));
				map.put("id", mOfflineWarning.id);
				map.put("channel", mOfflineWarning.channel);
				map.put("echo", mOfflineWarning.echo);
				map.put("img", R.drawable.icon_local_alarm);
				OfflineWarningList.add(map);
				mHandler.sendEmptyMessage(MSG_OFFLINE_WARNING_DISPLAY);
				break;
			case 115: // relay key received
				ValtaBexApplication.MyLog("e", "myuflowx", "RequestRelayKey Received ");
				ValtaBexApplication.MyLog("i", "", "Neo:VIFS_MSG_RELAY_KEY");
				// Ignored while a video screen is being opened; a parsed ErrorCode of 0 opens it,
				// any other code reaches the main thread as MSG_REALYKEY_ERROR in arg1.
				if (!isJumpToActivityFlag) {
					mRelayUserKey = new RelayUserKey();
					mRelayUserKey.Parse((byte[]) msg.obj);
					ValtaBexApplication.MyLog("e", "myuflowx", "RequestRelayKey.ErrorCode "+mRelayUserKey.ErrorCode);
					if (mRelayUserKey.ErrorCode == 0) {
						ValtaBexApplication.MyLog("e", "myuflow", "Send Show Video");
						mEventHandler
								.sendEmptyMessage(MSG_SHOW_INTERNET_VIDEO);
					} else {
						Message tmp = new Message();
						tmp.what = MSG_REALYKEY_ERROR;
						tmp.arg1 = mRelayUserKey.ErrorCode;
						mHandler.sendMessage(tmp);
						log("mRelayUserKey.ErrorCode"
								+ mRelayUserKey.ErrorCode);

					}
				}
				break;
			default:
				break;

			}

		}

		@Override
		public void run() {
		}
	}

	public static String IntToIP(int intIP) {
		int bValue0 = intIP & 0x000000FF;
		int bValue1 = (intIP & 0x0000FF00) >>> 8;
		int bValue2 = (intIP & 0x00FF0000) >>> 16;
		int bValue3 = intIP >>> 24;

		return String.valueOf(bValue0).toString() + '.'
				+ String.valueOf(bValue1).toString() + '.'
				+ String.valueOf(bValue2).toString() + '.'
				+ String.valueOf(bValue3).toString();
	}

	/**
	 * Returns the default locale's toString form, such as "en_US".
	 */
	public String getLocalLanguage() {
		Locale mLocale = Locale.getDefault();
		log("mLocale.toString():" + mLocale.toString());
		ValtaBexApplication.MyLog("i", "",
				"xxDraco-----------mLocale.toString():---" + mLocale.toString());
		return mLocale.toString();
	}

	/**
	 * Runs the check on a new thread each time; getChildView calls it for each bound internet row,
	 * so each redraw queries the alarm center again. The box's tag holds the NVTid text. Results:
	 * 0 unchecks the box, -2 checks it, -1 shows the credential toast, -3 after the retries shows
	 * the problem toast.
	 */
	private void checkPhoneFromAlarmCenter(final CheckBox vButton1) {
		class CheckTargetTask implements Runnable {

			String cameraid;
			CheckBox vButton;

			CheckTargetTask(CheckBox vButton1) {
				cameraid = (String) vButton1.getTag();
				vButton = vButton1;
			}

			@Override
			public void run() {

				AlarmTargetAndroid target = new AlarmTargetAndroid();
				target.setGroupName(carameGroupID);
				target.setDeviceID(ValtaBexApplication
						.getLocaldeviceId(mContext));
				target.setCameraID(Integer.parseInt(cameraid));
				target.setUserID(account);
				ValtaBexApplication.MyLog(
						"i",
						"myu",
						"Draco-----addtarget----"
								+ SystemParameterUtil
										.getAlarmServerIP(mContext) + " "
								+ carameGroupID + " " + cameraid + " " + account);

				ValtaBexApplication.MyLog(
						"i",
						"myu",
						"Draco-----checktarget----"
								+ SystemParameterUtil
										.getAlarmServerIP(mContext) + " "
								+ carameGroupID + " " + cameraid + " " + account);

				AlarmTargetManager alarmTarget = new AlarmTargetManager();
				alarmTarget.setServerIP(SystemParameterUtil
						.getAlarmServerIP(mContext));
				int alarmretCheckResult = alarmTarget.CheckAlarmTarget(target,
						password);
				ValtaBexApplication.MyLog("i", "myu", "checktarget result: "
						+ alarmretCheckResult + " " + cameraid);

				// -3 triggers a server-list refresh from the name server; when that reports a
				// status other than -1, the first address of each of the five returned lists is
				// stored as the matching server address.
				if (alarmretCheckResult == -3) {
					ValtaBexApplication.MyLog("e", "myu", "UpdateServiceConfigure");
					int retStatusUpdate = 0;
					ServerListUpdator.UpdateServiceConfigure(
							SystemParameterUtil.getNameServerAddress(mContext),
							"fnc");
					retStatusUpdate = ServerListUpdator
							.GetStatusUpdateServerList();
					ValtaBexApplication.MyLog("e", "myu", "retStatusUpdate "
							+ retStatusUpdate);

					if (retStatusUpdate != -1) {

						List<String> tmplist1 = new LinkedList<String>();
						List<String> tmplist2 = new LinkedList<String>();
						List<String> tmplist3 = new LinkedList<String>();
						List<String> tmplist4 = new LinkedList<String>();
						List<String> tmplist5 = new LinkedList<String>();

						ServerListUpdator.GetServerList(Long.valueOf(cameraid),
								tmplist1, tmplist2, tmplist3, tmplist4,
								tmplist5);

						// Each loop stores element 0 on every pass, so a non-empty list ends with
						// its first address saved and an empty list leaves the setting unchanged.
						for (int i = 0; i < tmplist1.size(); i++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist1 " + i
									+ ": " + tmplist1.get(i));
							SystemParameterUtil
									.setUpdateServerIP(
											getApplicationContext(),
											tmplist1
													.get(0));
						}
						for (int i = 0; i < tmplist2.size(); i++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist2 " + i
									+ ": " + tmplist2.get(i));
							SystemParameterUtil.setServerIP(
									getApplicationContext(),
									tmplist2.get(0));
						}
						for (int i = 0; i < tmplist3.size(); i++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist3 " + i
									+ ": " + tmplist3.get(i));
							SystemParameterUtil.setAlarmServerIP(
									getApplicationContext(),
									tmplist3.get(0));
						}
						for (int i = 0; i < tmplist4.size(); i++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist4 " + i
									+ ": " + tmplist4.get(i));
							SystemParameterUtil.setPushServerIP(
									getApplicationContext(),
									tmplist4.get(0));
						}
						for (int i = 0; i < tmplist5.size(); i++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist5 " + i
									+ ": " + tmplist5.get(i));
							SystemParameterUtil.setCloudServerIP(
									getApplicationContext(),
									tmplist5.get(0));
						}

						// retry each alarm server until one is reachable
						for (int k = 0; k < tmplist3.size(); k++) {

							SystemParameterUtil.setAlarmServerIP(mContext,
									tmplist3.get(k));
							ValtaBexApplication.MyLog(
									"i",
									"myu",
									"Draco-----checktarget----"
											+ SystemParameterUtil
													.getAlarmServerIP(mContext)
											+ " " + carameGroupID + " "
											+ cameraid + " " + account);

							alarmTarget = new AlarmTargetManager();
							alarmTarget.setServerIP(SystemParameterUtil
									.getAlarmServerIP(mContext));

							alarmretCheckResult = alarmTarget
									.CheckAlarmTarget(target, password);

							ValtaBexApplication.MyLog("i", "myu",
									"checktarget result: " + alarmretCheckResult
											+ " " + cameraid);

							if (alarmretCheckResult != -3) {
								break;
							}
						}
					}

				}

				if (alarmretCheckResult == 0) {

					Message newMsg = new Message();
					newMsg.what = MSG_CHECKED_SET_TRUE;
					newMsg.obj = vButton;
					mHandler.sendMessage(newMsg);
				} else if (alarmretCheckResult == -1) {

					mHandler.sendEmptyMessage(MSG_ALAEMRET_USERORPWD_ERROR);

				} else if (alarmretCheckResult == -2) {

					Message newMsg = new Message();
					newMsg.what = MSG_CHECKED_SET_FALSE;
					newMsg.obj = vButton;
					mHandler.sendMessage(newMsg);
				} else if (alarmretCheckResult == -3) {
					mHandler.sendEmptyMessage(MSG_ALAEMRET_PROBLEM);
				}

			}

		}
		;

		CheckTargetTask tmpTask = new CheckTargetTask(vButton1);
		new Thread(tmpTask).start();
	}

	/**
	 * The user has just checked the box. -2 and 0 leave it checked with an already-registered or
	 * success toast; -3 and -1 show their toast and send MSG_CHECKED_SET_TRUE, whose handler
	 * unchecks the box again.
	 */
	public void bindPhoneToAlarmCenter(final CheckBox vButton1) {
		class AddTargetTask implements Runnable {

			String cameraid;
			CheckBox vButton;

			AddTargetTask(CheckBox vButton1) {
				cameraid = (String) vButton1.getTag();
				vButton = vButton1;
			}

			@Override
			public void run() {

				AlarmTargetAndroid target = new AlarmTargetAndroid();
				target.setGroupName(carameGroupID);
				target.setDeviceID(ValtaBexApplication
						.getLocaldeviceId(mContext));
				target.setCameraID(Integer.parseInt(cameraid));
				target.setUserID(account);
				ValtaBexApplication.MyLog(
						"i",
						"myu",
						"Draco-----addtarget----"
								+ SystemParameterUtil
										.getAlarmServerIP(mContext) + " "
								+ carameGroupID + " " + cameraid + " " + account);
				AlarmTargetManager alarmTarget = new AlarmTargetManager();

				alarmTarget.setServerIP(SystemParameterUtil
						.getAlarmServerIP(mContext));
				int alarmretAddResult = alarmTarget.AddAlarmTarget(target,
						password);
				ValtaBexApplication.MyLog("i", "myu", "Draco----alarmretAddResult---"
						+ alarmretAddResult);
				if (alarmretAddResult == -2) {
					mHandler.sendEmptyMessage(MSG_ALREADY_REGISTERED);

				} else if (alarmretAddResult == 0) {

					mHandler.sendEmptyMessage(MSG_REGISTERED_SUCCESS);
				} else if (alarmretAddResult == -3) {

					mHandler.sendEmptyMessage(MSG_ALAEMRET_PROBLEM);

					Message newMsg = new Message();
					newMsg.what = MSG_CHECKED_SET_TRUE;
					newMsg.obj = vButton;
					mHandler.sendMessage(newMsg);

				} else if (alarmretAddResult == -1) {

					mHandler.sendEmptyMessage(MSG_ALAEMRET_USERORPWD_ERROR);

					Message newMsg = new Message();
					newMsg.what = MSG_CHECKED_SET_TRUE;
					newMsg.obj = vButton;
					mHandler.sendMessage(newMsg);

				}

			}

		}
		;

		AddTargetTask tmpTask = new AddTargetTask(vButton1);
		new Thread(tmpTask).start();
	}

	/**
	 * The user has just unchecked the box. 0 shows the removal toast and -2 the not-found toast,
	 * leaving it unchecked; -1 and -3 show their toast and send MSG_CHECKED_SET_FALSE, whose
	 * handler checks the box again.
	 */
	private void unbindPhoneFromAlarmCenter(final CheckBox vButton1) {
		class RemoveTargetTask implements Runnable {

			String cameraid;
			CheckBox vButton;

			RemoveTargetTask(CheckBox vButton1) {
				cameraid = (String) vButton1.getTag();
				vButton = vButton1;
			}

			@Override
			public void run() {

				AlarmTargetAndroid target = new AlarmTargetAndroid();
				target.setGroupName(carameGroupID);
				target.setDeviceID(ValtaBexApplication
						.getLocaldeviceId(mContext));
				target.setCameraID(Integer.parseInt(cameraid));
				target.setUserID(account);
				ValtaBexApplication.MyLog(
						"i",
						"myu",
						"Draco-----removetarget----"
								+ SystemParameterUtil
										.getAlarmServerIP(mContext) + " "
								+ carameGroupID + " " + cameraid + " " + account);
				AlarmTargetManager alarmTarget = new AlarmTargetManager();

				alarmTarget.setServerIP(SystemParameterUtil
						.getAlarmServerIP(mContext));
				int alarmretRemoveResult = alarmTarget.RemoveAlarmTarget(target,
						password);

				ValtaBexApplication
						.MyLog("i", "myu", "Draco----alarmretRemoveResult---"
								+ alarmretRemoveResult);

				if (alarmretRemoveResult == 0) {
					mHandler.sendEmptyMessage(MSG_REMOVETARGET_OK);

				} else if (alarmretRemoveResult == -1) {

					mHandler.sendEmptyMessage(MSG_TARGET_USERNAME_OR_PWD_ERROR);
					Message newMsg = new Message();
					newMsg.what = MSG_CHECKED_SET_FALSE;
					newMsg.obj = vButton;
					mHandler.sendMessage(newMsg);

				} else if (alarmretRemoveResult == -2) {

					mHandler.sendEmptyMessage(MSG_TARGET_NOT_EXIST);
				} else if (alarmretRemoveResult == -3) {

					mHandler.sendEmptyMessage(MSG_ALARMCENTER_NETWORK_OR_SERVER_PROBLEM);

					Message newMsg = new Message();
					newMsg.what = MSG_CHECKED_SET_FALSE;
					newMsg.obj = vButton;
					mHandler.sendMessage(newMsg);

				}

			}

		}
		;

		RemoveTargetTask tmpTask = new RemoveTargetTask(vButton1);
		new Thread(tmpTask).start();
	}

	/**
	 * Keeps the lists it is given rather than copies, so rows added to internetList appear after
	 * notifyDataSetChanged.
	 */
	public class WithMapAdapter extends BaseExpandableListAdapter {
		ArrayList<String> group;
		ArrayList<ArrayList<ArrayList<String>>> child;
		Context mContext;

		public WithMapAdapter(Context context, ArrayList<String> group,
				ArrayList<ArrayList<ArrayList<String>>> child) {
			this.mContext = context;
			this.group = group;
			this.child = child;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return this.child.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Recycled views are reused, so this method resets the text, thumbnail and tags and
		 * attaches fresh listeners for the row at this position each time.
		 */
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ArrayList cameraInfo = (ArrayList) this.child.get(groupPosition)
					.get(childPosition);

			// Field [3], the NVTid, names both the snapshot file and the text shown as the camera
			// name.
			final String tmpImagePathName = (String) cameraInfo.get(3);

			LayoutInflater inflater = LayoutInflater
					.from(this.mContext);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.expandablelist_item, null);
			}

			TextView cameraNameView = (TextView) convertView
					.findViewById(R.id.camera_name);
			TextView cameraLocationView = (TextView) convertView
					.findViewById(R.id.camera_location);
			// This field is overwritten on each call, so it holds the layout of the row bound
			// last.
			AlarmLayout = (RelativeLayout) convertView
					.findViewById(R.id.AlarmLayout);
			ImageButton AlarmNotity = (ImageButton) convertView
					.findViewById(R.id.AlarmNotify);
			ImageButton tmpImageButton = (ImageButton) convertView
					.findViewById(R.id.button1);

			tmpImageButton.setVisibility(View.GONE);

			cameraNameView.setMinHeight(50);
			cameraNameView.setGravity(Gravity.CENTER);
			cameraLocationView.setMinHeight(50);
			cameraLocationView.setGravity(Gravity.CENTER);

			Button snapshotButton = (Button) convertView
					.findViewById(R.id.button4);

			snapshotButton.setBackgroundResource(R.drawable.account_no_snap);

			// The thumbnail is looked up as <sdcard>/lac110_/snap/<NVTid>.jpg, then .png; the
			// first file found is scaled to 120×120 without filtering, otherwise the default
			// no-snapshot background stays.
			final String tmpImagePath = ValtaBexApplication.getSDcardPath() + "/"
					+ SNAP_DIR_PATH + "/" + tmpImagePathName + ".jpg";

			ValtaBexApplication.MyLog("e", "myu", "tmpImagePath: " + tmpImagePath);

			if (new File(tmpImagePath).exists()) {
				ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: "
						+ tmpImagePath);
				Drawable drawable = Drawable.createFromPath(tmpImagePath);
				if (drawable != null) {
					Bitmap tmpImageBitmap = ((BitmapDrawable) drawable)
							.getBitmap();

					if (tmpImageBitmap != null) {

						int width = 120;
						int height = 120;

						Bitmap resizedBitmap = Bitmap.createScaledBitmap(
								tmpImageBitmap, width, height, false);

						if (resizedBitmap != null) {
							BitmapDrawable tmpBitmapDrawable = new BitmapDrawable(
									getResources(), resizedBitmap);
							snapshotButton
									.setBackgroundDrawable(tmpBitmapDrawable);
						}
					}
				}

			} else {
				final String tmpImagePathPNG = ValtaBexApplication.getSDcardPath()
						+ "/" + SNAP_DIR_PATH + "/" + tmpImagePathName + ".png";
				if (new File(tmpImagePathPNG).exists()) {
					ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: "
							+ tmpImagePathPNG);

					Drawable drawable = Drawable.createFromPath(tmpImagePathPNG);
					Bitmap tmpImageBitmap = ((BitmapDrawable) drawable)
							.getBitmap();

					Bitmap resizedBitmap = Bitmap
							.createScaledBitmap(tmpImageBitmap, 120, 120, false);

					BitmapDrawable tmpBitmapDrawable = new BitmapDrawable(
							getResources(), resizedBitmap);
					snapshotButton.setBackgroundDrawable(tmpBitmapDrawable);
				}
			}

			cameraNameView.setText(tmpImagePathName);
			if ((cameraIDtoLogin != null) && (cameraIDtoLogin.length() > 0)
					&& (cameraNameView.getText().equals(cameraIDtoLogin))) {

				TextView t1 = (TextView) convertView
						.findViewById(R.id.textView2);
				t1.setText(getText(R.string.with_alarm));
				t1.setTextColor(Color.RED);
				cameraIDtoLogin = "";
			}

			CheckBox tmpBindAlarmButton = (CheckBox) convertView
					.findViewById(R.id.CheckBox1);

			// The alarm checkbox is wired up only for rows in a group whose header contains the
			// internet label; in this class that is the one group added, so every row here gets a
			// background alarm check.
			if (this.group.get(groupPosition).contains(
					getText(R.string.internet_indicator))) {
				tmpBindAlarmButton.setTag(cameraNameView.getText());
				checkPhoneFromAlarmCenter(tmpBindAlarmButton);
			} else {

				tmpBindAlarmButton.setVisibility(View.INVISIBLE);
				TextView t1 = (TextView) convertView
						.findViewById(R.id.textView1);
				t1.setVisibility(View.INVISIBLE);
			}

			cameraLocationView.setText((String) cameraInfo.get(1));
			// Field [2], the NVT_list index, is stored as tag so the snapshot click can find the
			// camera.
			convertView.setTag(cameraInfo.get(2));
			snapshotButton.setTag(cameraInfo.get(2));

			ValtaBexApplication.MyLog("i", "", "Neo :tmp:"
					+ (String) cameraInfo.get(0)
					+ (String) cameraInfo.get(1)
					+ (String) cameraInfo.get(2));
			ValtaBexApplication.MyLog("i", "", "Neo:In ChildView current:"
					+ currentCamera + ":" + currentGroup);

			AlarmNotity.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The bell button selects the row's camera and opens a full-screen dialog of
					// offline warnings, whose title row can request the relay key for it.
					currentCamera = Integer.parseInt(((ArrayList) WithMapAdapter.this
							.getChild(groupPosition, childPosition)).get(2).toString());
					currentGroup = 1;
					ValtaBexApplication.MyLog("i", "", "Neo:In AlarmDisplay current:"
							+ currentCamera + ":" + currentGroup);

					OfflineWarningDialog = new Dialog(
							WithMapAdapter.this.mContext,
							R.style.Dialog_Fullscreen);
					OfflineWarningDialog
							.setContentView(R.layout.collection_layout);
					TitleListView = (ListView) OfflineWarningDialog
							.findViewById(R.id.titleListView);
					mTitleAdapter = new OfflineWarningTitleAdapter(
							WithMapAdapter.this.mContext);
					TitleListView.setAdapter(mTitleAdapter);
					OfflineWarningListView = (ListView) OfflineWarningDialog
							.findViewById(R.id.collectionListView);
					mOfflineAdapter = new OfflineWarningListAdapter(
							WithMapAdapter.this.mContext);
					OfflineWarningListView.setAdapter(mOfflineAdapter);
					OfflineWarningDialog.show();

				}
			});

			snapshotButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ValtaBexApplication.MyLog("e", "myuflowx", "onClick");
					// Acts when the row or group differs from the current selection. A click in
					// group 0 records currentGroup as 1, so the group test differs again on the
					// next click and the same row can request a key twice; repeated jumps are held
					// back by isJumpToActivityFlag instead.
					if (currentCamera != Integer.parseInt(v.getTag()
							.toString()) || currentGroup != groupPosition){
						if (groupPosition == 0) {
							currentGroup = 1;
							currentCamera = Integer.parseInt(v.getTag()
									.toString());
							mEventHandler.sendEmptyMessage(MSG_REQUEST_RELAY_KEY);
						} else if (groupPosition == 1) {
							currentGroup = 0;
							currentCamera = Integer.parseInt(v.getTag()
									.toString());
						}
					}
				}
			});

			tmpBindAlarmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ValtaBexApplication.MyLog("e", "myu",
							"tmpBindAlarmButton click" + (String) v.getTag());
					CheckBox vButton = (CheckBox) v;
					// By the time the click arrives the box already shows its new state, so
					// checked means register and unchecked means remove.
					if (vButton.isChecked()) {
						bindPhoneToAlarmCenter(vButton);
					} else {
						unbindPhoneFromAlarmCenter(vButton);
					}
				}
			});

			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return this.child.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return this.group.get(groupPosition);
		}

		public int getGroupCount() {
			return this.group.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Builds a new header on each call without reusing convertView and hides it with GONE, so
		 * headers take no space and rows appear only because onCreate's flow expands the groups.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String str = this.group.get(groupPosition).toString();
			RelativeLayout groupLayout = new RelativeLayout(
					this.mContext);
			AbsListView.LayoutParams groupLayoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			groupLayout.setLayoutParams(groupLayoutParams);

			TextView groupTextView = new TextView(this.mContext);
			groupTextView.setPadding(25, 0, 0, 0);
			AbsListView.LayoutParams textLayoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			groupTextView.setLayoutParams(textLayoutParams);
			groupTextView.setTextColor(Color.BLACK);
			groupTextView.setTextSize(26.0F);
			groupTextView.setGravity(Gravity.CENTER_VERTICAL);
			groupTextView.setText(str);

			RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			groupLayout.addView(groupTextView);

			groupLayout.setVisibility(View.GONE);

			return groupLayout;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Always exactly one row, whose text sends MSG_REQUEST_RELAY_KEY for the camera selected by
	 * the bell button.
	 */
	private class OfflineWarningTitleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public int getCount() {

			return 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public OfflineWarningTitleAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = mInflater.inflate(R.layout.offline_warning_title_layout, null);

			TextView connectCamera = (TextView) mView
					.findViewById(R.id.ConnectCamera);
			connectCamera.setText(R.string.Connect_Alarm_Camera);
			connectCamera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mEventHandler.sendEmptyMessage(MSG_REQUEST_RELAY_KEY);
				}
			});
			return mView;

		}
	}

	public class OfflineWarningListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public OfflineWarningListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return OfflineWarningList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Maps in_port 0 to 15 to a sensor label plus " Channel:" and the channel number; any
		 * other value leaves warningName null, so the name view is empty. Every row uses the
		 * unread-alarm icon.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = mInflater.inflate(R.layout.warning_listview_layout, null);
			ImageView mImageView = (ImageView) mView.findViewById(R.id.img);
			TextView mName = (TextView) mView.findViewById(R.id.name);
			TextView mInfo = (TextView) mView.findViewById(R.id.info);
			int type = Integer.parseInt(OfflineWarningList.get(position)
					.get("in_port").toString());
			Object warningName = null;
			switch (type) {
			case 0:
				warningName = getText(R.string.RCSOSKey)
						+ "Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 1:
				warningName = getText(R.string.PIRMotionSensor)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 2:
				warningName = getText(R.string.DoorSensor)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 3:
				warningName = getText(R.string.SmokeDetector)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 4:
				warningName = getText(R.string.GasDetector)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 5:
				warningName = getText(R.string.IRPhotoBeamDetector)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 6:
				warningName = getText(R.string.GlassBrokenSensor)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 7:
				warningName = getText(R.string.WaterSensor)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 8:
				warningName = getText(R.string.PanicButton)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 9:
				warningName = getText(R.string.SOSMedicalHelp)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 10:
				warningName = getText(R.string.HijackAlarm)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 11:
				warningName = getText(R.string.MotionDetectionAlarm)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 12:
				warningName = getText(R.string.Water_Detector)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 13:
				warningName = getText(R.string.Vibration_Detector)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 14:
				warningName = getText(R.string.CID_Detector)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			case 15:
				warningName = getText(R.string.TEMP_Detector)
						+ " Channel:"
						+ Integer.parseInt(OfflineWarningList.get(position)
								.get("channel").toString());
				break;
			default:
				break;
			}
			mName.setText((String) warningName);
			mInfo.setText(OfflineWarningList.get(position).get("time")
					.toString());
			mImageView.setBackgroundResource(R.drawable.icon_not_read_alarm);
			return mView;

		}
	}

	private void log(String message) {
		ValtaBexApplication.MyLog("i", "", "Neo :" + message);
	}

	/**
	 * Only the first back press of a key-down sequence opens the dialog, and returning true keeps
	 * the default back action from closing the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.DISCONNECT)
					.setMessage(R.string.DISCONNECT_NVSCONNECTION)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Disconnects, unregisters the worker handler and clears the
									// shared connection before returning to Login, then quits the
									// worker looper and finishes.
									if (mNVSConnection != null) {
										mNVSConnection.DisConnect();
										mNVSConnection.RemoveMessageHandle(mEventHandler);
										mNVSConnection = null;
									}

									Intent intent = new Intent(mContext,
											Login.class);
									startActivity(intent);
									mHandlerThread.getLooper().quit();
									finish();

								}
							})
					.setNegativeButton(R.string.Running_Background,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Sends the user to the home screen while this activity and
									// its connection stay alive.
									Intent intent = new Intent("android.intent.action.MAIN");
									intent
											.addCategory("android.intent.category.HOME");
									startActivity(intent);
								}
							}).show();

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unregisters the worker handler so the connection stops delivering messages to this
	 * activity's thread.
	 */
	public void onDestroy() {

		ValtaBexApplication.MyLog("i", "", "Neo : ListForMap :onDestroy");
		if (mNVSConnection != null) {
			mNVSConnection.RemoveMessageHandle(mEventHandler);
		}
		super.onDestroy();
	}

	public void onStart() {
		mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// Removes the notification posted by onPause under the same id 22222 once this screen is
		// visible again.
		mNotificationManager.cancel(22222);
		super.onStart();
	}

	public void onPause() {
		mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		// When the top activity of the running task counts as a system activity per
		// isSystemActivtiy, nothing is posted; otherwise a sounding notification with id 22222 is
		// shown whose tap opens AccountLoginActivity in a new task.
		if (ValtaBexApplication.isSystemActivtiy(((ActivityManager) this.mContext
				.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity))
			;
		else {
			Notification notification = new Notification(R.drawable.icon72,
					getText(R.string.app_name), System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_SOUND;
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setClass(this.getApplicationContext(),
					AccountLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, 0);
			notification.setLatestEventInfo(this, getText(R.string.app_name), "", pendingIntent);
			mNotificationManager.notify(22222, notification);
		}
		super.onPause();
	}

	public void onResume() {
		// Refreshes rows that may have changed while away and clears isJumpToActivityFlag, so
		// relay-key replies are handled again after returning from VideoForMap.
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}

		this.isJumpToActivityFlag = false;
		ValtaBexApplication.MyLog("i", "", "Neo : ListForMap : onResume");
		super.onResume();
	}

	public void onStop() {
		ValtaBexApplication.MyLog("i", "", "Neo : ListForMap : onStop");
		super.onStop();
	}

}
