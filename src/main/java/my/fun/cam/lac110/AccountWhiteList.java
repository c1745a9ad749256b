/*
 * Shows one camera's whitelist as a paged grid. Entries are fetched through the shared doorbell
 * client on background threads and handed back to the UI thread through a Handler. GetWhiteList
 * resets paging and replaces the list, while onScroll moves page_num forward at the bottom and
 * calls GetWhiteListAdd, which appends. Each fetch logs in again and retries while a call returns
 * -5102, then sets each entry's face_image_url to the first image URL returned for that entry. The
 * adapter binds rows from arrayWhiteList and starts one image download per bind. Returning from
 * the add or detail screens with result 99999 reloads from page one.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.doorbellclient.doorbellclient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AccountWhiteList extends Activity implements AbsListView.OnScrollListener {

		/**
		 * The single wait dialog; setUIToWait(true) replaces it with a new one and
		 * setUIToWait(false) dismisses it.
		 */
		private ProgressDialog progressDialog = null;
		/**
		 * True from the start of a fetch until the handler receives its reply; onResume uses it to
		 * show the dialog again after onPause dismissed it. It is static, so every instance of
		 * this activity shares it.
		 */
		private static boolean isProgress = false;
		/**
		 * Incremented by each fetch thread and by the back key on the wait dialog, and copied into
		 * msg.arg2; the handler only logs it.
		 */
		static int requestSeq;
		/**
		 * Item count at which onScroll last loaded a page; -1 after a reset, so the first time the
		 * bottom is reached always loads.
		 */
		int preLast = -1;
		/**
		 * One-based page number sent to the server; onScroll increments it before GetWhiteListAdd
		 * reads it.
		 */
		int page_num = 1;
		int page_size = 10;
		String cameraID = "";
		String account = "";
		String password = "";
		/**
		 * One whitelist entry; face_image_url stays empty when no face image was found, and the
		 * row then keeps its placeholder picture.
		 */
		public static class MyWhiteList {
			public long white_id;
			public String white_name;
			public String face_image_url;
			public int unlock_enable;
			public MyWhiteList() {
				white_id = -1;
				white_name = "";
				face_image_url = "";
				unlock_enable = 1;
			}
		}
		/**
		 * Backing list shared by reference with the adapter; it is changed only on the UI thread,
		 * and the grid redraws after notifyDataSetChanged.
		 */
		ArrayList<MyWhiteList> arrayWhiteList = new ArrayList<MyWhiteList>();
		/**
		 * The two message codes tell the handler whether to replace the list or append to it.
		 */
		final int MY_MESSAGE_GET_WHITE_LIST = 23908234;
		final int MY_MESSAGE_GET_WHITE_LIST_ADD = 77432323;
		/**
		 * Request codes checked in onActivityResult to decide whether to reload.
		 */
		final int MY_REQUEST_CODE_WHITE_LIST_ADD = 1;
		final int MY_REQUEST_CODE_WHITE_LIST_DETAIL = 2;
		WhiteListGridAdapter adapterWhiteList = null;
		
        @Override
        protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              
              ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext() ) );
	            // When the send-log flag is 1 it is reset to 0 and the activity closes at once,
	            // before any UI or request is set up.
	            if (SystemParameterUtil.getSendLog(getApplicationContext() ) == 1) {
	            		ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
	            		SystemParameterUtil.setSendLog(getApplicationContext(), 0);
	            		finish();
	            		return;
	            }
	            
              // requestWindowFeature has to run before setContentView, or the framework throws.
              requestWindowFeature(Window.FEATURE_NO_TITLE);
          		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          		
              setContentView(R.layout.account_white_list);
              
              // The launching intent must carry account, password and cameraID; getExtras returns
              // null when there are no extras, and the next line would then fail.
              Bundle extra = this.getIntent().getExtras();
  			  account = extra.getString("account");
  			  password = extra.getString("password");
        		cameraID = extra.getString("cameraID");
        		
        		// The adapter receives the same list instance, so the handler's changes reach the
        		// grid without a new adapter.
        		adapterWhiteList = new WhiteListGridAdapter(
        				AccountWhiteList.this, arrayWhiteList);
        		GridView gridViewWhiteList = (GridView) findViewById(R.id.layoutGripWhiteList);
        		gridViewWhiteList.setAdapter(adapterWhiteList);
        		// The activity itself listens to scrolling so it can load further pages.
        		gridViewWhiteList.setOnScrollListener(AccountWhiteList.this);
        		
        		GetWhiteList();
        }
        
        /**
         * With true, any current dialog is dismissed and a new one showing only a spinner is
         * opened; with false, the current dialog is dismissed if there is one.
         */
        private void setUIToWait(boolean bt) {
						ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bt + " " + progressDialog);
	          if (bt) {
	          	  if (progressDialog != null) {
	          		progressDialog.dismiss();
	          	  }
		          LinearLayout lay = new LinearLayout(AccountWhiteList.this); 
		          lay.setOrientation(LinearLayout.VERTICAL); 
		          lay.addView(new ProgressBar(AccountWhiteList.this));
		          // show() is called with a null title and message, and setContentView then swaps
		          // in the spinner-only layout.
		          progressDialog = ProgressDialog.show(AccountWhiteList.this, null, null); 
		          progressDialog.setContentView(lay); 
		          progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				    		@Override
				    		public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
									// Only the first back press is handled: it bumps requestSeq,
									// dismisses the dialog and consumes the key. The fetch thread
									// keeps running, and isProgress stays true.
									if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
										ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
										requestSeq++;
										progressDialog.dismiss();
										return true;
									}
									return false;
								}
				    	 });
		          	
	          }
	          else {
	          	if (progressDialog != null) {
	          		progressDialog.dismiss();
	          	}
	          }
        }
        
        protected void onPause() {
      		super.onPause(); 
      		
      		// Dismissing here stops the dialog from outliving the paused window; onResume shows it
      		// again while isProgress is set.
      		setUIToWait(false);
      }
        
        public void onResume() {
            super.onResume();
            
            if  (isProgress)
            	setUIToWait(true);
        }
        
        public void OnClickBack(View v) {
        		finish();
        }
        
        public void GetWhiteList() {
  				// Paging goes back to its starting state so that a reload and later scrolling
  				// begin from page one.
  				preLast = -1;
  				page_num = 1;
  				page_size = 10;
  				
            isProgress = true;
            setUIToWait(true);
          	
          	// The list is cleared at once on the UI thread; the reply handler calls
          	// notifyDataSetChanged on both success and failure to bring the grid in line.
          	arrayWhiteList.clear();
            
						new Thread(new Runnable() {
								public void run() {
										Message msg = new Message();
										requestSeq++;
										msg.arg2 = requestSeq;
		
										int result = 0;
										ArrayList<MyWhiteList> whiteTemp = new ArrayList<MyWhiteList>();
										// The offset is always sent as the string "99999"; pages
										// are selected only by page_num and page_size.
										int offset_id = 99999;
										result = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList(
												account, password, cameraID, whiteTemp, "" + offset_id, page_num, page_size);
										// retry after logging in again
										while (result == -5102) {
											result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
											if (result == 0)
												result = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList(
														account, password, cameraID, whiteTemp, "" + offset_id, page_num, page_size);
										}
										// Each entry triggers a second request for its face
										// images, and only the first URL is kept. A failed or
										// empty image query leaves that entry's URL empty and does
										// not change result.
										if (result == 0 && whiteTemp.size() > 0) {
			          			for (int i = 0; i < whiteTemp.size(); i++) {
			          				long white_id = whiteTemp.get(i).white_id;
				          			
													ArrayList<doorbellclient.MyFaceImage> facesTemp = new ArrayList<doorbellclient.MyFaceImage>();
													int faceResult = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImageAll(
															account, password, "" + white_id, facesTemp);
													while (faceResult == -5102) {
														faceResult = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
														if (faceResult == 0)
															faceResult = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImageAll(
																	account, password, "" + white_id, facesTemp);
													}
													if (faceResult == 0 && facesTemp.size() > 0) {
														String image_url = facesTemp.get(0).image_url;
														
														whiteTemp.get(i).face_image_url = image_url;
														ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteList face_image_url " 
																+ whiteTemp.get(i).white_id + " " + whiteTemp.get(i).face_image_url);
													}
			          			}
			          		}
									

								
								// The handler reads obj only when arg1 is 0; any other value is
								// shown as an error code.
								msg.what = MY_MESSAGE_GET_WHITE_LIST;
								msg.arg1 = result;
								msg.obj = whiteTemp;
								

								// The message is posted to the handler, whose handleMessage runs
								// on the main thread, so the worker never touches views or
								// arrayWhiteList.
								handler.sendMessage(msg);
						}
						}).start();		
        }
        
        /**
         * Uses the page_num that onScroll has already incremented. It neither resets paging nor
         * clears the list, so the reply is appended after the existing rows.
         */
        public void GetWhiteListAdd() {
            isProgress = true;
          	setUIToWait(true);
          	
						new Thread(new Runnable() {
								public void run() {
										Message msg = new Message();
										requestSeq++;
										msg.arg2 = requestSeq;
		
										int result = 0;
										
										
										ArrayList<MyWhiteList> whiteTemp = new ArrayList<MyWhiteList>();
										int offset_id = 99999;
										// Same query, re-login retry and per-entry face lookup as
										// in GetWhiteList, but the reply is tagged
										// MY_MESSAGE_GET_WHITE_LIST_ADD.
										result = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList(
												account, password, cameraID, whiteTemp, "" + offset_id, page_num, page_size);
										while (result == -5102) {
											result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
											if (result == 0)
												result = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList(
														account, password, cameraID, whiteTemp, "" + offset_id, page_num, page_size);
										}
										if (result == 0 && whiteTemp.size() > 0) {
			          			for (int i = 0; i < whiteTemp.size(); i++) {
			          				long white_id = whiteTemp.get(i).white_id;
				          			
													ArrayList<doorbellclient.MyFaceImage> facesTemp = new ArrayList<doorbellclient.MyFaceImage>();
													int faceResult = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImageAll(
															account, password, "" + white_id, facesTemp);
													while (faceResult == -5102) {
														faceResult = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
														if (faceResult == 0)
															faceResult = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeatherImageAll(
																	account, password, "" + white_id, facesTemp);
													}
													if (faceResult == 0 && facesTemp.size() > 0) {
														String image_url = facesTemp.get(0).image_url;
														
														whiteTemp.get(i).face_image_url = image_url;
														ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteList face_image_url " 
																+ whiteTemp.get(i).white_id + " " + whiteTemp.get(i).face_image_url);
													}
			          			}
			          		}
									
								
								msg.what = MY_MESSAGE_GET_WHITE_LIST_ADD;
								msg.arg1 = result;
								msg.obj = whiteTemp;
								handler.sendMessage(msg);
						}
						}).start();		
        }
        
        /**
         * Created during construction on the main thread without an explicit Looper, so it handles
         * messages on the main thread. Replies that arrive after the activity starts finishing are
         * dropped.
         */
        private final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
		        	ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " 
		        			+ msg.what + " " + msg.arg2 
		        			+ " " + requestSeq);
		        	ValtaBexApplication.MyLog("e","myu","AccountAIHelper handleMessage isFinishing" + isFinishing());
		        	if (isFinishing() == true) {
		        		return;
		        	}
		        	
		            switch (msg.what) {
		            	case MY_MESSAGE_GET_WHITE_LIST_ADD:
		            	{
		            		isProgress = false;
		            		// Any reply ends the wait state, even one that comes after the user
		            		// pressed back on the dialog.
		            		setUIToWait(false);
		            		
		            		if (msg.arg1 == 0) {
		            			ArrayList<MyWhiteList> whiteTemp = (ArrayList<MyWhiteList>)msg.obj;
		            			// Appends the page's entries; an empty page leaves the grid
		            			// unchanged.
		            			arrayWhiteList.addAll(whiteTemp); 
		            			adapterWhiteList.notifyDataSetChanged();
		            		}
		            		else {
		            			// On failure, a full-screen dialog that can't be cancelled shows
		            			// ERROR_CODE.CodeMessage for the code. Its button dismisses the
		            			// dialog and passes the code to CheckRestartApp.
		            			final Dialog dialogView = new Dialog(AccountWhiteList.this,
												android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);              	
		            			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		            			dialogView.setContentView(R.layout.account_dialog);
		            			dialogView.setCancelable(false);
		            			
		            			TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
		            			Button button1 = (Button) dialogView.findViewById(R.id.button1);
		            			
		            			final int errorCode = msg.arg1;
		            			button1.setOnClickListener(new OnClickListener() {	
						    				public void onClick(View view) {
						    					dialogView.dismiss();
						    					ValtaBexApplication.CheckRestartApp(AccountWhiteList.this, errorCode);
						    				}
		            			});
		            			
		            			textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
		            			dialogView.show();
		            		}
		            	}
		            	break;
		            	
		            	case MY_MESSAGE_GET_WHITE_LIST:
		            	{
		            		isProgress = false;
		            		setUIToWait(false);
		            		
		            		if (msg.arg1 == 0) {
		            			ArrayList<MyWhiteList> whiteTemp = (ArrayList<MyWhiteList>)msg.obj;
		            			// Clears again before adding, so the list holds only the newest
		            			// first page.
		            			arrayWhiteList.clear(); 
		            			arrayWhiteList.addAll(whiteTemp); 
		            			
		            			adapterWhiteList.notifyDataSetChanged();
		            		}
		            		else {
		            			// Redraws even on failure, because GetWhiteList already emptied
		            			// the list and the grid would otherwise still show the old rows.
		            			adapterWhiteList.notifyDataSetChanged();
		            			
		            			final Dialog dialogView = new Dialog(AccountWhiteList.this,
		            					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);              	
		            			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		            			dialogView.setContentView(R.layout.account_dialog);
		            			dialogView.setCancelable(false);
		            			
		            			TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
		            			Button button1 = (Button) dialogView.findViewById(R.id.button1);
		            			
		            			final int errorCode = msg.arg1;
		            			button1.setOnClickListener(new OnClickListener() {	
						    				public void onClick(View view) {
						    					dialogView.dismiss();
						    					ValtaBexApplication.CheckRestartApp(AccountWhiteList.this, errorCode);
						    				}
		            			});
		            			
		            			textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
		            			dialogView.show();
		            		}
		            	}
		            	break;
		            	
		            	default:
		            		break;
				}     
		        }
		};
		
		/**
		 * Count and items come from listTmp, while getView reads arrayWhiteList; in this activity
		 * both are the same list instance.
		 */
		public class WhiteListGridAdapter extends BaseAdapter {			
			private Context mContext;      	
			private List<MyWhiteList> listTmp;

		
			public WhiteListGridAdapter(Context mContext,
					List<MyWhiteList> listTmp) {
				this.mContext = mContext;
			
				this.listTmp = listTmp;
			}

			public int getCount() {
				return this.listTmp.size();
			}

			public Object getItem(int position) {
				return this.listTmp.get(position);
			}

			public long getItemId(int position) {
				// A row's position serves as its id, so ids are not stable across reloads.
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(this.mContext);       		
	        	
	        	// Recycled rows keep their views; the text, listeners, tag and image below are all
	        	// set again on each bind, so no state from an earlier row remains.
	        	if(convertView == null) {     	
	        		convertView = inflater.inflate(R.layout.account_white_list_item, null);
	        	}
	        	
	        	final MyWhiteList tmpItem = 
	        			arrayWhiteList.get(position);
	        	
	        	ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteList getView tmpItem.face_image_url " + tmpItem.face_image_url);
	      	
	        	TextView textViewInfo = (TextView) convertView.findViewById(R.id.textView246);
	        	textViewInfo.setText(tmpItem.white_name);
	        	
	        	// The button and the name text open the same detail screen with the same extras,
	        	// and the result comes back under MY_REQUEST_CODE_WHITE_LIST_DETAIL.
	        	Button button123 = (Button) convertView.findViewById(R.id.button121);
	        	button123.setOnClickListener(new OnClickListener() {	
							public void onClick(View v) {
									ValtaBexApplication.MyLog("mlog", "myu", "OnClickWhiteListDetail");
									Intent intent=new Intent(AccountWhiteList.this, AccountWhiteListDetail.class);		
									Bundle bundle=new Bundle();  
									bundle.putString("cameraID", cameraID);
									bundle.putString("password", password);
									bundle.putString("account", account);
									bundle.putLong("white_id", tmpItem.white_id);
									bundle.putString("white_name", tmpItem.white_name);
									bundle.putInt("unlock_enable", tmpItem.unlock_enable);
					
									intent.putExtras(bundle);
									startActivityForResult(intent, MY_REQUEST_CODE_WHITE_LIST_DETAIL);
					    }
	        	});
	        	
	        	textViewInfo.setOnClickListener(new OnClickListener() {	
						public void onClick(View v) {
								ValtaBexApplication.MyLog("mlog", "myu", "OnClickWhiteListDetail");
								Intent intent=new Intent(AccountWhiteList.this, AccountWhiteListDetail.class);		
								Bundle bundle=new Bundle();  
								bundle.putString("cameraID", cameraID);
								bundle.putString("password", password);
								bundle.putString("account", account);
								bundle.putLong("white_id", tmpItem.white_id);
								bundle.putString("white_name", tmpItem.white_name);
								bundle.putInt("unlock_enable", tmpItem.unlock_enable);
				
								intent.putExtras(bundle);
								startActivityForResult(intent, MY_REQUEST_CODE_WHITE_LIST_DETAIL);
				    }
        	});
	        	
	        	final ImageView imageViewImageList = (ImageView) convertView.findViewById(R.id.imageView138);
	        	// The placeholder is set before the download starts, so a recycled row never shows
	        	// the previous entry's face while it waits.
	        	imageViewImageList.setImageResource(R.drawable.account_user_center_1);
	        	// The tag records which entry the view is bound to, and the download's UI callback
	        	// compares it by identity.
	        	imageViewImageList.setTag(tmpItem);
	        	
	        	try {
							// Each bind starts a new download thread with no cancellation; the tag
							// keeps an older download from overwriting a recycled row's image.
							new Thread() {
									public void run() {
											URL url = null;
											try {
													// An empty face_image_url makes the URL constructor
													// throw MalformedURLException, which leaves url
													// null; no download happens and the placeholder
													// stays.
													url = new URL(tmpItem.face_image_url);
											 }catch(MalformedURLException e) {
												 e.printStackTrace();
												 ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteList getView exception " 
														 + Log.getStackTraceString(e));
											 }
											 
											 Bitmap bitmap = null;
											 if (url != null) {
												 try {
													 // decodeStream returns null for data it can't
													 // decode, and the image is then left unchanged.
													 bitmap = BitmapFactory.decodeStream(url.openStream());
												 } catch (IOException e) {
														e.printStackTrace();
														ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteList getView exception " 
																 + Log.getStackTraceString(e));
												}
											 }
											 
									     if (bitmap != null) {
									    	 final Bitmap imageFinal = bitmap;
									    	 // The bitmap is applied on the UI thread, and only if
									    	 // the view still carries this entry's tag.
									    	 runOnUiThread(new Runnable() {	
													public void run() {
															if (imageViewImageList.getTag() == tmpItem)
																imageViewImageList.setImageBitmap(imageFinal);
													}
											 });
									     }
									}
							}.start();
				 } catch (Exception e) {
					 ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteList getView exception"+ Log.getStackTraceString(e));
				 } 
	        	
	        	// Tapping the picture opens the image list without asking for a result, so
	        	// returning from it doesn't reload.
	        	imageViewImageList.setOnClickListener(new OnClickListener() {	
							public void onClick(View v) {
									ValtaBexApplication.MyLog("mlog", "myu", "OnClickWhiteListImageList");
									Intent intent=new Intent(AccountWhiteList.this, AccountWhiteListImageList.class);		
									Bundle bundle=new Bundle();  
									bundle.putString("cameraID", cameraID);	
									bundle.putString("password", password);	
									bundle.putString("account", account);
									bundle.putLong("white_id", tmpItem.white_id);
				
									bundle.putString("white_name", tmpItem.white_name);
				
									intent.putExtras(bundle);
									startActivity(intent);
					    }
	        	});

		    	return convertView;
			}
		}
		
		/**
		 * Opens the same-person screen with the account and camera extras; no result is expected.
		 */
		public void OnClickTest(View v) {
			ValtaBexApplication.MyLog("mlog", "myu", "OnClickTest");
			Intent intent=new Intent(AccountWhiteList.this, AccountWhiteListSamePerson.class);		
			Bundle bundle=new Bundle();  
			bundle.putString("cameraID", cameraID);	
			bundle.putString("password", password);	
			bundle.putString("account", account);
			intent.putExtras(bundle);
	
			startActivity(intent);
		}
		
		public void OnClickAdd(View v) {
			ValtaBexApplication.MyLog("mlog", "myu", "OnClickAdd");
			Intent intent=new Intent(AccountWhiteList.this, AccountWhiteListAdd.class);		
			Bundle bundle=new Bundle();  
			bundle.putString("cameraID", cameraID);	
			bundle.putString("password", password);	
			bundle.putString("account", account);
			intent.putExtras(bundle);
	
	        // Started for a result so that a completed add can trigger a reload.
	        startActivityForResult(intent, MY_REQUEST_CODE_WHITE_LIST_ADD);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// Both screens signal a change with result code 99999, which reloads from page one;
			// any other result keeps the current list.
			if (requestCode == MY_REQUEST_CODE_WHITE_LIST_ADD) {
				if (resultCode == 99999) {
					GetWhiteList();
				}
			}
			else if (requestCode == MY_REQUEST_CODE_WHITE_LIST_DETAIL) {
				if (resultCode == 99999) {
					GetWhiteList();
				}
			}
		}

		/**
		 * Loads the next page when the last visible item is the last item. Example: first 6,
		 * visible 4, total 10 gives lastItem 10 == total; preLast moves from -1 to 10 and page 2
		 * is requested. Later callbacks with the same numbers are skipped. If page 2 brings 10
		 * more rows, reaching 20 requests page 3. An empty page keeps total at 10, so no further
		 * request is made.
		 */
		public void onScroll(AbsListView arg0, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
		
			ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteList onScroll " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
		
		    if(arg0.getId() == R.id.layoutGripWhiteList) {
		        int lastItem = firstVisibleItem + visibleItemCount;
		        // The grid also reports scrolling while it is empty; without this check, 0 == 0
		        // would request a page before any data exists.
		        if(totalItemCount == 0)
		            return;
		        
		        if(lastItem == totalItemCount) {
		            if(preLast!=lastItem){ 
		                preLast = lastItem;
		                
		                // reached the bottom: load the next page
		                page_num += 1;
		                ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteList onScroll bottom");
		            		GetWhiteListAdd();
		            }
		        }
		    }
		}

		/**
		 * Left empty; paging reacts only to onScroll positions.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		
}
