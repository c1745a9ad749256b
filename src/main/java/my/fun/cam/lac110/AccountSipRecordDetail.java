/*
 * Shows the call history for one caller and lets the user save that caller as a new contact or put
 * it in place of an existing contact. Each network request runs on a new thread, tags its Message
 * with a fresh requestSeq and posts it to handler, which drops stale replies or ones that arrive
 * after the screen starts finishing. Adding follows OnClickAdd, GetSelectContact, the picker
 * started with code 77777, then onActivityResult, and ends in AddContact or in ShowContactReplace
 * and ReplaceContact. The static isProgress flag and setUIToWait keep a blocking spinner up while
 * a request is pending.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountSipRecordDetail extends Activity {
	
	/**
	 * Holds the caller shown here; only callerID is set, from the launching intent, and onCreate
	 * may cut it down to the part after the company id.
	 */
	AccountSipContactRecordList.MySipRecords dataRecord = new  AccountSipContactRecordList.MySipRecords();
	/**
	 * Picker outcome: -1 means nothing picked yet, 0 means add as a new contact, 999 means
	 * replace; the add dialog's button2 listener branches on it.
	 */
	int indexSelectAdd = -1;
	long contactIndexChange = -1;					// index of the contact to be replaced
	String contactNameChange = "";					// name of the contact to be replaced
	String contactAccountChange = "";				// account of the contact to be replaced
	/**
	 * Stays null unless callerID starts with "60"; it is passed on to RequestQueryCallHistory.
	 */
	String company_id = null;
	
	/**
	 * Static, so it outlives this instance; it is true from the start of any request until handler
	 * processes that request's reply, and onResume uses it to bring the spinner back.
	 */
	private static boolean isProgress = false;	
	/**
	 * Sequence stamp shared by all requests: each worker thread bumps it and copies it into
	 * msg.arg2, and handler ignores any message whose stamp is no longer current, so only the
	 * newest request's reply is acted on.
	 */
	static int requestSeq = 0;
	String countrySelected = "";// country key of the contact being added
	/**
	 * Country box of the add dialog that is currently open; the 66666 country-list result writes
	 * the chosen country's display name into it.
	 */
	EditText editTextAddCountry = null;
	/**
	 * Kept so that onActivityResult can reach and reconfigure the add dialog after the contact
	 * picker returns.
	 */
	Dialog dialogAddContact = null;
	

	/**
	 * Used as Message.what values so that handler can tell which background request a reply
	 * belongs to.
	 */
	final int MY_REQUEST_REPLACE_CONTACT = 74049922;
	final int MY_REQUEST_ADD_CONTACT = 69323333;
	final int MY_REQUEST_GET_CONTACT_CALL_LOG = 423234;
	final int MY_REQUEST_GET_SELECT_CONTACT = 5554924;

	AccountSipContactCallLogItemAdapter2 adapterCallLog = null;
	ArrayList<MyContactCallLog2> listDisplayCallLog = new ArrayList<MyContactCallLog2>();
	ListView listContactCallLog = null;
	
	/**
	 * Both come from the intent extras; password is sent with the add and delete contact requests,
	 * while re-login uses the application's current account instead.
	 */
	String account = "";
	String password = "";

	private ProgressDialog progressDialog  = null;

	/**
	 * Shows a modal spinner when bWait is true and removes it when false. Any earlier dialog is
	 * dismissed first so that two spinners never stack. The title and message are null, and the
	 * content is replaced with a bare ProgressBar. Pressing Back bumps requestSeq, so the pending
	 * reply no longer matches and handler drops it, which works as a cancel.
	 */
	private void setUIToWait(boolean bWait) {
		ValtaBexApplication.MyLog("e","myu","setUIToWait: "+bWait+" "+progressDialog);
		
		if(bWait == true)
		{
			//show progress dialog to block
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}
			LinearLayout layout = new LinearLayout(this);
	    	layout.setOrientation(LinearLayout.VERTICAL);
	    	ProgressBar progress = new ProgressBar(this);
	    	layout.addView(progress);
			
			progressDialog = ProgressDialog.show(this,null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e","myu","Cancel Request "+requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		else
		{
			//remove progress dialog
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed on pause because it belongs to this activity's window;
		// isProgress is left as it is so that onResume can restore the spinner.
		super.onPause();
		setUIToWait(false);
	}
	@Override
	public void onResume() {
		super.onResume();
	
		if(isProgress==true)
		{
			setUIToWait(true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the screen closes at once without
		// building its UI.
		if(SystemParameterUtil.getSendLog(getApplicationContext())==1)
		{
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		
		// The window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.account_sip_record_detail);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null)
		{
			// All three extras are read only when a bundle is present; callerID is used right
			// after with startsWith, so the launcher has to supply it.
			account = bundle.getString("account");
			password =  bundle.getString("password");
			dataRecord.callerID = bundle.getString("callerID");
		}
		
		Button buttonAddRecordToContact = (Button)findViewById(R.id.button176);
		listContactCallLog = (ListView)findViewById(R.id.listContactCallLog);
		
		TextView textViewContactName = (TextView)findViewById(R.id.textView285);
		TextView textViewContactAccount = (TextView)findViewById(R.id.textView286);
		textViewContactName.setText(dataRecord.callerID);
		// Callers starting with "60" get a fixed name string in place of the number, and the
		// add-to-contact button is hidden and disabled.
		if(dataRecord.callerID.startsWith("60"))
		{
			buttonAddRecordToContact.setVisibility(View.INVISIBLE);
			buttonAddRecordToContact.setEnabled(false);
			textViewContactName.setText(R.string.my_sip_cs);
		}
		
		// The account line shows the full callerID, because the split below happens only after
		// this text is set.
		textViewContactAccount.setText(dataRecord.callerID);
		if(dataRecord.callerID.startsWith("60"))
		{
			// Characters 2 to 6 become company_id and the rest stays as callerID, so the ID needs
			// at least seven characters. For example, "60ABCDE12345" gives company_id "ABCDE" and
			// callerID "12345".
			company_id = dataRecord.callerID.substring(2,7);
			dataRecord.callerID = dataRecord.callerID.substring(7);
			ValtaBexApplication.MyLog("mlog","myu","AccountSipRecordDetail company_id "+company_id);
		}
		
		// init list
		adapterCallLog = new AccountSipContactCallLogItemAdapter2(this, R.layout.account_sip_contact_call_log_item, listDisplayCallLog);
		// The adapter wraps listDisplayCallLog itself, so handler fills that list and then calls
		// notifyDataSetChanged to refresh the view.
		listContactCallLog.setAdapter(adapterCallLog);
		
		// 拉 Call Log
		GetCallLog();
	}

	public void OnClickBack(View view) {
		finish();
	}

	/**
	 * Opens the add-contact dialog in its first state: only the caller's number is shown,
	 * read-only and prefixed with "+", and the name and country widgets stay hidden until the
	 * contact picker returns. Its button173a starts GetSelectContact and its button173 opens the
	 * country list.
	 */
	public void OnClickAdd(View view) {

		ValtaBexApplication.MyLog("mlog","myu","AccountSipRecordDetail OnClickAdd");
		
		
		final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogAddContact = dialogView;
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_sip_contact_add_select);
		dialogView.setCancelable(false);

		final EditText textContactName 		 = (EditText)dialogView.findViewById(R.id.editText37);
		final EditText textContactCountry 	 = (EditText)dialogView.findViewById(R.id.editText38);
		final EditText textContactAccount 	 = (EditText)dialogView.findViewById(R.id.editText39);
		final TextView textRegisterCountry = (TextView)dialogView.findViewById(R.id.textView281);
		final TextView textRegisterAccount = (TextView)dialogView.findViewById(R.id.textView282);
		final FrameLayout frameCountry 		 = (FrameLayout)dialogView.findViewById(R.id.frameCountry);
		
		textContactName.setVisibility(View.GONE);
		textRegisterCountry.setVisibility(View.GONE);
		frameCountry.setVisibility(View.GONE);
		textRegisterAccount.setVisibility(View.GONE);

		textContactAccount.setText("+"+dataRecord.callerID);
		textContactAccount.setEnabled(false);
		
		// Stored so that a later country-list result can fill in this dialog's field.
		editTextAddCountry = textContactCountry;
		
		Button buttonSelectContact = (Button)dialogView.findViewById(R.id.button173a);
		buttonSelectContact.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View view) {
			ValtaBexApplication.MyLog("mlog","myu","buttonSelectContact onClick");
			GetSelectContact();
		}});
		
		Button buttonSelectCountry = (Button)dialogView.findViewById(R.id.button173);
		buttonSelectCountry.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			ValtaBexApplication.MyLog("mlog","myu","buttonSelectCountry onClick");
			Intent intent = new Intent(AccountSipRecordDetail.this, AccountCountryList.class); 	
			startActivityForResult( intent, 66666 );			
		}});
		
		Button buttonOk = (Button)dialogView.findViewById(R.id.button1);
		Button buttonCancel = (Button)dialogView.findViewById(R.id.button2);
		
		buttonOk.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialogView.dismiss();
		}});
		buttonCancel.setOnClickListener(new OnClickListener() {
		// The button2 listener is the one that reads the fields and acts on indexSelectAdd; with
		// -1, when nothing has been picked, it only closes the dialog.
		@Override
		public void onClick(View v) {
			dialogView.dismiss();
			
			String contactName 		= textContactName.getText().toString();
			String contactCountry   = textContactCountry.getText().toString();			
			String contactAccount 	= textContactAccount.getText().toString();

			if(indexSelectAdd==0)
			{
				// countrySelected is the two-letter key, and its dialing code is put in front of
				// the typed account number, so the full number reaches AddContact.
				String zipCountry = ValtaBexApplication.GetCountryZipCode(countrySelected);
				AddContact(contactName,contactCountry,zipCountry+contactAccount);
			}
			else if(indexSelectAdd>0)
			{
				ShowContactReplace();
			}
		}});
		dialogView.show();
	}
	
	/**
	 * Clears the shown list at once, raises the spinner and loads this caller's history on a
	 * worker thread; handler fills listDisplayCallLog from the reply. The reply's arg1 is the
	 * request result and obj is the filled list.
	 */
	public void GetCallLog() {
		listDisplayCallLog.clear();
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				msg.what = MY_REQUEST_GET_CONTACT_CALL_LOG;
				
				ArrayList<AccountSipContactRecordList.MySipRecords> listQueryCallHistory = new ArrayList<AccountSipContactRecordList.MySipRecords>();
				int ret = 0;
				ret = ValtaBexApplication.myLockClient.RequestQueryCallHistory(dataRecord.callerID,listQueryCallHistory,-1,-1,company_id);
				// on connection errors log in again and retry
				while (!isFinishing() && (ret == -1002 ||
					   ret == -11002 ||
					   ret == -11001 ||
			   		   ret == -11006)) {
					ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);

					try {
						Thread.sleep(1000);
					} catch (Exception e) {

					}
					ret = ValtaBexApplication.myLockClient.RequestQueryCallHistory(dataRecord.callerID,listQueryCallHistory,-1,-1,company_id);
				}
				
				msg.arg1 = ret;
				msg.obj = listQueryCallHistory;
				AccountSipRecordDetail.this.handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Makes no network call: the thread at once posts a success reply, and handler then opens
	 * AccountSipContactSelect with request code 77777. Going through handler still gives the reply
	 * a sequence stamp like any other request.
	 */
	public void GetSelectContact() {
		
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				msg.what = MY_REQUEST_GET_SELECT_CONTACT;
				int ret = 0;
				msg.arg1 = ret;
				msg.obj = null;
				AccountSipRecordDetail.this.handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		ValtaBexApplication.MyLog("mlog","myu","s AccountSipRecordDetail onActivityResult "+requestCode+" "+resultCode);
		
		super.onActivityResult(requestCode, resultCode, data);  
		if(requestCode==77777)
		{
			ValtaBexApplication.MyLog("mlog","myu","SelectContactList resultCode"+resultCode);
			// The picker returns -999 to add the caller as a new contact and 999, with the
			// contact's extras, to replace an existing one.
			if( resultCode == -999 )		// add as new contact
			{
				
				indexSelectAdd = 0;
				
				EditText contactRegisterAccount 		= (EditText)dialogAddContact.findViewById(R.id.editText38a);
				
				final EditText textContactName 		 = (EditText)dialogAddContact.findViewById(R.id.editText37);
				final EditText textContactCountry 	 = (EditText)dialogAddContact.findViewById(R.id.editText38);
				final EditText textContactAccount 	 = (EditText)dialogAddContact.findViewById(R.id.editText39);
				final TextView textRegisterCountry = (TextView)dialogAddContact.findViewById(R.id.textView281);
				final TextView textRegisterAccount = (TextView)dialogAddContact.findViewById(R.id.textView282);
				final FrameLayout frameCountry 		 = (FrameLayout)dialogAddContact.findViewById(R.id.frameCountry);
				
				textContactName.setVisibility(View.VISIBLE);
				textRegisterCountry.setVisibility(View.VISIBLE);
				frameCountry.setVisibility(View.VISIBLE);
				textRegisterAccount.setVisibility(View.VISIBLE);

				// Guesses the country from the number's leading dialing code. The country box
				// first gets the country's display name but is then overwritten with "+" and the
				// dialing code, and that prefix is cut off the account field. For example, with a
				// code of "44" and callerID "447700", the fields read "+44" and "7700".
				countrySelected = GetCountryByPhone(dataRecord.callerID);
				Locale loc = new Locale("",countrySelected);
				String countryText = loc.getDisplayCountry();
				textContactCountry.setText(countryText);
				String zipCountry = ValtaBexApplication.GetCountryZipCode(countrySelected);
				
				textContactCountry.setText("+"+zipCountry);
				textContactAccount.setText(dataRecord.callerID.substring(zipCountry.length()));
				contactRegisterAccount.setText(R.string.my_sip_contact_add_new);

			}
			else if( resultCode == 999 )	// replace an existing contact
			{
				indexSelectAdd = 999;
				
				// The replace case expects extras for contactName, contactIndex and
				// contactAccount; the index is later passed to the delete request.
				Bundle bundle = data.getExtras();
				String setContactName = bundle.getString("contactName");
				long setContactIndex  = bundle.getLong("contactIndex");
				String setContactAccount = bundle.getString("contactAccount");
				
				contactIndexChange = setContactIndex;
				contactNameChange = setContactName;
				contactAccountChange = setContactAccount;
				
				EditText contactRegisterAccount 		= (EditText)dialogAddContact.findViewById(R.id.editText38a);
				
				final EditText textContactName 		 = (EditText)dialogAddContact.findViewById(R.id.editText37);
				final EditText textContactCountry 	 = (EditText)dialogAddContact.findViewById(R.id.editText38);
				final EditText textContactAccount 	 = (EditText)dialogAddContact.findViewById(R.id.editText39);
				final TextView textRegisterCountry = (TextView)dialogAddContact.findViewById(R.id.textView281);
				final TextView textRegisterAccount = (TextView)dialogAddContact.findViewById(R.id.textView282);
				final FrameLayout frameCountry 		 = (FrameLayout)dialogAddContact.findViewById(R.id.frameCountry);
				
				// Puts the dialog back in its number-only form and shows the name of the contact
				// that will be replaced.
				textContactName.setVisibility(View.GONE);
				textRegisterCountry.setVisibility(View.GONE);
				frameCountry.setVisibility(View.GONE);
				textRegisterAccount.setVisibility(View.GONE);

				textContactAccount.setText("+"+dataRecord.callerID);
				textContactAccount.setEnabled(false);
				contactRegisterAccount.setText(setContactName);
			}
		}
		else if(requestCode ==66666 && resultCode == RESULT_OK) 		//Country
		{
			ValtaBexApplication.MyLog("mlog","myu","CountryList resultCode"+resultCode);
			// The country list returns its choice as the "position" extra, an index into
			// supportedCoutry; a cancelled pick keeps the earlier country.
			String selectCountryCode = ValtaBexApplication.supportedCoutry[data.getIntExtra("position", 0)];
			ValtaBexApplication.MyLog("mlog","myu","CountryList selectCountryCode"+selectCountryCode);

			// Only countrySelected affects the saved number; the display name shown is for the
			// user.
			countrySelected = selectCountryCode;
			Locale loc = new Locale("",countrySelected);
			String countryText = loc.getDisplayCountry();
			ValtaBexApplication.MyLog("mlog","myu","CountryList countryText"+countryText);

			editTextAddCountry.setText(countryText);
		}
	}

	
	// last supported country whose dialing code prefixes the number
	public String GetCountryByPhone(String sipName) {
		// Every supported country is checked and the last one whose code prefixes sipName wins, so
		// the array order decides between overlapping codes; with no match the result is an empty
		// string.
		String selectCountryCode = "";
		for (int i = 0; i < ValtaBexApplication.supportedCoutry.length; i++) {
			String zipCountry = ValtaBexApplication
					.GetCountryZipCode(ValtaBexApplication.supportedCoutry[i]);

			if (sipName.startsWith(zipCountry)) {
				selectCountryCode = ValtaBexApplication.supportedCoutry[i];
			}
		}
		return selectCountryCode;
	}
	
	/**
	 * Sends an add-contact request with the given name and full number; registCountry is not used
	 * in the request. The country, name and number must all be non-empty, or the method returns
	 * silently without a spinner or message. On success handler returns result 88888 and finishes.
	 */
	public void AddContact(final String contactName,final String registCountry,final String contactAccount) {

		
		ValtaBexApplication.MyLog("mlog","myu","AddContact contactName"+contactName);
		ValtaBexApplication.MyLog("mlog","myu","AddContact countrySelected"+countrySelected);
		ValtaBexApplication.MyLog("mlog","myu","AddContact contactAccount"+contactAccount);

		if (countrySelected.length() == 0 || 
			contactName.length() == 0 || 
			contactAccount.length() == 0)
		{
			return;
		}
		isProgress = true;
		setUIToWait(true);
		
		String zipCountry = ValtaBexApplication.GetCountryZipCode(countrySelected);
		
		ValtaBexApplication.MyLog("mlog","myu","AddContact zipCountry "+zipCountry);
		Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			requestSeq++;
			msg.arg2 = requestSeq;
			msg.what = MY_REQUEST_ADD_CONTACT;

			// Login is retried on the same connection codes until the screen closes, just as in
			// GetCallLog.
			int ret = ValtaBexApplication.myLockClient.RequestAddUserContact(contactName, contactAccount, password);
			while (!isFinishing() && (ret == -1002 ||
				   ret == -11002 ||
				   ret == -11001 ||
		   		   ret == -11006)) {
				ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);

				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}
				ret = ValtaBexApplication.myLockClient.RequestAddUserContact(contactName, contactAccount, password);
			}
			
			msg.arg1 = ret;
			msg.obj = null;
			AccountSipRecordDetail.this.handler.sendMessage(msg);
		}
		});
		thread.start();	
	}
	
	
	/**
	 * Asks the user to confirm replacing contactNameChange's old number with this caller's number.
	 * As in the add dialog, button2's listener starts ReplaceContact and button1 only closes the
	 * dialog. The null checks let the layout leave out either button.
	 */
	void ShowContactReplace()
	{
		final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_sip_contact_add_replace);
		dialogView.setCancelable(false);
		
		TextView textOldAccount = (TextView)dialogView.findViewById(R.id.textView293);
		TextView textNewAccount = (TextView)dialogView.findViewById(R.id.textView295);
		TextView textHint = (TextView)dialogView.findViewById(R.id.textView2);
		
		Button buttonOk = (Button)dialogView.findViewById(R.id.button1);
		Button buttonCancel = (Button)dialogView.findViewById(R.id.button2);

		if(buttonOk!=null)
		{
			buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
			}
			});
		}
		
		if(buttonCancel!=null)
		{
			buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
				ReplaceContact(contactNameChange,dataRecord.callerID);
			}
			});
		}
		
		// Both numbers are shown with "+" in front of them, to match how the add dialog shows
		// numbers.
		String oldContactAccount = "+"+contactAccountChange;
		String newContactAccount = "+"+dataRecord.callerID;
		String contactName = contactNameChange;
				
		textOldAccount.setText(oldContactAccount);
		textNewAccount.setText(newContactAccount);
		
		String sText = getString(R.string.my_sip_contact_replace_hint_1);
		String sTextNext = getString(R.string.my_sip_contact_replace_hint_2);
		
		// The hint is built by joining two string resources with the old contact's name between
		// them.
		String contactReplaceHint = sText+contactName+sTextNext;
		textHint.setText(contactReplaceHint);
		
		dialogView.show();
	}
	
	/**
	 * Replaces an existing contact on a worker thread. It first looks up whether registPhone is
	 * already a contact; if it is, the reply is 99999 and nothing changes. If not, it deletes the
	 * contact at contactIndexChange and then adds contactName with the new number. The index is
	 * copied now, because the field may change while the thread runs.
	 */
	public void ReplaceContact(final String contactName,final String registPhone) {

		final String contactAccount = registPhone;
		final long   deleteIndex = contactIndexChange;
		
		isProgress = true;
		setUIToWait(true);
		Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			requestSeq++;
			msg.arg2 = requestSeq;
			msg.what = MY_REQUEST_REPLACE_CONTACT;
			
			int ret = 0;

			ArrayList<AccountSipContactRecordList.MySipContacts> listContacts = new ArrayList<AccountSipContactRecordList.MySipContacts>();
			ret = ValtaBexApplication.myLockClient.RequestGetUserContact(contactAccount, listContacts);
			while (!isFinishing() && (ret == -1002 ||
				   ret == -11002 ||
				   ret == -11001 ||
			   	   ret == -11006)) {
				ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);

				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}
				ret = ValtaBexApplication.myLockClient.RequestGetUserContact(contactAccount, listContacts);
			}
			
			// The delete and the add are each retried on the connection codes, but only the add's
			// final result goes into the reply.
			if(listContacts.size()<=0)
			{// account not yet a contact: delete the old one, then add the new one
				ret = ValtaBexApplication.myLockClient.RequestDelUserContact(deleteIndex, password);
				while (!isFinishing() && (ret == -1002 ||
					   ret == -11002 ||
					   ret == -11001 ||
					   ret == -11006)) {
					ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
	
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
	
					}
					ret = ValtaBexApplication.myLockClient.RequestDelUserContact(deleteIndex, password);
				}
				ret = ValtaBexApplication.myLockClient.RequestAddUserContact(contactName, contactAccount, password);
				while (!isFinishing() && (ret == -1002 ||
					   ret == -11002 ||
					   ret == -11001 ||
					   ret == -11006)) {
					ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);

					try {
						Thread.sleep(1000);
					} catch (Exception e) {

					}
					ret = ValtaBexApplication.myLockClient.RequestAddUserContact(contactName, contactAccount, password);
				}
			}
			else
			{
				// 99999 tells handler that the number is already a contact, so handler shows the
				// "contact exists" message in place of an error code.
				ret = 99999;
			}
			
			msg.arg1 = ret;
			msg.obj = null;
			AccountSipRecordDetail.this.handler.sendMessage(msg);
		}
		});
		thread.start();
	}
	/**
	 * Created on the main thread with the default looper, so every handleMessage runs on the UI
	 * thread and can touch views and the adapter lists.
	 */
	final private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			ValtaBexApplication.MyLog("mlog","myu","handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("e","myu","AccountSipRecordDetail handleMessage isFinishing"+AccountSipRecordDetail.this.isFinishing());
			if( AccountSipRecordDetail.this.isFinishing() )
			{
				return;
			}
			// A mismatch means a newer request was started or this one was cancelled with Back, so
			// the reply is dropped and the spinner state is left to the newer request.
			if(msg.arg2!=requestSeq)
			{
				return;
			}
			switch (msg.what) {
			case MY_REQUEST_GET_CONTACT_CALL_LOG:
				isProgress = false;
				setUIToWait(false);
				
				// arg1 of 0 means success; any other value is shown as its ERROR_CODE message, and
				// pressing OK lets CheckRestartApp act on that code.
				if (msg.arg1 == 0) {

					ArrayList<AccountSipContactRecordList.MySipRecords> listQueryCallHistory = (ArrayList<AccountSipContactRecordList.MySipRecords>) msg.obj;
					if (listQueryCallHistory != null) {
						listDisplayCallLog.clear();
						for (int i = 0; i < listQueryCallHistory.size(); i++) {
							MyContactCallLog2 item = new MyContactCallLog2();
							item.record = listQueryCallHistory.get(i);
							listDisplayCallLog.add(item);
							// Notifying inside the loop triggers a refresh for each record, but
							// the result matches a single refresh after the loop.
							adapterCallLog.notifyDataSetChanged();
						}
					}
				} else {
					final int errorCode = msg.arg1;
					final Dialog dialogView = new Dialog(AccountSipRecordDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					
					TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
					Button buttonOk = (Button)dialogView.findViewById(R.id.button1);
					buttonOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						ValtaBexApplication.CheckRestartApp(AccountSipRecordDetail.this,errorCode);
					}
					});
					textView.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					
					dialogView.show();
				}
				break;
			case MY_REQUEST_GET_SELECT_CONTACT:
			{
				isProgress = false;
				setUIToWait(false);
				
				if (msg.arg1 == 0) 
				{
					Intent intent = new Intent(AccountSipRecordDetail.this,AccountSipContactSelect.class);
					Bundle bundleData = new Bundle();
					bundleData.putString("from", "AccountSipRecordDetail");
					intent.putExtras(bundleData);
					
					// The picker's answer comes back as request 77777 in onActivityResult.
					startActivityForResult(intent,77777);
				}
				else
				{
					final int errorCode = msg.arg1;
					final Dialog dialogView = new Dialog(AccountSipRecordDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					
					TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
					Button buttonOk = (Button)dialogView.findViewById(R.id.button1);
					buttonOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						ValtaBexApplication.CheckRestartApp(AccountSipRecordDetail.this,errorCode);
					}
					});
					textView.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
			}
			break;
			case MY_REQUEST_REPLACE_CONTACT:
				isProgress = false;
				setUIToWait(false);
				
				if (msg.arg1 == 0) {
					// A successful replace or add closes the screen with result 88888 so that the
					// screen that started it can react.
					setResult(88888);
					finish();
				}
				else if(msg.arg1 == 99999)
				{// account is already a contact
					final Dialog dialogView = new Dialog(AccountSipRecordDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					
					TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
					Button buttonOk = (Button)dialogView.findViewById(R.id.button1);
					buttonOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
					}
					});
					textView.setText(R.string.my_sip_contact_exist);
					dialogView.show();
				}
				else {
					final int errorCode = msg.arg1;
					final Dialog dialogView = new Dialog(AccountSipRecordDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					
					TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
					Button buttonOk = (Button)dialogView.findViewById(R.id.button1);
					buttonOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						
						ValtaBexApplication.CheckRestartApp(AccountSipRecordDetail.this,errorCode);
					}
					});
					textView.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					
					dialogView.show();
				}
				
				break;
			case MY_REQUEST_ADD_CONTACT:
				
				isProgress = false;
				setUIToWait(false);
				
				if (msg.arg1 == 0) 
				{
					setResult(88888);
					finish();
				}
				else {
					final int errorCode = msg.arg1;
					final Dialog dialogView = new Dialog(AccountSipRecordDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					
					TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
					Button buttonOk = (Button)dialogView.findViewById(R.id.button1);
					buttonOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						ValtaBexApplication.CheckRestartApp(AccountSipRecordDetail.this,errorCode);
					}
					});
					textView.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					
					dialogView.show();
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Wraps one call-history record as an element of the display list.
	 */
	class MyContactCallLog2 
	{
		public AccountSipContactRecordList.MySipRecords record = new AccountSipContactRecordList.MySipRecords();
	}
	
	class AccountSipContactCallLogItemAdapter2 extends ArrayAdapter<MyContactCallLog2> {

		AccountSipContactCallLogItemAdapter2 myThis = this;
		List<MyContactCallLog2> listData = null;

		/**
		 * The same list the activity fills is kept in listData, so getView reads what handler has
		 * put there.
		 */
		public AccountSipContactCallLogItemAdapter2(Context context, int textViewResourceId, List<MyContactCallLog2> objects) {
			super(context, textViewResourceId, objects);
			listData = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			if (convertView == null) {
				// A recycled row view is reused as it is and only its fields are reset below; the
				// row layout is account_sip_contact_call_log_item2, not the layout id passed to
				// the constructor.
				convertView = mInflater.inflate(R.layout.account_sip_contact_call_log_item2, null);
			}

			ImageView imageViewCallLog = (ImageView) convertView.findViewById(R.id.imageView155);
			
			TextView textViewTime = (TextView) convertView.findViewById(R.id.textView301);
			TextView textViewDuration = (TextView) convertView.findViewById(R.id.textView303);

			AccountSipContactRecordList.MySipRecords dataRecord = listData.get(position).record;
			
			// startTime is given to Date.setTime, so it is read as milliseconds since the epoch
			// and shown as month-day hours:minutes without a year.
			SimpleDateFormat formatter = new SimpleDateFormat( "MM-dd HH:mm"); 
			Date timeActual = new Date();
			timeActual.setTime(dataRecord.startTime);
			String date = formatter.format(timeActual);
			
			// The duration is divided by one million with integer division, so 5,300,000 shows as
			// "5 s" and anything under a million shows as "0 s".
			textViewDuration.setText(dataRecord.duration/1000000+" s");
			imageViewCallLog.setImageResource(R.drawable.account_icon_sip_call_ok);	//normal
			// Causes 2, 3 and 5 show a text and the fail icon, and 6 shows a text and the incoming
			// fail icon. Cause 1 shows the incoming ok icon and 4 the ok icon, both keeping the
			// seconds text. Any other value keeps the default ok icon and seconds text set just
			// above.
			if(dataRecord.hangupCause == 2)
			{
				textViewDuration.setText(R.string.my_sip_hangup_cause_2);
				imageViewCallLog.setImageResource(R.drawable.account_icon_sip_call_fail);
			}
			else if(dataRecord.hangupCause == 3)
			{
				textViewDuration.setText(R.string.my_sip_hangup_cause_3);
				imageViewCallLog.setImageResource(R.drawable.account_icon_sip_call_fail);
			}
			else if(dataRecord.hangupCause == 4)
			{
				imageViewCallLog.setImageResource(R.drawable.account_icon_sip_call_ok);
			}
			else if(dataRecord.hangupCause == 5)
			{
				textViewDuration.setText(R.string.my_sip_hangup_cause_5);
				imageViewCallLog.setImageResource(R.drawable.account_icon_sip_call_fail);
			}
			else if(dataRecord.hangupCause == 6)
			{				
				textViewDuration.setText(R.string.my_sip_hangup_cause_6);
				imageViewCallLog.setImageResource(R.drawable.account_icon_sip_call_fail_in);
			}else if(dataRecord.hangupCause == 1)
			{
				imageViewCallLog.setImageResource(R.drawable.account_icon_sip_call_ok_in);
			}
			
			textViewTime.setText(date);

			return convertView;
		}

	}
}
