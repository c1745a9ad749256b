package my.fun.cam.lac110;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Catches the app's crashes. It puts itself in front of the default uncaught-exception handler:
 * a crash is logged and sets the "send_log" flag, which every screen checks when it is next
 * created (it then clears the flag and closes), and is then handed on to the handler before it.
 */
public class DebugHandlingService extends Service {

	private static boolean sInstalled = false;
	private static Thread.UncaughtExceptionHandler sPreviousHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (DebugHandlingService.class) {
			// Installed once per process, so a restarted service does not chain itself.
			if (!sInstalled) {
				sInstalled = true;
				// Kept so that each crash, after logging, still goes on to the handler installed
				// before.
				sPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable e) {
						handleUncaughtException(thread, e);
					}
				});
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky, so the system restarts the service after killing it. sInstalled keeps a restart
		// in the same process from chaining again.
		return START_STICKY;
	}

	private void handleUncaughtException(Thread thread, Throwable e) {
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException " + thread.getName() + " " + Log.getStackTraceString(e));
		// Set before handing on, because the previous handler may end the process.
		SystemParameterUtil.setSendLog(getApplicationContext(), 1);
		if (sPreviousHandler != null) {
			sPreviousHandler.uncaughtException(thread, e);
		}
	}
}
