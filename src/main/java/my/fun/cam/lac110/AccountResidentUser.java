/*
 * Manages the users of one room on a door device: it lists phone users and cards, adds, edits and
 * deletes them, deletes cards or the whole room, and enrolls a new card through a timed learn
 * mode. Each server call runs on its own thread through mydoorbellclient, then posts a Message
 * whose what names the operation, arg1 the result code and arg2 a sequence number taken from
 * requestSeq. The main-thread handler drops any reply whose arg2 is no longer the current
 * requestSeq, so only the newest request is acted on. isProgress and progressDialog keep the wait
 * spinner in step with pending requests across pause and resume. Card learning runs a 60-second
 * countdown of self-posted messages, polls for a scanned card every 5 seconds, and adds the first
 * card found.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.ValtaBexApplication.mydoorbellclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AccountResidentUser extends Activity {

	/**
	 * Static, so it outlives this activity instance; set true when a request starts and false when
	 * its reply or a Back cancel arrives, and onResume uses it to show the spinner again.
	 */
	private static boolean isProgress = false;
	/**
	 * Each worker thread stores ++requestSeq in its reply's arg2, and the handler ignores replies
	 * whose arg2 differs from the current value, so starting a new request or pressing Back makes
	 * any older pending reply stale.
	 */
	static int requestSeq = 0;
	HashMap<String, String> countries;
	/**
	 * Message what codes that route each worker reply to its case in the handler; the values only
	 * need to differ from one another.
	 */
	private final int MY_GET_RESIDENT_ROOM_USER = 89435344;
	private final int MY_DELETE_ROOM = 903459435;
	private final int MY_DELETE_ROOM_USER = 89243453;
	private final int MY_ADD_ROOM_USER = 843453666;
	private final int MY_EDIT_ROOM_USER = 54934345;
	String deviceVersion = "";
	// card learn
	int isCardLearnMode = 0;
	/**
	 * Seconds left in card learning; set to 60 when learning starts and lowered by one per tick.
	 */
	int countCardLearnMode = 0;
	/**
	 * The countdown dialog, kept so each tick can update its text and the end of learning can
	 * dismiss it; null when none is shown.
	 */
	Dialog dialogCardLearnMode = null;
	private final int MY_ROOM_START_LEARN_CARD = 88545423;
	private final int MY_GET_LEARN_CARD_RESULT = 89834354;
	private final int MY_COUNT_CARD_LEARN_MODE = 9994345;
	private final int MY_ADD_CARD_RESULT = 90398345;
	// get parameter
	String account = "";
	String password = "";
	String deviceID = "";
	String roomID = "";
	/**
	 * Stays -1 when the intent carries no extras.
	 */
	long roomIndex = -1;

	ListView listViewRoomUser = null;
	AccountResidentRoomUserItemAdapter adapter = null;
	/**
	 * Card ids (roomUser of type 1 entries) from the last list load; DeleteRoom deletes each of
	 * them before deleting the room.
	 */
	ArrayList<String> listCard = new ArrayList<String>();
	/**
	 * Backing list of the adapter; the handler replaces its contents in place and then notifies
	 * the adapter, so the list object itself must not be swapped.
	 */
	ArrayList<MyResidentRoomUser> arrayListRoomUser = new ArrayList<AccountResidentUser.MyResidentRoomUser>();

	String selectedCountryCode = "";
	/**
	 * Parallel arrays rebuilt when an add or edit dialog opens: index i holds an ISO country code
	 * and its display name, and the position returned by the country picker indexes them.
	 */
	String[] listCountryCode = null;
	String[] listCountry = null;
	Dialog dialogAddUser = null;
	Dialog dialogEditUser = null;
	/**
	 * 0 for phone, 1 for card, as chosen in the add dialog; decides what its confirm button does.
	 */
	int userTypeAdd = -1;
	/**
	 * Item order matches userTypeAdd: index 0 is phone, 1 is card. Read from the application
	 * context when this activity object is built.
	 */
	String[] listUserType = {
			ValtaBexApplication.mContext.getString(R.string.my_user_type_phone), 
			ValtaBexApplication.mContext.getString(R.string.my_user_type_card) };

	private ProgressDialog progressDialog = null;

	/**
	 * Created with the no-argument constructor on the main thread, so it binds to the main looper
	 * and all UI work for worker replies and countdown ticks runs there.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			ValtaBexApplication.MyLog("mlog", "myu", "account car handleMessage " + msg.what + " " + msg.arg2
					+ " " + requestSeq);

			ValtaBexApplication.MyLog("mlog", "myu", "account car handleMessage isFinishing" + isFinishing());

			// Replies can arrive after the activity started closing; showing dialogs or touching
			// views then is skipped.
			if (isFinishing()) {
				return;
			}
			// Copied before any dialog is built because the Message is recycled once handleMessage
			// returns, while the dismiss listeners below run later and still need the code.
			final int errorCode = msg.arg1;

			// learn mode
			if (msg.what == MY_COUNT_CARD_LEARN_MODE) {
				if (isCardLearnMode <= 0) {

				} else {
					if (countCardLearnMode > 0) {
						if (dialogCardLearnMode != null) {
							TextView textView = (TextView) dialogCardLearnMode.findViewById(R.id.textView2);
							textView.setText(getString(R.string.my_scan_two_times) + "..." + countCardLearnMode
									+ "s");
						}

						// The next tick is only scheduled while count is positive, so the chain
						// stops on its own after the tick at 0 or once isCardLearnMode is cleared.
						handler.sendEmptyMessageDelayed(MY_COUNT_CARD_LEARN_MODE, 1000);
						if (countCardLearnMode % 5 == 0) {
							// get result
							new Thread(new Runnable() {
								public void run() {
									Message message = new Message();
									// Each poll takes a new sequence number, which makes earlier
									// poll replies and any other pending reply stale.
									message.arg2 = (++requestSeq);
									message.what = MY_GET_LEARN_CARD_RESULT;

									ArrayList<MyLearnCardResult> listLearnCardResult = new ArrayList<AccountResidentUser.MyLearnCardResult>();
									int r_code = mydoorbellclient.RequestRoomGetLearnCardResult(account, password,
											deviceID, roomID, listLearnCardResult);
									// While the call returns -5102 it logs in again and repeats
									// the call only if that login returned 0; any other login
									// result ends the loop and becomes the reply code. Every
									// worker thread below uses the same pattern.
									while (r_code == -5102) {
										r_code = mydoorbellclient.RequestLoginAgain(account, password);
										if (r_code == 0) {
											r_code = mydoorbellclient.RequestRoomGetLearnCardResult(account, password,
													deviceID, roomID, listLearnCardResult);
										}
									}

									message.arg1 = r_code;
									message.obj = listLearnCardResult;
									handler.sendMessage(message);
								}
							}).start();
						}

					} else { // time off
						// Time ran out without a card: learning ends and the countdown dialog
						// closes before the failure message is shown.
						isCardLearnMode = 0;
						if (dialogCardLearnMode != null) {
							dialogCardLearnMode.dismiss();
							dialogCardLearnMode = null;
						}

						final Dialog dialogView = new Dialog(AccountResidentUser.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
						Button button1 = (Button) dialogView.findViewById(R.id.button1);
						button1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialogView.dismiss();
							}
						});

						textViewTitle.setText(R.string.my_scan_card_fail);
						dialogView.show();
					}
					// Lowered after the checks, so the dialog first shows 60 and the tick that
					// sees 0 is the last one; count then rests at -1.
					countCardLearnMode--;
				}
			}

			// Countdown ticks are sent with arg2 0, so after being handled above they stop here
			// rather than reaching the switch.
			if (msg.arg2 != requestSeq) {
				return;
			}

			switch (msg.what) {
			case MY_GET_RESIDENT_ROOM_USER: { // 89435344
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					// Both lists are cleared before refilling so entries removed on the server
					// disappear.
					arrayListRoomUser.clear();
					listCard.clear();
					ArrayList<MyResidentRoomUser> listPair = (ArrayList<MyResidentRoomUser>) msg.obj;
					if (listPair != null) {
						for (int i = 0; i < listPair.size(); i++) {
							// Type 1 entries are cards; their ids are gathered for DeleteRoom.
							if (listPair.get(i).type == 1) {
								listCard.add(listPair.get(i).roomUser);
							}
						}

						arrayListRoomUser.addAll(listPair);
						adapter.notifyDataSetChanged();
					}
				} else {
					final Dialog dialogView = new Dialog(AccountResidentUser.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialogView.dismiss();
							// Runs after the user dismisses, passing the failed code to the
							// application-level check.
							ValtaBexApplication.CheckRestartApp(AccountResidentUser.this, errorCode);
						}
					});

					textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			case MY_DELETE_ROOM_USER: { // 89243453
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					// Deleting succeeded, so the list is reloaded from the server rather than
					// edited locally.
					GetRoomUserList();
				} else {
					final Dialog dialogView = new Dialog(AccountResidentUser.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountResidentUser.this, errorCode);
						}
					});

					textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			case MY_DELETE_ROOM: { // 903459435
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					// The room itself is gone, so this screen closes.
					finish();
				} else {
					final Dialog dialogView = new Dialog(AccountResidentUser.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountResidentUser.this, errorCode);
						}
					});

					textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			case MY_ADD_ROOM_USER: { // 843453666
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					GetRoomUserList();
				} else {
					final Dialog dialogView = new Dialog(AccountResidentUser.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountResidentUser.this, errorCode);
						}
					});

					textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			case MY_EDIT_ROOM_USER: { // 54934345
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					GetRoomUserList();
				} else {
					final Dialog dialogView = new Dialog(AccountResidentUser.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountResidentUser.this, errorCode);
						}
					});

					textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			// learn card
			case MY_ROOM_START_LEARN_CARD: { // 88545423
				// Start of card learning: it arms the 60-second countdown, starts an immediate
				// poll and shows a countdown dialog that the user cannot close.
				isProgress = false;
				setUIToWait(false);
				// arg1 is set to 0 here, so the branch below is always taken whatever the start
				// request returned.
				msg.arg1 = 0;
				if (msg.arg1 == 0) {
					isCardLearnMode = 1;
					countCardLearnMode = 60;
					// The first tick is handled at once, with no delay.
					handler.sendEmptyMessage(MY_COUNT_CARD_LEARN_MODE);
					// get result
					new Thread(new Runnable() {
						public void run() {
							Message message = new Message();
							message.arg2 = (++requestSeq);
							message.what = MY_GET_LEARN_CARD_RESULT;

							ArrayList<MyLearnCardResult> listLearnCardResult = new ArrayList<AccountResidentUser.MyLearnCardResult>();

							int r_code = mydoorbellclient.RequestRoomGetLearnCardResult(account, password, deviceID,
									roomID, listLearnCardResult);
							while (r_code == -5102) {
								r_code = mydoorbellclient.RequestLoginAgain(account, password);
								if (r_code == 0) {
									r_code = mydoorbellclient.RequestRoomGetLearnCardResult(account, password,
											deviceID, roomID, listLearnCardResult);
								}
							}

							message.arg1 = r_code;
							message.obj = listLearnCardResult;
							handler.sendMessage(message);
						}
					}).start();

					// Kept in the field so ticks can update it and a found card or a timeout can
					// dismiss it.
					dialogCardLearnMode = new Dialog(AccountResidentUser.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					final Dialog dialogView = dialogCardLearnMode;
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialogView.dismiss();
						}
					});
					// With the button hidden and the dialog not cancelable, only the code closes
					// it.
					button1.setVisibility(View.GONE);
					textViewTitle.setText(getString(R.string.my_scan_two_times) + "...60s");
					dialogView.show();

				} else {
					final Dialog dialogView = new Dialog(AccountResidentUser.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountResidentUser.this, errorCode);
						}
					});

					textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			case MY_GET_LEARN_CARD_RESULT: { // 89834354
				// Replies that arrive after learning ended, by timeout, error or an earlier found
				// card, are ignored.
				if (isCardLearnMode <= 0) {

				} else {
					if (msg.arg1 == 0) {
						String cardid = "-1";
						int result = 0;
						ArrayList<MyLearnCardResult> listLearnCardResult = (ArrayList<MyLearnCardResult>) msg.obj;
						// Only the first entry is checked; an empty list or an empty card_id means
						// no card yet, and learning goes on until the next poll or timeout.
						if (listLearnCardResult.size() > 0
								&& listLearnCardResult.get(0).card_id.length() > 0) {
							cardid = listLearnCardResult.get(0).card_id;
							result = 1;
						}

						if (result == 1) {
							// Learning is cleared before the add starts so later ticks and polls
							// do nothing.
							isCardLearnMode = 0;
							if (dialogCardLearnMode != null) {
								dialogCardLearnMode.dismiss();
								dialogCardLearnMode = null;
							}
							final String cardID = cardid;
							// add card
							new Thread(new Runnable() {
								public void run() {
									Message message = new Message();
									// The add's own sequence number makes any poll still in flight
									// stale.
									message.arg2 = (++requestSeq);
									message.what = MY_ADD_CARD_RESULT;

									ArrayList<String> listUser = new ArrayList<String>();
									int r_code = mydoorbellclient.RequestAddRoomCard(account, password, deviceID,
											roomID, cardID);
									while (r_code == -5102) {
										r_code = mydoorbellclient.RequestLoginAgain(account, password);
										if (r_code == 0) {
											r_code = mydoorbellclient.RequestAddRoomCard(account, password, deviceID,
													roomID, cardID);
										}
									}

									message.arg1 = r_code;
									message.obj = null;
									handler.sendMessage(message);
								}
							}).start();
						}
					} else {
						// A failed poll ends learning at once and shows the server's error.
						isCardLearnMode = 0;
						if (dialogCardLearnMode != null) {
							dialogCardLearnMode.dismiss();
							dialogCardLearnMode = null;
						}

						final Dialog dialogView = new Dialog(AccountResidentUser.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
						Button button1 = (Button) dialogView.findViewById(R.id.button1);
						button1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountResidentUser.this, errorCode);
							}
						});

						textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialogView.show();
					}
				}
				break;
			}
			// add card
			case MY_ADD_CARD_RESULT: { // 90398345
				// On success the list is reloaded only when the user confirms the success dialog.
				if (msg.arg1 == 0) {
					final Dialog dialogView = new Dialog(AccountResidentUser.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialogView.dismiss();
							GetRoomUserList();
						}
					});

					textViewTitle.setText(R.string.my_add_card_ok);
					dialogView.show();
				} else {
					final Dialog dialogView = new Dialog(AccountResidentUser.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountResidentUser.this, errorCode);
						}
					});

					textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			}
		}
	};

	// obtain intent parameter
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountResidentUser handleUncaughtException onCreate xxx" +
				SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the stored send-log flag is 1 it is reset to 0 and the activity closes before any
		// layout is set, so the next launch goes on normally.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_resident_user);

		Bundle bundle = getIntent().getExtras();
		// Without extras, account, password, deviceID and roomID stay empty.
		if (bundle != null) {
			account = bundle.getString("account");
			password = bundle.getString("password");
			deviceID = bundle.getString("deviceID");
			roomID = bundle.getString("roomID");
			roomIndex = bundle.getLong("roomIndex");
		}

		TextView textViewRoomID = (TextView) findViewById(R.id.textView1);
		textViewRoomID.setText("" + roomID);

		listViewRoomUser = (ListView) findViewById(R.id.listViewRoomUser);
		// The adapter shares arrayListRoomUser, so the handler's in-place updates show after
		// notifyDataSetChanged.
		adapter = new AccountResidentRoomUserItemAdapter(AccountResidentUser.this,
				R.layout.account_resident_room_user_item, arrayListRoomUser);
		listViewRoomUser.setAdapter(adapter);
		// The first load starts at once and shows the spinner until its reply.
		GetRoomUserList();
	}

	public void OnClickBack(View view) {
		finish();
	}

	/**
	 * Builds the add dialog. Its confirm button adds a phone user at once, or for a card starts
	 * learning, whose result arrives through the handler.
	 */
	public void OnClickAdd(View view) {
		dialogAddUser = new Dialog(AccountResidentUser.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Dialog dialogView = dialogAddUser;
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_add_room_user);
		dialogView.setCancelable(false);
		// Phone is the default until the type chooser changes it.
		userTypeAdd = 0;

		Button buttonSelectUserType = (Button) dialogView.findViewById(R.id.button3);
		buttonSelectUserType.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ValtaBexApplication.MyLog("mlog", "myu", "buttonSelectUserType click");

				final TextView textUserType = (TextView) dialogAddUser.findViewById(R.id.textView173);
				// The label is reset to the phone type each time the chooser opens, before a pick
				// is made.
				textUserType.setText("" + listUserType[0]);
				new AlertDialog.Builder(AccountResidentUser.this)
						.setTitle("")
						.setIcon(R.drawable.ic_launcher)
						.setItems(listUserType, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								EditText textBox2 = (EditText) dialogAddUser.findViewById(R.id.editText2aa);
								textBox2.setText("" + listUserType[which]);

								// Kept in the field because the confirm button reads it later.
								userTypeAdd = which;
								textUserType.setText("" + listUserType[which]);
								// Phone shows the number and country inputs; card hides them all,
								// since the card id comes from the scan.
								if (which == 0) { // phone
									FrameLayout layoutPhoneInput = (FrameLayout) dialogAddUser
											.findViewById(R.id.layoutPhoneInput);
									EditText editText23 = (EditText) dialogAddUser.findViewById(R.id.editText23);
									layoutPhoneInput.setVisibility(View.VISIBLE);
									editText23.setVisibility(View.GONE);
									textUserType.setVisibility(View.VISIBLE);
									((FrameLayout) dialogAddUser.findViewById(R.id.frameIdInput)).setVisibility(View.VISIBLE);
								} else if (which == 1) {
									FrameLayout layoutPhoneInput = (FrameLayout) dialogAddUser
											.findViewById(R.id.layoutPhoneInput);
									EditText editText23 = (EditText) dialogAddUser.findViewById(R.id.editText23);
									layoutPhoneInput.setVisibility(View.GONE);
									editText23.setVisibility(View.GONE);
									textUserType.setVisibility(View.GONE);
									((FrameLayout) dialogAddUser.findViewById(R.id.frameIdInput)).setVisibility(View.GONE);
								} else {
								}
							}
						}).show();
			}
		});

		// The arrays follow supportedCoutry's order, which onActivityResult relies on.
		listCountry = new String[ValtaBexApplication.supportedCoutry.length];
		listCountryCode = new String[ValtaBexApplication.supportedCoutry.length];
		for (int i = 0; i < ValtaBexApplication.supportedCoutry.length; i++) {
			listCountryCode[i] = ValtaBexApplication.supportedCoutry[i];
			Locale countryLocale = new Locale("", ValtaBexApplication.supportedCoutry[i]);
			listCountry[i] = countryLocale.getDisplayCountry();
		}
		String temp_str = "";
		AutoCompleteTextView codeAutoCompleteTextView = (AutoCompleteTextView) dialogView
				.findViewById(R.id.autoCompleteTextView1);
		temp_str = SystemParameterUtil.getCountry(getApplicationContext());
		// With no stored country, the device locale's ISO country code is used.
		if (temp_str.length() == 0) {
			Locale locale = Locale.getDefault();
			temp_str = locale.getCountry(); // ISO 3166
		}

		// Preselects the first matching country; with no match, selectedCountryCode keeps its
		// earlier value, empty on first use.
		for (int i = 0; i < ValtaBexApplication.supportedCoutry.length; i++) {
			if (listCountryCode[i].equals(temp_str)) {
				selectedCountryCode = listCountryCode[i];
				codeAutoCompleteTextView.setText("" + "+" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
				Drawable drawable = getResources().getDrawable(
						ValtaBexApplication.GetCountryDrawable(selectedCountryCode));

				((ImageView) dialogView.findViewById(R.id.imageView41)).setImageDrawable(drawable);
				break;
			}
		}
		{
			Button buttonCountryList = (Button) dialogView.findViewById(R.id.Button03);
			ValtaBexApplication.MyLog("myu", "myu", "buttonCountryList " + buttonCountryList);
			buttonCountryList.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ValtaBexApplication.MyLog("mlog", "myu", "buttonCountryList");
					Intent intent = new Intent(AccountResidentUser.this, AccountCountryList.class);
					// Request code 66666 tells onActivityResult to update the add dialog, not the
					// edit one.
					startActivityForResult(intent, 66666);
				}
			});
		}

		TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);

		Button button1 = (Button) dialogView.findViewById(R.id.button1);
		Button button2 = (Button) dialogView.findViewById(R.id.button2);

		final EditText editPhoneNumber = (EditText) dialogView.findViewById(R.id.editText2);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialogView.dismiss();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialogView.dismiss();
				String phoneNumberTemp = editPhoneNumber.getText().toString();
				// One leading zero is dropped before the dial code is prefixed: with dial code 44
				// and input 07700, the new user becomes 447700.
				if (phoneNumberTemp.startsWith("0"))
					phoneNumberTemp = phoneNumberTemp.substring(1);

				// A phone user is added directly; a card user only starts learning here.
				if (userTypeAdd == 0) {
					AddRoomUser("" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode) + phoneNumberTemp);
				} else if (userTypeAdd == 1) {

					ValtaBexApplication.MyLog("mlog", "myu", "Add card user");
					// The spinner stays until the learn-card start reply arrives.
					isProgress = true;
					setUIToWait(true);
					new Thread(new Runnable() {
						public void run() {
							Message message = new Message();
							message.arg2 = (++requestSeq);
							message.what = MY_ROOM_START_LEARN_CARD;
							int r_code = mydoorbellclient.RequestRoomStartLearnCard(account, password, deviceID, roomID);
							while (r_code == -5102) {
								r_code = mydoorbellclient.RequestLoginAgain(account, password);
								if (r_code == 0) {
									r_code = mydoorbellclient.RequestRoomStartLearnCard(account, password, deviceID,
											roomID);
								}
							}
							message.arg1 = r_code;
							message.obj = null;
							handler.sendMessage(message);
						}
					}).start();

				} else {
				}
			}
		});
		dialogView.show();
	}

	/**
	 * true replaces any shown spinner with a new one whose Back key cancels the wait; false only
	 * dismisses it.
	 */
	private void setUIToWait(boolean bToWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bToWait + " " + progressDialog);
		if (bToWait == true) {
			// The previous spinner is dismissed first so only one is ever shown.
			if (progressDialog != null)
				progressDialog.dismiss();
			LinearLayout layout = new LinearLayout(AccountResidentUser.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar = new ProgressBar(AccountResidentUser.this);
			layout.addView(bar);
			progressDialog = ProgressDialog.show(AccountResidentUser.this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						// Back cancels the wait by making the pending reply stale. The server call
						// still runs to the end, and isProgress is cleared.
						requestSeq++;
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}

			});
		} else {
			// The field keeps the dismissed dialog, so a later dismiss is repeated harmlessly.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the spinner is hidden; isProgress stays set so onResume can show it again.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A request is still pending, so the wait is shown again.
		if (isProgress == true) {
			setUIToWait(true);
		}
	}

	/**
	 * Loads phone users and then cards, one after the other on the same thread, and sends them
	 * merged in one reply.
	 */
	void GetRoomUserList() {
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				message.arg2 = (++requestSeq);
				message.what = MY_GET_RESIDENT_ROOM_USER;

				ArrayList<MyResidentRoomUser> arrayList = new ArrayList<AccountResidentUser.MyResidentRoomUser>();
				int r_code = mydoorbellclient.RequestGetResidentList(account, password, deviceID, roomID, arrayList);
				while (r_code == -5102) {
					r_code = mydoorbellclient.RequestLoginAgain(account, password);
					if (r_code == 0) {
						r_code = mydoorbellclient.RequestGetResidentList(account, password, deviceID, roomID, arrayList);
					}
				}

				// get room card list
				ArrayList<MyResidentRoomUser> arrayListCard = new ArrayList<AccountResidentUser.MyResidentRoomUser>();
				int r_code_card = mydoorbellclient.RequestGetRoomCardList(account, password, deviceID, roomID,
						arrayListCard);
				while (r_code_card == -5102) {
					r_code_card = mydoorbellclient.RequestLoginAgain(account, password);
					if (r_code_card == 0) {
						r_code_card = mydoorbellclient.RequestGetRoomCardList(account, password, deviceID, roomID,
								arrayListCard);
					}
				}

				// Card entries follow the phone users in the merged list.
				if (arrayListCard.size() > 0) {
					arrayList.addAll(arrayListCard);
				}
				// arg1 carries only the resident-list result; the card-list code is not reported,
				// and whatever entries that call returned are included.
				message.arg1 = r_code;
				message.obj = arrayList;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * An edit is a delete followed by an add. When the delete works but the add fails, the old
	 * user is added back. The add has its own -5102 re-login loop.
	 */
	public void EditRoomUser(final String oldRoomUser, final String newRoomUser) {
		// The full new user string is built by the caller from the dial code and digits.
		ValtaBexApplication.MyLog("mlog", "myu", "EditRoomUser " + oldRoomUser + "XXX" + newRoomUser);
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				message.arg2 = (++requestSeq);
				message.what = MY_EDIT_ROOM_USER;
				int r_code = mydoorbellclient.RequestDelRoomUser(account, password, deviceID, roomID, oldRoomUser);
				while (r_code == -5102) {
					r_code = mydoorbellclient.RequestLoginAgain(account, password);
					if (r_code == 0) {
						r_code = mydoorbellclient.RequestDelRoomUser(account, password, deviceID, roomID, oldRoomUser);
					}
				}

				if (r_code == 0) {
					r_code = mydoorbellclient.RequestAddRoomUser(account, password, deviceID, roomID, newRoomUser);
					while (r_code == -5102) {
						r_code = mydoorbellclient.RequestLoginAgain(account, password);
						if (r_code == 0) {
							r_code = mydoorbellclient.RequestAddRoomUser(account, password, deviceID, roomID, newRoomUser);
						}
					}
					// The restore call has no re-login loop and its result is not checked; the
					// reply still carries the failed add code, so an error dialog is shown.
					if (r_code != 0) {
						mydoorbellclient.RequestAddRoomUser(account, password, deviceID, roomID, oldRoomUser);
					}
				}

				message.arg1 = r_code;
				message.obj = null;
				handler.sendMessage(message);
			}
		}).start();
	}

	public void AddRoomUser(final String roomUser) {
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				message.arg2 = (++requestSeq);
				message.what = MY_ADD_ROOM_USER;
				int r_code = mydoorbellclient.RequestAddRoomUser(account, password, deviceID, roomID, roomUser);
				while (r_code == -5102) {
					r_code = mydoorbellclient.RequestLoginAgain(account, password);
					if (r_code == 0) {
						r_code = mydoorbellclient.RequestAddRoomUser(account, password, deviceID, roomID, roomUser);
					}
				}
				message.arg1 = r_code;
				message.obj = null;
				handler.sendMessage(message);
			}
		}).start();
	}

	public void DeleteRoomUser(final String roomUser) {
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {

				Message message = new Message();
				message.arg2 = (++requestSeq);
				message.what = MY_DELETE_ROOM_USER;
				int r_code = mydoorbellclient.RequestDelRoomUser(account, password, deviceID, roomID, roomUser);
				while (r_code == -5102) {
					r_code = mydoorbellclient.RequestLoginAgain(account, password);
					if (r_code == 0) {
						r_code = mydoorbellclient.RequestDelRoomUser(account, password, deviceID, roomID, roomUser);
					}
				}
				message.arg1 = r_code;
				message.obj = null;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread and returns the final code, after re-login retries.
	 */
	public int DeleteRoomCard_(String roomCard) {
		final String roomUser = roomCard;
		int r_code = mydoorbellclient.RequestDelRoomCard(account, password, deviceID, roomID, roomUser);
		while (r_code == -5102) {
			r_code = mydoorbellclient.RequestLoginAgain(account, password);
			if (r_code == 0) {
				r_code = mydoorbellclient.RequestDelRoomCard(account, password, deviceID, roomID, roomUser);
			}
		}
		return r_code;
	}

	/**
	 * wait 0 deletes on the current thread with no spinner or reply; any other value runs on a new
	 * thread and reports through the handler.
	 */
	public void DeleteRoomCard(final String roomCard, int wait) {
		if (wait == 0) {
			DeleteRoomCard_(roomCard);
		} else {
			isProgress = true;
			setUIToWait(true);
			new Thread(new Runnable() {
				public void run() {
					Message message = new Message();
					message.arg2 = (++requestSeq);
					// Sent as a user-delete reply so success reloads the list the same way.
					message.what = MY_DELETE_ROOM_USER;

					message.arg1 = DeleteRoomCard_(roomCard);
					message.obj = null;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Deletes every known card, then the room, on one worker thread.
	 */
	public void DeleteRoom() {
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				message.arg2 = (++requestSeq);
				message.what = MY_DELETE_ROOM;
				// delete cards first
				for (int i = 0; i < listCard.size(); i++) {
					DeleteRoomCard(listCard.get(i), 0);
				}

				int r_code = mydoorbellclient.RequestDelRoom(account, password, deviceID, roomID);
				while (r_code == -5102) {
					r_code = mydoorbellclient.RequestLoginAgain(account, password);
					if (r_code == 0) {
						r_code = mydoorbellclient.RequestDelRoom(account, password, deviceID, roomID);
					}
				}
				// Only the room deletion's code is reported; on success the handler closes the
				// screen.
				message.arg1 = r_code;
				message.obj = null;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Confirmation dialog; button1 cancels, button2 deletes the room.
	 */
	public void OnClickDeleteRoom(View view) {
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeleteRoom");
		final Dialog dialogView = new Dialog(AccountResidentUser.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_yes_no);
		dialogView.setCancelable(false);
		TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
		Button button1 = (Button) dialogView.findViewById(R.id.button1);
		Button button2 = (Button) dialogView.findViewById(R.id.button2);

		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialogView.dismiss();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The confirmation dialog is not dismissed here; a successful delete closes the
				// activity.
				DeleteRoom();
			}
		});

		textViewTitle.setText(AccountResidentUser.this.getText(R.string.my_confirm_delete_room_1).toString() +" "+
			roomID +" "+ AccountResidentUser.this.getText(R.string.my_confirm_delete_room_2).toString());
		dialogView.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked position (extra "position", with RESULT_OK) indexes listCountryCode. It
		// assumes the country list shows the same supportedCoutry order.
		if (requestCode == 66666 && resultCode == RESULT_OK) {
			AutoCompleteTextView codeAutoCompleteTextView = (AutoCompleteTextView) dialogAddUser
					.findViewById(R.id.autoCompleteTextView1);

			selectedCountryCode = listCountryCode[data.getIntExtra("position", 0)];
			codeAutoCompleteTextView.setText("" + "+" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode));

			Drawable drawable = getResources().getDrawable(
					ValtaBexApplication.GetCountryDrawable(selectedCountryCode));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((ImageView) dialogAddUser.findViewById(R.id.imageView41)).setImageDrawable(drawable);
		} else if (requestCode == 777777 && resultCode == RESULT_OK) {
			// Same steps as above for the edit dialog, opened with request code 777777.
			AutoCompleteTextView codeAutoCompleteTextView = (AutoCompleteTextView) dialogEditUser
					.findViewById(R.id.autoCompleteTextView1);

			selectedCountryCode = listCountryCode[data.getIntExtra("position", 0)];
			codeAutoCompleteTextView.setText("" + "+" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode));

			Drawable drawable = getResources().getDrawable(
					ValtaBexApplication.GetCountryDrawable(selectedCountryCode));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((ImageView) dialogEditUser.findViewById(R.id.imageView41)).setImageDrawable(drawable);
		}
	}

	/**
	 * One row of the list: a phone user (type 0) or a card (type 1) whose id is in roomUser.
	 */
	public static class MyResidentRoomUser {
		public String roomUser;
		public long auto_index_card = 0;
		/**
		 * 1 marks a card; rows with 1 get the card label, card deletion and no edit button.
		 */
		public int type = 0;
	}

	/**
	 * Builds list rows over the shared list; per row it chooses card or user deletion and hides
	 * edit and delete where they do not apply.
	 */
	class AccountResidentRoomUserItemAdapter extends ArrayAdapter<MyResidentRoomUser> {
		List<MyResidentRoomUser> recordList = null;
		AccountResidentRoomUserItemAdapter myThis = null;

		public AccountResidentRoomUserItemAdapter(Context context, int textViewResourceId,
				List<MyResidentRoomUser> listMyDeviceInfo) {
			super(context, textViewResourceId, listMyDeviceInfo);
			myThis = this;
			recordList = listMyDeviceInfo;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			if (convertView == null) {
				// Rows may be recycled, so every visibility and listener below is set for each
				// row, not only on inflation.
				convertView = layoutInflater.inflate(R.layout.account_resident_room_user_item, null);
			}
			final MyResidentRoomUser tmpInfo = recordList.get(position);

			FrameLayout layoutEdit = (FrameLayout) convertView.findViewById(R.id.layoutEdit);
			FrameLayout layoutDelete = (FrameLayout) convertView.findViewById(R.id.layoutDelete);
			// Shown again by default, because a recycled view may still have it hidden from the
			// signed-in account's row.
			layoutDelete.setVisibility(View.VISIBLE);

			TextView textView = (TextView) convertView.findViewById(R.id.textView243);
			// The number shown is the zero-based position.
			textView.setText("" + getText(R.string.my_room_user).toString() + " "  + position);

			final TextView textview = (TextView) convertView.findViewById(R.id.textView242);

			textview.setText("" + tmpInfo.roomUser);
			if (tmpInfo.type == 1) {
				textview.setText("" +  getString(R.string.my_user_type_card) + " "+ tmpInfo.roomUser);
			}

			Button buttonDel = (Button) convertView.findViewById(R.id.button113);
			// Cards are deleted through the card call; all other rows through the user call.
			if (tmpInfo.type == 1) {
				buttonDel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ValtaBexApplication.MyLog("mlog", "myu", "buttonDelete Click");

						final Dialog dialogView = new Dialog(AccountResidentUser.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog_yes_no);
						dialogView.setCancelable(false);
						TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
						Button button1 = (Button) dialogView.findViewById(R.id.button1);
						Button button2 = (Button) dialogView.findViewById(R.id.button2);

						button1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialogView.dismiss();
							}
						});

						button2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialogView.dismiss();
								// wait 1 shows the spinner and reloads the list when the reply
								// arrives.
								DeleteRoomCard(tmpInfo.roomUser, 1);
							}
						});

						textViewTitle.setText("Delete card " + tmpInfo.roomUser);
						dialogView.show();
					}
				});
			} else {
				buttonDel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ValtaBexApplication.MyLog("mlog", "myu", "buttonDelete Click");

						final Dialog dialogView = new Dialog(AccountResidentUser.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog_yes_no);
						dialogView.setCancelable(false);
						TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
						Button button1 = (Button) dialogView.findViewById(R.id.button1);
						Button button2 = (Button) dialogView.findViewById(R.id.button2);

						button1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialogView.dismiss();
							}
						});

						button2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialogView.dismiss();
								DeleteRoomUser(tmpInfo.roomUser);
							}
						});

						textViewTitle.setText(AccountResidentUser.this.getText(R.string.my_confirm_delete_user_1).toString() +" "+
								position +" "+ AccountResidentUser.this.getText(R.string.my_confirm_delete_user_2).toString());
						dialogView.show();
					}
				});

				ValtaBexApplication.MyLog("mlog", "myu", "AccountResidentRoomUser  tmpInfo.roomUser ValtaBexApplication.currentAccount " + ValtaBexApplication.currentAccount
						+ "XXX" + tmpInfo.roomUser);
				// A row whose user ends with the signed-in account loses its delete button, so
				// that account cannot remove itself here.
				if (tmpInfo.roomUser.endsWith(ValtaBexApplication.currentAccount)) {
					layoutDelete.setVisibility(View.GONE);
					buttonDel.setOnClickListener(null);
				}
			}

			// edit
			{
				// Shown again by default for recycled rows, then hidden below where needed.
				layoutEdit.setVisibility(View.VISIBLE);

				Button buttonEdit = (Button) convertView.findViewById(R.id.button115);
				// Cards cannot be edited, only deleted.
				if (tmpInfo.type == 1) {
					layoutEdit.setVisibility(View.GONE);
				}
				buttonEdit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ValtaBexApplication.MyLog("mlog", "myu", "buttonEdit Click");

						dialogEditUser = new Dialog(AccountResidentUser.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						final Dialog dialogView = dialogEditUser;
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog_edit_room_user);
						dialogView.setCancelable(false);

						// Rebuilt the same way as in the add dialog, so picker positions index the
						// same order.
						listCountry = new String[ValtaBexApplication.supportedCoutry.length];
						listCountryCode = new String[ValtaBexApplication.supportedCoutry.length];
						for (int i = 0; i < ValtaBexApplication.supportedCoutry.length; i++) {
							listCountryCode[i] = ValtaBexApplication.supportedCoutry[i];
							Locale countryLocale = new Locale("", ValtaBexApplication.supportedCoutry[i]);
							listCountry[i] = countryLocale.getDisplayCountry();
						}
						String temp_str = "";
						AutoCompleteTextView codeAutoCompleteTextView = (AutoCompleteTextView) dialogView
								.findViewById(R.id.autoCompleteTextView1);
						temp_str = SystemParameterUtil.getCountry(getApplicationContext());
						if (temp_str.length() == 0) {
							Locale locale = Locale.getDefault();
							temp_str = locale.getCountry(); // ISO 3166
						}

						for (int i = 0; i < ValtaBexApplication.supportedCoutry.length; i++) {
							if (listCountryCode[i].equals(temp_str)) {
								selectedCountryCode = listCountryCode[i];
								codeAutoCompleteTextView.setText("" + "+"
										+ ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
								Drawable drawable = getResources().getDrawable(
										ValtaBexApplication.GetCountryDrawable(selectedCountryCode));
								((ImageView) dialogView.findViewById(R.id.imageView41)).setImageDrawable(drawable);
								break;
							}
						}
						{
							Button buttonCountryList = (Button) dialogView.findViewById(R.id.Button03);
							ValtaBexApplication.MyLog("myu", "myu", "buttonCountryList " + buttonCountryList);
							buttonCountryList.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									ValtaBexApplication.MyLog("mlog", "myu", "buttonCountryList");
									Intent intent = new Intent(AccountResidentUser.this, AccountCountryList.class);
									startActivityForResult(intent, 777777);
								}
							});
						}

						TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);
						EditText editOldPassword = (EditText) dialogView.findViewById(R.id.editText1);
						// This field is always shown empty.
						editOldPassword.setText("");
						final EditText editUserPhone = (EditText) dialogView.findViewById(R.id.editText2);
						String userPhoneTemp = tmpInfo.roomUser;
						// The longest dial code of a supported country that prefixes the number is
						// removed for display and that country is selected, so save does not add
						// the code twice. Otherwise only the prefixes 86 and 852 are removed.
						String matchedZip = "";
						// Example: stored 85212345678 with supported dial codes 85 and 852; 852
						// wins as the longer match, its country is selected, and the field shows
						// 12345678.
						if (selectedCountryCode.length() > 0) {
							String zipSel = "" + ValtaBexApplication.GetCountryZipCode(selectedCountryCode);
							if (userPhoneTemp.startsWith(zipSel)) {
								matchedZip = zipSel;
							}
						}
						for (int i = 0; i < listCountryCode.length; i++) {
							String zip = "" + ValtaBexApplication.GetCountryZipCode(listCountryCode[i]);
							if (zip.length() > matchedZip.length() && userPhoneTemp.startsWith(zip)) {
								matchedZip = zip;
								selectedCountryCode = listCountryCode[i];
							}
						}
						if (matchedZip.length() > 0) {
							userPhoneTemp = userPhoneTemp.substring(matchedZip.length());
							codeAutoCompleteTextView.setText("" + "+"
									+ ValtaBexApplication.GetCountryZipCode(selectedCountryCode));
							Drawable drawableSel = getResources().getDrawable(
									ValtaBexApplication.GetCountryDrawable(selectedCountryCode));
							((ImageView) dialogView.findViewById(R.id.imageView41)).setImageDrawable(drawableSel);
						} else if (userPhoneTemp.startsWith("86")) {
							userPhoneTemp = userPhoneTemp.substring(2);
						} else if (userPhoneTemp.startsWith("852")) {
							userPhoneTemp = userPhoneTemp.substring(3);
						} else {
						}
						editUserPhone.setText("" + userPhoneTemp);

						Button button1 = (Button) dialogView.findViewById(R.id.button1);
						Button button2 = (Button) dialogView.findViewById(R.id.button2);

						button1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialogView.dismiss();
							}
						});

						button2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialogView.dismiss();
								// The saved user is the selected dial code followed by the typed
								// digits; unlike the add dialog, a leading zero is kept.
								EditRoomUser(tmpInfo.roomUser, ""
										+ ValtaBexApplication.GetCountryZipCode(selectedCountryCode)
										+ editUserPhone.getText().toString());
							}
						});

						dialogView.show();
					}
				});

				ValtaBexApplication.MyLog("mlog", "myu", "AccountResidentRoomUser  tmpInfo.roomUser ValtaBexApplication.currentAccount " + ValtaBexApplication.currentAccount
						+ "XXX" + tmpInfo.roomUser);
				// The signed-in account's own row cannot be edited either.
				if (tmpInfo.roomUser.endsWith(ValtaBexApplication.currentAccount)) {
					layoutEdit.setVisibility(View.GONE);
					buttonEdit.setOnClickListener(null);
				}
			}

			return convertView;
		}
	}

	/**
	 * Entry filled by the learn-card poll; only card_id of the first entry is read here.
	 */
	public static class MyLearnCardResult {
		public int result = -1;
		public int got_times = -1;
		public String card_id = "";
		public String card_secret = "";
	}
}
