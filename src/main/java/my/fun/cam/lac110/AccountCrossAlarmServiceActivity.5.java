package my.fun.cam.lac110;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoria.arp.admin.user_register_info;
import com.ralnoria.arpclient.user_info_extra;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen for the alarm-service account. Each button starts a worker thread that posts its result
 * to handler with a fixed what code, the return code in arg1 and a sequence number in arg2.
 */
public class AccountCrossAlarmServiceActivity extends Activity{
	
	/**
	 * Static, so the busy flag is shared by every instance of this screen. Each request sets it
	 * together with setUIToWait(true) before its thread starts.
	 */
	private static boolean isProgress = false;
	
	String numContactMax = "";
	String phoneNumber = "";
	
	String account;
	String password;
	
	final Handler handler;
	
	private user_info_extra userInfo;
	ArrayList<ContactPerson> listContactPerson;
	ContactPersonItemAdapter adapterContactPerson;
	public WebView mWebView;
	
	class ContactPerson{
		public String name="";
		public String phone="";
	}
	
	/**
	 * Raised on the worker thread before each request. The value is copied into arg2 so every
	 * reply carries the number of the request that produced it.
	 */
	static int requestSeq = 0;
	/**
	 * Holder for a bitmap passed to the handler through Message.obj. tmpBMP stays null when no
	 * picture arrived.
	 */
	public class MyBitmap{
		public Bitmap tmpBMP = null;
	}
	/**
	 * Checks the code, the name and both passwords in order, and stops at the first failure with
	 * its own dialog. Company, phone, position and user name may be empty.
	 */
	public void OnClickApprovalSubmit(View view){
		EditText editTextCode = (EditText)findViewById(R.id.editText3);
		EditText editTextName = (EditText)findViewById(R.id.EditText03);
		EditText editTextPass1 = (EditText)findViewById(R.id.EditText02);
		EditText editTextPass2 = (EditText)findViewById(R.id.EditText01);
		EditText editTextUserName = (EditText)findViewById(R.id.editText1);
		EditText editTextPhone = (EditText)findViewById(R.id.EditText06);
		EditText editTextCompany = (EditText)findViewById(R.id.EditText05);
		EditText editTextPosition = (EditText)findViewById(R.id.EditText04);
		
		
		if(editTextCode.getText() == null || editTextCode.getText().toString().trim().length() == 0 ){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_validation_code_empty);
            dialogView.show();
			
			return;
		}
		if(editTextName.getText() == null ||  editTextName.getText().toString().trim().length() == 0){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_username_empty);
            dialogView.show();
			
