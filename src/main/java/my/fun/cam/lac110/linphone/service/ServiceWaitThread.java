package my.fun.cam.lac110.linphone.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Waits in the background until LinphoneService is ready, then calls the listener's
 * onServiceReady on the main thread.
 */
public class ServiceWaitThread extends Thread {
    private final ServiceWaitThreadListener mListener;

    public ServiceWaitThread(ServiceWaitThreadListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        while (!LinphoneService.isReady()) {
            try {
                // Polls every 30 ms with no time limit.
                sleep(30);
            } catch (InterruptedException e) {
                // An interrupt ends the thread, and the listener is then never called.
                throw new RuntimeException("waiting thread sleep() has been interrupted");
            }
        }
        // The listener is told on the main thread, since it may touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onServiceReady();
            }
        });
    }
}
