/*
 * Shows a list of cloud disk types with logos fetched in the background, lets the user pick one,
 * and then opens that service's page inside a web view. onCreate fills one empty bitmap holder per
 * entry in the static cloudTypeListAll and starts one thread per entry to fetch its logo. Each
 * thread posts a message that makes the handler redraw the list through the adapter. The selection
 * lives in the static selectedIndex, which the adapter's click listeners and OnClickOpenCloud both
 * write. The counter requestSeq is bumped per request and when the wait dialog is cancelled, and
 * the handler acts on a logo-result message only when its arg2 still matches it.
 */
package my.fun.cam.lac110;

import static my.fun.cam.lac110.ValtaBexApplication.MyLog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralnoria.pcs.CloudDiskType;
import com.ralnoria.pcs.PCSKeyManager;

import java.util.ArrayList;
import java.util.List;

public class AccountCloudStorageListActivity extends Activity 
{
	/**
	 * Never assigned here; when it is null at onCreate, no adapter is built and no logo is
	 * fetched.
	 */
	public static List<CloudDiskType> cloudTypeListAll = null;
	/**
	 * Holds one holder per entry of cloudTypeListAll at the same index. Worker threads replace
	 * slots with set(i, ...), so the list must be filled to full size before they start.
	 */
	public static List<MyBitmap> bitmapListAll = null;
	/**
	 * Index into cloudTypeListAll of the chosen row. onCreate and OnClickOpenCloud derive it from
	 * the server index (0 gives 0, anything else gives 1), while row clicks set it to the tapped
	 * position.
	 */
	public static int selectedIndex;
	final int MY_MESSAGE_DISPLAY_DISK_LIST = 2000;
	final int MY_MESSAGE_GET_DISK_LOGO_RESULT = 2001;
	/**
	 * Static so it outlives a pause: onPause hides the wait dialog, and onResume shows it again
	 * while a page is still loading.
	 */
	private static boolean isProgress = false;
	
	String account = "";
	String password = "";
	
	/**
	 * Set once the web view is shown; after that, the open button finishes with RESULT_OK instead
	 * of starting another request.
	 */
	boolean isWebView = false;
	
	private ProgressDialog progressDialog = null;

	static AccountCloudStorageListItemAdapter adapter = null;
	
	/**
	 * Tags requests: a message's arg2 carries the value that was current when it was sent.
	 * Pressing Back on the wait dialog bumps it, so a reply still in flight no longer matches.
	 */
	static int requestSeq = 0;
	
	/**
	 * Mutable holder that lets GetCloudDiskLogo hand a bitmap back through its argument while
	 * returning a status code; tmpBMP stays null when no logo arrived.
	 */
	public class MyBitmap 
	{
		public Bitmap tmpBMP = null;
	}
	
