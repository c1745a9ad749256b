/*
 * Lists the AVI recordings stored on one remote camera, fetched page by page through CameraDriver,
 * and lets the user bulk-delete them and control downloads. Work is split across two handlers.
 * VideoListMsgHandler runs on a private HandlerThread, calls the driver and DownloadVideo, and
 * receives the driver's replies. VideoMainMsgHandler runs on the main thread and updates views and
 * the shared list. Loading runs GET_LIST_INFO, record statistic (212), RECORD_STATISTIC_IS_OK,
 * REQUIRE_LIST_MSG, list data (213), LIST_IS_OK, repeating the last three once per page of 20, and
 * the handlers pass most state through fields such as amount, start, data, deleteFileName and
 * deleteLocation rather than message payloads.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.CameraRecordStatistic;
import com.ValtaBex.Core.DownloadFileResponse;
import com.ValtaBex.Core.ErrorCode;
import com.ValtaBex.Core.RecordDescriptor;
import com.ValtaBex.Core.VIF_DEF;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetVideoManageActivity extends Activity implements VIF_DEF {

	Context mContext = this;
	/**
	 * Static reference to the latest instance, assigned in onCreate only after the send-log check
	 * has passed.
	 */
	static Activity IVMActivityFinish;

	/**
	 * Option menu ids; REMOVE and CANCLE start hidden and are made visible by onPrepareOptionsMenu
	 * once bulk-delete mode is on.
	 */
	private static final int SELECT_REMOVE = Menu.FIRST;
	private static final int REMOVE = Menu.FIRST + 1;
	private static final int CANCLE = Menu.FIRST + 2;
	/**
	 * Checked flag per list position for the bulk-delete view; each new DialogAdapter rebuilds it
	 * with one false entry per current row, so its keys match list positions only until the list
	 * changes.
	 */
	public static Map<Integer, Boolean> isSelected;

	private ListView listView;

	private TextView have_no_vedio;
	MyAdapter adapter;
	int countTimes;
	/**
	 * Internal message codes shared by both handlers; they must stay distinct from each other and
	 * from the driver codes 212 to 216 that share the same switch.
	 */
	private final int REQUIRE_LIST_MSG = 5000;
	private final int LIST_IS_OK = 5001;
	private final int GET_LIST_INFO = 5002;
	private final int RECORD_STATISTIC_IS_OK = 5003;
	private final int START_DOWNLOAD = 5004;
	private final int LOADING_SCREEN = 5005;
	private final int NOTIFY_ADAPTER_CHANGE = 5006;
	private final int PAUSE_DOWNLOAD = 5007;
	private final int CANCEL_DOWNLOAD = 5008;
	private final int DELETE_RECORD = 5009;
	private final int NEVER_DOWNLOAD_BEFORE = 5010;
	private final int INITIAL_STATUS = 5012;
	private final int RESUME_DOWNLOAD = 5013;
	private final int DELETE_IS_OK = 5014;
	private final int DELETE_FAILED = 5015;
	private final int DELETE_CANCEL_DOWNLOAD = 5016;
	public final int HAS_NO_SDCARD = 1601;
	public final int STORAGE_NOT_ENOUGH = 1602;
	private final int PERCENTAGE_ALREADY_DOWNLOADED = 1603;
	private final int SELECT_RECORD_FINISH = 1604;
	private final int HAVE_NO_VEDIO_SHOW = 1605;
	private final int REMOVE_HAVE_NO_VEDIO_SHOW = 1606;
	private final String SDCardpath = ValtaBexApplication.getSDcardPath();
	private final String downloadDirPath = SDCardpath + "/lac110_/Download/";
	private String downloadRecordPath = SDCardpath
			+ "/lac110_/DownLoad/DownloadRecords.txt";

	private byte[] data;
	private byte[] listInfoStream;
	/**
	 * Total record count from the camera's record statistic; REQUIRE_LIST_MSG pages through it.
	 */
	int amount;
	int end_flag;
	int nums;
	/**
	 * Page size and offset of the next list request; start grows by increment after every page
	 * that is not the last.
	 */
	int increment = 20;
	int start = 0;
	/**
	 * Stays false until the first page has created MyAdapter, so later pages only notify the
	 * existing adapter.
	 */
	boolean isGoOn = false;
	boolean isSmall = false;
	boolean isFind = false;
	boolean isCancel = false;
	boolean isSelectRemove = false;
	/**
	 * Set when the request just sent covers all remaining records, so the matching LIST_IS_OK ends
	 * paging.
	 */
	boolean isLast;
	/**
	 * Once true, further list data (213) is no longer passed on to LIST_IS_OK.
	 */
	boolean isindex = false;
	private byte[] downloadFiledata;
	private byte[] responseStream;

	String fileName;
	String deleteFileName;
	String[] deleteFiles;
	int deleteLocation;
	String date;
	int length;
	/**
	 * Time filter bounds in milliseconds, compared with a record's time * 1000; equal bounds,
	 * including the default of both 0, turn the filter off.
	 */
	long BeginTime, EndTime;
	String cameraID;
	String statusFilename, statusInfo, statusPercentage;
	List<String> recordByteList;
	List<Map<String, Object>> recordFileList1;
	List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	Dialog VideoFilterDialog;
	private DownloadVideo mDownloadVideo;
	private HandlerThread mHandlerThread;
	private VideoListMsgHandler mVideoListMsgHandler;
	private CameraRecordStatistic mRecordInfomation;
	List<Map<String, Object>> recordFileList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list;
	Map<String, Object> map;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DialogAdapter dialogAdapter;
	String flag;
	DialogItemView mDialogItemView = null;
	NotificationManager mNotificationManager;
	private DialogUtil mDialogUtil;
	public static CameraDriver mCameraDriver;
	/**
	 * Creator filters used in LIST_IS_OK: AlarmRecordFlag skips records with creater 0,
	 * ManualRecordFlag skips those with creater 1.
	 */
	boolean AlarmRecordFlag = false;
	boolean ManualRecordFlag = false;
	int p_id = 0;
	File[] files;
	/**
	 * 1 while the first delete after entering bulk-delete mode is pending; DELETE_IS_OK uses it to
	 * pick which adapter to rebuild.
	 */
	int rmflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("myu",
				"handleUncaughtException onCreate xxx"
						+ SystemParameterUtil
								.getSendLog(getApplicationContext()));
		// When the send-log flag is 1 it is reset to 0 and the activity closes before any view or
		// extra is set up.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			Log.e("myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();

			return;
		}

		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置全屏。
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.local_listview);
		// find the list view and the empty-list text.
		listView = (ListView) findViewById(R.id.listView);
		have_no_vedio = (TextView) findViewById(R.id.have_no_vedio);

		IVMActivityFinish = InternetVideoManageActivity.this;

		countTimes = 0;
		list = new ArrayList<Map<String, Object>>();

		Bundle bundle = getIntent().getExtras();

		// flag chooses the back-navigation target: "1" returns to VideoForMap, any other value to
		// AccountCameraVideoActivity.
		cameraID = bundle.getString("cameraID");
		log("cameraID in IVMA:" + cameraID);
		flag = bundle.getString("flag");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SELECT_REMOVE, 0, getString(R.string.Bulk_delete));
		menu.add(0, REMOVE, 0, getString(R.string.Delete_Selected));
		menu.add(0, CANCLE, 0, getString(R.string.Cancel_delete));
		menu.findItem(REMOVE).setVisible(false);
		menu.findItem(CANCLE).setVisible(false);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// getSelectedItemPosition gives -1 when no row is selected, so the extra items appear only
		// in bulk-delete mode or while a row has selection.
		int isSelectedStatus = listView.getSelectedItemPosition();
		MenuItem remov = menu.findItem(REMOVE);
		MenuItem cancel = menu.findItem(CANCLE);
		remov.setVisible(isSelectRemove || isSelectedStatus > -1);
		cancel.setVisible(isSelectRemove || isSelectedStatus > -1);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SELECT_REMOVE:
			// Swaps the list to the checkbox adapter; rmflag = 1 lets the first DELETE_IS_OK
			// rebuild that adapter.
			createDeleteDialog();
			isSelectRemove = true;
			rmflag = 1;
			Log.i("", "Vega---shanqian---" + list.size());
			return true;
		case REMOVE:
			if (isSelectRemove) {

				// Walking from the last index down queues the highest positions first, so
				// list.remove in DELETE_IS_OK never shifts a row still waiting; selecting 1 and 3
				// queues [3, 1], and after 3 is removed index 1 still names the same row.
				for (int k = list.size() - 1; k >= 0; k--) {
					if (isSelected.get(k).equals(true)) {
						// Selected indexes are queued and sent one at a time, so each reply
						// matches the deleteFileName and deleteLocation of its own request.
						pendingDeletes.add(k);
						isSelected.put(k, false);
					}
					dialogAdapter.notifyDataSetChanged();
				}
				// Only the first queued index is sent here; each delete reply sends the next one.
				sendNextDelete();

			}
			return false;

		case CANCLE:
			// Clears every checked flag and puts the normal adapter back.
			for (int i = 0; isSelected != null && i < isSelected.size(); i++) {
				if (isSelected.get(i)) {
					isSelected.put(i, false);
				}
			}
			isSelectRemove = false;
			listView.setAdapter(adapter);
			return true;
		}
		return false;

	}

	/**
	 * Positions still to delete, in descending order, consumed one per delete reply.
	 */
	private List<Integer> pendingDeletes = new ArrayList<Integer>();

	/**
	 * Pops the next position, copies its row name into deleteFileName and asks the background
	 * handler to delete it; deleteLocation keeps the position for DELETE_IS_OK.
	 */
	private void sendNextDelete() {
		if (pendingDeletes.isEmpty())
			return;
		deleteLocation = pendingDeletes.remove(0);
		deleteFileName = list.get(deleteLocation).get("name").toString();
		Log.i("", "Vega---deleteName-----" + deleteFileName);
		// Needs mVideoListMsgHandler, which exists only after SELECT_RECORD_FINISH has started the
		// handler thread.
		mVideoListMsgHandler.sendEmptyMessage(DELETE_RECORD);
	}

	public void createDeleteDialog() {
		// 生成选择删除的dialogAdapter
		Log.i("bbbbbbbbbbbbbbbbbb", "ccccccccccccccccccccc");

		// The constructor resets isSelected to all false for the current list.
		dialogAdapter = new DialogAdapter(mContext);
		listView.setAdapter(dialogAdapter);

		Log.i("ddddddd", "vvvvvv");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			log("is false");
			// Back is always consumed; leaving happens only through the dialog's confirm button.
			new AlertDialog.Builder(InternetVideoManageActivity.this)
					.setTitle(R.string.video_title_download_exit)
					.setMessage(R.string.video_msg_download_exit)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (flag.equals("1")) {
										Intent intent = new Intent(
												InternetVideoManageActivity.this,
												VideoForMap.class);
										// FLAG_ACTIVITY_REORDER_TO_FRONT brings
										// an existing instance of the target forward instead of
										// stacking a new one.
										intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										startActivity(intent);
										finish();
									} else {
										Intent intent = new Intent(
												InternetVideoManageActivity.this,
												AccountCameraVideoActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										startActivity(intent);
										finish();
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Reads a file of one JSON object per line and returns, as string maps, the entries whose
	 * CameraID equals CameraID; a missing file gives an empty list and posts
	 * NEVER_DOWNLOAD_BEFORE.
	 */
	public List<Map<String, Object>> ReadRecordFile(String path, String CameraID) {
		recordByteList = new ArrayList<String>();
		recordFileList1 = new ArrayList<Map<String, Object>>();
		File file = new File(path);
		if (file.exists()) {
			try {
				FileReader fr = new FileReader(path);
				BufferedReader breader = new BufferedReader(fr);
				String sourceLine;
				// Every line is kept first; parsing happens afterwards, so an IOException part way
				// through still keeps the lines already read.
				while ((sourceLine = breader.readLine()) != null) {
					recordByteList.add(sourceLine);
				}
				breader.close();
				fr.close();
			} catch (FileNotFoundException e) {
				mVideoListMsgHandler.sendEmptyMessage(NEVER_DOWNLOAD_BEFORE);
				Log.i("NoFile", "Vega----no such file");
			} catch (IOException exception) {

			}
			Log.i("ORINO", recordByteList + "");
			for (int i = 0; i < recordByteList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// A line that is not valid JSON is logged and skipped; optString gives "" for
					// absent keys, so a kept entry always has all six fields.
					JSONObject jsonObject = new JSONObject(recordByteList.get(i));

					if (jsonObject.optString("CameraID").equals(CameraID)) {
						map.put("FileName", jsonObject.optString("FileName"));
						map.put("FileTotalSize",
								jsonObject.optString("FileTotalSize"));
						map.put("CameraID", jsonObject.optString("CameraID"));
						map.put("FileDate", jsonObject.optString("FileDate"));
						map.put("FileFlag", jsonObject.optString("FileFlag"));
						map.put("FileOffset", jsonObject.optString("FileOffset"));
						recordFileList1.add(map);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else {
			Log.i("readRecordFile", "Orinno file in this directory");
			mVideoListMsgHandler.sendEmptyMessage(NEVER_DOWNLOAD_BEFORE);
		}
		return recordFileList1;

	}

	/**
	 * Handler on the private HandlerThread that receives the driver's messages and runs every
	 * driver and DownloadVideo call off the main thread.
	 */
	class VideoListMsgHandler extends Handler implements Runnable {

		public void run() {

		}

		public VideoListMsgHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.e("myu",
					"internetvideo2 handleMessage isFinishing"
							+ InternetVideoManageActivity.this.isFinishing());
			// Messages that arrive after the activity starts finishing are dropped.
			if (InternetVideoManageActivity.this.isFinishing())
				return;
			int type = msg.what;

			switch (type) {

			// Paging example with amount 45: start 0 asks for 20, start 20 asks for 20, start 40
			// has 5 left and asks for 5 with isLast set; amounts under 20 go out as one request.
			case REQUIRE_LIST_MSG:
				Log.i("REQUIRE_LIST_MSG", "Vega-----REQUIRE_LIST_MSG is ok");
				if (amount == 0) {
					log("Vega-----amount = 0");
					mDialogUtil.hideWaittingDlg();
					VideoMainMsgHandler.sendEmptyMessage(HAVE_NO_VEDIO_SHOW);
					Log.i("", "Vega----hava no video----");
				} else if (amount < increment) {
					Log.i("", "Vega------send request----");
					mDownloadVideo.getVideoList(start, amount);
					isLast = true;
				} else {
					if (amount - start >= increment) {
						mDownloadVideo.getVideoList(start, increment);
						Log.i("ORIN mDownloadVideo",
								"Vega-----amount-start----"
										+ (amount - start));
					} else {
						// When amount is an exact multiple such as 40, the call at start 40 is
						// getVideoList(40, 0) with isLast set.
						mDownloadVideo.getVideoList(start, amount - start);
						isLast = true;
					}
				}
				break;
			case GET_LIST_INFO:
				Log.i("", "Vega----get_list_info----");
				mDownloadVideo.getRecordInfomation();
				break;
			case START_DOWNLOAD:
				Log.i("", "Orin: START_DOWNLOAD ok");
				// fileName, cameraID, length and date are read from fields that must be set before
				// START_DOWNLOAD is sent.
				mDownloadVideo.startDownload(fileName, cameraID, length, date);
				VideoMainMsgHandler.sendEmptyMessage(NOTIFY_ADAPTER_CHANGE);
				break;
			case PAUSE_DOWNLOAD:
				mDownloadVideo.pauseDownload(fileName);
				VideoMainMsgHandler.sendEmptyMessage(NOTIFY_ADAPTER_CHANGE);
				break;
			case CANCEL_DOWNLOAD:
				countTimes = 0;
				mDownloadVideo.cancelDownload(fileName);
				VideoMainMsgHandler.sendEmptyMessage(NOTIFY_ADAPTER_CHANGE);
				break;
			case DELETE_RECORD:

				try {
					Log.i("Delete", "Orindelete record");
					String[] files = new String[] { deleteFileName };
					mCameraDriver.DeleteCameraRecord(files);
					Log.i("", "Vega---have delete----");
					Log.i("delete", "Orinalready send delete msg");
				} catch (Exception ex) {
					ex.printStackTrace();

				}
				break;
			case DELETE_CANCEL_DOWNLOAD:
				// Cancels the download first, then queues DELETE_RECORD on this same looper so the
				// delete request follows the cancel.
				mDownloadVideo.cancelDownload(deleteFileName);
				log("cancelDownload:" + deleteFileName);
				mVideoListMsgHandler.sendEmptyMessage(DELETE_RECORD);
				break;
			case RESUME_DOWNLOAD:
				mDownloadVideo.resumeDownload(fileName);
				VideoMainMsgHandler.sendEmptyMessage(NOTIFY_ADAPTER_CHANGE);
				break;
			case 212: // record statistic arrived
				Log.i("", "Vega----VIF_MSG_NVT_RECORD_STATISTIC is ok");
				mRecordInfomation = new CameraRecordStatistic();
				// nCount becomes amount, which REQUIRE_LIST_MSG reads once the main handler
				// bounces RECORD_STATISTIC_IS_OK back.
				mRecordInfomation = mCameraDriver.GetRecordStatistic();
				amount = mRecordInfomation.nCount;
				Log.i("amount", "Vega----dedao-amount----" + amount);
				VideoMainMsgHandler.sendEmptyMessage(RECORD_STATISTIC_IS_OK);
				break;
			case 213: // record list data arrived
				data = (byte[]) msg.obj;
				// The raw page is stored in the shared data field; LIST_IS_OK on the main thread
				// parses it.
				if (!isindex) {
					VideoMainMsgHandler.sendEmptyMessage(LIST_IS_OK);
				}
				break;
			case 216: // download response
				Log.i("", "Orin: in Activity VIF_MSG_NVT_RECORD_DOWNLOAD_RES");
				responseStream = new byte[16];
				responseStream = (byte[]) msg.obj;
				DownloadFileResponse mDownloadFileResponse = new DownloadFileResponse();
				mDownloadFileResponse.Parse(responseStream);
				// Any non-zero _errno shows the generic download-error dialog; a zero reply does
				// nothing here.
				if (mDownloadFileResponse._errno != 0) {
					log("error number" + mDownloadFileResponse._errno);

					new AlertDialog.Builder(InternetVideoManageActivity.this.mContext)
							.setTitle(R.string.video_fail_title)
							.setMessage(R.string.video_download_error)
							.setPositiveButton(R.string.video_ok_label,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				}

				break;
			case 214: // delete response
				log("received delete response");
				// arg1 0 means success; any other value is passed on so DELETE_FAILED can turn it
				// into text with ErrorCode.CodeMessage.
				if (msg.arg1 == 0) {
					VideoMainMsgHandler.sendEmptyMessage(DELETE_IS_OK);
				} else {
					Message msg1 = new Message();
					msg1.what = DELETE_FAILED;
					msg1.arg1 = msg.arg1;
					VideoMainMsgHandler.sendMessage(msg1);
				}
				break;

			case 215: // downloaded file data

				Log.i("", "Orin: VIF_MSG_NVT_DOWNLOAD_FILEDATA");
				downloadFiledata = (byte[]) msg.obj;
				mDownloadVideo.writeLocalFile(downloadFiledata);
				break;
			case HAS_NO_SDCARD:
				new AlertDialog.Builder(InternetVideoManageActivity.this.mContext)
						.setTitle(R.string.video_fail_title)
						.setMessage(R.string.video_download_nocard)
						.setPositiveButton(R.string.video_ok_label,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				break;
			case STORAGE_NOT_ENOUGH:
				new AlertDialog.Builder(InternetVideoManageActivity.this.mContext)
						.setTitle(R.string.video_fail_title)
						.setMessage(R.string.video_download_nomemory)
						.setPositiveButton(R.string.video_ok_label,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				break;

			case PERCENTAGE_ALREADY_DOWNLOADED:
				statusPercentage = (String) msg.obj;

				// An adapter refresh is posted only when countTimes equals 10 or the text is
				// exactly "100.0%", which also resets countTimes; other progress values are just
				// logged.
				if (countTimes != 10
						&& !statusPercentage.equals("100.0%")) {
					log("countTimes:" + countTimes);
					break;
				} else {
					VideoMainMsgHandler.sendEmptyMessage(NOTIFY_ADAPTER_CHANGE);
					countTimes = 0;
					break;
				}

			}
		}
	}

	/**
	 * Created during field initialisation on the main thread, so it runs on the main looper and
	 * may touch views.
	 */
	Handler VideoMainMsgHandler = new Handler() {

		public void handleMessage(Message msg) {

			Log.e("myu", "internetvideo1 handleMessage isFinishing"
					+ InternetVideoManageActivity.this.isFinishing());
			if(InternetVideoManageActivity.this.isFinishing())
				return;
			switch (msg.what) {
			case LIST_IS_OK: {
				Log.i("LIST_IS_OK", "Vega------list is ok");
				Log.i("", "Vega----data---" + data.length);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						data);
				DataInputStream dataInputStream = new DataInputStream(
						byteArrayInputStream);
				RecordDescriptor mRecordDescriptor = new RecordDescriptor();
				try {
					// Header is two little-endian shorts; DataInputStream reads big-endian, so
					// bytes 03 00 read as 0x0300 and reverseBytes gives 3.
					nums = (int) Short.reverseBytes(dataInputStream.readShort());
					end_flag = Short.reverseBytes(dataInputStream.readShort());
					Log.i("count", "Vega---nums----" + nums);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// each record descriptor is 48 bytes
				listInfoStream = new byte[48];
				// A page with a count of 0 only hides the waiting dialog: it sends no further
				// request and does not show the empty-list text.
				if (nums != 0) {
					for (int k = 0; k < nums; k++) {

						try {
							dataInputStream.read(listInfoStream, 0, 48);
							mRecordDescriptor.Parse(listInfoStream);
							String recordName = mRecordDescriptor.Filename;

							// The extension is the text after the last '.'; a name with no dot
							// yields the whole name and fails the AVI test.
							String endName = recordName.substring(recordName
									.lastIndexOf(".") + 1);

							if (endName.equals("avi") || endName.equals("AVI")) {

								Log.e("myu", "mRecordDescriptor.time "
										+ mRecordDescriptor.time + " "
										+ EndTime + " " + BeginTime);

								// With bounds 1000 and 5000 ms, a record with time 3 (3000 ms)
								// passes and one with time 6 is dropped; both ends are inclusive.
								if ((EndTime == BeginTime)
										|| !(mRecordDescriptor.time * 1000L > EndTime || mRecordDescriptor.time * 1000L < BeginTime)) {

									if (AlarmRecordFlag
											&& mRecordDescriptor.creater == 0) {
										continue;
									}

									if (ManualRecordFlag
											&& mRecordDescriptor.creater == 1) {
										continue;
									}

									// A fresh map is needed per row because mRecordDescriptor and
									// listInfoStream are reused for every record.
									map = new HashMap<String, Object>();
									map.put("name", mRecordDescriptor.Filename);
									Date md = new Date(
											mRecordDescriptor.time * 1000L);
									// getTimezoneOffset is in minutes and is negative east of UTC
									// (-480 at UTC+8), so adding offset*60 seconds and formatting
									// in local time shows the record's time as if read in UTC.
									String info = format
											.format((mRecordDescriptor.time + (md
													.getTimezoneOffset() * 60)) * 1000L);
									map.put("info", info);
									map.put("date", info);
									map.put("length", mRecordDescriptor.len);
									map.put("isStart", "0");
									Log.i("FileListName",
											" name:" + mRecordDescriptor.Filename);

									map.put("status", "N/A");
									list1.add(map);
								}
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						dataInputStream.close();
						byteArrayInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (list1 != null) {
						for (Map<String, Object> hm : list1) {
							// HashMap equality compares contents, so a row identical to one
							// already listed is not added twice.
							if (list.contains(hm)) {

							} else {
								list.add(hm);
							}
						}
						list1.clear();
					}

					if (!isGoOn) {

						adapter = new MyAdapter(mContext);
						listView.setAdapter(adapter);
						Log.i("", "Vega------adapter-------<<increment");

					} else {
						// later pages: refresh the existing adapter
						adapter.notifyDataSetChanged();
						Log.i("", "Vega-----adapter----notify");
					}
					Log.i("", "Vega--------isLast----" + isLast);
					// Not the last page: advance start and ask the background handler for the next
					// one.
					if (!isLast) {
						mDialogUtil.hideWaittingDlg();
						start += increment;
						Log.i("", "Vega----Require_list_msg----");
						mVideoListMsgHandler
								.sendEmptyMessage(REQUIRE_LIST_MSG);
						isGoOn = true;
					} else {
						if (list.size() == 0) {
							mDialogUtil.hideWaittingDlg();
							VideoMainMsgHandler
									.sendEmptyMessage(HAVE_NO_VEDIO_SHOW);
							Log.i("", "Vega----use--TextView--");
						} else {
							Log.i("", "Vega---begin to initialise-----");
							mDialogUtil.hideWaittingDlg();
							// After the last page, isindex stops later list data from reaching
							// this case.
							isindex = true;
							VideoMainMsgHandler.sendEmptyMessage(INITIAL_STATUS);
							Log.i("", "Vega----initial finish-----");
						}

					}

				} else {

					mDialogUtil.hideWaittingDlg();
				}
			}
				break;

			case NOTIFY_ADAPTER_CHANGE: {
				adapter.notifyDataSetChanged();
			}

				break;
			case LOADING_SCREEN: {
				mDialogUtil.startWaiteAnim();
			}

				break;
			case RECORD_STATISTIC_IS_OK: {
			}
				Log.i("RECORD_STATISTIC_IS_OK", "Vega------RECORD_STATISTIC_IS_OK");
				// Hands control back to the background thread to send the first page request with
				// the current start.
				mVideoListMsgHandler.sendEmptyMessage(REQUIRE_LIST_MSG);
				break;
			case DELETE_IS_OK:
				try {
					// deleteLocation is the index of the request just answered; if the list has
					// already shrunk past it, the adapter is just refreshed.
					list.remove(deleteLocation);
					log("Vega----delete--");
				} catch (IndexOutOfBoundsException imex) {
					adapter.notifyDataSetChanged();
					log("delete out of bounds");
				}

				log("deleteRecord is ok");
				log("Vega---deleteRecord is ok");

				Log.i("", "Vega---shanhou---" + list.size());

				// Only the first delete after bulk-delete mode was entered rebuilds the checkbox
				// adapter, which also rebuilds isSelected for the shorter list; it then clears
				// rmflag, so later deletes rebuild MyAdapter.
				if (rmflag == 1) {
					Log.i("", "Vega---caozuo---dialogAdapter--");
					dialogAdapter = new DialogAdapter(mContext);
					listView.setAdapter(dialogAdapter);

					rmflag = 0;
				} else {
					adapter = new MyAdapter(mContext);
					listView.setAdapter(adapter);

					Log.i("", "Vega---caozuo---adapter--");
				}
				// Sent after handling the reply so that at most one delete is in flight at a time.
				sendNextDelete();

				break;
			case DELETE_FAILED:
				String reason = getText(R.string.Delete_Failed)
						+ "(" + ErrorCode.CodeMessage(msg.arg1) + ")";

				Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
				// A failed delete still moves on to the next queued index.
				sendNextDelete();
				break;

			case HAVE_NO_VEDIO_SHOW:

				// Both cases show the same empty-list text.
				have_no_vedio.setVisibility(View.VISIBLE);
				have_no_vedio.setText(R.string.camera_no_video);
				break;
			case REMOVE_HAVE_NO_VEDIO_SHOW:

				have_no_vedio.setVisibility(View.VISIBLE);
				have_no_vedio.setText(R.string.camera_no_video);
				break;

			case SELECT_RECORD_FINISH:

				Log.i("", "Vega-----select---finish----");
				// VideoFilterDialog must already be showing; a new waiting dialog and a new
				// handler thread are created on each SELECT_RECORD_FINISH.
				VideoFilterDialog.dismiss();

				mDialogUtil = new DialogUtil(mContext, null);
				mDialogUtil
						.setWaittingText(R.string.video_list_loading);
				mDialogUtil.showWaittingDlg();
				VideoMainMsgHandler.sendEmptyMessage(LOADING_SCREEN);
				mHandlerThread = new HandlerThread("Message Handler Thread") {
					protected void onLooperPrepared() {

						Looper mLooper = getLooper();
						if ((mLooper == null)) {
							Log.d("VideoManageActivity",
									"Looper is null");
						} else
							mVideoListMsgHandler = new VideoListMsgHandler(
									mLooper);

						if (mCameraDriver != null) {
							mCameraDriver
									.AddMessageHandle(mVideoListMsgHandler);
						}

						// The message can only be handled after onLooperPrepared returns and the
						// loop starts, so mDownloadVideo, created just below, exists by then.
						mVideoListMsgHandler.sendEmptyMessage(GET_LIST_INFO);
						Log.i("ORIN", "Orin: is send message");

						mDownloadVideo = new DownloadVideo(mCameraDriver,
								mVideoListMsgHandler);
					}
				};
				mHandlerThread.start();

				break;

			}
		}
	};

	/**
	 * Adapter for the normal (non-selection) list; its count follows list, and a null list counts
	 * as 0.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return list != null ? list.size() : 0;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			return null;
		}

	}

	@Override
	public void onStart() {

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes notification 22222, the same id onPause posts, when the screen comes back.
		mNotificationManager.cancel(22222);
		super.onStart();
	}

	@Override
	public void onPause() {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		ActivityManager am = (ActivityManager) mContext
				.getSystemService(ACTIVITY_SERVICE);
		// The top activity of the top running task tells whether the user stayed inside the app.
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		if (!ValtaBexApplication.isSystemActivtiy(info.topActivity)) {
			// 说明不是在vnet内部切换活动
			Notification notification = new Notification(R.drawable.icon72,
					getText(R.string.app_name),
					java.lang.System.currentTimeMillis());
			// The notification plays the default sound and opens AccountLoginActivity as a
			// launcher-style intent in a new task.
			notification.defaults = Notification.DEFAULT_SOUND;

			Intent notificationIntent = new Intent("android.intent.action.MAIN");
			notificationIntent.addCategory("android.intent.category.LAUNCHER");
			notificationIntent.setClass(getApplicationContext(),
					AccountLoginActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			notification.setLatestEventInfo(this, getText(R.string.app_name), "", contentIntent);
			mNotificationManager.notify(22222, notification);
		}

		super.onPause();
	}

	protected void onDestroy() {
		Log.i("", "Vega----onDestroy-method----");
		// The handler is removed from the driver before its looper quits, so the driver no longer
		// has it registered once the thread stops.
		if (mCameraDriver != null) {
			mCameraDriver.RemoveMessageHandle(mVideoListMsgHandler);
		}
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		super.onDestroy();

	}

	@Override
	protected void onStop() {

		Log.i("", "Vega-----onStop------");

		super.onStop();

	}

	/**
	 * Logs at info level with tag "Local" and an "Orin:" prefix.
	 */
	public void log(String msg) {
		Log.i("Local", "Orin:" + msg);
	}

	/**
	 * Checkbox adapter for bulk delete; it reads the same list as MyAdapter and keeps selection in
	 * the static isSelected map.
	 */
	public class DialogAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public DialogAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
			// One false entry per row that exists when the adapter is built.
			isSelected = new HashMap<Integer, Boolean>();
			// 初始化数据
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			Log.i("vvvvvvvvvvvvvvvv", list.size() + "??????????????");
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused via convertView, so every field of the row is reset below.
			if (convertView == null) {
				mDialogItemView = new DialogItemView(mContext);
			} else {
				mDialogItemView = (DialogItemView) convertView;
				Log.i("pppppppppppppp", "-----------" + list.size());

			}

			// The "img" key is optional; rows built by LIST_IS_OK never set it.
			if (list.get(position).get("img") != null) {
				mDialogItemView.getImage(Integer.parseInt(list.get(position)
						.get("img").toString()));
			}
			String size = null;
			// Sizes of 1 MiB or more show as MB, smaller ones as KB, with pattern "#.00": 1572864
			// bytes gives "1.50M", 1048576 gives "1.00M", 512 gives ".50KB" because '#' drops a
			// leading zero.
			if (Integer.parseInt(list.get(position).get("length").toString())
					/ 1024f / 1024f > 1
					|| Integer.parseInt(list.get(position).get("length")
							.toString())
							/ 1024f / 1024f == 1) {
				size = new DecimalFormat("#.00").format(Integer
						.parseInt(list.get(position).get("length").toString())
						/ 1024f / 1024f)
						+ "M";
			} else {
				size = new DecimalFormat("#.00").format(Integer
						.parseInt(list.get(position).get("length").toString())
						/ 1024f)
						+ "KB";
			}
			// Row text is info, four spaces, status, one space, then the size.
			String info = list.get(position).get("info") + "    "
					+ list.get(position).get("status") + " " + size;
			String filename = list.get(position).get("name") + "";
			mDialogItemView.getFileName(filename);
			mDialogItemView.getInfo(info);
			// Passes the shared map and this row's position to the row, then the row's current
			// checked flag.
			mDialogItemView.isCheck(isSelected, position);
			mDialogItemView.getCheckedBox(isSelected.get(position));

			return mDialogItemView;
		}

	}
}
