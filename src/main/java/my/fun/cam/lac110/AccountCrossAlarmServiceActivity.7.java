package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.user_service_application;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import java.util.ArrayList;
import java.util.List;

public class AccountCrossAlarmServiceActivity extends Activity {

	static int requestSeq = 0;
	private static boolean isProgress = false;

	class CompanyInfo {
		user_service_application applicationInfo = null;
		ArrayList<CompanyCameraInfo> listCamera = null;
	}

	class CompanyCameraInfo {
		int companyID = -1;
		ARDeviceInfo cameraInfo = null;
		DeviceDiscriptor cameraDescX = null;
		String videoAuthorization = "";
	}

	class ContactPerson {
		public String name = "";
		public String phone = "";
	};


	/**
	 * The order is fixed: index 0 is no right (empty code), 1 is "E00001", 2 is "E00000"; the
	 * mapping code below depends on these positions.
	 */
	private final String[] listVideoAccessRight = { ValtaBexApplication.mContext
			.getString(R.string.no_video_access_right).toString(),
			ValtaBexApplication.mContext
					.getString(R.string.allow_alarm_video_access_right)
					.toString(),
			ValtaBexApplication.mContext
					.getString(R.string.allow_always_video_access_right)
					.toString() };

	// Set to 1 to ignore the next checkbox change made by code
	int checkboxSkipOnListen = 0;
	String account;
	String password;
	final Handler handler;
	String videoAccessRightGlobal;
	int myCompnayIDDevGlobal;
	String myDeviceIDGlobal;

	class CompanyCameraInfoItemAdapter extends ArrayAdapter<CompanyCameraInfo> {
		List<CompanyCameraInfo> recordList = null;
		CompanyCameraInfoItemAdapter myThis = this;

		public CompanyCameraInfoItemAdapter(Context context,
				int textViewResourceId, List<CompanyCameraInfo> object) {
			super(context, textViewResourceId, object);
			recordList = object;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.account_company_camera_item, null);
			}
			TextView tvCompanyName = (TextView) convertView
					.findViewById(R.id.textView1);
			TextView tvCameraName = (TextView) convertView
					.findViewById(R.id.textView2);

			TextView tvCameraID = (TextView) convertView
					.findViewById(R.id.textView3);
			LinearLayout layoutVideoAccessRight = (LinearLayout) convertView
					.findViewById(R.id.layoutVideoAccessRight);
			// The row is reused by the list, so the right panel is hidden first and shown only for
			// IDs outside the range.
			layoutVideoAccessRight.setVisibility(View.INVISIBLE);

			// Only a cameraDescX of null sets isDeleted to 1; such rows show the company name and
			// skip the authorization delete when deauthorized.
			final CompanyCameraInfo tmpInfo = recordList.get(position);
			tvCompanyName.setVisibility(View.GONE);
			int isDeleted = 0;
			if (tmpInfo.cameraDescX == null) {
				tvCompanyName.setVisibility(View.VISIBLE);
				isDeleted = 1;
			}
			String cameraName = "";
			String cameraID = "";
			if (tmpInfo.cameraDescX != null) {
				cameraName = tmpInfo.cameraDescX.getDeviceName();
				cameraID = tmpInfo.cameraDescX.getDeviceId();
			}
			// cameraInfo, when present, overrides the name and ID taken from cameraDescX, but the
			// displayed name still prefers cameraDescX.
			if (tmpInfo.cameraInfo != null) {
				cameraName = tmpInfo.cameraInfo.getDevice_alias();
				cameraID = tmpInfo.cameraInfo.getDevice_id();
			}
			final String cameraNameFinal;
			if (tmpInfo.cameraDescX != null) {
				cameraNameFinal = tmpInfo.cameraDescX.getDeviceName();
			} else {
				cameraNameFinal = cameraName;
			}

			final String videoAccessRight = tmpInfo.videoAuthorization;
			ValtaBexApplication.MyLog("mlog", "myu",
					"tmpInfo.videoAuthorization " + tmpInfo.videoAuthorization);

			tvCameraName.setText(cameraNameFinal);
			tvCameraID.setText(cameraID);