	/**
	 * Shows (true) or hides (false) the wait dialog. Showing always dismisses any previous dialog
	 * first, so repeated calls from onResume and OnClickOpenCloud leave only one dialog on screen.
	 */
	private void setUIToWait(boolean value)
	{
		MyLog("e","myu","setUIToWait: " + value + " "+progressDialog);
		
		if(value)
		{
			if(progressDialog != null)
				progressDialog.dismiss();
			
			LinearLayout lLayout = new LinearLayout(this);
			lLayout.setOrientation(LinearLayout.VERTICAL);
			
			ProgressBar bar = new ProgressBar(this); 
			lLayout.addView(bar); 
			
			int i = selectedIndex;
			
			// The caption is added only when selectedIndex is a valid position. Type IDs 1 and 2
			// get their own loading strings; any other type gets the generic one.
			if(i >= 0 && i < cloudTypeListAll.size())
			{
				TextView tmpTextView=new TextView(this);
				
			    if(cloudTypeListAll.get(selectedIndex).getTypeID() == 1)
			    {
					tmpTextView.setText(R.string.my_cloud_loading_baidu);
				}
				else
				if(cloudTypeListAll.get(selectedIndex).getTypeID() == 2)
				{
					tmpTextView.setText(R.string.my_cloud_loading_dropbox);
				}
				else
				{
					tmpTextView.setText(R.string.my_cloud_loading);
				}
				
				lLayout.addView(tmpTextView);
			}
			
			// ProgressDialog.show gets null texts, and its content is then replaced with the bar
			// and caption built above.
			progressDialog = ProgressDialog.show(this, null, null); 
			progressDialog.setContentView(lLayout); 

			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		    {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		        {
		            // Only the first Back press counts, not auto-repeats. It bumps requestSeq so
		            // messages tagged with the old value are ignored, then closes the dialog;
		            // returning true keeps Back from also closing the activity.
		            if((keyCode ==  KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		            {
		            	MyLog("e","myu","Cancel Request " + requestSeq);
		            	{
							requestSeq++;
						}
		            	progressDialog.dismiss();
		                return true; 
		            }
		            else
		            {
		            	return false;
		            }
				}
		    });
		    
		}
		else
		{
			if(progressDialog != null)
			    progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

		// Dismisses the dialog without clearing isProgress, so onResume can show it again.
		setUIToWait(false);	
		
	}
	
	@Override
    public void onResume() 
	{
        super.onResume();  
        
        if(isProgress)
        	setUIToWait(true);
	}
	
	/**
	 * Runs on the main thread. A list-redraw message is handled before the sequence check, so it
	 * works for every sender, including the empty messages from row clicks, which carry arg2 0.
	 */
	private final Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			MyLog("mlog","myu","handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			
	    	MyLog("e","myu","accountcloudstorage handleMessage isFinishing" + isFinishing());
			if(isFinishing())
 		    {
 			   return ;
 		    }
	    	
	    	if (msg.what == MY_MESSAGE_DISPLAY_DISK_LIST) 
			{
	    		MyLog("e","myu","MY_MESSAGE_DISPLAY_DISK_LIST");
	    		DisplayDiskList();
			}
	    	
			// replies to cancelled or superseded requests are ignored
			if (msg.arg2 != requestSeq)
				return;
			
			MyLog("e","myuflowa", "handleMessage" + msg.what + " " + msg.arg1 + " ");
			
			if ((msg.what == MY_MESSAGE_GET_DISK_LOGO_RESULT)) 
			{
				// An arg1 of 0 means the logo arrived, and the list is redrawn. Any other code
				// ends the wait and shows a non-cancelable dialog with that code; for example, -1
				// from GetCloudDiskLogo shows "RequestCloudDiskLogo-1".
				if (msg.arg1 == 0) 	
				{
					DisplayDiskList();

				} else {
					isProgress = false;
					setUIToWait(false);

					final Dialog dialogView = new Dialog(AccountCloudStorageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					

					TextView txMsg = (TextView) dialogView.findViewById(R.id.textView2);
					
					Button btn = (Button) dialogView.findViewById(R.id.button1);
					
					
					btn.setOnClickListener(new OnClickListener()
					{

						public void onClick(View arg0)
						{
							dialogView.dismiss();
						}
					});
					
					txMsg.setText("RequestCloudDiskLogo" + msg.arg1);
					
					dialogView.show();
					
				}

				return;
			}

			
		}
	};
	
	/**
	 * Synchronized on the activity; the adapter rereads bitmapListAll and selectedIndex for every
	 * visible row.
	 */
	public synchronized void DisplayDiskList()	
	{
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// When the send-log flag is 1, it is reset to 0 and the activity closes at once, before
		// any layout is set or any request is made.
		MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(AccountCloudStorageListActivity.this.getApplicationContext()));
		if(SystemParameterUtil.getSendLog(AccountCloudStorageListActivity.this.getApplicationContext()) == 1)
		{
			MyLog("e","myu","handleUncaughtException xxx set to 0");

			SystemParameterUtil.setSendLog(AccountCloudStorageListActivity.this.getApplicationContext(), 0);
			finish();
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_cloud_storage_list);
		
		Bundle extras	= getIntent().getExtras();
		account	= extras.getString("account");
		password	= extras.getString("password");
	
		// Uses the same mapping as OnClickOpenCloud: server index 0 preselects row 0, and any
		// other value preselects row 1, in line with the rows the adapter leaves visible.
		int serverIndex = SystemParameterUtil.getServerIndex(getApplicationContext());
		if(serverIndex == 0)
		{
			selectedIndex =0;
		}
		else
		{
			selectedIndex = 1;
		}

		// Filled with empty holders before the adapter and threads use it, so getView's
		// get(position) and the threads' set(tmpI, ...) always find a slot.
		bitmapListAll = new ArrayList<MyBitmap>();

		if(cloudTypeListAll != null)
		{
			for(int i = 0; i < cloudTypeListAll.size(); i++)
			{
				MyBitmap tmpItem = new MyBitmap();	
				bitmapListAll.add(tmpItem);
			}

			MyLog("e","myu","bitmapListAll size" + bitmapListAll.size() + " " +cloudTypeListAll.size());

			adapter	= new  AccountCloudStorageListItemAdapter(this, R.layout.account_cloud_storage_listitem, AccountCloudStorageListActivity.cloudTypeListAll, bitmapListAll);
		}
		
		((ListView) findViewById(R.id.listView1)).setAdapter(adapter);
		
		if(cloudTypeListAll != null)
		{
		    for(int i= 0; i < cloudTypeListAll.size(); i++)
			{			
			   final int tmpI = i;
			   // Starts one thread per entry, with tmpI as a final copy of i for the Runnable.
			   // Each thread bumps requestSeq for its own tag, fetches the logo, stores the holder
			   // in its slot and posts a redraw message with the status code in arg1.
			   Thread tValtaBexSetSystemParameter = new Thread(new Runnable() 	
					   {
				   	          public void run() 
				   	          {
				        	     Message msg = new Message();
							     requestSeq++;
							     msg.arg2 = requestSeq;
							     MyBitmap tmpBitmap = new MyBitmap();	
			   	        	     int code = GetCloudDiskLogo(cloudTypeListAll.get(tmpI).getTypeLogo(), tmpBitmap); 
			   	        	     bitmapListAll.set(tmpI, tmpBitmap);
								 MyLog("e","myu","code: " + tmpBitmap);
								 
								 msg.what = MY_MESSAGE_DISPLAY_DISK_LIST;
								 msg.arg1 = code;
								 msg.obj = (Object)tmpBitmap;
			   	        	     handler.sendMessage(msg);
				   	          }
					   });
			
			   tValtaBexSetSystemParameter.start();
			} 
		}
	}
	
	/**
	 * Blocking call, run from the worker threads started in onCreate. The address joins http, the
	 * configured cloud server IP, port 8080, the CloudAlarmCenter path and logo_url. On success it
	 * copies the bitmap into logo.tmpBMP and returns 0; otherwise it returns -1 and leaves logo
	 * untouched.
	 */
	public int GetCloudDiskLogo(String logo_url, MyBitmap logo)
	{
		
		String url = "http://"+SystemParameterUtil.getCloudServerIP(getApplicationContext())+":8080/CloudAlarmCenter/"+logo_url;
		MyLog("e", "myu", "url " + url);
		Bitmap tmpLogo = (new PCSKeyManager()).RequestCloudDiskLogo(url);
		MyLog("e", "myu", "tmpLogo " + tmpLogo);
		if(tmpLogo!=null) 
		{
			logo.tmpBMP = Bitmap.createBitmap(tmpLogo);
			return 0;
		}
		return -1;
	}
	
	/**
	 * Removes all cookies from the shared CookieManager. From API 21, removeAllCookies and flush
	 * are enough; older versions need a CookieSyncManager started and synced around the removal.
	 */
	public static void clearCookies(Context context) 
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			MyLog("e","myu","Using clearCookies code for API >=" + String.valueOf(android.os.Build.VERSION_CODES.LOLLIPOP));
			final CookieManager cookieMan = CookieManager.getInstance();
			cookieMan.removeAllCookies(null);
			cookieMan.flush();
			} else {
				
				MyLog("e","myu","Using clearCookies code for API <" + String.valueOf(android.os.Build.VERSION_CODES.LOLLIPOP));
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}
	
