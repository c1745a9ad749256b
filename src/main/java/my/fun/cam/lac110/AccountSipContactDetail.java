/*
 * Shows one SIP contact passed in through intent extras. The user can toggle its emergency and
 * frequent flags, edit its name and number, delete it, and page through its call history. Each
 * server call runs on a new worker thread, which stamps a Message with a request code and the
 * incremented static requestSeq and posts it to handler on the UI thread. The handler drops stale
 * replies and replies that arrive after the activity is finishing, then either updates the views
 * or shows an error dialog. The static isProgress flag and setUIToWait keep a spinner visible
 * while a request is pending, including across pause and resume.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class AccountSipContactDetail extends Activity implements OnScrollListener{
	/**
	 * Country chosen for this contact's number, matched from the account prefix by
	 * GetCountryByPhone or picked from the country list. EditContact sends nothing while it is
	 * empty.
	 */
	String countrySelected = "";
	/**
	 * List size at which the last page load was triggered, so repeated onScroll callbacks at the
	 * same bottom position fetch only one page.
	 */
	private int preLast_record;
    int page_num_record = 1;
    int page_size_record = 10;
    /**
     * Static, so the flag outlives this instance. It is true from the moment a request starts
     * until its reply is handled, and onResume uses it to put the spinner back.
     */
    private static boolean isProgress = false;
    /**
     * Each worker increments this and copies it into arg2. The handler accepts only a message
     * whose arg2 still equals it, so any later increment, including the back-key cancel in
     * setUIToWait, makes earlier replies be ignored.
     */
    static int requestSeq = 0;
    //for call log
    AccountSipContactCallLogItemAdapter adapterCallLog = null;
    ArrayList<MyContactCallLog> listDisplayCallLog = new ArrayList<MyContactCallLog>();
    ListView listContactCallLog = null;
    /**
     * Arbitrary values used only as msg.what, so the handler can tell which request a reply
     * belongs to.
     */
    final int MY_REQUEST_GET_CONTACT_DETAIL = 4353534;
    final int MY_REQUEST_EDIT_CONTACT = 8774343;
    final int MY_REQUEST_DELETE_CONTACT = 77456743;
    final int MY_REQUEST_GET_CONTACT_CALL_LOG = 77434345;
    final int MY_REQUEST_GET_CONTACT_CALL_LOG_ADD = 34523423;
    ImageView imageSOS = null;
    String account = "";
    String password = "";
    /**
     * Working copy of the contact, filled from the intent extras and overwritten by the edit paths
     * before their requests are sent.
     */
    AccountSipContactRecordList.MySipContacts dataContact = new AccountSipContactRecordList.MySipContacts();
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    	ValtaBexApplication.MyLog ("mlog", "myu", "AccountSipContactDetail onScroll");
    	// Only the call-log list drives paging. Example: firstVisibleItem 5 and visibleItemCount 5
    	// with totalItemCount 10 give lastItem 10, which reaches the bottom. preLast_record moves
    	// from 0 to 10 and page 2 is requested, and later callbacks at 10 are skipped. A page that
    	// returns no rows leaves the total at 10, so no further page is requested.
    	if ( view.getId() == R.id.listContactCallLog ) {
	        final int lastItem = firstVisibleItem + visibleItemCount;
	 
	        if (lastItem == totalItemCount) {
	        	ValtaBexApplication.MyLog ("mlog", "myu", "AccountSipContactDetail onScroll lastItem "+lastItem +"XXX"+preLast_record);
	            if (preLast_record != lastItem) {
	                preLast_record = lastItem;
	                ValtaBexApplication.MyLog ("mlog", "myu", "AccountSipContactDetail onScroll listRecords last");
	                page_num_record ++;
	                GetCallLog();
	            }
	        }
    	}
    }
 
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }
    
    private ProgressDialog progressDialog = null;
    /**
     * The handler is created with the activity on the UI thread, so handleMessage runs there and
     * may touch views. msg.arg1 carries the server result, with 0 meaning success, and arg2
     * carries the request sequence.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	ValtaBexApplication.MyLog ("mlog", "myu", "handleMessage "+msg.what +" "+msg.arg2 +" "+requestSeq);
        	ValtaBexApplication.MyLog ("e", "myu", "AccountSipContactRecordList handleMessage isFinishing"+isFinishing());
        	// A reply that arrives after finish() must not build dialogs or touch views of a
        	// closing activity.
        	if ( isFinishing() ) return;
        	if ( msg.arg2 != requestSeq ) return;
        	// Copied into a final local so the dialog's click listener can pass it to
        	// CheckRestartApp after this method has returned.
        	final int errorCode = msg.arg1;
            switch (msg.what)
            {
            	case MY_REQUEST_GET_CONTACT_DETAIL:
    			{
    				isProgress = false;
		    		setUIToWait(false);
		    		if ( msg.arg1 != 0 )
		    		{
			        	// Error dialog pattern repeated in every case: full-screen and not
			        	// cancelable, so only its button closes it. The button then hands the
			        	// error code to CheckRestartApp.
			        	final Dialog dialogView = new Dialog(AccountSipContactDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        	dialogView.setContentView(R.layout.account_dialog);
			        	dialogView.setCancelable(false);
			        	TextView textMsg = (TextView) dialogView.findViewById(R.id.textView2);
			        	Button button1 = (Button) dialogView.findViewById( R.id.button1 );
			        	button1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountSipContactDetail.this, errorCode);
							}
			        	});
			        	textMsg.setText(ERROR_CODE.CodeMessage(msg.arg1)+"");
			        	dialogView.show();
		    		}
		    		break;
    			}
            	// First page of call history. The list is cleared and refilled from the worker's
            	// result list, so the reply replaces whatever was shown.
            	case MY_REQUEST_GET_CONTACT_CALL_LOG:
            	{
            		isProgress = false;
		    		setUIToWait(false);
		    		if ( msg.arg1 == 0 )
		    		{
		    			ArrayList<AccountSipContactRecordList.MySipRecords> listRecords = (ArrayList<AccountSipContactRecordList.MySipRecords>)msg.obj;
		    			if ( listRecords != null )
		    			{
		    				// GetCallLog already clears the list for page 1. Clearing again here
		    				// drops any rows added between the request and its reply.
		    				listDisplayCallLog.clear();
		    				for ( int i = 0 ; i < listRecords.size() ; i ++ )
		    				{
		    					MyContactCallLog item= new MyContactCallLog();
		    					item.record = listRecords.get(i);
		    					listDisplayCallLog.add(item);
		    				}
		    				adapterCallLog.notifyDataSetChanged();
		    			}
		    		}else
		    		{
			        	final Dialog dialogView = new Dialog(AccountSipContactDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        	dialogView.setContentView(R.layout.account_dialog);
			        	dialogView.setCancelable(false);
			        	TextView textMsg = (TextView) dialogView.findViewById(R.id.textView2);
			        	Button button1 = (Button) dialogView.findViewById( R.id.button1 );
			        	button1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountSipContactDetail.this, errorCode);
							}
			        	});
			        	textMsg.setText(ERROR_CODE.CodeMessage(msg.arg1)+"");
			        	dialogView.show();
		    		}
		    		break;
            	}
            	// Later pages arrive under this code and are appended rather than replacing the
            	// list, keeping the earlier pages above them.
            	case MY_REQUEST_GET_CONTACT_CALL_LOG_ADD:
            	{
            		isProgress = false;
                    setUIToWait(false);
		    		if ( msg.arg1 == 0 )
		    		{
		    			ArrayList<AccountSipContactRecordList.MySipRecords> listRecords = (ArrayList<AccountSipContactRecordList.MySipRecords>)msg.obj;
		    			if ( listRecords != null )
		    			{
		    				for ( int i = 0 ; i < listRecords.size() ; i ++ )
		    				{
		    					MyContactCallLog item= new MyContactCallLog();
		    					item.record = listRecords.get(i);
		    					listDisplayCallLog.add(item);
		    				}
		    				adapterCallLog.notifyDataSetChanged();
		    			}
		    		}else
		    		{
			        	final Dialog dialogView = new Dialog(AccountSipContactDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        	dialogView.setContentView(R.layout.account_dialog);
			        	dialogView.setCancelable(false);
			        	TextView textMsg = (TextView) dialogView.findViewById(R.id.textView2);
			        	Button button1 = (Button) dialogView.findViewById( R.id.button1 );
			        	button1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountSipContactDetail.this, errorCode);
							}
			        	});
			        	textMsg.setText(ERROR_CODE.CodeMessage(msg.arg1)+"");
			        	dialogView.show();
		    		}
		    		break;
            	}
            	// On success the header is redrawn from dataContact, which the caller updated
            	// before sending, and the call log is reloaded. On failure the error is shown, but
            	// dataContact keeps the values the caller already wrote.
            	case MY_REQUEST_EDIT_CONTACT:
            	{
            		isProgress = false;
                    setUIToWait(false);
		    		if ( msg.arg1 == 0 )
		    		{
		    			textSipAccountName.setText(dataContact.contactName);
		    			textSipAccountID.setText(dataContact.contactAccount);
		    			if ( dataContact.contactSOS.equals("1") )
		    			{
		    				imageSOS.setVisibility(View.VISIBLE);
		    			}else
		    			{
		    				imageSOS.setVisibility(View.GONE);
		    			}
		    			// page_num_record is not reset here, so the reload arrives as the
		    			// first-page or append message depending on how far the user has scrolled.
		    			GetCallLog();
		    		}else
		    		{
			        	final Dialog dialogView = new Dialog(AccountSipContactDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        	dialogView.setContentView(R.layout.account_dialog);
			        	dialogView.setCancelable(false);
			        	TextView textMsg = (TextView) dialogView.findViewById(R.id.textView2);
			        	Button button1 = (Button) dialogView.findViewById( R.id.button1 );
			        	button1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountSipContactDetail.this, errorCode);
							}
			        	});
			        	textMsg.setText(ERROR_CODE.CodeMessage(msg.arg1)+"");
			        	dialogView.show();
		    		}
		    		break;
            	}
            	// A successful delete closes the screen, because there is no contact left to show.
            	case MY_REQUEST_DELETE_CONTACT:
            	{
            		isProgress = false;
                    setUIToWait(false);
		    		if ( msg.arg1 == 0 )
		    		{
		    			finish();
		    		}else
		    		{
			        	final Dialog dialogView = new Dialog(AccountSipContactDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			        	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        	dialogView.setContentView(R.layout.account_dialog);
			        	dialogView.setCancelable(false);
			        	TextView textMsg = (TextView) dialogView.findViewById(R.id.textView2);
			        	Button button1 = (Button) dialogView.findViewById( R.id.button1 );
			        	button1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountSipContactDetail.this, errorCode);
							}
			        	});
			        	textMsg.setText(ERROR_CODE.CodeMessage(msg.arg1)+"");
			        	dialogView.show();
		    		}
		    		break;
            	}
            }
        }
    };
    
    /**
     * A true argument shows a modal spinner and a false argument hides it. Any existing dialog is
     * dismissed first, so at most one spinner is tracked in progressDialog.
     */
    private void setUIToWait(boolean b) 
    {
    	ValtaBexApplication.MyLog ("e", "myu", "setUIToWait: "+ b+" "+progressDialog);
        if(b) 
        {
        	if ( progressDialog != null )
        	{
        		progressDialog.dismiss();
        	}
        	LinearLayout layout = new LinearLayout(this);
        	layout.setOrientation(LinearLayout.VERTICAL);
        	ProgressBar bar = new ProgressBar(this);
        	layout.addView(bar);
        	// ProgressDialog.show with null title and message only provides the window. Its
        	// content is then replaced by the bare ProgressBar layout built above.
        	progressDialog = ProgressDialog.show(this, null, null );
        	progressDialog.setContentView(layout);
        	progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first back press counts, because repeat events have a non-zero
					// count. Bumping requestSeq makes the handler ignore the pending reply, which
					// cancels it from the user's view even though the worker keeps running.
					if (
							(keyCode == KeyEvent.KEYCODE_BACK) &&
							event.getRepeatCount() == 0
							) 
					{
						ValtaBexApplication.MyLog ("e", "myu", "Cancel Request "+AccountSipContactDetail.requestSeq);
						AccountSipContactDetail.requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});            
        	
        } else {
        	if ( progressDialog != null )
        	{
        		progressDialog.dismiss();
        	}
        }
    }
    
    /**
     * Hides the spinner so the dialog is not left attached while the activity is in the
     * background. isProgress is left as is, so onResume can restore it.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        setUIToWait(false);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // A request started before the pause may still be running, so the spinner is shown again
        // until its reply clears isProgress.
        if(isProgress)
        {
           setUIToWait(true);
        }
    }
    
    /**
     * Wrapper holding one call-history record per list row.
     */
    class MyContactCallLog
    {
    	public AccountSipContactRecordList.MySipRecords record = new AccountSipContactRecordList.MySipRecords();
    }
    class AccountSipContactCallLogItemAdapter extends ArrayAdapter<MyContactCallLog>{
        
        /**
         * Keeps the same list object as listDisplayCallLog, so rows added to or cleared from that
         * list appear after notifyDataSetChanged.
         */
        List<MyContactCallLog> listData = null;
        AccountSipContactCallLogItemAdapter myThis = this;
        public AccountSipContactCallLogItemAdapter(Context context, int resource, List<MyContactCallLog>list)
        {
            super(context, resource, list);
            listData = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            LayoutInflater vi = LayoutInflater.from(getContext());

	        // Reuses the recycled row view when the list supplies one, and inflates a new row only
	        // when it does not.
	        if(convertView == null)
	          convertView = vi.inflate(R.layout.account_sip_contact_call_log_item2, null);

	        ImageView imageResult = (ImageView) convertView.findViewById(R.id.imageView155);
	        TextView textDate = (TextView) convertView.findViewById(R.id.textView301);

	        TextView textDuration = (TextView) convertView.findViewById(R.id.textView303);

	        AccountSipContactRecordList.MySipRecords record = listData.get(position).record;
	        // Formats in the default time zone. startTime is passed to Date.setTime, so it is read
	        // as milliseconds since the epoch.
	        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

	        Date dateStart = new Date();
	        dateStart.setTime( record.startTime );
	        
	        String stringDate =  sdf.format(dateStart);
	        // Integer division by 1,000,000 then the "s" suffix. Example: 45,000,000 shows "45 s"
	        // and 1,999,999 shows "1 s".
	        textDuration.setText(""+(record.duration/1000000)+" s");

	        // Default look for a row. Causes 2, 3, 5 and 6 replace the duration text with a
	        // message string and show a failure icon. Cause 1 only switches to the incoming icon,
	        // and cause 4 or any other value keeps this default with the duration.
	        imageResult.setImageResource(R.drawable.account_icon_sip_call_ok);
	        if ( record.hangupCause == 1 )
	        {
	        	imageResult.setImageResource(R.drawable.account_icon_sip_call_ok_in);
	        }else if ( record.hangupCause == 2 )
	        {
	        	textDuration.setText(R.string.my_sip_hangup_cause_2);
	        	imageResult.setImageResource(R.drawable.account_icon_sip_call_fail);
	        }else if ( record.hangupCause == 3 )
	        {
	        	textDuration.setText(R.string.my_sip_hangup_cause_3);
	        	imageResult.setImageResource(R.drawable.account_icon_sip_call_fail);
	        }else if ( record.hangupCause == 4 )
	        {
	        	imageResult.setImageResource(R.drawable.account_icon_sip_call_ok);
	        }else if ( record.hangupCause == 5 )
	        {
	        	textDuration.setText(R.string.my_sip_hangup_cause_5);
	        	imageResult.setImageResource(R.drawable.account_icon_sip_call_fail);
	        }else if ( record.hangupCause == 6 )
	        {
	        	textDuration.setText(R.string.my_sip_hangup_cause_6);
	        	imageResult.setImageResource(R.drawable.account_icon_sip_call_fail_in);
	        }

            textDate.setText(stringDate);

            return convertView;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog ("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the stored send-log flag is 1, the flag is reset to 0 and the activity closes at
        // once, before any layout is set.
        if ( SystemParameterUtil.getSendLog(getApplicationContext()) ==1 )
        {
        	ValtaBexApplication.MyLog ("e", "myu", "handleUncaughtException xxx set to 0");
        	SystemParameterUtil.setSendLog(getApplicationContext(), 0);
        	finish();
        	return;
        }
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
    			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.account_sip_contact_detail);
        Bundle extras = getIntent().getExtras();
        // Without extras, dataContact keeps its defaults. The equals("1") checks below call
        // methods on contactSOS and contactFrequent, so the extras must supply both as non-null
        // strings.
        if ( extras != null )
        {
        	account			 		= extras.getString("account");
        	password		 		= extras.getString("password");
        	dataContact.contactIndex= extras.getLong("contactIndex");
        	dataContact.contactName= extras.getString("contactName");
        	dataContact.contactAccount= extras.getString("contactAccount");
        	dataContact.contactSOS= extras.getString("contactSOS");
        	dataContact.contactFrequent= extras.getString("contactFrequent");
        	ValtaBexApplication.MyLog ("mlog", "myu", "AccountSipContactDetail dataContact.contactFrequent "+dataContact.contactFrequent);
        }
		// Derives the country from the account's leading digits, which EditContact requires to be
		// non-empty before it will send an update.
		countrySelected = GetCountryByPhone(dataContact.contactAccount);
    	ValtaBexApplication.MyLog ("mlog", "myu", "AccountSipContactDetail countrySelected "+countrySelected);
        imageSOS = (ImageView)findViewById(R.id.imageView159);
        checkBoxEmergencyContact = ( CheckBox ) findViewById(R.id.checkBox9);
        checkBoxFrequectContact = ( CheckBox ) findViewById(R.id.checkBox9a);
        textSipAccountName = ( TextView ) findViewById(R.id.textView285);
        textSipAccountID = ( TextView ) findViewById(R.id.textView286);

        textSipAccountName.setText(dataContact.contactName);
        textSipAccountID.setText(dataContact.contactAccount);
        if ( dataContact.contactSOS.equals("1") )
        {
        	imageSOS.setVisibility(View.VISIBLE);
        	checkBoxEmergencyContact.setChecked(true);
        }else
        {
        	imageSOS.setVisibility(View.GONE);
        	checkBoxEmergencyContact.setChecked(false);
        }
        if ( dataContact.contactFrequent.equals("1") )
        {
        	checkBoxFrequectContact.setChecked(true);
        }else
        {
        	checkBoxFrequectContact.setChecked(false);
        }

		// Paging starts at page 1 with 10 rows per page. preLast_record at 0 lets the first
		// bottom-of-list callback trigger page 2.
		preLast_record = 0;
		page_num_record = 1;
		page_size_record = 10;
		listContactCallLog = ( ListView ) findViewById(R.id.listContactCallLog);
		listContactCallLog.setOnScrollListener(this);
		adapterCallLog = new AccountSipContactCallLogItemAdapter( this, R.layout.account_sip_contact_call_log_item2, listDisplayCallLog );
		listContactCallLog.setAdapter(adapterCallLog);

		// The request is sent with the new flag and the other current values, and then dataContact
		// is updated. An empty country, name or account makes EditContact return without a
		// request, but the checkbox state and dataContact still change.
		checkBoxEmergencyContact.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v) {
				ValtaBexApplication.MyLog ("mlog", "myu", "checkBoxEmergencyContact onClick"+checkBoxEmergencyContact.isChecked());
				if ( checkBoxEmergencyContact.isChecked() )
				{
					// The empty string fills the contactCountry argument, which EditContact only
					// logs.
					EditContact(dataContact.contactName, "", dataContact.contactAccount, "1", dataContact.contactFrequent);
					dataContact.contactSOS = "1";
				}else
				{
					EditContact(dataContact.contactName, "", dataContact.contactAccount, "0", dataContact.contactFrequent);
					dataContact.contactSOS = "0";
				}
			}
		});
		checkBoxFrequectContact.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v) {
				ValtaBexApplication.MyLog ("mlog", "myu", "checkBoxFrequectContact onClick"+checkBoxFrequectContact.isChecked());
				if ( checkBoxFrequectContact.isChecked() )
				{
					EditContact(dataContact.contactName, "", dataContact.contactAccount, dataContact.contactSOS, "1");
					dataContact.contactFrequent = "1";
				}else
				{
					EditContact(dataContact.contactName, "", dataContact.contactAccount, dataContact.contactSOS, "0");
					dataContact.contactFrequent = "0";
				}
			}
		});
		
		// Loads page 1 of the call history, showing the spinner until the reply arrives.
		GetCallLog();
    }
    
	public void OnClickBack(View view)
	{
    	ValtaBexApplication.MyLog ("mlog", "myu", "OnClickBack");
    	finish();
	}
	public void OnClickEdit(View view)
	{
    	ValtaBexApplication.MyLog ("mlog", "myu", "OnClickEdit");
	}
    public void GetDetail() {
    	isProgress = true;
    	setUIToWait(true);

        new Thread(new Runnable() {
            public void run() {
            	Message msg = new Message();
            	requestSeq++;
            	msg.arg2 = requestSeq;
            	msg.what = MY_REQUEST_GET_CONTACT_DETAIL;
            	int ret = -1;
    			msg.arg1 = ret;
    			msg.obj = null;
                handler.sendMessage(msg);
            }
        }).start();
    }
    
    /**
     * Page 1 clears the displayed rows at once. The worker reads page_num_record and
     * page_size_record when it runs, and tags the reply as the first-page or append message for
     * the handler.
     */
    public void GetCallLog() 
    {
    	if ( page_num_record == 1 )
    	{
    		listDisplayCallLog.clear();
    	}
    	isProgress = true;
    	setUIToWait(true);
        new Thread(new Runnable() {
            public void run() {
            	int ret = 0;
            	Message msg = new Message();
            	requestSeq++;
            	msg.arg2 = requestSeq;
            	msg.what = MY_REQUEST_GET_CONTACT_CALL_LOG;
            	ArrayList<AccountSipContactRecordList.MySipRecords> list = new ArrayList<AccountSipContactRecordList.MySipRecords>();
    			// list is filled by RequestQueryCallHistory and sent as msg.obj. The handler casts
    			// it back to an ArrayList of MySipRecords.
    			ret = ValtaBexApplication.myLockClient.RequestQueryCallHistory(dataContact.contactAccount, list, page_num_record, page_size_record, null);
    			// log in again and retry while the session or connection is lost
    			while (!isFinishing() && (ret==-1002
    					||ret==-11002
    					||ret==-11001
    					||ret==-11006
    					))
    				{
    					ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
    					// Waits one second between the fresh login and each retry. The loop ends
    					// on any other result or once the activity is finishing.
    					try { Thread.sleep(1000); } catch (Exception e) {}			
    					ret = ValtaBexApplication.myLockClient.RequestQueryCallHistory(dataContact.contactAccount, list, page_num_record, page_size_record, null);
    				}
    			
    			if ( page_num_record != 1 )
    			{
    				msg.what = MY_REQUEST_GET_CONTACT_CALL_LOG_ADD;
    			}			
    			msg.arg1 = ret;
    			msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();
    }
    
	/**
	 * Returns the supported country whose zip code prefixes the given account, or an empty string
	 * when none does. The loop does not break, so when several codes match, the one that comes
	 * last in supportedCoutry wins.
	 */
	public String GetCountryByPhone(String zipCode) {
		String country = "";
		for (int i=0;i<ValtaBexApplication.supportedCoutry.length;i++)
		{
			String thisZipCode = ValtaBexApplication.GetCountryZipCode(ValtaBexApplication.supportedCoutry[i]);
			if ( zipCode.startsWith( thisZipCode ) )
			{
				country = ValtaBexApplication.supportedCoutry[i];
			}
		}
		return country;
	}
	
	CheckBox checkBoxEmergencyContact = null;
	CheckBox checkBoxFrequectContact = null;
	TextView textSipAccountName = null;
	TextView textSipAccountID = null;
	/**
	 * Points at the country-code field of the open edit dialog, so onActivityResult can update it
	 * after a country is picked.
	 */
	EditText editTextAddCountry = null;
	/**
	 * Opens the edit dialog with the number split into a country code and a local part. Example:
	 * code "12" and account "12345" show "+12" and "345". Save joins the code of the current
	 * countrySelected to the typed local part and sends the update.
	 */
	public void OnClickEditDetail(View view)
	{
    	ValtaBexApplication.MyLog ("mlog", "myu", "OnClickEditDetail");
    	ValtaBexApplication.MyLog ("mlog", "myu", "OnClickAddContact");
    	final Dialog dialogView = new Dialog(AccountSipContactDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialogView.setContentView(R.layout.account_sip_contact_edit);
    	dialogView.setCancelable(false);
    	final EditText textContactName = (EditText) dialogView.findViewById(R.id.editText37);
    	final EditText textContactCountry = (EditText) dialogView.findViewById(R.id.editText38);
    	final EditText textContactAccount = (EditText) dialogView.findViewById(R.id.editText39);
    	
    	textContactName.setText(dataContact.contactName);
		countrySelected = GetCountryByPhone(dataContact.contactAccount);
		Locale loc = new Locale("", countrySelected);
		String countryText = loc.getDisplayCountry();
    	editTextAddCountry = textContactCountry;
    	String thisZipCode = ValtaBexApplication.GetCountryZipCode(countrySelected);
    	textContactCountry.setText("+"+thisZipCode);
    	// Strips as many characters as the code has. With no matching country the code is taken
    	// from an empty countrySelected, so the local field shows the account cut by that code's
    	// length.
    	textContactAccount.setText(dataContact.contactAccount.substring(thisZipCode.length()));
    	Button buttonSelectCountry = (Button) dialogView.findViewById(R.id.button173);
    	buttonSelectCountry.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				ValtaBexApplication.MyLog ("mlog", "myu", "buttonSelectCountry onClick");
		        Intent intent = new Intent(AccountSipContactDetail.this, AccountCountryList.class);
		        // The country list reports the choice as its "position" extra, which
		        // onActivityResult uses as an index into supportedCoutry.
		        startActivityForResult(intent, 66666);
			}
    	});

    	Button button1 = (Button) dialogView.findViewById( R.id.button1 );
    	Button button2 = (Button) dialogView.findViewById( R.id.button2 );
    	button1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
	        	dialogView.dismiss();
			}
    	});
    	button2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
	        	// dataContact gets the new name and account before EditContact validates them, so
	        	// these values stay even when no request is sent.
	        	dialogView.dismiss();
	        	String contactName = textContactName.getText().toString();
	        	String contactCountry = textContactCountry.getText().toString();
	        	String contactAccount = textContactAccount.getText().toString();
	        	dataContact.contactName = contactName;
	        	String thisZipCode = ValtaBexApplication.GetCountryZipCode(countrySelected);
	        	// The account is rebuilt from countrySelected, not from the typed country text.
	        	// contactCountry is passed along but only logged.
	        	dataContact.contactAccount = thisZipCode+contactAccount;
	        	EditContact(contactName, contactCountry, dataContact.contactAccount, dataContact.contactSOS, dataContact.contactFrequent);
			}
    	});
    	dialogView.show();
	}
	/**
	 * Deletes the contact with the stored password, retrying after a re-login like the other
	 * requests. Afterwards it refreshes the locally stored SOS list whatever the delete result
	 * was.
	 */
	public void OnClickDelete(View view)
	{
    	ValtaBexApplication.MyLog ("mlog", "myu", "OnClickDelete");
    	isProgress = true;
    	setUIToWait(true);
        new Thread(new Runnable() {
            public void run() {
            	Message msg = new Message();
            	requestSeq++;
            	msg.arg2 = requestSeq;
            	msg.what = MY_REQUEST_DELETE_CONTACT;
            	int ret = 0;
				ret = ValtaBexApplication.myLockClient.RequestDelUserContact(dataContact.contactIndex, password);
				while (!isFinishing() && (ret==-1002
				||ret==-11002
				||ret==-11001
				||ret==-11006
				))
				{
					ValtaBexApplication.myLockClient.RequestLogin( ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
					try { Thread.sleep(1000); } catch (Exception e) {}			
					ret = ValtaBexApplication.myLockClient.RequestDelUserContact(dataContact.contactIndex, password);
				}
				// The stored SOS list is rebuilt from the server's SOS contacts. Each account is
				// wrapped in markers, so accounts "A" and "B" give "SOS_SASOS_ESOS_SBSOS_E", saved
				// under this user's account. A non-zero retGetSOS leaves the stored list
				// unchanged.
				ArrayList<AccountSipContactRecordList.MySipContacts> listSOS = new ArrayList<AccountSipContactRecordList.MySipContacts>();
				int retGetSOS = ValtaBexApplication.myLockClient.RequestGetUserContact("SOS", listSOS);
				ValtaBexApplication.MyLog ("mlog", "myu", "DeleteContact listSOS retGetSOS"+retGetSOS);
				if ( retGetSOS == 0 )
				{
					ValtaBexApplication.MyLog ("mlog", "myu", "DeleteContact listSOS "+listSOS.size());
					String allSOS = "";
					for ( int i = 0 ; i < listSOS.size() ; i ++ )
					{
						String theSOS = "SOS_S"+listSOS.get(i).contactAccount+"SOS_E";
						allSOS += theSOS;
					}
					ValtaBexApplication.MyLog ("mlog", "myu", "DeleteContact listSOS allSos "+allSOS);
					SystemParameterUtil.setSosList(ValtaBexApplication.mContext, account, allSOS);
				}
    			// The handler acts only on the delete result, so a failed SOS refresh is not
    			// reported to the user.
    			msg.arg1 = ret;
    			msg.obj = null;
                handler.sendMessage(msg);
            }
        }).start();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	ValtaBexApplication.MyLog ("mlog", "myu", "s AccountSipContactDetail onActivityResult "+requestCode +" " + resultCode );
    	super.onActivityResult(requestCode, resultCode, data);
    	if ( requestCode == 66666 && resultCode == RESULT_OK )
    	{
	    	ValtaBexApplication.MyLog ("mlog", "myu", "CountryList resultCode"+resultCode);
	    	// The picked position (extra "position") indexes supportedCoutry; a cancelled pick
	    	// keeps the earlier country.
	    	countrySelected = ValtaBexApplication.supportedCoutry[data.getIntExtra("position", 0)];
	    	ValtaBexApplication.MyLog ("mlog", "myu", "CountryList selectCountryCode"+countrySelected);
	    	Locale loc = new Locale("", countrySelected);
	    	ValtaBexApplication.MyLog ("mlog", "myu", "CountryList countryText"+loc.getDisplayCountry());
	    	String thisZipCode = ValtaBexApplication.GetCountryZipCode(countrySelected);
	    	// Only the code field changes. The local-number field keeps what the user typed, and
	    	// the new countrySelected takes effect when Save is pressed.
	    	editTextAddCountry.setText("+"+thisZipCode);
    	}
    }
	/**
	 * Sends an update for the contact at dataContact.contactIndex. It returns without a request or
	 * spinner when countrySelected, the name or the account is empty. Otherwise it retries after
	 * re-login, refreshes the stored SOS list as in OnClickDelete, and posts the update result.
	 */
	public void EditContact(
    		final String contactName,
    		final String contactCountry,
    		final String contactAccount,
    		final String contactSOS,
    		final String contactFrequent)
    {
    	ValtaBexApplication.MyLog ("mlog", "myu", "EditContact contactName "+contactName);
    	ValtaBexApplication.MyLog ("mlog", "myu", "EditContact contactCountry "+contactCountry);
    	ValtaBexApplication.MyLog ("mlog", "myu", "EditContact contactAccount "+contactAccount);
    	ValtaBexApplication.MyLog ("mlog", "myu", "EditContact contactSOS "+contactSOS);
    	ValtaBexApplication.MyLog ("mlog", "myu", "EditContact contactFrequent "+contactFrequent);
    	ValtaBexApplication.MyLog ("mlog", "myu", "EditContact countrySelected "+countrySelected);
    	if ( 
    			countrySelected.length() == 0
    			|| contactName.length() == 0
    			|| contactAccount.length() == 0
    			) return;
    	isProgress = true;
    	setUIToWait(true);
        new Thread(new Runnable() {
            public void run() {
            	Message msg = new Message();
            	requestSeq++;
            	msg.arg2 = requestSeq;
            	msg.what = MY_REQUEST_EDIT_CONTACT;
            	int ret = 0;
    			// The worker uses the final parameters captured at call time, so later changes to
    			// dataContact do not alter this request.
    			ret = ValtaBexApplication.myLockClient.RequestUpdateUserContact(dataContact.contactIndex, contactName, contactAccount, contactSOS, contactFrequent, password);
    			while (!isFinishing() && (ret==-1002
    					||ret==-11002
    					||ret==-11001
    					||ret==-11006
    					))
    				{
    					ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
    					try { Thread.sleep(1000); } catch (Exception e) {}			
    					ret = ValtaBexApplication.myLockClient.RequestUpdateUserContact(dataContact.contactIndex, contactName, contactAccount, contactSOS, contactFrequent, password);
    				}
    			// The SOS list is re-read after the update, so toggling the emergency flag is
    			// reflected in the stored list even before the reply is handled.
    			ArrayList<AccountSipContactRecordList.MySipContacts> listSOS = new ArrayList<AccountSipContactRecordList.MySipContacts>();
    			int retGetSOS = ValtaBexApplication.myLockClient.RequestGetUserContact("SOS", listSOS);
    			ValtaBexApplication.MyLog ("mlog", "myu", "EditContact listSOS retGetSOS"+retGetSOS);
    			if ( retGetSOS == 0 )
    			{
    				ValtaBexApplication.MyLog ("mlog", "myu", "EditContact listSOS "+listSOS.size());
    				String allSOS = "";
    				for ( int i = 0 ; i < listSOS.size() ; i ++ )
    				{
    					String theSOS = "SOS_S"+listSOS.get(i).contactAccount+"SOS_E";
    					allSOS += theSOS;
    				}
    				ValtaBexApplication.MyLog ("mlog", "myu", "EditContact listSOS allSos "+allSOS);
    				SystemParameterUtil.setSosList(ValtaBexApplication.mContext, account, allSOS);
    			}
    			msg.arg1 = ret;
    			msg.obj = null;
                handler.sendMessage(msg);
            }
        }).start();
    }

}
