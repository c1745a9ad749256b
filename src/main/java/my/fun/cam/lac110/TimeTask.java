/*
 * Moves a SeekBar forward every two seconds on a Timer thread, adding a step that doubles with
 * each speed mode.
 */
package my.fun.cam.lac110;

import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class TimeTask {
	Timer timer;
	SeekBar mSeekBar;
	TimerTask timerTask;
	int SpeedMode;
	int PlaySecond = 0;
	public TimeTask(int Speed, SeekBar mSeekBar, int second) {
	    SpeedMode = Speed;
	    timer = new Timer();
	    this.mSeekBar = mSeekBar; 
	    // The step is 2 * 2^(SpeedMode-1) seconds, so mode 3 steps by 8 and a start of 10 becomes
	    // 18.
	    PlaySecond = second + ((1 << (SpeedMode - 1)) * 2) ;
	    timerTask = new TimerTask() {
			public void run() {
				mSeekBar.setProgress(PlaySecond);
				PlaySecond += ((1 << (SpeedMode - 1)) * 2);
			}
		};
	}
	public void Schedule(){
	    // The first tick comes after two seconds, then one every two seconds.
	    timer.schedule(timerTask, 2 * 1000, 2 * 1000);
	}
	
	public void Cancel(){
	    // A cancelled Timer cannot be scheduled again.
	    timer.cancel();
	}
	public int getPlaySecond(){
        return PlaySecond;
	}
}
