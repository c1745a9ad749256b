package my.fun.cam.lac110;

class DelayedHideRunnable implements Runnable {
    final AccountLoginHandler outer;

    DelayedHideRunnable(AccountLoginHandler _outer) {
       super();
       outer = _outer;
    }

    /**
     * Runs on a worker thread, so the two-second sleep never blocks the UI thread.
     */
    public void run() {
    try {
    Thread.sleep(2000);
    } catch (Exception localException) {
    }
    outer.activity.runOnUiThread(new HideLayoutRunnable(this));
    }
}
