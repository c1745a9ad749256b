package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Date;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

/**
 * Main screen for one selected device, holding its arm, disarm and stay controls and opening live
 * video, the operation log and the error screen. Results from worker threads return through
 * handler messages.
 */
public class AccountNewMainActivity extends Activity implements  ServiceWaitThreadListener {
	FrameLayout layoutTop1;
	FrameLayout layoutTop2;
	FrameLayout layoutTop3;
	FrameLayout layoutTop4;
	FrameLayout layoutTop5;
	FrameLayout layoutTop6;

	static int requestSeqConnect = 0;
	static int requestSeqConnectLast = 0;

	ImageButton buttonDeviceArm;
	ImageButton buttonDeviceDisarm;
	ImageButton buttonDeviceStay;

	AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
	String cameraShowAdvance;

	String deviceVersion;

	String account;
	String password;

	private final Handler handler;

	private static boolean isProgress = false;

	int connectNVSCount;

	long timeLast_OnClickVideo;

	static int requestSeq = 0;

	/**
	 * Opens live video for currentDeviceInfo. Taps within 8 seconds of the last accepted tap are
	 * dropped, e.g. last 10000 ms and now 17999 ms returns, while 18001 ms proceeds.
	 */
	public void OnClickVideo(View v)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickVideo");
		long timeNow = new Date().getTime();

		// ignore repeated clicks within 8 seconds
		if((timeNow > (timeLast_OnClickVideo + 8000))){
			timeLast_OnClickVideo = timeNow;
		}else{
			ValtaBexApplication.MyLog("mlog", "myu", "timeLast_OnClickVideo timeNow < 8 " + timeLast_OnClickVideo + " " + timeNow);
			return;
		}

		final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;