	/**
	 * On the first tap, shows the wait dialog and fixes selectedIndex from the server index. A
	 * worker thread then asks for the service's page address over HTTPS on port 443, using the
	 * account, password and country, and the page is loaded on the main thread. Once the web view
	 * is showing, a tap finishes with RESULT_OK.
	 */
	public void OnClickOpenCloud(View view)
	{
		if(isWebView)
		{
			setResult(RESULT_OK);
			finish();
		}
		else
		{
			isProgress = true;
			setUIToWait(true);
			
			int serverIndex = SystemParameterUtil.getServerIndex(getApplicationContext());
			if(serverIndex == 0)
			{
				selectedIndex = 0;
			}
			else
			{
				selectedIndex = 1;
			}
			
			MyLog("mlog", "myu", "RequestOpenCloudUrl  selectedIndex" + selectedIndex);
			// The address waits for a sign-on token after an SMS login, so it is asked on a thread
			// and the page is opened on the UI thread through the handler.
			new Thread(new Runnable()
			{
			public void run()
			{
			// This blocking call is the reason for the thread; it uses AccountNewMainActivity's
			// static manager and the type ID of the selected row.
			final String tmpURL = AccountNewMainActivity.pcsKeyManager2.RequestOpenCloudUrl("https://"+SystemParameterUtil.getCloudServerIP(getApplicationContext())+":443", cloudTypeListAll.get(selectedIndex).getTypeID(), account, password, SystemParameterUtil.getCountry(getApplicationContext()));
			MyLog("mlog", "myu", "RequestOpenCloudUrl tmpURL " + tmpURL);
			
			// Posted as a Runnable rather than a message, so requestSeq does not gate it; only
			// isFinishing stops it once the activity is closing.
			handler.post(new Runnable()
			{
			public void run()
			{
			if(isFinishing())
				return;
			((ListView) findViewById(R.id.listView1)).setVisibility(View.GONE);
			isWebView = true;
				
			 final CustomWebView tmpWebView = (CustomWebView) findViewById(R.id.webView1);
		        
		        // JavaScript is on and caching is off, and history, form data, cache and cookies
		        // are cleared, so the page starts without an earlier session.
		        tmpWebView.getSettings().setJavaScriptEnabled(true);
		        tmpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		        tmpWebView.clearHistory();
				tmpWebView.clearFormData();
				tmpWebView.clearCache(true);
				
				CookieSyncManager.createInstance(AccountCloudStorageListActivity.this);
				CookieSyncManager.getInstance().startSync();
				CookieManager.getInstance().removeSessionCookie();
				clearCookies(getApplicationContext());
				
				
		        tmpWebView.setWebChromeClient(new WebChromeClient() {});  
		        
		        tmpWebView.setWebViewClient(new WebViewClient() {
		      
			        // The wait ends when a page finishes loading; isProgress is cleared so
			        // onResume does not show the dialog again.
			        public void onPageFinished(WebView view, String url) 
		            {
			        	super.onPageFinished(tmpWebView, url);
			
			        	isProgress = false;
			        	setUIToWait(false);
			        }
			        
			        // Certificate details are only logged; the error then goes to the default
			        // WebViewClient handling, which cancels the load.
			        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
			        {
			        	MyLog("e", "myu", "onReceivedSslError " + error.getUrl() + " " + error.getCertificate());
			        	if (error.getCertificate() != null)
			        	{
			        		MyLog("e", "myu", "onReceivedSslError error.getCertificate()  " + error.getCertificate().getIssuedBy().getCName() + "XXXX" + error.getCertificate().getIssuedBy().getDName() + "XXXX" + error.getCertificate().getIssuedBy().getOName()+ "XXXX" + error.getCertificate().getIssuedBy().getUName()+ "XXXX " + error.getCertificate().getValidNotAfterDate()  + " " + error.getCertificate().getValidNotBeforeDate());
			        		MyLog("e", "myu", "onReceivedSslError error.getCertificate()  " + error.getCertificate().getIssuedTo().getCName() + "XXXX" + error.getCertificate().getIssuedTo().getDName() + "XXXX" + error.getCertificate().getIssuedTo().getOName()+ "XXXX" + error.getCertificate().getIssuedTo().getUName()+ "XXXX " + error.getCertificate().getValidNotAfterDate() + " " + error.getCertificate().getValidNotBeforeDate());
			        	}

			        	MyLog("e", "myu", "onReceivedSslError handler.cancel");
			        	super.onReceivedSslError(view, handler, error);
			        }
			        
		            public void onReceivedError(WebView view, int errorCode,
		                    String description, String failingUrl) {
		            	MyLog("mlog", "myu", "webview error " + description + " " + failingUrl);
		            }
		        });
		        
		        tmpWebView.loadUrl(tmpURL);

		        tmpWebView.setVisibility(View.VISIBLE);		
			}
			});
			}
			}).start();
		        
			} 	
	}
	