			return;
		}
		if(editTextPass1.getText() == null || editTextPass1.getText().toString().trim().length() == 0 ){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_password_empty);
            dialogView.show();
			
			return;
		}
		if(editTextPass2.getText() == null || editTextPass2.getText().toString().trim().length() == 0 ){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_confirm_password_empty);
            dialogView.show();
			
			return;
		}
		// Both passwords are trimmed before the comparison, so "abc " and "abc" count as equal.
		// The same trimmed value is sent as the password.
		if(editTextPass2.getText() == null || !editTextPass2.getText().toString().trim().equals(editTextPass1.getText().toString().trim()) ){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_confirm_password_not_match);
            dialogView.show();
			
			return;
		}
		
		
		// The busy state is set only after every check has passed. An input error therefore never
		// leaves the screen waiting.
		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable() {
			

			@SuppressLint("HandlerLeak")
			public void run() 
			{
				

				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				// Makes sure the admin client exists for this account before mArpAdminClient is
				// used on the next lines.
				ValtaBexApplication.CheckArpAdminClient(account,password,getApplicationContext());
				
                user_register_info user_reg_info = new user_register_info();
                
                user_reg_info.setAdmin_id(editTextName.getText().toString().trim());
                user_reg_info.setAdmin_company(editTextCompany.getText().toString().trim());
                user_reg_info.setAdmin_name(editTextUserName.getText().toString().trim());
                user_reg_info.setAdmin_pass(editTextPass1.getText().toString().trim());
                user_reg_info.setAdmin_phone(editTextPhone.getText().toString().trim());
                user_reg_info.setAdmin_position(editTextPosition.getText().toString().trim());
                // The EditText contents are read here on the worker thread, after the click
                // handler has returned.
                int ret = ValtaBexApplication.mArpAdminClient.RegisterForPlatformAdmin(user_reg_info, editTextCode.getText().toString().trim());
				
				message.what = 4879345;
				message.arg1 = ret;
				handler.sendMessage(message);
			}
			
		}).start();
	}
	
	/**
	 * Checks the email and phone first. It then copies the four fields and the contact list into
	 * userInfo and sends the update in the background.
	 */
	public void OnClickSavePersonal(View view){
		
		
		final EditText editTextPhone = (EditText)findViewById(R.id.EditText03);
		final EditText editTextEmail = (EditText)findViewById(R.id.EditText02);
		final EditText editTextPincode = (EditText)findViewById(R.id.EditText01);
		final EditText editTextHijackCode = (EditText)findViewById(R.id.editText1);
		
		if(!AccountRegisterActivity.isValidEmail(editTextEmail.getText())){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            

            textViewTitle.setText(R.string.account_not_email);
            dialogView.show();
			
			return;
		}
		
		if(!AccountRegisterActivity.isValidPhoneNumber(editTextPhone.getText())){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_not_phone);
            dialogView.show();
			
			return;
		}
		isProgress = true;
		setUIToWait(true);
		
		
		// The company id is set only when userInfo is first created. Later saves reuse the same
		// object and keep whatever it already holds.
		if(userInfo == null){
			userInfo = new user_info_extra();
			userInfo.setCompany_id(10000);
		}
		
		if(editTextPhone.getText() != null){
			userInfo.setUser_phonenumber(editTextPhone.getText().toString().trim());
		}
		if(editTextEmail.getText() != null){
			userInfo.setUser_email(editTextEmail.getText().toString().trim());
		}
		if(editTextPincode.getText() != null){
			userInfo.setPincode(editTextPincode.getText().toString().trim());
		}
		if(editTextHijackCode.getText() != null){
			userInfo.setHijackcode(editTextHijackCode.getText().toString().trim());
		}
		
		// JSON array of the contacts; quotes and backslashes in the values are escaped
		String _contact = "[";
		
		for(int i=0;i<listContactPerson.size();i++){
			_contact += "{";
			{
				_contact += "\"contact_name\":";
				_contact += "\"";
				_contact += listContactPerson.get(i).name.replace("\\", "\\\\").replace("\"", "\\\"");
				_contact += "\",";
			}
			{
				_contact += "\"contact_phone\":";
				_contact += "\"";
				_contact += listContactPerson.get(i).phone.replace("\\", "\\\\").replace("\"", "\\\"");
				_contact += "\"";
			}
			_contact += "}";
			// A comma is added after every entry except the last, so the array has no trailing
			// comma.
			if(i !=(listContactPerson.size()-1)){
				_contact += ",";
			}
		}
		_contact += "]";
		userInfo.setContact(_contact);
		
		
		new Thread(new Runnable() {
			
			@SuppressWarnings("rawtypes")
			public void run() 
			{
				
				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				
                ArrayList devids = new ArrayList();
               
				
				ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
				// Returns 0 on success. The codes in the loop below trigger a new login.
				int rc = ValtaBexApplication.mArpSysClient.RequestUpdateUserServiceContext(userInfo);
				// Log in again and retry while the request fails on network or session errors
				while (rc == -113
						|| rc == -114
						|| rc == -1002
						|| rc == -10017) 
				{
					ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
					rc = ValtaBexApplication.mArpSysClient.RequestLogin(account,password);
					if(rc == 0)
					{
						rc = ValtaBexApplication.mArpSysClient.RequestUpdateUserServiceContext(userInfo);
					}
				}
				
				message.what = 9843545;
				message.arg1 = rc;
				// devids is always empty here. It is sent only so that Message.obj is not null.
				message.obj = devids;
				handler.sendMessage(message);
				
				
			}
			
		}).start();
	}
	
	/**
	 * Opens a dialog that adds one contact, up to the limit held in numContactMax.
	 */
	public void OnClickNewContact(View view){
		int countMax = 0;
		// If numContactMax is empty or not a number, countMax stays 0. The size check below then
		// blocks every addition, even when the list is empty.
		try{
			countMax = Integer.valueOf(numContactMax);
		}catch(Exception e){}
		
		if(listContactPerson.size()>=countMax){
			Dialog dialogViewE = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogViewE.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogViewE.setContentView(R.layout.account_dialog);
			dialogViewE.setCancelable(false);
        
			TextView textViewTitle = (TextView)dialogViewE.findViewById(R.id.textView2);
			Button btnOk = (Button)dialogViewE.findViewById(R.id.button1);
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogViewE.dismiss();
				}
			});
        
			textViewTitle.setText(R.string.my_error_max_contact);
			dialogViewE.show();
			return;
		}
		
		{
			final Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog_two_edittext);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView1);
            final EditText editTextName = (EditText)dialogView.findViewById(R.id.editText1);
            final EditText editTextPhone = (EditText)dialogView.findViewById(R.id.editText2);
            Button btnCancel = (Button)dialogView.findViewById(R.id.button1);
            Button btnOk = (Button)dialogView.findViewById(R.id.button2);
            
            btnCancel.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});
            
            btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					// An empty name or phone leaves the dialog open and adds nothing. Both values
					// are trimmed before they are stored.
					if(editTextName.getText() == null || editTextName.getText().toString().trim().length() == 0){
						return;
					}
					if(editTextPhone.getText() == null || editTextPhone.getText().toString().trim().length() == 0){
						return;
					}
					
					ContactPerson temp_contactPerson = new ContactPerson();
					temp_contactPerson.name = editTextName.getText().toString().trim();
					temp_contactPerson.phone = editTextPhone.getText().toString().trim();
					listContactPerson.add(temp_contactPerson);
					// The adapter is refreshed right after the add, so the list view matches
					// listContactPerson.
					adapterContactPerson.notifyDataSetChanged();
					
					dialogView.dismiss();
				}
			});
            
            
            textViewTitle.setText(getString(R.string.my_new_alarm_contact_person));
            editTextName.setHint(getString(R.string.my_contact_p_name));
            editTextPhone.setHint(getString(R.string.my_contact_p_phone));
            dialogView.show();
		}
		
	}
	
	public void OnClickApplySubmitOk(View view){
		OnClickMenu2(null);
	}
	
	/**
	 * Fetches the picture for the validation code. The reply carries 0 and a MyBitmap holding the
	 * picture, or -1 and an empty MyBitmap.
	 */
	public void OnClickRequestCode(View view){
		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable() {

			@SuppressLint("HandlerLeak")
			public void run() 
			{
				
				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				
				
				
				Bitmap bmpResult = null;
				
				MyBitmap tempBitmap = new MyBitmap();
				
				ValtaBexApplication.CheckArpAdminClient(account,password,getApplicationContext());
				bmpResult = ValtaBexApplication.mArpAdminClient.RequestValidatePic4Register();
                // If the first fetch returns null, it is tried once more, but only while the
                // activity is not finishing.
                if(bmpResult == null && !isFinishing()){
                	if(ValtaBexApplication.mArpAdminClient != null)
                		bmpResult = ValtaBexApplication.mArpAdminClient.RequestValidatePic4Register();
                }
				
				int ret = -1;
				if(bmpResult != null)
				{
					ret = 0;
					// The handler receives a bitmap created from the result through
					// Bitmap.createBitmap, not the reference the client returned.
					tempBitmap.tmpBMP = Bitmap.createBitmap(bmpResult);
				}
				
				message.what = 28934534;
				message.arg1 = ret;
				message.obj = tempBitmap;
				handler.sendMessage(message);
			}
			
		}).start();
	}
	
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// Only the first back event is handled, and it goes through OnClickBack. Auto-repeat
    	// events from a held key are passed to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			OnClickBack(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
    

	public void OnClickDialIntent (View view){
		
		// ACTION_DIAL only opens the dialer with the number filled in. No call is placed, so no
		// call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:"+phoneNumber));
		startActivity(intent);
	}
	
	private void initWebView(){
		 //获取设置
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存  
	    mWebView.getSettings().setDomStorageEnabled(true);
	    mWebView.getSettings().setDatabaseEnabled(true);
	    // The database and app cache share this one directory. clearWebViewCache removes the same
	    // path.
	    final String dir = getFilesDir().getAbsolutePath() + "/webcache";
	    mWebView.getSettings().setDatabasePath(dir);
	    mWebView.getSettings().setAppCachePath(dir);
	    
	    mWebView.getSettings().setAppCacheEnabled(true);
	    
    
	}
	
	
    public void clearWebViewCache() {
		// 清理Webview缓存数据库
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
		// Both cache directories are checked for existence before deleting, so a missing directory
		// is simply skipped.
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		if ( webviewCacheDir.exists() ) 
			 deleteFile( webviewCacheDir);
		 

		if ( appCacheDir.exists() )
			 deleteFile( appCacheDir);
	}

    /**
     * 递归删除 文件/文件夹
     */
    public void deleteFile(File file) {
        // Children are deleted before their directory, because a directory can only be removed
        // once it is empty.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            // Runs for both files and directories. For a file it repeats the delete above, which
            // has no further effect.
            file.delete();
        } 
    }
    
    public void OnClickList1(View view){
		
    }
    
    public void OnClickList2(View view){
		
    }
    
    public void OnClickListCountry(View view){
		
    }
}
