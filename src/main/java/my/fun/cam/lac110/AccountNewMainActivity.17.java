package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.lockclient.MyLockClient;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

/**
 * Screen that lists the lock modules of one device and runs unlock, arm, disarm and admin-password
 * requests on worker threads, reporting results to the UI through handler messages.
 */
public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener
{
    /**
     * Shared by every request thread; each pre-increments it into msg.arg2 so a reply carries the
     * sequence number of the request that produced it.
     */
    static int requestSeq = 0;

    Long moduleIDLock;
    String moduleNameLock;

    String cameraShowAdvance;
    String deviceVersion;

    String account;
    String password;
	
	ScrollView myScrollView;

    AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
	
    private static AccountModuleListItemAdapterLock adapterAccessoryLock = null;
    ArrayList<Long> listLockShowAdvance;
    ListView listLock;
    
    /**
     * Static, so the "waiting" flag outlives this instance and is shared by all instances; every
     * lock action sets it before starting its worker thread.
     */
    private static boolean isProgress = false;
    
    /**
     * Pairs lock base info with its module id; moduleID starts at -1 until it is filled in.
     */
    class MyLockBaseInfo_n
    {
    	MyLockClient.MyLockBaseInfo info = null;
    	Long moduleID = -1L;
    }
    ArrayList<MyLockBaseInfo_n> listLockBaseInfo;
    
    private final Handler handler;
    
    /**
     * Row adapter for lock modules. It writes the activity fields moduleIDLock and moduleNameLock
     * while binding rows and when rows are clicked.
     */
    class AccountModuleListItemAdapterLock extends ArrayAdapter<AccountCameraListActivity.MY_MODULE> {
        List<AccountCameraListActivity.MY_MODULE> recordList = null;

        public AccountModuleListItemAdapterLock(Context context) {
            super(context, 0, 0);
            recordList = new ArrayList<AccountCameraListActivity.MY_MODULE>();
        }
        
        public AccountModuleListItemAdapterLock(Context context, List<AccountCameraListActivity.MY_MODULE> recordList) {
            super(context, 0, recordList);
            this.recordList = recordList;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View v;
            // Rows are recycled, so every visibility, text and listener below is set on each bind;
            // otherwise a row would keep state left by a different module.
            if( convertView == null )
                v = inflater.inflate(R.layout.account_lock_item, null);
            else
                v = convertView;
            
            FrameLayout layoutQRKey = (FrameLayout) v.findViewById(R.id.layoutQRKey);
            
            // Hidden on every bind; the version check further down only attaches a click listener
            // and does not show it again.
            layoutQRKey.setVisibility(View.GONE);
            ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 3");
            layoutQRKey.setOnClickListener(null);
            
            ImageView imageViewQAStatus9a = (ImageView) v.findViewById(R.id.imageView78a);
            ImageView imageViewQAStatus9b  = (ImageView) v.findViewById(R.id.imageView78b);
            ImageView imageViewQAStatus75 = (ImageView) v.findViewById(R.id.imageView75);
            
            AccountCameraListActivity.MY_MODULE tmpInfoMy = recordList.get(position);
            RFModuleCustomInfo tmpInfo = recordList.get(position).customInfo;
            RFModuleInfo tmpInfoDevice = recordList.get(position).info;
            boolean isGroupLock = false;
            LinearLayout layoutLockInfo = (LinearLayout) v.findViewById(R.id.layoutLockInfo);
            FrameLayout layoutButtonUnlock = (FrameLayout) v.findViewById(R.id.layoutButtonUnlock);
            // Default layout is the info panel. Only the NUKI and ST93 models switch to the unlock
            // button.
            layoutLockInfo.setVisibility(View.VISIBLE);
            layoutButtonUnlock.setVisibility(View.GONE);
            if(tmpInfo!=null)
            {
                // Overwritten for every bound row, so after a bind pass the field holds the id of
                // the last bound row that had custom info.
                moduleIDLock = tmpInfo.getID();
            	ValtaBexApplication.MyLog("mlog", "myu", "moduleIDLock " + moduleIDLock);
	            if(tmpInfo.getModel().startsWith("DB2"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.db2);
	            }
	            else if(tmpInfo.getModel().startsWith("NUKI"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.nuki);
		            layoutButtonUnlock.setVisibility(View.VISIBLE);
		            layoutLockInfo.setVisibility(View.GONE);
	            }
	            else if(tmpInfo.getModel().startsWith("ST93"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.st93);
		            layoutButtonUnlock.setVisibility(View.VISIBLE);
		            layoutLockInfo.setVisibility(View.GONE);
	            }
	            else if(tmpInfo.getModel().startsWith("GY01"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.gy01);
	            }
	            else if(tmpInfo.getModel().startsWith("SL01"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.sl01);
		            // SL01 is the only model treated as a group lock. That changes the labels,
		            // hides detail and user screens, and replaces the one-time-password screen
		            // with the admin password dialog.
		            isGroupLock = true;
	            }
            }
            
            // Pins the id for this row's unlock thread. If tmpInfo was null, the value is whatever
            // an earlier bind left in the field.
            final Long moduleIDLock_f = moduleIDLock;
            Button buttonUnlock = (Button)v.findViewById(R.id.button69a);
            buttonUnlock.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                	ValtaBexApplication.MyLog("mlog", "myu", "buttonUnlock onClick");
					isProgress = true;
					setUIToWait(true);
                    
    				Thread unlockThread = new Thread(new Runnable() {
    		            public void run() { 
    		                Message msg = new Message();
    		    			msg.what = 43255342;
    		    			// The pre-increment runs on the worker thread, not the UI thread.
    		    			msg.arg2 = ++requestSeq;
    		                int result = 0;
    		                try{
                                // Makes sure the doorbell client exists before use. Any exception
                                // from the request leaves result at 0 and the message is still
                                // sent.
                                ValtaBexApplication.CheckDoorbellClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
    		                	result = ValtaBexApplication.mydoorbellclient.RequestUnlock(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.cameraShowAdvance, moduleIDLock_f.intValue(), ValtaBexApplication.sub_id_unlock);
    		                }catch(Exception e){}
    		                
							msg.arg1 = result;
							msg.obj = null;
    						handler.sendMessage(msg);
    		            }
    				});
    				unlockThread.start();
                }
            });
            
            // The QR key listener is attached only when the device version string contains V320,
            // V321 or V322.
            if(deviceVersion.contains("V321") || deviceVersion.contains("V322") || deviceVersion.contains("V320"))
            {   
            	layoutQRKey.setOnClickListener(new View.OnClickListener() {public void onClick(View v) 
                {
                	OnClickQRKey(null);
                }});
            }
            
            TextView textviewLockName = (TextView) v.findViewById(R.id.textViewlockname);
            // Cleared first so a recycled row never shows the previous module's name when
            // customInfo is null.
            textviewLockName.setText("");
            if(tmpInfoMy.customInfo!=null)
            	textviewLockName.setText(tmpInfoMy.customInfo.getChannel_title());    
            
            TextView textviewLockArm = (TextView) v.findViewById(R.id.textView151);
            
            ImageView imageViewLowVoice = (ImageView) v.findViewById(R.id.imageView76);
            ImageView imageViewLowVoiceImg = (ImageView) v.findViewById(R.id.imageView77);
            ImageView imageViewMainImg = (ImageView) v.findViewById(R.id.imageView88);
            TextView textRecord = (TextView) v.findViewById(R.id.textView138);
            textRecord.setVisibility(View.VISIBLE);
            // Final copy so the click listener sees this row's info rather than a later value of
            // tmpInfo.
            final RFModuleCustomInfo tmpInfoff = tmpInfo;
            textRecord.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                	// Sets the shared fields from this row just before opening the record list,
                	// because they may hold another row's values from binding.
                	moduleIDLock = tmpInfoff.getID();
            		moduleNameLock = tmpInfoff.getChannel_title();
            		ValtaBexApplication.MyLog("mlog", "myu", "textRecord.setOnClickListener tmpInfo.getChannel_title() " + tmpInfoff.getChannel_title());
            		ValtaBexApplication.MyLog("mlog", "myu", "textRecord.setOnClickListener tmpInfo.getModule_alias() " + tmpInfoff.getModule_alias());
                	OnClickLockRecordList(null);
                }
            });
            
            if(tmpInfoDevice!=null)
            {
            	ValtaBexApplication.MyLog("mlog", "myu", "lock tmpInfoDevice.getEnable()" + tmpInfoDevice.getEnable());
	            // Only enable values 1 and 0 update the arm images and text; any other value
	            // leaves what the recycled row last showed.
	            if(tmpInfoDevice.getEnable() == 1)
	            {
	                imageViewQAStatus9a.setImageResource(R.drawable.account_lock_button1);
	                imageViewQAStatus9b.setImageResource(R.drawable.account_lock_button2_off);
	                
	                textviewLockArm.setText(R.string.my_accept_alarm);
	            }
	            else if (tmpInfoDevice.getEnable() == 0)
	            {
	                imageViewQAStatus9a.setImageResource(R.drawable.account_lock_button1_off);
	                imageViewQAStatus9b.setImageResource(R.drawable.account_lock_button2);
	                textviewLockArm.setText(R.string.my_lock_no_disturb);
	            }
            }
            
			imageViewLowVoice.setVisibility(View.GONE);
        	imageViewLowVoiceImg.setVisibility(View.GONE);
        	
        	ImageView imageViewLockOffline2 = (ImageView) v.findViewById(R.id.imageView89);
        	if(imageViewLockOffline2!=null)
        		imageViewLockOffline2.setVisibility(View.GONE);

			// Group locks skip the base-info lookup below, so no offline or battery state is shown
			// for them.
			if(isGroupLock)
			{
				((TextView) v.findViewById(R.id.textView153aa)).setText(R.string.my_lock_admin_pwd);
				((TextView) v.findViewById(R.id.textView153bb)).setText(R.string.my_lock_pwd_manage);
				((ImageView) v.findViewById(R.id.imageView89)).setVisibility(View.GONE);
				imageViewMainImg.setVisibility(View.GONE);
			}
			else if(ValtaBexApplication.isLockSupported == 1)
			{
				MyLockBaseInfo_n tmpLockInfo = null;
				// Linear search of the cached base info for this row's module id; with no match
				// the row shows no offline state.
				for(int k = 0; k<listLockBaseInfo.size(); k++)
				{
					if(listLockBaseInfo.get(k).moduleID == tmpInfoMy.customInfo.getID())
					{
						tmpLockInfo = listLockBaseInfo.get(k);
						break;
					}
				}
				if(tmpLockInfo!=null)
				{
					
        	        //the following is for offline feature, if the tmpLockInfo.info.dev_time is late over 6 hours, then show the offline image.
        	        Calendar tsLong = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        	        long timeint = tsLong.getTimeInMillis();
    				ValtaBexApplication.MyLog("mlog", "myu", "lock time check " + timeint + " " + tmpLockInfo.info.dev_time);
    				// dev_time and the current time are both compared in milliseconds, and 6 h =
    				// 21,600,000 ms. Example: dev_time 1,000,000 counts as offline once the clock
    				// passes 22,600,000.
    				boolean isOfflineCheck = timeint > tmpLockInfo.info.dev_time + (6 * 60 * 60 * 1000);//over 6 hours, it's offline.
    				
    				ValtaBexApplication.MyLog("mlog", "myu", "lock time check isOfflineCheck " + timeint + " " + tmpLockInfo.info.dev_time + " " + (isOfflineCheck ? 1 : 0));
    				
					ValtaBexApplication.MyLog("mlog", "myu", "tmpLockInfo.info.low_vol_mark " + tmpLockInfo.info.low_vol_mark);
                    // Keeps bits 4 to 7 of low_vol_mark, e.g. 0xA5 gives 0xA0.
                    int bitLowV = tmpLockInfo.info.low_vol_mark & 0xF0;
					ValtaBexApplication.MyLog("mlog", "myu", "tmpLockInfo.info.low_vol_mark bitLowV " + bitLowV);
					if(bitLowV == 0x01)
					{
						imageViewLowVoice.setVisibility(View.VISIBLE);
					}
					
                    // Keeps the low 7 bits, range 0 to 127, e.g. 0xA5 gives 0x25 = 37.
                    int battLevel = tmpLockInfo.info.low_vol_mark & 0x7F;
					ValtaBexApplication.MyLog("mlog", "myu", "tmpLockInfo.info.low_vol_mark battLevel " + battLevel);
					
					ImageView imageViewLockOffline = (ImageView) v.findViewById(R.id.imageView89);
					imageViewLockOffline.setVisibility(View.GONE);
					// Offline overrides the arm text and hides the battery and main images shown
					// for an online lock.
					if(isOfflineCheck == true)
					{
						textviewLockArm.setText(R.string.my_lock_offline);
						
						imageViewLockOffline.setVisibility(View.VISIBLE);

						imageViewLowVoice.setVisibility(View.GONE);
						imageViewLowVoiceImg.setVisibility(View.GONE);
						imageViewMainImg.setVisibility(View.GONE);
					}
					
				}
			}

            Button buttonSetGroup = (Button) v.findViewById(R.id.button5);
            Button buttonSetGroup2 = (Button) v.findViewById(R.id.button7);
            
            Button buttonShowAdvance = (Button) v.findViewById(R.id.button68);
            Button buttonHideAdvance = (Button) v.findViewById(R.id.button69);
            
            LinearLayout layoutAdvance  = (LinearLayout) v.findViewById(R.id.layoutAdvance);
            
            // Expanded state is kept by module id in listLockShowAdvance, so it survives row
            // recycling and rebinding.
            boolean isShowOne = false;//if the one should show
            
            
            for(int h=0; h<listLockShowAdvance.size(); h++)
            {
            	if(listLockShowAdvance.get(h) == tmpInfoMy.customInfo.getID())
            	{
            		isShowOne = true;
            		break;
            	}
            }
            
            
            if(isShowOne == true)
            {
            	buttonSetGroup.setVisibility(View.GONE);
            	buttonShowAdvance.setVisibility(View.GONE);
            	layoutAdvance.setVisibility(View.VISIBLE);
            	buttonSetGroup2.setVisibility(View.VISIBLE);
            	buttonHideAdvance.setVisibility(View.VISIBLE);
            }
            else
            {
            	buttonSetGroup.setVisibility(View.VISIBLE);
            	buttonShowAdvance.setVisibility(View.VISIBLE);
            	layoutAdvance.setVisibility(View.GONE);
            	buttonSetGroup2.setVisibility(View.GONE);
            	buttonHideAdvance.setVisibility(View.GONE);
            }
            
            buttonShowAdvance.setOnClickListener(new View.OnClickListener() {public void onClick(View v) 
            {
            	ValtaBexApplication.MyLog("mlog", "myu", "lock buttonShowAdvanceLayout");
            	
            	boolean isFound = false;
            	
            	for(int h=0; h<listLockShowAdvance.size(); h++)
                {
                	if(listLockShowAdvance.get(h) == tmpInfoMy.customInfo.getID())
                	{
                		isFound = true;
                		break;
                	}
                }
            	// Adds the id only when it is absent, so one id never appears twice in the
            	// expanded list.
            	if(isFound == false)
            		listLockShowAdvance.add(tmpInfoMy.customInfo.getID());
            	
            	adapterAccessoryLock.notifyDataSetChanged();
            	// The list sits inside a ScrollView, so its height is recomputed after each expand
            	// or collapse to fit all rows.
            	setListViewHeightBasedOnItems(listLock);
            	// Waits 300 ms so the new row height is laid out before scrolling 150 px; it does
            	// nothing if the activity is finishing.
            	handler.postDelayed(new Runnable(){public void run(){
        			if (isFinishing()) return;
        			myScrollView.smoothScrollBy(0,150);
        		}}, 300);
            }});
            
            
            
            buttonHideAdvance.setOnClickListener(new View.OnClickListener() {public void onClick(View v) 
            {
            	ValtaBexApplication.MyLog("mlog", "myu", "lock buttonHideAdvanceLayout");
            	for(int h=0; h<listLockShowAdvance.size(); h++)
                {
                	if(listLockShowAdvance.get(h) == tmpInfoMy.customInfo.getID())
                	{
                		// Removes the first match only; the add path keeps ids unique, so that is
                		// enough.
                		listLockShowAdvance.remove(h);
                		break;
                	}
                }
            	
            	adapterAccessoryLock.notifyDataSetChanged();
            	setListViewHeightBasedOnItems(listLock);
            }});
            
            FrameLayout layoutLockDetail = (FrameLayout) v.findViewById(R.id.layoutLockDetail);
            layoutLockDetail.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) 
	            {
					Intent intent = new Intent(AccountNewMainActivity.this, AccountLockDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("deviceID", currentDeviceInfo.id);
					b.putLong("moduleID", tmpInfoMy.customInfo.getID());
					b.putString("moduleName", tmpInfoMy.customInfo.getChannel_title()); 
					b.putString("account", AccountNewMainActivity.this.account);
					b.putString("password", AccountNewMainActivity.this.password);
					intent.putExtras(b);
					AccountNewMainActivity.this.startActivity(intent);
	            }
            });
            if(isGroupLock)
            {
            	layoutLockDetail.setVisibility(View.GONE);
            }
            
            final RFModuleCustomInfo tmpInfoff2 = tmpInfo;
            FrameLayout layoutLockArm = (FrameLayout) v.findViewById(R.id.layoutLockArm);
    		layoutLockArm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					isProgress = true;
					setUIToWait(true);
					           
					Thread UserDisconnectThread = new Thread(new Runnable() {
 		            public void run() { 
	                        Message msg = new Message();
	                        msg.what = 3002;
	                        msg.arg2 = ++requestSeq;
	    	                
	                        ArrayList<String> idList = new ArrayList<String>();
	                        idList.add(tmpInfoff2.getID() + "");
	                        ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    					// Arm sends 1, 1 for this single module id; disarm below sends 0, 0.
	    					int result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, idList, 1, 1);

	    	            	// -1113 and -1114 trigger a fresh login and then a retry. -1117
	    	            	// retries without logging in. There is no retry cap: the loop ends
	    	            	// only when a call returns some other code.
	    	            	while(result == -1113 || result == -1114 || result == -1117) {
	    	                    //if login session time out, login again
	    	            		if(result == -1117) {
	    	            			result = 0;
	    	            		} else {
	                                ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    	            			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, SystemParameterUtil.getCountry(AccountNewMainActivity.this.getApplicationContext()));
	    	            		}
	    	            		
	    	            		if(result == 0) {
	                                ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    	            			result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, idList, 1, 1);
	    	            		}
	    	            	}

	    					// obj carries the module id so the handler can tell which lock the
	    					// result belongs to.
	    					msg.what = 3002;
	    	                msg.arg1 = result;
	    	            	msg.obj = tmpInfoff2.getID();
	    	            	msg.arg1 = result;
	    					
	                        handler.sendMessage(msg);
	 		            }
					});
					UserDisconnectThread.start();
				}});
    		
    		
    		FrameLayout layoutLockDisarm = (FrameLayout) v.findViewById(R.id.layoutLockDisarm);
    		layoutLockDisarm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					isProgress = true;
					setUIToWait(true);
					
					Thread UserDisconnectThread = new Thread(new Runnable() {
 		            public void run() { 
	                        Message msg = new Message();
	                        msg.what = 3003;
	                        msg.arg2 = ++requestSeq;
	    	                
	                        ArrayList<String> idList = new ArrayList<String>();
	                        idList.add(tmpInfoff2.getID() + "");
	                        ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    					int result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, idList, 0, 0);

	    	            	while(result == -1113 || result == -1114 || result == -1117) {
	    	                    //if login session time out, login again
	    	            		if(result == -1117) {
	    	            			result = 0;
	    	            		} else {
	                                ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    	            			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, SystemParameterUtil.getCountry(AccountNewMainActivity.this.getApplicationContext()));
	    	            		}
	    	            		
	    	            		if(result == 0) {
	                                ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    	            			result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, idList, 0, 0);
	    	            		}
	    	            	}

	    					msg.what = 3003;
	    	                msg.arg1 = result;
	    	            	msg.obj = tmpInfoff2.getID();
	    					msg.arg1 = result;
	                        handler.sendMessage(msg);
	 		            }
					});
					UserDisconnectThread.start();
					
				}});

    		
    		FrameLayout layoutLockOneTimePassword = (FrameLayout) v.findViewById(R.id.layoutLockOneTimePassword);
    		if(!isGroupLock)
    		{
    			layoutLockOneTimePassword.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) 
    				{
	            		Intent intent = new Intent(AccountNewMainActivity.this, AccountLockOTPasswordActivity.class);
	            		Bundle b = new Bundle();
	            		b.putString("deviceID", currentDeviceInfo.id);
	            		b.putLong("moduleID", tmpInfoMy.customInfo.getID()); 
	            		b.putString("account", AccountNewMainActivity.this.account);
	            		b.putString("password", AccountNewMainActivity.this.password);
	            		
	            		b.putString("lockModel", "");
	            		
						intent.putExtras(b);
	            		
						AccountNewMainActivity.this.startActivity(intent);
    				}});
    		}
    		else
    		{
    			layoutLockOneTimePassword.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) 
    				{
    					// Not cancelable, so it closes only through the back or send buttons.
    					final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);        				
    					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    					dialogView.setContentView(R.layout.account_lock_admin_password);
    					dialogView.setCancelable(false);
    					
    					final EditText editText24 = (EditText) dialogView.findViewById(R.id.editText24);
    					final EditText editText25 = (EditText) dialogView.findViewById(R.id.editText25);
    					final EditText editText26 = (EditText) dialogView.findViewById(R.id.editText26);
    					final EditText editText27 = (EditText) dialogView.findViewById(R.id.editText27);
    					final EditText editText27b = (EditText) dialogView.findViewById(R.id.editText27b);
    					final EditText editText27c = (EditText) dialogView.findViewById(R.id.editText27c);

    					final TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);

    					Button buttonBack = (Button)dialogView.findViewById(R.id.button2);
    					buttonBack.setOnClickListener(new View.OnClickListener()
    					{
    						@Override
    						public void onClick(View v) {
    							dialogView.dismiss();
    						}
    					});
    					
    					Button buttonSend = (Button) dialogView.findViewById(R.id.button58);
    					buttonSend.setOnClickListener(new View.OnClickListener()
    					{
    						@Override
    						public void onClick(View v) {
    							// Dismissed before the request starts; the wait UI shows progress
    							// from here on.
    							dialogView.dismiss();
    							
    							// Joins the single-character boxes in on-screen order into one
    							// password string.
    							String inputPassword = editText24.getText().toString() + editText25.getText().toString() + editText26.getText().toString() +
    									             editText27.getText().toString() + editText27b.getText().toString();
    							
    		        			ValtaBexApplication.MyLog("mlog", "myu", "Set Admin Password inputPassword");
    							
    	    					isProgress = true;
    	    					setUIToWait(true);
    	    					           
    	    					Thread newLockKeyThread = new Thread(new Runnable() {
    	 		            public void run() { 
    		                        Message msg = new Message();
    		                        msg.what = 98430958;
    		                        msg.arg2 = ++requestSeq;
    	    	                
    		            			ArrayList<MyLockClient.MyResultAddKey> addKeyResultList = new ArrayList();
    		    					int daylimit = 9999;
    		    					int pwd_type = 1;
    		    					String password = inputPassword;
    		    					
    		        					// retry after a new login while the lock session is not valid
    		        					while(true){
    		        						// Reads the moduleIDLock field when the thread runs,
    		        						// not a value captured for this row.
    		        						int result = ValtaBexApplication.myLockClient.RequestAddKey(currentDeviceInfo.id, moduleIDLock, daylimit, pwd_type, password, addKeyResultList);
    		        						if(result == -1002 || result == -11002 || result == -11001){
    		        							   ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
    		        							   try{Thread.sleep(3000);}catch(Exception e){}
    		        						}else{
    		        							
    		        							msg.what = 98430958;
    		        							msg.arg1 = result;
    		        							msg.obj = addKeyResultList;
    		                                    handler.sendMessage(msg);
    		        							break;
    		        						}
    		        					}
    	 		            }
    	    					});
    	    					newLockKeyThread.start();
    						}
    					});
    					
    					
    					
    					// Each box holds one character. Typing moves focus to the next box, and
    					// clearing a box moves focus back one, so the boxes act as a single PIN
    					// field.
    					editText24.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText25.requestFocus();
    							else if(s.length()==0)
    								editText24.clearFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
    					});

    					editText25.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText26.requestFocus();
    							else if(s.length()==0)
    								editText24.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
    					});
  
    					editText26.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText27.requestFocus();
    							else if(s.length()==0)
    								editText25.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
     					});

    					editText27.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText27b.requestFocus();
    							else if(s.length()==0)
    								editText26.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
     					});

    					editText27b.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText27c.requestFocus();
    							else if(s.length()==0)
    								editText27.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
     					});

    					// Last box: a character keeps focus here; clearing it steps back.
    					editText27c.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1){}
    							else if(s.length()==0)
    								editText27b.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
     					});
    					
    					dialogView.show();
    				}});
				
    		}
            

    		FrameLayout layoutLockUser = (FrameLayout) v.findViewById(R.id.layoutLockUser);
    		// Group locks open the room screen. Other models keep the row hidden but still attach
    		// a user-screen listener.
    		if(isGroupLock)
    		{
	    		layoutLockUser.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
			    		Intent intent = new Intent(AccountNewMainActivity.this, AccountLockRoomActivity.class);
			    		Bundle b = new Bundle();
			    		b.putString("deviceID", currentDeviceInfo.id);
			    		b.putLong("moduleID", tmpInfoMy.customInfo.getID()); 
			    		b.putString("account", AccountNewMainActivity.this.account);
			    		b.putString("password", AccountNewMainActivity.this.password);
						intent.putExtras(b);
			    		
						AccountNewMainActivity.this.startActivity(intent);
					}});
    		}
    		else
    		{
    			layoutLockUser.setVisibility(View.GONE);
    			layoutLockUser.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
			    		Intent intent = new Intent(AccountNewMainActivity.this, AccountLockUserActivity.class);
			    		Bundle b = new Bundle();
			    		b.putString("deviceID", currentDeviceInfo.id);
			    		b.putLong("moduleID", tmpInfoMy.customInfo.getID()); 
			    		b.putString("account", AccountNewMainActivity.this.account);
			    		b.putString("password", AccountNewMainActivity.this.password);
						intent.putExtras(b);
			    		
						AccountNewMainActivity.this.startActivity(intent);
					}});
    		}

    		// For group locks on devices whose type is non-zero, record history and the admin
    		// password entry are hidden as well.
    		if(isGroupLock && currentDeviceInfo.type != 0)
    		{
    			textRecord.setVisibility(View.GONE);
    			layoutLockOneTimePassword.setVisibility(View.GONE);
    		}
            return v;
        }
    }
}
