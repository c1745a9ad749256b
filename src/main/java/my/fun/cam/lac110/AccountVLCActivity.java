/*
 * Plays one fixed media URL full screen through libVLC. onCreate binds a MediaPlayer from the
 * shared VLCInstance to the layout's SurfaceView and starts playback, and onDestroy stops the
 * player, detaches its views and releases it.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import my.fun.cam.util.VLCInstance;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class AccountVLCActivity extends Activity {

	private SurfaceView mSurfaceView;
	private MediaPlayer mMediaPlayer;

	private String mUrl = "file:///storage/emulated/0/liveview_0_/CloudAlarm/1905180206/video/C0206_H_08271357_3100.avi"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// Same send-log check as the other screens: the flag is reset to 0 and the activity closes
		// before any player is created.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		// this is used to hide itle bar 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// used to hide status bar
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.content_main); 
        mSurfaceView = (SurfaceView) findViewById(R.id.player);
        mMediaPlayer = new MediaPlayer(VLCInstance.get());
        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        // The surface is set between detach and attach, so attachViews uses this view and no
        // earlier one.
        vlcVout.detachViews();
        vlcVout.setVideoView(mSurfaceView);
        vlcVout.attachViews();

        // Keeps the display awake while the surface is shown.
        mSurfaceView.setKeepScreenOn(true);

        play(mUrl);
	}

    /**
     * A failure to build the media or start playback is only logged; the screen stays open with
     * nothing playing.
     */
    private void play(String mUrl) {
        try {
			Media media = new Media(VLCInstance.get(), Uri.parse(mUrl));
            mMediaPlayer.setMedia(media);
            mMediaPlayer.play();
        } catch (Exception ex) {
        	ValtaBexApplication.MyLog("mlog", "myu", "VLC play e" + Log.getStackTraceString(ex));
        }
    }

    @Override
    protected void onDestroy() {
        // Stop, detach, then release; clearing the field makes a repeated call skip the cleanup.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.getVLCVout().detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
