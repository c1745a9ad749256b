/*
 * Shows a full-screen view with two tabs, a contact list and a paged call-record list, for the
 * account and password passed in the launch extras. Every server call runs on a new worker thread
 * that tags its Message with a fresh requestSeq value and posts the result to handler, which drops
 * replies that are stale or that arrive while the screen is finishing. While a request runs,
 * isProgress is set and setUIToWait shows a blocking progress dialog, which each handled reply
 * clears. Rows offer call, detail and add actions that start other screens, and onActivityResult
 * reloads the contacts when some of those screens return.
 */
package my.fun.cam.lac110;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.arpclient.company_business_context;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AccountSipContactRecordList extends Activity implements AbsListView.OnScrollListener{

	/**
	 * Request codes: each worker puts one of these in Message.what so handleMessage can tell which
	 * kind of reply it holds.
	 */
	final int MY_REQUEST_GET_CONTACT_CS = 932432;
	/**
	 * Cache from a caller ID with its "61" prefix stripped to the contact name found for it, with
	 * "" stored when the lookup found none, so each ID is asked of the server at most once per
	 * record listing; OnClickRecords clears it.
	 */
	HashMap<String,String> hashMapContactName = new HashMap<String, String>();
	/**
	 * Total item count at which onScroll last started a page load; another load starts only when
	 * the count at the bottom differs, so repeated scroll callbacks at the same end do not ask for
	 * the same page twice.
	 */
	private int preLast_record=0;
	/**
	 * Starts at 1 and onScroll adds one per load; page 1 replaces the shown records, later pages
	 * are appended.
	 */
	int page_num_record = 1;			//read data for list Record
	int page_size_record = 10;			//read data for list Record
	/**
	 * Caller ID last passed to CheckAccountExist, read by the handler when no saved contact
	 * matches it.
	 */
	String callerIDCheck="";
	/**
	 * Country code picked in AccountCountryList; AddContact does nothing while it is empty.
	 */
	String countrySelected = "";
	String account="",password="";
	/**
	 * More request codes, used as Message.what in the same way as MY_REQUEST_GET_CONTACT_CS.
	 */
	final int MY_REQUEST_GET_RECORDS_ADD = 7724234;
	final int MY_REQUEST_GET_CONTACTS = 23879234;
	final int MY_REQUEST_GET_RECORDS = 54246583;
	final int MY_REQUEST_ADD_CONTACT = 88453143;
	final int MY_REQUEST_GET_CONTACT_EXIST = 77732342;
	/**
	 * True while a request is pending; onPause leaves it set, so onResume can show the wait dialog
	 * again if the reply has not come yet.
	 */
	private static boolean isProgress = false;
	private ProgressDialog progressDialog = null;
	/**
	 * Each worker increments this and stores the new value in arg2; the handler ignores any
	 * message whose arg2 no longer equals it, and the back key in the wait dialog increments it so
	 * the pending reply is ignored.
	 */
	static int requestSeq = 0;
    FrameLayout layoutContactList = null;
    FrameLayout layoutRecordList = null;
    FrameLayout layoutAddContact = null;
    TextView textContacts = null;
    TextView textRecords = null;
    ListView listContacts = null;
    ListView listRecords = null;
    EditText editTextAddCountry = null;
	AccountSipContactsItemAdapter adapterContacts = null;
	AccountSipRecordsItemAdapter adapterRecords = null;
	ArrayList<MySipContacts> listDisplayContacts = new ArrayList<MySipContacts>();
	ArrayList<MySipRecords> listDisplayRecords = new ArrayList<MySipRecords>();
	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs on the UI
	 * thread and is the one place where worker results reach views and the shown lists.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog","myu","handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("e","myu","AccountSipContactRecordList handleMessage isFinishing"+isFinishing());
			// A reply after finish() would open dialogs or screens on a closing activity, so it is
			// dropped.
			if(isFinishing()){
				return;
			}
			// Stale check: a request tagged 5 whose wait dialog was cancelled with back leaves
			// requestSeq at 6, so its reply is ignored; the tag is taken when the worker starts
			// running.
			if(msg.arg2!=requestSeq){
				return;
			}
			// Kept final for the OK listeners of the error dialogs, which run after handleMessage
			// has returned.
			final int errorCode = msg.arg1;
			switch (msg.what) {
			// Reply of OnClickContactCS: the number to call comes from the accountCS field set by
			// the worker, not from msg.obj, and a success with an empty accountCS does nothing.
			case MY_REQUEST_GET_CONTACT_CS:{
				isProgress = false;
				setUIToWait(false);
                if (msg.arg1 == 0) {
					ValtaBexApplication.MyLog("mlog","myu","MY_REQUEST_GET_CONTACT_CS accountCS "+accountCS);
					if(accountCS.length()>0){
						Intent intent = new Intent(AccountSipContactRecordList.this,AccountSipCallOut.class);
						Bundle bundle = new Bundle();
						bundle.putString("password", password);
						bundle.putString("account", account);
						bundle.putString("contactName", accountCS);
						bundle.putString("contactAccount", accountCS);
						intent.putExtras(bundle);
						startActivity(intent);
					}
                } else {
                    // Any failure code shows a non-cancelable full-screen dialog with the message
                    // for that code; its OK button passes the code to CheckRestartApp.
                    final Dialog dialogView = new Dialog(AccountSipContactRecordList.this,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
                    Button buttonPositive = (Button) dialogView.findViewById(R.id.button1);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipContactRecordList.this, errorCode);
                        }
                    });
                    textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }
                break;
			}
			// Reply of CheckAccountExist: a match opens the contact detail with the first match's
			// stored fields under request 90001; no match opens the record detail for
			// callerIDCheck under request 90002.
			case MY_REQUEST_GET_CONTACT_EXIST:{
                isProgress = false;
                setUIToWait(false);
                if (msg.arg1 == 0) {
                    ArrayList<MySipContacts> listContacts = (ArrayList<MySipContacts>) msg.obj;
                    if(listContacts.size()>0){
                    	MySipContacts mContacts = listContacts.get(0);
                    	long contactIndex = mContacts.contactIndex;
                		String contactNameFriend = mContacts.contactName;
                		String contactAccountFriend = mContacts.contactAccount;
                		String contactSOS = mContacts.contactSOS;
                		String contactFrequent = mContacts.contactFrequent;
	    				Intent intent = new Intent(AccountSipContactRecordList.this,AccountSipContactDetail.class);
	    				Bundle bundle = new Bundle();
	    				bundle.putString("password", password);
						bundle.putString("account", account);
	    				bundle.putLong("contactIndex", contactIndex);
	    				bundle.putString("contactName", contactNameFriend);
	    				bundle.putString("contactAccount", contactAccountFriend);
	    				bundle.putString("contactSOS", contactSOS);
	    				bundle.putString("contactFrequent", contactFrequent);
	    				intent.putExtras(bundle);
						startActivityForResult(intent, 90001);
                    }else{
                    	Intent intent = new Intent(AccountSipContactRecordList.this,AccountSipRecordDetail.class);
                    	Bundle bundle = new Bundle();
                    	bundle.putString("password", password);
						bundle.putString("account", account);
                        bundle.putString("callerID", callerIDCheck);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 90002);
                    }
                } else {
                    final Dialog dialogView = new Dialog(AccountSipContactRecordList.this,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
                    Button buttonPositive = (Button) dialogView.findViewById(R.id.button1);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipContactRecordList.this, errorCode);
                        }
                    });
                    textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }
                break;
            }
			// Reply for pages after the first from GetRecords: the rows are added after those
			// already shown instead of replacing them.
			case MY_REQUEST_GET_RECORDS_ADD:{
                isProgress = false;
                setUIToWait(false);
                if (msg.arg1 == 0) {
					ArrayList<MySipRecords> list = (ArrayList<MySipRecords>) msg.obj;
					if (null != list) {
						listDisplayRecords.addAll(list);
						adapterRecords.notifyDataSetChanged();
					}
                } else {
                    final Dialog dialogView = new Dialog(AccountSipContactRecordList.this,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
                    Button buttonPositive = (Button) dialogView.findViewById(R.id.button1);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipContactRecordList.this, errorCode);
                        }
                    });
                    textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }
                break;
			}
			// Reply of AddContact: success reloads the whole contact list from the server; -10001
			// shows the my_sip_contact_exist text and its OK only closes the dialog, without the
			// restart check.
			case MY_REQUEST_ADD_CONTACT:{
				isProgress = false;
				setUIToWait(false);
                if (msg.arg1 == 0) {
					GetContacts();
                }else if(msg.arg1 == -10001)	{
                	final Dialog dialogView = new Dialog(AccountSipContactRecordList.this,
                			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                	dialogView.setContentView(R.layout.account_dialog);
                	dialogView.setCancelable(false);
                	TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
                	Button buttonPositive = (Button) dialogView.findViewById(R.id.button1);
                	buttonPositive.setOnClickListener(new View.OnClickListener() {
                		@Override
                		public void onClick(View v) {
                			dialogView.dismiss();
                		}
                	});
                	textView2.setText(R.string.my_sip_contact_exist);
                	dialogView.show();
                }
                else {
                    final Dialog dialogView = new Dialog(AccountSipContactRecordList.this,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
                    Button buttonPositive = (Button) dialogView.findViewById(R.id.button1);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipContactRecordList.this, errorCode);
                        }
                    });
                    textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }
                break;
			}
			// Reply of GetContacts: the shown contacts are replaced by the fetched list.
			case MY_REQUEST_GET_CONTACTS:{
				isProgress = false;
				setUIToWait(false);
                if (msg.arg1 == 0) {
					ArrayList<MySipContacts> list = (ArrayList<MySipContacts>) msg.obj;
					if (null != list) {
						listDisplayContacts.clear();
						listDisplayContacts.addAll(list);
						adapterContacts.notifyDataSetChanged();
					}
                } else {
                    final Dialog dialogView = new Dialog(AccountSipContactRecordList.this,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
                    Button buttonPositive = (Button) dialogView.findViewById(R.id.button1);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipContactRecordList.this, errorCode);
                        }
                    });
                    textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }
                break;
			}
			// Reply for page 1 of GetRecords: the shown records are replaced.
			case MY_REQUEST_GET_RECORDS:{
				isProgress = false;
				setUIToWait(false);
                if (msg.arg1 == 0) {
					ArrayList<MySipRecords> list = (ArrayList<MySipRecords>) msg.obj;
					if (null != list) {
						listDisplayRecords.clear();
						listDisplayRecords.addAll(list);
						adapterRecords.notifyDataSetChanged();
					}
                } else {
                    final Dialog dialogView = new Dialog(AccountSipContactRecordList.this,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
                    Button buttonPositive = (Button) dialogView.findViewById(R.id.button1);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipContactRecordList.this, errorCode);
                        }
                    });
                    textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }
                break;
			}
			} // switch
		} // handleMessage
	};
	/**
	 * Number of the service contact, rebuilt by the OnClickContactCS worker and read by the
	 * handler; it is cleared before each request, so a lookup that finds nothing leaves it empty.
	 */
	String accountCS = "";

	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isProgress) {
			setUIToWait(true);
		}
	}	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag reads 1, it is reset to 0 and the screen closes at once, before
		// any view is built.
		if(SystemParameterUtil.getSendLog(getApplicationContext())==1){
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
        requestWindowFeature(Window.FEATURE_NO_TITLE);			//hide top title bar of application
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_sip_contact_record_list);
		// Without extras, account and password stay "", and these values are passed on to every
		// screen started from here.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
        	account = extras.getString("account");
        	password = extras.getString("password");
		}
		//---------------------------------------------------------------------------------------------
		layoutContactList = (FrameLayout) this.findViewById(R.id.layoutContactList);
		layoutAddContact = (FrameLayout) this.findViewById(R.id.layoutAddContact);
		layoutRecordList = (FrameLayout) this.findViewById(R.id.layoutRecordList);
        //--------------------------------------------------------------------------------
		textContacts = (TextView) this.findViewById(R.id.TextView05);
        textRecords = (TextView) this.findViewById(R.id.textView280);
        listContacts = (ListView) this.findViewById(R.id.listContacts);
        listRecords = (ListView) this.findViewById(R.id.listRecords);
        // The adapters wrap listDisplayContacts and listDisplayRecords themselves, so the handler
        // edits those lists and then calls notifyDataSetChanged.
        adapterContacts = new AccountSipContactsItemAdapter(this, R.layout.account_sip_contacts_item, listDisplayContacts);
        listContacts.setAdapter(adapterContacts);
        adapterRecords = new AccountSipRecordsItemAdapter(this, R.layout.account_sip_records_item, listDisplayRecords);
        listRecords.setAdapter(adapterRecords);
        // Only the record list gets the scroll listener, which drives its paging.
        listRecords.setOnScrollListener(this);
        //----------------------------- Display Contacts---------------------------------
        OnClickContacts(null);
	}
    
    public void OnClickBack(View view){
    	finish();
    }
    
    /**
     * Looks up, on a worker thread, the service phone of the user's company and hands the result
     * to the handler, which starts a call to it.
     */
    public void OnClickContactCS(View view){
		ValtaBexApplication.MyLog("mlog","myu","OnClickContactCS");
		accountCS = "";
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.arg2 = ++requestSeq;
				// CheckArpSysClient is called with the screen's credentials before mArpSysClient
				// is used, here and in the retry loop below.
				ValtaBexApplication.CheckArpSysClient(account, password,ValtaBexApplication.mContext);
				ArrayList<user_info_extra>  lUser = new ArrayList<user_info_extra>();
				int retValue = ValtaBexApplication.mArpSysClient.QueryUserContext(null,lUser);
				// These codes cause a fresh login and a retry of the query, with no delay, until
				// the screen is closed.
				while (!isFinishing() && (retValue == -113 ||
						retValue == -114 ||
						retValue == -1002)) {
					ValtaBexApplication.CheckArpSysClient(account, password,getApplicationContext());
					retValue = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
					if(retValue == 0){
						retValue = ValtaBexApplication.mArpSysClient.QueryUserContext(null,lUser);
					}
	            }
	            ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList OnClickContactCS QueryUserContext retValue "+retValue);
	            ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList OnClickContactCS QueryUserContext lUser.size() "+lUser.size());
	            // lUserTmp stays empty; it is only carried as msg.obj and the handler does not
	            // read it.
	            ArrayList<user_info_extra>  lUserTmp = new ArrayList<user_info_extra>();
	            // Only the first user and then the first company are used; the number is "60" +
	            // company id + service phone, e.g. id 12 and phone "5550100" give "60125550100".
	            // Any null or empty step leaves accountCS empty.
	            if(lUser.size()>0){
	            	user_info_extra tmpUser = lUser.get(0);
	            	if(tmpUser!=null){
	            		String tmpCompanyID = ""+tmpUser.getCompany_id();
	            		ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList OnClickContactCS QueryUserContext tmpCompanyID "+tmpCompanyID);
	            		
	            		if(tmpUser.getCompany_id()!=null){
	            			ArrayList<company_business_context>  tmpList = new ArrayList<company_business_context>();
	            			ValtaBexApplication.mArpSysClient.QueryServiceProviderServiceInfo(tmpUser.getCompany_id(), tmpList);
		                	ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList OnClickContactCS  QueryServiceProviderServiceInfo tmpList.size()"+tmpList.size());
		                	
		                	if(tmpList.size()>0){
		            			company_business_context tmpCompany = tmpList.get(0);
		            			ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList OnClickContactCS  QueryServiceProviderServiceInfo tmpCompany"+tmpCompany);
		            			if(tmpCompany!=null){
			            			String tmpCompanyContactNumber = tmpCompany.getCompany_service_linkman_phonenumber();
			            			ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList OnClickContactCS  QueryServiceProviderServiceInfo tmpCompanyContactNumber"+tmpCompanyContactNumber);
			            			if(tmpCompanyContactNumber!=null){
			            				accountCS = "60"+tmpCompanyID+tmpCompanyContactNumber;
					        			ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList OnClickContactCS QueryUserContext accountCS "+accountCS);
			            			}
		            			}
		                	}
	            		}
	            	}
	            }
                // The code reported is that of the user query; the company query's return value is
                // not checked, so an empty company result still arrives as a success with no call.
                msg.what = MY_REQUEST_GET_CONTACT_CS;
	            msg.arg1 = retValue;
	            msg.obj = lUserTmp;
	            handler.sendMessage(msg);
			}
		}).start();
    }
    
    /**
     * Opens the add-contact dialog and keeps its country field in editTextAddCountry, so
     * onActivityResult can write the picked country's dialing code into it.
     */
    public void OnClickAddContact(View view){
		ValtaBexApplication.MyLog("mlog","myu","OnClickAddContact");
		final Dialog dialogView = new Dialog(AccountSipContactRecordList.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_sip_contact_add);
		dialogView.setCancelable(false);
		final EditText editTextName = (EditText) dialogView.findViewById(R.id.editText37);	//Name
		final EditText editTextCountry = (EditText) dialogView.findViewById(R.id.editText38);	//Country
		final EditText editTextAccount = (EditText) dialogView.findViewById(R.id.editText39);	//Account
		editTextAddCountry = editTextCountry;
		Button buttonSelectCountry = (Button) dialogView.findViewById(R.id.button173);
        buttonSelectCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ValtaBexApplication.MyLog("mlog","myu","buttonSelectCountry onClick");
	        	Intent intent = new Intent(AccountSipContactRecordList.this,AccountCountryList.class);
	        	// Request 66666 is handled in onActivityResult, which sets countrySelected.
	        	startActivityForResult(intent, 66666);
			}
		});
		Button buttonPositive = (Button) dialogView.findViewById(R.id.button1);
		Button buttonNegative = (Button) dialogView.findViewById(R.id.button2);
		// button1 only closes the dialog; button2 closes it and submits the three fields to
		// AddContact.
		buttonPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogView.dismiss();
			}
		});
		buttonNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogView.dismiss();
                String contactName = editTextName.getText().toString();	
                String contactCountry = editTextCountry.getText().toString();
                String contactAccount = editTextAccount.getText().toString();
                //----------------------------------------------------------------------
                AddContact(contactName,contactCountry,contactAccount);
			}
		});
		dialogView.show();
    }
    
    /**
     * Adds a contact on a worker thread. An empty country selection, name or account returns
     * silently with no request and no message. The number sent is the zip code of countrySelected
     * followed by the typed account, e.g. a zip of "44" and account "7700" give "447700".
     */
    public void AddContact(String contactName,String contactCountry,String contactAccount){
    	if(countrySelected.length()==0){
     		return;
    	}
    	if(contactName.length()==0){
    		return;
    	}
    	if(contactAccount.length()==0){
    		return;
    	}
        isProgress = true;
        setUIToWait(true);
        String zipCountry = ValtaBexApplication.GetCountryZipCode(countrySelected);
		ValtaBexApplication.MyLog("mlog","myu","AddContact zipCountry "+zipCountry);
        final String contactNameFriend = contactName;
        final String contactNumber = zipCountry+contactAccount;
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.arg2 = ++requestSeq;
				msg.what = MY_REQUEST_ADD_CONTACT;
				int retValue = ValtaBexApplication.myLockClient.RequestAddUserContact(contactNameFriend, contactNumber, password);
	            // On these codes the worker logs in again with the application's current
	            // credentials, waits one second, and retries until the screen is closed.
	            while (!isFinishing() && (retValue == -1002 ||
						retValue == -11002 ||
						retValue == -11001 ||
						retValue == -11006
						)) {
	            	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
	            	try{Thread.sleep(1000);}catch (Exception e) {};
					retValue = ValtaBexApplication.myLockClient.RequestAddUserContact(contactNameFriend, contactNumber, password);
	            }
	            msg.arg1 = retValue;
	            msg.obj = null;
	            handler.sendMessage(msg);
			}
		}).start();
    }
    
    /**
     * Switches to the contacts tab: the contacts label turns black, the records label gray, the
     * add and contact layouts show and the record layout hides, then the contacts reload.
     */
    public void OnClickContacts(View view){
		ValtaBexApplication.MyLog("mlog","myu","OnClickContacts");
        textContacts.setTextColor(Color.BLACK);
        textRecords.setTextColor(Color.GRAY);
		layoutAddContact.setVisibility(View.VISIBLE);
		layoutContactList.setVisibility(View.VISIBLE);
        layoutRecordList.setVisibility(View.GONE);
        //---------------- Get Contacts here --------------------
        GetContacts();
    }

    /**
     * Fetches all contacts on a worker thread. The shown list is emptied first so old rows vanish
     * while loading. If myLockClient is null no request is made and -1 reaches the handler, which
     * shows it as an error.
     */
    public void GetContacts(){
		//Get all Contacts
		listDisplayContacts.clear();
		adapterContacts.notifyDataSetChanged();
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.arg2 = ++requestSeq;
				msg.what = MY_REQUEST_GET_CONTACTS;
				ArrayList<MySipContacts> list = new ArrayList<MySipContacts>();
				int retValue = -1;
				if (ValtaBexApplication.myLockClient != null) {
					retValue = ValtaBexApplication.myLockClient.RequestGetUserContact(null, list);
					// Same recovery as in AddContact: log in again with the application's current
					// credentials, pause one second and retry until another code comes back or the
					// screen is finishing.
					while (!isFinishing() && (retValue == -1002 ||
							retValue == -11002 ||
							retValue == -11001 ||
							retValue == -11006
							)) {
						ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
						try{Thread.sleep(1000);}catch (Exception e) {};
						retValue = ValtaBexApplication.myLockClient.RequestGetUserContact(null, list);
					}
				}
				msg.arg1 = retValue;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}).start();
    }
    
    /**
     * Paging state is reset before switching tabs, so the listing restarts at page 1 with an empty
     * name cache and onScroll's guard back at 0.
     */
    public void OnClickRecords(View view) {
		ValtaBexApplication.MyLog("mlog","myu","OnClickRecords");

		hashMapContactName.clear();
		preLast_record = 0;
		page_num_record = 1;			//read data for list Record
		page_size_record = 10;			//read data for list Record

		textRecords.setTextColor(Color.BLACK);
		textContacts.setTextColor(Color.GRAY);
		layoutAddContact.setVisibility(View.GONE);
		layoutContactList.setVisibility(View.GONE);
		layoutRecordList.setVisibility(View.VISIBLE);
		//---------------- Get Records here --------------------
		GetRecords();
    }

	/**
	 * Fetches page page_num_record of page_size_record records on a worker thread; page 1 empties
	 * the shown list first. The worker reads both page fields when it sends the query.
	 */
	public void GetRecords() {
    	if(page_num_record==1){
			listDisplayRecords.clear();
			adapterRecords.notifyDataSetChanged();
		}
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.arg2 = ++requestSeq;
                msg.what = MY_REQUEST_GET_RECORDS;
                ArrayList<MySipRecords> list = new ArrayList<MySipRecords>();
                int retValue = -1;
                // myLockClient is used without the null check that GetContacts makes.
                retValue = ValtaBexApplication.myLockClient.RequestQueryCallHistory(null, list, page_num_record, page_size_record, null);
                while (!isFinishing() && (retValue == -1002 ||
                        retValue == -11002 ||
                        retValue == -11001 ||
                        retValue == -11006
                        )) {
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    };
                    retValue = ValtaBexApplication.myLockClient.RequestQueryCallHistory(null, list, page_num_record, page_size_record, null);
                }
				// Each record is prepared on the worker before hand-off: one whose callerID is
				// "61" + this account gets destID as callerID, so the row names the other party.
				// IDs starting with "60", or with neither prefix, get no name; "61" IDs lose the
				// prefix, e.g. "61123" becomes "123", and a name is looked up.
				for(int i=0;i<list.size();i++){
                    MySipRecords tmpMySipRecords = list.get(i);
                    if(tmpMySipRecords.callerID.equals("61"+account)){
                        tmpMySipRecords.callerID = tmpMySipRecords.destID;
                        list.set(i,tmpMySipRecords);
                    }
                    String callerID = list.get(i).callerID;
                    if(callerID.startsWith("60")){
                        continue;
                    }else if(callerID.startsWith("61")){
                        callerID = callerID.substring(2);
                    }else{
                        continue;
                    }
                    // The first time an ID is seen the server is asked for matching contacts, with
                    // the same retry, and the first name or "" is cached; later records with that
                    // ID take the cached value without a request.
                    if(hashMapContactName.containsKey(callerID)==false){
                        ArrayList<MySipContacts> listContact = new ArrayList<MySipContacts>();
                        int retValueContact = ValtaBexApplication.myLockClient.RequestGetUserContact(callerID,listContact);
                        while (!isFinishing() && (retValueContact == -1002 ||
                                retValueContact == -11002 ||
                                retValueContact == -11001 ||
                                retValueContact == -11006
                                )) {
                            ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                            try{Thread.sleep(1000);}catch (Exception e) {};
                            retValueContact = ValtaBexApplication.myLockClient.RequestGetUserContact(callerID,listContact);
                        }
                        if(listContact.size()>0){
                            String contactName = listContact.get(0).contactName;
                            ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList contactNameTmp "+callerID+"XXX"+contactName);
                            hashMapContactName.put(callerID,contactName);
                            MySipRecords tmpMySipRecords2 = list.get(i);
                            tmpMySipRecords2.contactName = contactName;
                            list.set(i,tmpMySipRecords2);
                        }else{
                            hashMapContactName.put(callerID,"");
                        }
                    }else{
                        String contactNameTmp = hashMapContactName.get(callerID);
                        MySipRecords tmpMySipRecords3 = list.get(i);
                        tmpMySipRecords3.contactName = contactNameTmp;
                        list.set(i,tmpMySipRecords3);
                    }
				}
				// Page 1 keeps MY_REQUEST_GET_RECORDS, which replaces the shown rows; later pages
				// send MY_REQUEST_GET_RECORDS_ADD, which appends.
				if(page_num_record==1){
				}else{
					msg.what = MY_REQUEST_GET_RECORDS_ADD;
				}
                msg.arg1 = retValue;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ValtaBexApplication.MyLog("mlog", "myu", "s ActivitySipContactRecordList onActivityResult "+requestCode+" "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Request 66666 comes from the country button of the add-contact dialog.
		if(requestCode==66666 && resultCode == RESULT_OK){
			ValtaBexApplication.MyLog("mlog", "myu", "CountryList resultCode" + resultCode);
	        // The position picked in AccountCountryList (extra "position") indexes supportedCoutry;
	        // a cancelled pick keeps the earlier country.
	        String selectCountryCode = ValtaBexApplication.supportedCoutry[data.getIntExtra("position", 0)];
			ValtaBexApplication.MyLog("mlog", "myu", "CountryList selectCountryCode" + selectCountryCode);
	        countrySelected = selectCountryCode;
	        // Locale with an empty language and this country code gives the country's name in the
	        // default locale; it is only logged.
	        String countryText = new Locale("", selectCountryCode).getDisplayCountry();
	        ValtaBexApplication.MyLog("mlog", "myu", "CountryList countryText" + countryText);

	        String zipCode = ValtaBexApplication.GetCountryZipCode(countrySelected);
	        // The field shows the dialing code with a plus, e.g. a zip of "44" shows "+44".
	        editTextAddCountry.setText("+"+zipCode);
	    }else if(requestCode == 90001){
		    OnClickContacts(null);
	    }else if(requestCode == 90002){
            if(resultCode == 88888){
                OnClickContacts(null);
            }
	    }
	}
	
	/**
	 * Contact row filled by RequestGetUserContact; the contacts adapter compares contactSOS with
	 * "1" and contactFrequent with "1" and "0".
	 */
	public static class MySipContacts{
		public long contactIndex = -1;
		public String user_id = "";
		public String contactName = "";
		public String contactAccount = "";
		public String contactSOS = "";
		public String contactFrequent = "";
	}

	/**
	 * Call-history row filled by RequestQueryCallHistory; GetRecords may rewrite callerID and set
	 * contactName before the row is shown.
	 */
	public static class MySipRecords {
		public String callerID = "";
		public String destID = "";
		public long startTime = 0;
		public long answerTime = 0;
		public long endTime = 0;
		public int duration = 0;
		public int hangupCause = 0;
		public String contactName = "";
	}

    /**
     * Asks on a worker thread whether callerID matches a saved contact, keeping it in
     * callerIDCheck for the handler. The reply always carries code 0, so the handler chooses its
     * branch only by whether the list is empty.
     */
    void CheckAccountExist(String callerID){
        callerIDCheck = callerID;
        isProgress = true;
        setUIToWait(true);
        final String tmpCallerID = callerID;
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.arg2 = ++requestSeq;
                msg.what = MY_REQUEST_GET_CONTACT_EXIST;
                ArrayList<MySipContacts> list = new ArrayList<MySipContacts>();
                int retValue = -1;
                retValue = ValtaBexApplication.myLockClient.RequestGetUserContact(tmpCallerID, list);
                while (!isFinishing() && (retValue == -1002 ||
                        retValue == -11002 ||
                        retValue == -11001 ||
                        retValue == -11006)) {
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    retValue = ValtaBexApplication.myLockClient.RequestGetUserContact(tmpCallerID, list);
                }
                msg.arg1 = 0;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();
    }

	/**
	 * Binds contacts to rows; convertView is reused when given, so every bind resets visibility
	 * and attaches fresh listeners that hold this row's values.
	 */
	class AccountSipContactsItemAdapter extends ArrayAdapter<MySipContacts> {
		List<MySipContacts> listData = null;
		AccountSipContactsItemAdapter myThis = null;

		public AccountSipContactsItemAdapter(Context context, int textViewResourceId, List<MySipContacts> objects) {
			super(context, textViewResourceId, objects);
			myThis = this;
			listData = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			MySipContacts tmpData = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.account_sip_contacts_item, null);
			}
			FrameLayout layoutSeperator = (FrameLayout) convertView.findViewById(R.id.layoutSeperator);
			// Reset first because a reused row may still show the separator from a row bound
			// earlier.
			layoutSeperator.setVisibility(View.GONE);
			tmpData = listData.get(position);
            MySipContacts tmpDataNext = null;
            if((position+1)<listData.size()){
                tmpDataNext = listData.get(position+1);
            }
            //---------------------------------Save Data
			final long contactIndex = tmpData.contactIndex;
    		final String contactName = tmpData.contactName;
    		final String contactAccount = tmpData.contactAccount;
    		final String contactSOS = tmpData.contactSOS;
    		final String contactFrequent = tmpData.contactFrequent;
    		String contactFrequentNext = "";
    		if(tmpDataNext!=null) {
    		    contactFrequentNext = tmpDataNext.contactFrequent;
            }
			ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList contactFrequent "+contactFrequent);
			ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList contactFrequentNext "+contactFrequentNext);
    		// The separator marks the end of the frequent contacts: with frequent flags 1, 1, 0 it
    		// shows only under the second row. The last row never shows it, since
    		// contactFrequentNext stays "".
    		if(contactFrequent.equals("1")==true && contactFrequentNext.equals("0")==true){
    		    layoutSeperator.setVisibility(View.VISIBLE);
            }
    		//---------------------------------Get all input field of this contact
			TextView textView285 = (TextView) convertView.findViewById(R.id.textView285);
			ImageView imageView159 = (ImageView) convertView.findViewById(R.id.imageView159);
			TextView textView286 = (TextView) convertView.findViewById(R.id.textView286);
			ImageView imageView154 = (ImageView) convertView.findViewById(R.id.imageView154);
			// The call icon opens the call screen with this row's name and account.
			imageView154.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ValtaBexApplication.MyLog("mlog", "myu", "imageView OnClick");
					Intent intent = new Intent(AccountSipContactRecordList.this,AccountSipCallOut.class);
					Bundle bundle = new Bundle();
					bundle.putString("password", password);
					bundle.putString("account", account);
					bundle.putString("contactName", contactName);
					bundle.putString("contactAccount", contactAccount);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			//---------------------------------Assign data to items 
			textView285.setText(contactName);
			textView286.setText(contactAccount);
			// Reset then set, so a reused row shows the SOS image only when contactSOS is "1".
			imageView159.setVisibility(View.GONE);
			if(contactSOS.equals("1")){
				imageView159.setVisibility(View.VISIBLE);
			}
            //--------------------------------------------- Action of button next
            Button buttonNext = (Button) convertView.findViewById(R.id.button174);
            // Opened with request 90001, so returning from the detail screen reloads the contacts.
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ValtaBexApplication.MyLog("mlog", "myu", "AccountSipContactsItemAdapter buttonNext Click");
                    Intent intent = new Intent(AccountSipContactRecordList.this, AccountSipContactDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("password", password);
					bundle.putString("account", account);
                    bundle.putLong("contactIndex", contactIndex);
                    bundle.putString("contactName", contactName);
                    bundle.putString("contactAccount", contactAccount);
                    bundle.putString("contactSOS", contactSOS);
                    bundle.putString("contactFrequent", contactFrequent);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 90001);
                }
            });
			//----------------------------------
			return convertView;
		}
	}

	/**
	 * Binds call records to rows, reusing convertView like the contacts adapter.
	 */
	class AccountSipRecordsItemAdapter extends ArrayAdapter<MySipRecords> {
		List<MySipRecords> listData = null;
		AccountSipRecordsItemAdapter myThis = null;

		public AccountSipRecordsItemAdapter(Context context, int textViewResourceId, List<MySipRecords> objects) {
			super(context, textViewResourceId, objects);
			myThis = this;
			listData = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.account_sip_records_item, null);
			}
            //---------------------------------Save Data
            final MySipRecords tmpData = listData.get(position);
			String callerID = tmpData.callerID;
			// The "61" prefix is stripped both for display and for the call and detail buttons.
			if(callerID.startsWith("61")){
				callerID = callerID.substring(2);
            }
            // get all text view
            ImageView imageView155 = (ImageView) convertView.findViewById(R.id.imageView155);
            TextView textView298 = (TextView) convertView.findViewById(R.id.textView298);
            TextView textView299 = (TextView) convertView.findViewById(R.id.textView299);
            TextView textView300 = (TextView) convertView.findViewById(R.id.textView300);
            // The pattern uses the default locale, and startTime is read by Date as milliseconds
            // since the epoch.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            Date resultDate = new Date(tmpData.startTime);
            String recordDate = sdf.format(resultDate);
            // duration is divided by 1,000,000, e.g. 12,000,000 shows "12 s". Causes 2, 3, 5 and 6
            // replace this text with a string and a fail icon; 1 and 4 keep it, 4 with the
            // incoming icon, and any other value keeps the default icon set next.
            textView300.setText(tmpData.duration/1000000 + " s");
            imageView155.setImageResource(R.drawable.account_icon_sip_call_ok);
			if(tmpData.hangupCause==1){
	            imageView155.setImageResource(R.drawable.account_icon_sip_call_ok);
            }else if(tmpData.hangupCause==2){
				textView300.setText(R.string.my_sip_hangup_cause_2);
				imageView155.setImageResource(R.drawable.account_icon_sip_call_fail);
			}else if(tmpData.hangupCause==3){
				textView300.setText(R.string.my_sip_hangup_cause_3);
                imageView155.setImageResource(R.drawable.account_icon_sip_call_fail);
            }else if(tmpData.hangupCause==4){
				imageView155.setImageResource(R.drawable.account_icon_sip_call_ok_in);
			}else if(tmpData.hangupCause==5){
				textView300.setText(R.string.my_sip_hangup_cause_5);
                imageView155.setImageResource(R.drawable.account_icon_sip_call_fail);
            }else if(tmpData.hangupCause==6){
				textView300.setText(R.string.my_sip_hangup_cause_6);
                imageView155.setImageResource(R.drawable.account_icon_sip_call_fail_in);
            }
            textView299.setText(recordDate);
            textView298.setText(callerID);
			// Label order: an original ID starting with "60" shows the my_sip_cs string, else a
			// non-empty contact name, else the stripped ID.
			if(tmpData.callerID.startsWith("60")){
				textView298.setText(R.string.my_sip_cs);
			}else if(tmpData.contactName.length()>0){
                textView298.setText(tmpData.contactName);
            }
            final String tmpCallerID = callerID;
            // Action of button call
            Button buttonCall = (Button) convertView.findViewById(R.id.button181);
            buttonCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    ValtaBexApplication.MyLog("mlog", "myu", "AccountSipContactRecordList buttonCall onClick");
                    Intent intent = new Intent(AccountSipContactRecordList.this, AccountSipCallOut.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("password", password);
					bundle.putString("account", account);
					bundle.putString("contactName", tmpData.contactName);
                    bundle.putString("contactAccount", tmpCallerID);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            //--------------------------------------------- Action of button next
            Button buttonNext = (Button) convertView.findViewById(R.id.button177);
            // The next button checks whether the ID is a saved contact, and the handler opens the
            // matching detail screen.
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ValtaBexApplication.MyLog("mlog", "myu", "AccountSipRecordsItemAdapter buttonNext Click");
                    CheckAccountExist(tmpCallerID);
                }
            });
            //---------------------------------
			return convertView;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList onScroll");
		if(view.getId()==R.id.listRecords){
			final int lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem == totalItemCount) {
				ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList onScroll lastItem "+lastItem+"XXX"+preLast_record);
				if (preLast_record != lastItem) {
					preLast_record = lastItem;
					ValtaBexApplication.MyLog("mlog","myu","AccountSipContactRecordList onScroll listRecords last");
					page_num_record += 1;
					GetRecords();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
    
    /**
     * Shows or hides the blocking wait dialog. Any dialog already shown is dismissed first, so
     * repeated calls never stack dialogs.
     */
    private void setUIToWait(boolean isWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog);
        if (isWait) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            ProgressBar progress = new ProgressBar(this);
            layout.addView(progress);

            // Shown with a null title and message, then its content is replaced by a layout
            // holding only a spinner.
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(layout);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // back key cancels the pending request by invalidating its sequence number
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    }
                    return false;
                } // onKey
            });
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


	@Override
	protected void onStart() {
		super.onStart();
	}

    /**
     * Collects RECORD_AUDIO and CAMERA when the package lacks them and asks for the missing ones
     * together with request code 0; when both are granted nothing is requested.
     */
    private void checkAndRequestCallPermissions() {
        ArrayList<String> permissionsList = new ArrayList<>();

        // PackageManager class is used to retrieve various kinds of information related to the application packages
        // that are currently installed on the device
        PackageManager pkgManager = getPackageManager();

        // Check for record audio permission
        int recordAudio = pkgManager.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName());
        Log.i("Sip", "[Permission] Record audio permission is " + (recordAudio == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));

        // Check for camera permission
        int camera = pkgManager.checkPermission(Manifest.permission.CAMERA, getPackageName());
        Log.i("Sip", "[Permission] Camera permission is " + (camera != PackageManager.PERMISSION_GRANTED ? "denied" : "granted"));

        if (recordAudio != PackageManager.PERMISSION_GRANTED) {
            Log.i("Sip", "[Permission] Asking for record audio");
            permissionsList.add(Manifest.permission.RECORD_AUDIO);
        }

        if (camera!= PackageManager.PERMISSION_GRANTED) {
            Log.i("Sip", "[Permission] Asking for camera");
            permissionsList.add(Manifest.permission.CAMERA);
        }

        if (permissionsList.size() > 0) {
            String[] permissions = new String[permissionsList.size()];
            permissions = permissionsList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }
}
