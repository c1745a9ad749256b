package my.fun.cam.lac110.linphone.service;

/**
 * Told by ServiceWaitThread, on the main thread, once LinphoneService is up.
 */
public interface ServiceWaitThreadListener {
    /**
     * Runs on the main thread: it may touch views but must not block.
     */
    void onServiceReady();
}
