/*
 * Shows one image from a list of file paths full-screen, taking the list, the start index and a
 * camera id from the launching intent. Horizontal drags move to the previous or next image,
 * wrapping at both ends. The zoom buttons crop a centered region of the decoded bitmap and stretch
 * it over the view, and the delete button removes the current file after the user confirms.
 * mImageIndex, mBmp, bmpSrcRect, zoomRect and mDigitalZoom together describe the image on display,
 * and every image change resets all five. Pressing back, or deleting the last image, returns
 * result code 1 with an "isDelete" flag.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FullImageViewActivity extends Activity {
	/**
	 * This holds the activity itself so that the dialog callbacks can reach it as a Context or
	 * Activity.
	 */
	private Context		mContext = this;
	private ImageView	mImageView;
	private Button		mBtnDelete;
	private List<String> mImageList;
	private TextView	mTextFileInfo;
	/**
	 * The position of the shown image in mImageList, kept within [0, size) by wrapping.
	 */
	private int			mImageIndex = 0;
	/**
	 * The current zoom step, from 0 (whole image) to 8.
	 */
	private int 		mDigitalZoom = 0;
	private Bitmap 		mBmp;
	/**
	 * The full bounds of mBmp, recomputed whenever a new file is decoded.
	 */
	private Rect 		bmpSrcRect;
	/**
	 * The crop region that SetDigitalZoom derives from bmpSrcRect for the current zoom step.
	 */
	private Rect 		zoomRect;
	private String 		cameraID;
	private int 		screenWidth;
	private int 		screenHeight;
	/**
	 * Set once any file is deleted, and passed back to the caller in the result.
	 */
	private boolean		isDelete = false;
	private Timer		timer;
	private static final int MSG_TIMERTASK = 1;
	private ZoomControls zoomControls;
	NotificationManager mNotificationManager;
	DisplayMetrics displayMetrics;
	protected void onCreate(Bundle savedInstancestate) {
		super.onCreate(savedInstancestate);
		ValtaBexApplication.MyLog("e", "myu","handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the stored send-log flag is 1, the flag is reset to 0 and the activity closes
		// before any view or extra is read, so the fields stay unset.
		if(SystemParameterUtil.getSendLog(getApplicationContext())==1)
		{
			ValtaBexApplication.MyLog("e", "myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(),0);
			finish();
			return;
		}
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.full_image);		
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
		mImageView = (ImageView)findViewById( R.id.fullImage );
		// FIT_XY stretches whatever bitmap is set to fill the view, so a zoomed crop appears
		// enlarged and the aspect ratio is not kept.
		mImageView.setScaleType( ImageView.ScaleType.FIT_XY );
		mImageView.setOnTouchListener(new OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		// Every touch on the image goes to the gesture detector, and returning true marks
        		// the event as consumed.
        		mGestureDetector.onTouchEvent(event);
        		return true;
        	}
        });

		Bundle extras = getIntent().getExtras();
		// "position" must be a valid index into the "files" list.
		mImageIndex = extras.getInt("position");
		mImageList = extras.getStringArrayList("files");
		cameraID = extras.getString("cameraID");
		String filePath = mImageList.get(mImageIndex).toString();
		ValtaBexApplication.MyLog("e","myu","filePath "+filePath);
		setTitle(filePath.substring(filePath.lastIndexOf("/")+1));
		// The file must decode to an image; decodeFile returns null otherwise, and getWidth on the
		// next line would throw.
		mBmp = BitmapFactory.decodeFile(filePath);
		bmpSrcRect = new Rect(0, 0, mBmp.getWidth(), mBmp.getHeight());
        zoomRect = new Rect(bmpSrcRect); 
		mImageView.setImageBitmap( mBmp );		
		mTextFileInfo = (TextView)findViewById(R.id.fileInfo);
		File file = new File(filePath);
		mTextFileInfo.setText("CameraID: "+ cameraID + "\nCreate-Time: " + getTime(file.lastModified()) );
		mImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!zoomControls.isShown())
				{
					zoomControls.show();
				}
			}
		});
		mBtnDelete = (Button)findViewById( R.id.button1 );
		mBtnDelete.setOnClickListener( new OnClickListener(){
			public void onClick(View v) {
				deleteImage();
			}
		});
		zoomControls = (ZoomControls)findViewById( R.id.zoomControls );
		// The zoom controls start hidden, and the image click handler shows them.
		zoomControls.hide();
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			public void onClick(View v) {
				doZoomIn();				
			}	
		});
		
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			public void onClick(View v) {				
				doZoomOut();
			}	
		});
	}
	
	/**
	 * As a field initializer, this is built before onCreate, so it exists before the touch
	 * listeners can use it.
	 */
	private GestureDetector mGestureDetector = new GestureDetector( 
		new SimpleOnGestureListener() {
			// Stores the down-event time of the drag that already switched images. onScroll keeps
			// firing while the finger moves, and this stops one drag from switching more than
			// once.
			private long event_time = 0;
	        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    		ValtaBexApplication.MyLog("i", "","snap : GestureDetector started");
        		// The threshold is one fifth of the screen width; on a 1080-pixel-wide screen that
        		// is 216 px. A drag to the left shows the previous image, and a drag to the right
        		// shows the next.
        		if(( e1.getX() - e2.getX() ) > screenWidth/5) {
        			if(event_time != e1.getEventTime() ){
        				showPrevImage();
        				event_time = e1.getEventTime();
        			}
        		} else if(( e2.getX() - e1.getX() ) > screenWidth/5) {
        			if(event_time != e1.getEventTime() ){
        				event_time = e1.getEventTime();
    	    			showNextImage();	            		
        			}
        		}
	    		return false;
	    	}
	    }
	);
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		ValtaBexApplication.MyLog("i", "","touch event");
		// The timer fires on a background thread, so it only posts MSG_TIMERTASK to mHandler,
		// which touches the views on the main thread. Each call here starts a new Timer.
		if(!mBtnDelete.isShown()) {
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_TIMERTASK);
				}			
			}, 2000);
		}
        return true;
    }	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("e", "myu","fullimage1 handleMessage isFinishing"+ FullImageViewActivity.this.isFinishing());
			// Timer messages can still arrive after the screen has begun closing, so they are
			// dropped then.
			if (isFinishing()) return;
			switch(msg.what) {
			case MSG_TIMERTASK:
				ValtaBexApplication.MyLog("i", "snap","receive");
				// Hides the delete button and the zoom controls together.
				if(mBtnDelete.isShown()) {
					mBtnDelete.setVisibility( View.GONE );
					zoomControls.hide();					
					ValtaBexApplication.MyLog("i", "snap","receive 2");
					if(timer != null){
						timer.cancel();
					}
				}				
				break;
			}
		}
	};
	private void showPrevImage() {
		// The index wraps to the last entry; for example, index 0 in a list of 3 becomes 2.
		mImageIndex--;
		if( mImageIndex < 0 ) {
			mImageIndex = mImageList.size() - 1;
		}
		String filePath = mImageList.get(mImageIndex).toString();
		File file = new File(filePath);
		mTextFileInfo.setText("CameraID: "+ cameraID + "\nCreate-Time: " + getTime(file.lastModified()) );
		setTitle(filePath.substring(filePath.lastIndexOf("/")+1));
		// The old bitmap is recycled before the next file is decoded, which frees its pixel
		// memory.
		mBmp.recycle();
		mBmp =  BitmapFactory.decodeFile(filePath);
		// Resetting the zoom step and both rectangles makes the next zoom start from the whole new
		// bitmap.
		mDigitalZoom = 0;
		bmpSrcRect = new Rect(0, 0, mBmp.getWidth(), mBmp.getHeight());
		zoomRect = new Rect(bmpSrcRect); 
		mImageView.setImageBitmap( mBmp );
	}
	private void showNextImage() {
		mImageIndex++;
		// The index wraps to the first entry; for example, index 2 in a list of 3 becomes 3 and
		// then 0.
		if( mImageIndex == mImageList.size() ) {
			mImageIndex = 0;
		}
		String filePath = mImageList.get(mImageIndex).toString();
		File file = new File(filePath);
		mTextFileInfo.setText("CameraID: "+ cameraID + "\nCreate-time: " + getTime(file.lastModified()) );
		setTitle(filePath.substring(filePath.lastIndexOf("/")+1));
		mBmp.recycle();
		mBmp =  BitmapFactory.decodeFile(filePath);
		mImageView.setImageBitmap( mBmp );
		mDigitalZoom = 0;
		bmpSrcRect = new Rect(0, 0, mBmp.getWidth(), mBmp.getHeight());
		zoomRect = new Rect(bmpSrcRect);
	}

	private void deleteImage() {
		// The path is captured as final here because the dialog callback runs later, after the
		// user confirms.
		final String filePath = mImageList.get(mImageIndex).toString();
		new AlertDialog.Builder(this)
		.setTitle(R.string.Delete_File)
		.setMessage(getText(R.string.Confirm_Delete) + filePath.substring(filePath.lastIndexOf("/")+1) + "?")
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				File file = new File( filePath );
				// Only an existing regular file is deleted; anything else shows a failure toast
				// and leaves the list unchanged.
				if( file.isFile() && file.exists() ) {
					file.delete();
					mImageList.remove( mImageIndex );
					isDelete = true;
					// Removing the last remaining image ends the viewer with result code 1 and
					// isDelete set to true.
					if( mImageList.size() == 0 ) {
						Intent timerIntent = new Intent();
						Bundle timerBundle = new Bundle();
						timerBundle.putBoolean("isDelete", isDelete);
						timerIntent.putExtras(timerBundle);
						((Activity) mContext).setResult(1, timerIntent);
						((Activity) mContext).finish();
					} else {
						// The index moves on one position with wrapping. For example, deleting
						// index 1 from a list of 3 leaves 2 entries, and the index becomes 2 and
						// then wraps to 0.
						mImageIndex++;
						if( mImageIndex >= mImageList.size() ) {
							mImageIndex = 0;
						}
						String imageFile = mImageList.get(mImageIndex).toString();
						File timeFile = new File(imageFile);
						mTextFileInfo.setText("CameraID: "+ cameraID + "\nCreate-time: " + getTime(timeFile.lastModified()) );
						((Activity) mContext).setTitle( imageFile.substring(imageFile.lastIndexOf("/")+1));
						mBmp.recycle();
						mBmp =  BitmapFactory.decodeFile( imageFile );
						mImageView.setImageBitmap( mBmp );
						mDigitalZoom = 0;
						bmpSrcRect = new Rect(0, 0, mBmp.getWidth(), mBmp.getHeight());
						zoomRect = new Rect(bmpSrcRect);
					}
				} else {
					Toast.makeText(mContext, getText(R.string.Deleting_File)+filePath+getText(R.string.Deleting_File_failed)+"!",  Toast.LENGTH_SHORT).show();
				}
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();		
	}

	//缩小
	private void doZoomOut() {
		// Zooming out stops at step 0, which shows the whole bitmap.
		mDigitalZoom--;
		if( mDigitalZoom < 0 ) {
			mDigitalZoom = 0;
		}
		SetDigitalZoom( mDigitalZoom );
        // Each step creates a new cropped bitmap from mBmp, while mBmp stays the full source, so
        // every zoom step is measured against the whole image.
        Bitmap bitmap = Bitmap.createBitmap(mBmp,
                		zoomRect.left,
                		zoomRect.top,
                		zoomRect.right - zoomRect.left,
                		zoomRect.bottom - zoomRect.top);
        mImageView.setImageBitmap( bitmap );
	}
	
	//放大
	private void doZoomIn() {
		ValtaBexApplication.MyLog("i", "snap","snap zoom in");
		mDigitalZoom++;
		// Zooming in is capped at step 8, where 0.8^8 ≈ 0.168 keeps about 17% of each dimension.
		if( mDigitalZoom > 8 ) {
			mDigitalZoom = 8;
		}
		SetDigitalZoom( mDigitalZoom );
        Bitmap bitmap = Bitmap.createBitmap(mBmp,
                									zoomRect.left,
                									zoomRect.top,
                									zoomRect.right - zoomRect.left,
                									zoomRect.bottom - zoomRect.top);
        mImageView.setImageBitmap( bitmap );
	}
	
	// Each zoom step keeps a centered 80% of the previous width and height
	private void SetDigitalZoom(int zoomStep) {		
	        // Take a 1000×800 bitmap at step 2: the factor is 0.64, giving 640×512. Then left =
	        // (1000−640)/2 = 180 and top = (800−512)/2 = 144, so the rectangle is
	        // (180,144)–(820,656). The int cast truncates any fraction.
	        int width = (int) (bmpSrcRect.width() * Math.pow(0.80, zoomStep));
	        int height = (int) (bmpSrcRect.height() * Math.pow(0.80, zoomStep));
	        zoomRect.left = (bmpSrcRect.width() - width) / 2;
	        zoomRect.top = (bmpSrcRect.height() - height) / 2;
	        zoomRect.right = zoomRect.left + width;
	        zoomRect.bottom = zoomRect.top + height;      
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back press, the deletion flag is returned with result code 1 and the screen
		// finishes; the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 处理事件
			Intent timerIntent = new Intent();
			Bundle timerBundle = new Bundle();
			timerBundle.putBoolean("isDelete", isDelete);
			timerIntent.putExtras(timerBundle);
			setResult(1, timerIntent);       
	        finish();	        	
		}
		return super.onKeyDown(keyCode, event);
	}
	private String getTime(long time){
		Date date = new Date(time);
		// Formats the file's last-modified time in local time. File.lastModified returns 0 for a
		// missing file, which would show the epoch.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String todayTime = sdf.format(date);
		return todayTime;
	}
	@Override
	public void onStart() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // Clears the notification that onPause posts under id 22222 when this screen is visible
	    // again.
	    mNotificationManager.cancel(22222);	
		super.onStart();	
	}
	@Override
	public void onPause() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);							
		ComponentName topActivitys = runningTaskInfos.get(0).topActivity; 
		// As in the other screens, the notification that opens AccountLoginActivity is posted only
		// when isSystemActivtiy returns false for the top activity.
		if(!ValtaBexApplication.isSystemActivtiy(topActivitys))
		{	    
			String msg  =  getText(R.string.app_name).toString();	
	        int icon = R.drawable.icon72;	
	        long when = System.currentTimeMillis();	    
	        Notification notification = new Notification(icon, msg, when);   
	        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        notificationIntent.setClass(getApplicationContext(), AccountLoginActivity.class);
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        notification.defaults=Notification.DEFAULT_SOUND;
	        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);		
	        notification.setLatestEventInfo(this, msg, "", pendingIntent);
	        mNotificationManager.notify(22222, notification);
		}
		super.onPause();
	}	
	
	
}