		// Only status 1 proceeds to video; any other value shows the offline dialog and returns,
		// leaving timeLast_OnClickVideo set so another tap within 8 seconds is still ignored.
		if (tmpCameraMy.status != 1) {
			final Dialog dialog = new Dialog(
					this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			/** 设置窗口风格类型 */
			// 设置窗口为没有TitleBar
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			/** 设置布局文件 */
			dialog.setContentView(R.layout.account_dialog_yes_no);
			/**设置对话框点击外侧不消失*/
			dialog.setCancelable(false);

			TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);

			Button button1 = (Button) dialog.findViewById(R.id.button1);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			textView2.setText(getString(R.string.my_device_not_online));

			Button button2 = (Button) dialog
					.findViewById(R.id.button2);

			if (button2 != null) {
				button2.setText(getString(R.string.my_check_error));
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(AccountNewMainActivity.this,  AccountCameraErrorActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("account", account);
						bundle.putString("password", password);
						bundle.putString("deviceID", tmpCameraMy.id);
						intent.putExtras(bundle);
						// Request code 8866 marks the return from the error screen in
						// onActivityResult.
						startActivityForResult(intent, 8866);
					}
				});
			}
			dialog.show();
			return;
		}

		ValtaBexApplication.tmpVideoRunTimeInfo.setTimestamp(new Date());
		ValtaBexApplication.tmpVideoRunTimeInfo.setUser_id(account);
		ValtaBexApplication.tmpVideoRunTimeInfo.setTerminal_key(ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext));
		ValtaBexApplication.tmpVideoRunTimeInfo.setUrl("real_video:" + tmpCameraMy.id);
		ValtaBexApplication.tmpVideoRunTimeInfo.setNvs_ip(tmpCameraMy.nvsAddress);
		ValtaBexApplication.tmpVideoRunTimeInfo.setResponse_time(0);

		// Both connect sequence markers are pinned to the current requestSeq, so replies tagged
		// with an older sequence can be told apart from this connect attempt.
		requestSeqConnect = requestSeqConnectLast = requestSeq;
		connectNVSCount = 0;
		isProgress = true;
		setUIToWait(true);
		// The intent is built and started off the UI thread; the static ValtaBexApplication fields
		// set below are read by the video screen, so they are set before it starts.
		new Thread(new Runnable() {
			public void run() {
				ValtaBexApplication.deviceVersion = deviceVersion;
				ValtaBexApplication.isAudioOnly = 0;
				ValtaBexApplication.myRetryNVSTime = 2000;
				AccountCameraVideoActivity.isHD_SD_First = 0;
				ValtaBexApplication.isMotionDetectChanged = 0;

				ValtaBexApplication.fromCall = 0;
				ValtaBexApplication.fromSingleUICall = 0;
				Intent sintent = new Intent(AccountNewMainActivity.this, VideoForMap.class);

				if(tmpCameraMy.abilityUpatated == 0){
					ValtaBexApplication.cameraPTZAbility = tmpCameraMy.cameraPTZAbility;
				}
				Bundle sbundle = new Bundle();
				sbundle.putString("mapFlag", "1");
				// Integer.valueOf throws NumberFormatException if the id is not numeric, which
				// would end this thread before the activity starts.
				sbundle.putInt("NVTid", Integer.valueOf(tmpCameraMy.id));
				// The account extra is written as "admin" twice; the later put keeps the same
				// value.
				sbundle.putString("account", "admin");
				sbundle.putString("myNVSIP", tmpCameraMy.nvsAddress);
				sbundle.putString("myCameraSN", tmpCameraMy.sn);
				sbundle.putInt("myCameraID", Integer.valueOf(tmpCameraMy.id));
				sbundle.putLong("myNVSID", tmpCameraMy.nvsID);
				sbundle.putByteArray("myCameraDirectKey", tmpCameraMy.directKey);
				sbundle.putString("myLocalIP", tmpCameraMy.localIP);
				sbundle.putString("isShare", tmpCameraMy.sharingUser);
				sbundle.putString("devName", tmpCameraMy.name);

				AccountCameraRecordListActivity.account = account;
				AccountCameraRecordListActivity.password = password;
				AccountCameraRecordListActivity.cameraID = tmpCameraMy.id;
				// Bundle.putString does not throw IndexOutOfBoundsException, so this catch is
				// never reached by these two calls.
				try {
					sbundle.putString("cameraID", tmpCameraMy.id);
					sbundle.putString("LocalIp", tmpCameraMy.localIP);
				} catch (IndexOutOfBoundsException e) {
					ValtaBexApplication.MyLog("i", "", "Kim:cameraID!!!");
				}
				sbundle.putString("account", "admin");
				sbundle.putString("groupID", tmpCameraMy.sn);
				ValtaBexApplication.MyLog("i", "", "Lee-----passwd---");

				sbundle.putString("password", tmpCameraMy.adminPassword);

				sintent.putExtras(sbundle);
				try {
					startActivityForResult(sintent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Arm and disarm go through the accessory handlers with a null view instead of their own
	 * request code.
	 */
	public void OnClickDeviceArm(View v)
	{
		OnClickAccessoryOn(null);
	}

	public void OnClickDeviceDisarm(View v)
	{
		OnClickAccessoryOff(null);
	}

	/**
	 * Asks the server to set the device to mode 2 on a worker thread, retrying after re-login for
	 * session codes, then turns the top bars yellow on success.
	 */
	public void OnClickDeviceStay(View v)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceStay");

		isProgress = true;
		setUIToWait(true);

		new Thread(new Runnable() {
			public void run() {
				Message myMsg = new Message();

				// requestSeq is a shared static counter bumped from a background thread; each
				// request takes the next value, e.g. 4 becomes 5 and 5 goes into arg2.
				requestSeq++;
				myMsg.arg2 = requestSeq;

				int retTmp = -1;

				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				retTmp = ValtaBexApplication.mCamCtrlClient
						.RequestSetArmStatus(cameraShowAdvance, 2);

				// -1113 and -1114 trigger a fresh login followed by a repeat of the arm request;
				// -1117 skips the login and goes straight to the repeat. The loop only ends when a
				// call returns some other code, so a server that keeps answering these codes keeps
				// this thread alive.
				while(retTmp == -1113 || retTmp == -1114 || retTmp == -1117){

					if(retTmp == -1117) {
						retTmp = 0;
					}else{
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retTmp = ValtaBexApplication.mCamCtrlClient
								.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
					}
					if(retTmp == 0){
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retTmp = ValtaBexApplication.mCamCtrlClient
								.RequestSetArmStatus(cameraShowAdvance, 2);

					}
				}

				try {
					// The UI update and handler message are always delayed by this 5 second pause,
					// even when the request failed at once.
					Thread.sleep(5000);//wait 5 seconds
				} catch (Exception e) {

				}

				if (retTmp == 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							buttonDeviceArm
									.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
							buttonDeviceDisarm
									.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
							buttonDeviceStay
									.setBackgroundResource(R.drawable.account_dev_stay_1);

							layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
						}
					});
				}

				// The handler receives the final result code in arg1 and this request's sequence
				// number in arg2; the what value identifies the reply to the handler.
				myMsg.what = 39453453;
				myMsg.arg1 = retTmp;

				AccountNewMainActivity.this.handler.sendMessage(myMsg);
			}
		}).start();
	}

	public void OnClickDevice24hr(View v)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceStay");

		isProgress = true;
		setUIToWait(true);

		new Thread(new Runnable() {
			public void run() {
				Message myMsg = new Message();

				requestSeq++;
				myMsg.arg2 = requestSeq;

				int retTmp = -1;

				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				// This sends the same mode value 2 as OnClickDeviceStay, so both buttons produce
				// the same request and the same yellow UI state.
				retTmp = ValtaBexApplication.mCamCtrlClient
						.RequestSetArmStatus(cameraShowAdvance, 2);

				while(retTmp == -1113 || retTmp == -1114 || retTmp == -1117){

					if(retTmp == -1117) {
						retTmp = 0;
					}else{
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retTmp = ValtaBexApplication.mCamCtrlClient
								.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
					}
					if(retTmp == 0){
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retTmp = ValtaBexApplication.mCamCtrlClient
								.RequestSetArmStatus(cameraShowAdvance, 2);

					}
				}

				try {
					Thread.sleep(5000);//wait 5 seconds
				} catch (Exception e) {

				}

				if (retTmp == 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							buttonDeviceArm
									.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
							buttonDeviceDisarm
									.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
							buttonDeviceStay
									.setBackgroundResource(R.drawable.account_dev_stay_1);

							layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
						}
					});
				}

				myMsg.what = 39453453;
				myMsg.arg1 = retTmp;

				AccountNewMainActivity.this.handler.sendMessage(myMsg);
			}
		}).start();
	}

	/**
	 * The operation log opens only for a device whose type is 0; with no device selected nothing
	 * happens.
	 */
	public void OnClickOpLog(View v)
	{
		if(currentDeviceInfo == null) {
			return;
		}

		if(currentDeviceInfo.type != 0){
			return;
		}

		Intent intent = new Intent(AccountNewMainActivity.this, AccountOPLogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putString("password", password);
		intent.putExtras(bundle);
		startActivityForResult(intent, 6);
	}

	/**
	 * Sizes a ListView to show all rows at once by measuring each row unconstrained; returns false
	 * and changes nothing when there is no adapter.
	 */
	public static boolean setListViewHeightBasedOnItems(ListView listView) {
		boolean result = false;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int numberOfItems = listAdapter.getCount();
			// Get total height of all items.
			int totalItemsHeight = 0;
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				if (listAdapter != null) {
					View item = listAdapter.getView(itemPos, null, listView);
					// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
					// height regardless of the list width.
					item.measure(0, 0);
					totalItemsHeight += item.getMeasuredHeight();
				}
			}
			// Get total height of all item dividers.
			int totalDividersHeight = listView.getDividerHeight()
					* (numberOfItems - 1);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalItemsHeight + totalDividersHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();
			result = true;
		}
		return result;
	}
}