			final String myDeviceID = cameraID;
			// Devices in this ID range have no video access right setting
			if (cameraID.compareTo("1212250000") >= 0
					&& cameraID.compareTo("1212259999") <= 0) {

			} else {
				ValtaBexApplication.MyLog("mlog", "myu", "videoAccessRight: "
						+ videoAccessRight);
				TextView t = (TextView) convertView.findViewById(R.id.textView34);
				if (videoAccessRight.equals("E00001")) {
					t.setText(listVideoAccessRight[1]);
				} else if (videoAccessRight.equals("E00000")) {
					t.setText(listVideoAccessRight[2]);
				} else {
					t.setText(listVideoAccessRight[0]);
				}
				layoutVideoAccessRight.setVisibility(View.VISIBLE);
				layoutVideoAccessRight
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								final Dialog dialog = new Dialog(
										AccountCrossAlarmServiceActivity.this,
										android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.account_dialog_one_edittext_select);
								dialog.setCancelable(false);
								TextView tv1 = (TextView) dialog
										.findViewById(R.id.textView1);
								tv1.setText(getString(R.string.my_video_access_right));
								final EditText editText = (EditText) dialog
										.findViewById(R.id.editText1);
								// The field is read-only; its text changes only through the
								// selection list from button3, and button2 maps that text back to
								// a code.
								editText.setEnabled(false);
								if (videoAccessRight.equals("E00001")) {
									editText.setText(listVideoAccessRight[1]);
								} else if (videoAccessRight.equals("E00000")) {
									editText.setText(listVideoAccessRight[2]);
								} else {
									editText.setText(listVideoAccessRight[0]);
								}
								Button button3 = (Button) dialog
										.findViewById(R.id.button3);
								button3.setOnClickListener(new View.OnClickListener() {
											public void onClick(View arg0) {
												new AlertDialog.Builder(
														AccountCrossAlarmServiceActivity.this)
														.setTitle("")
														.setIcon(
																R.drawable.ic_launcher)
														.setItems(
																listVideoAccessRight,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int i) {
																		ValtaBexApplication
																				.MyLog("i",
																						"myu",
																						"i"
																								+ i);
																		editText.setText(listVideoAccessRight[i]);
																	}
																}).show();
											}
										});
								Button button1 = (Button) dialog
										.findViewById(R.id.button1);
								Button button2 = (Button) dialog
										.findViewById(R.id.button2);

								button1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								button2.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();

										// The company ID is copied to the field so the handler can
										// read it after the worker thread ends.
										final int myCompnayIDDev = tmpInfo.companyID;
										myCompnayIDDevGlobal = myCompnayIDDev;

										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {
											public void run() {
												Message msg = new Message();
												// requestSeq is static and is incremented from
												// worker threads without synchronization, so two
												// requests started close together may get the same
												// number.
												requestSeq++;
												msg.arg2 = requestSeq;
												int result = 0;

												ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
												ValtaBexApplication.MyLog("mlog",
														"myu",
														"RequestAddDeviceAuthorization editText.getText() "
																+ editText.getText());
												// The chosen right is recovered by comparing the
												// displayed text with the string table, so the
												// labels must stay distinct.
												String newVideoAccessRight = "";
												if (editText
														.getText()
														.toString()
														.equals(listVideoAccessRight[1])) {
													newVideoAccessRight = "E00001";
												} else if (editText
														.getText()
														.toString()
														.equals(listVideoAccessRight[2])) {
													newVideoAccessRight = "E00000";
												} else {
													newVideoAccessRight = "";
												}

												// On session errors log in again and retry
												if (newVideoAccessRight
														.length() == 0) {
													result = ValtaBexApplication.mArpSysClient
															.RequestDeleteDeviceAuthorization(
																	myCompnayIDDev,
																	myDeviceID,
																	"video",
																	videoAccessRight);
													// Retries only while the result is -113, -114 or
													// -1002; it loops with no limit if login succeeds
													// but the request keeps returning one of these
													// codes, and stops if login itself returns another
													// code.
													while (result == -113
															|| result == -114
															|| result == -1002) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestDeleteDeviceAuthorization(
																			myCompnayIDDev,
																			myDeviceID,
																			"video",
																			videoAccessRight);
														}
													}
												} else {
													// A right is changed by deleting the old grant first
													// and then adding the new one, so a failure between
													// the two calls leaves the device with no video
													// right.
													result = ValtaBexApplication.mArpSysClient
															.RequestDeleteDeviceAuthorization(
																	myCompnayIDDev,
																	myDeviceID,
																	"video",
																	videoAccessRight);
													while (result == -113
															|| result == -114
															|| result == -1002) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestDeleteDeviceAuthorization(
																			myCompnayIDDev,
																			myDeviceID,
																			"video",
																			videoAccessRight);
														}
													}

													// The pause comes before the add request; the add
													// result overwrites the delete result, so only the
													// add outcome reaches the handler.
													try {
														Thread.sleep(1500);
											        } catch (InterruptedException e) {
												         e.printStackTrace();
											            }

													// The add runs even when the delete failed, since
													// the delete result is not checked.
													result = ValtaBexApplication.mArpSysClient
															.RequestAddDeviceAuthorization(
																	myCompnayIDDev,
																	myDeviceID,
																	"video",
																	newVideoAccessRight);
													while (result == -113
															|| result == -114
															|| result == -1002) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestAddDeviceAuthorization(
																			myCompnayIDDev,
																			myDeviceID,
																			"video",
																			newVideoAccessRight);
														}
													}
												}
												// The handler tells the three operations apart by
												// msg.what: 4884222 for a right change, 8903455 for
												// authorize, 9845093 for deauthorize; arg1 carries
												// the result and arg2 the sequence number.
												msg.what = 4884222;
												msg.arg1 = result;
												handler.sendMessage(msg);
											}
										}).start();
									}
								});

								dialog.show();
							}
						});
			}

			final CheckBox checkBoxTmp;
			checkBoxTmp = (CheckBox) convertView.findViewById(R.id.checkBox1);
			// Set before the listener is attached below, so this does not fire the previous row's
			// listener with a stale row.
			checkBoxTmp.setChecked(false);
			if (tmpInfo.cameraInfo != null) {
				checkBoxTmp.setChecked(true);
			}

			final int isDeletedFinal = isDeleted;

			checkBoxTmp
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton view,
								boolean checked) {
							// One skip is consumed per programmatic change; the flag is set before
							// each setChecked made by code so reverting the box does not open the
							// dialog again.
							if (checkboxSkipOnListen == 1) {
								checkboxSkipOnListen = 0;
								return;
							}
							if (checked) {

								// Kept in fields so the handler can refer to the device being
								// authorized.
								myDeviceIDGlobal = myDeviceID;
								videoAccessRightGlobal = videoAccessRight;

								final Dialog dialog = new Dialog(
										AccountCrossAlarmServiceActivity.this,
										android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.account_dialog_yes_no);
								dialog.setCancelable(false);
								TextView tvTitle = (TextView) dialog
										.findViewById(R.id.textView2);
								Button button1 = (Button) dialog
										.findViewById(R.id.button1);
								Button button2 = (Button) dialog
										.findViewById(R.id.button2);

								// Cancelling reverts the tick; the skip flag keeps the revert from
								// reopening a dialog.
								button1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
										checkboxSkipOnListen = 1;
										checkBoxTmp.setChecked(false);
									}
								});
								button2.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										dialog.dismiss();

										final int myCompnayIDDevFinal = tmpInfo.companyID;
										myCompnayIDDevGlobal = myCompnayIDDevFinal;

										isProgress = true;
										setUIToWait(true);

										new Thread(new Runnable() {

											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;
												int result = 0;

												ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
												// The device is registered under the row's company
												// with the displayed name as its alias.
												ARDeviceInfo myDeviceInfo = new ARDeviceInfo();
												myDeviceInfo
														.setCompany_id(myCompnayIDDevFinal);
												myDeviceInfo
														.setDevice_id(myDeviceID);
												myDeviceInfo
														.setDevice_alias(cameraNameFinal);

												result = ValtaBexApplication.mArpSysClient
														.RequestAddServiceDevice(myDeviceInfo);
												while (result == -113
														|| result == -114
														|| result == -1002) {
													ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
													result = ValtaBexApplication.mArpSysClient
															.RequestLogin(
																	account,
																	password);
													if (result == 0) {
														result = ValtaBexApplication.mArpSysClient
																.RequestAddServiceDevice(myDeviceInfo);
													}
												}

												// The pause runs only after success, before the
												// handler is told.
												if (result == 0) {
													try {
														Thread.sleep(1500);
											        } catch (InterruptedException e) {
												         e.printStackTrace();
											            }	
												}

												// On failure the tick is undone on the UI thread,
												// since views may only be touched there.
												if (result != 0) {
													runOnUiThread(new Runnable() {

														@Override
														public void run() {
															checkboxSkipOnListen = 1;
															checkBoxTmp
																	.setChecked(false);
														}
													});
												}
												msg.what = 8903455;
												msg.arg1 = result;
												handler.sendMessage(msg);
											}
										}).start();
									}
								});
								tvTitle.setText(getString(R.string.my_authorize_hint_2));
								dialog.show();
							} else {
								final Dialog dialog = new Dialog(
										AccountCrossAlarmServiceActivity.this,
										android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.account_dialog_yes_no);
								dialog.setCancelable(false);
								TextView tvTitle = (TextView) dialog
										.findViewById(R.id.textView2);
								Button button1 = (Button) dialog
										.findViewById(R.id.button1);
								Button button2 = (Button) dialog
										.findViewById(R.id.button2);

								button1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
										checkboxSkipOnListen = 1;
										checkBoxTmp.setChecked(true);
									}
								});
								button2.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();

										final int myCompnayIDDelDev = tmpInfo.companyID;

										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;
												int result = 0;
												ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
												// Rows whose cameraDescX is null skip the
												// authorization delete and go straight to removing
												// the service device.
												if (isDeletedFinal == 0) {
													result = ValtaBexApplication.mArpSysClient
															.RequestDeleteDeviceAuthorization(
																	myCompnayIDDelDev,
																	myDeviceID,
																	"video",
																	"E00001");
													// Only the "E00001" grant is deleted here, whatever
													// right the row showed.
													while (result == -113
															|| result == -114
															|| result == -1002) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestDeleteDeviceAuthorization(
																			myCompnayIDDelDev,
																			myDeviceID,
																			"video",
																			"E00001");
														}
													}
												}

												// The service device is removed only if the
												// authorization delete succeeded or was skipped.
												if (result == 0) {
													    try {
														Thread.sleep(1500);
											            } catch (InterruptedException e) {
												         e.printStackTrace();
											            }	

													ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
													result = ValtaBexApplication.mArpSysClient
															.RequestDeleteServiceDevice(
																	myCompnayIDDelDev,
																	myDeviceID);
													// This retry also treats -10017 as a reason to log
													// in again.
													while (result == -113
															|| result == -114
															|| result == -1002
															|| result == -10017) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestDeleteServiceDevice(
																			myCompnayIDDelDev,
																			myDeviceID);
														}
													}
												}
												msg.what = 9845093;
												msg.arg1 = result;
												handler.sendMessage(msg);

											}
										}).start();
									}
								});
								tvTitle.setText(getString(R.string.my_deauthorize_hint_2));
								dialog.show();
							}
						}
					});
			return convertView;
		}
	}


	ArrayList<ContactPerson> listContactPerson;

	class ContactPersonItemAdapter extends ArrayAdapter<ContactPerson> {
		List<ContactPerson> recordList = null;
		ContactPersonItemAdapter myThis = this;

		public ContactPersonItemAdapter(Context context,
				int textViewResourceId, List<ContactPerson> object) {
			super(context, textViewResourceId, object);
			recordList = object;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.account_contact_person_item,
						null);
			}
			final ContactPerson cp = recordList.get(position);
			TextView tvName = (TextView) convertView
					.findViewById(R.id.TextView01);
			TextView tvPhone = (TextView) convertView
					.findViewById(R.id.textView1);

			tvName.setText(cp.name);
			tvPhone.setText(cp.phone);

		    Button btDel = (Button) convertView.findViewById(R.id.button1);
		    btDel.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // position is captured when the row is bound; the list is refreshed right
                    // after removal so later rows are rebound with their new positions.
                    listContactPerson.remove(position);
                    adapterContactPerson.notifyDataSetChanged();
                }
            });
			
			return convertView;
		}
	}
	
	ContactPersonItemAdapter adapterContactPerson;

}