	public void OnClickBack(View view)	
	{
		finish();
	}
	
	/**
	 * Feeds the list view from two parallel lists, entry types and logo holders, both indexed by
	 * the same position.
	 */
	class AccountCloudStorageListItemAdapter extends ArrayAdapter<CloudDiskType> 
	{
		List<CloudDiskType> cloudTypeList = null;	
		List<MyBitmap> bitmapList = null;
		

		public AccountCloudStorageListItemAdapter(Context context, int textViewResourceId,	List<CloudDiskType> list, List<MyBitmap> bitmap)
		{
			super(context, textViewResourceId, list);
			
			this.cloudTypeList = list;
			this.bitmapList = bitmap;
			
			MyLog("e","myu","bitmapList size" + bitmapList.size());
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			if(convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.account_cloud_storage_listitem, null);
			}
		
			// only the entry matching the current server is shown; a recycled row may have been
			// hidden for another position, so it is first shown at its full height again
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView.setVisibility(View.VISIBLE);
			// Server index 0 keeps only row 0 visible, and any other index hides only row 0.
			// Hidden rows are collapsed to 1 px and set GONE; for example, with index 2 and three
			// entries, rows 1 and 2 stay visible.
			int serverIndex = SystemParameterUtil.getServerIndex(getApplicationContext());
			if(serverIndex == 0)
			{
				if(position != 0)
				{					
					convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));   
					convertView.setVisibility(View.GONE);     
				}
			}
			else
			{
				if(position == 0)
				{
					convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));   
					convertView.setVisibility(View.GONE);   
				}
			}
			
			CloudDiskType tmpItem = cloudTypeList.get(position);
						
			TextView text1 = (TextView) convertView.findViewById(R.id.textView1);
			TextView text2 = (TextView) convertView.findViewById(R.id.textView2);

			text1.setText(tmpItem.getTypeName());
			text2.setText(tmpItem.getTypeDiscriptor());
			
			MyLog("e", "myu", "2 bitmapList size" + bitmapList.size());

			// A null bitmap clears the image, so a recycled row never shows another entry's logo.
			if(bitmapList.get(position).tmpBMP != null)
			{
				ImageView imageView = ((ImageView) convertView.findViewById(R.id.imageView1));
			    imageView.setImageDrawable(new BitmapDrawable(bitmapList.get(position).tmpBMP));
			}
			else
			{
				((ImageView) convertView.findViewById(R.id.imageView1)).setImageDrawable(null);
			}

			RadioButton radioButton = ((RadioButton) convertView.findViewById(R.id.radioButton1));
			// The radio button and the whole row both select this position and send an empty
			// redraw message, which the handler processes before its sequence check.
			radioButton.setOnClickListener(new OnClickListener()
			{

				public void onClick(View arg0)
				{
					selectedIndex = position;
					handler.sendEmptyMessage(MY_MESSAGE_DISPLAY_DISK_LIST);
				}
			});
			
			
			convertView.setOnClickListener(new OnClickListener() 
			{
				
				public void onClick(View v) 
				{
					MyLog("e","myu","OnClickListener " + v);
					selectedIndex = position;
					handler.sendEmptyMessage(MY_MESSAGE_DISPLAY_DISK_LIST);
				}
			});
			

			MyLog("e","myu","selectedIndex" + selectedIndex);
			
			// Cleared first because rows are recycled; only the row at selectedIndex ends up
			// checked.
			radioButton.setChecked(false);
			if(selectedIndex == position)
			{
				radioButton.setChecked(true);
			}
								
			return convertView;
		}
	}
}
