/*
 * Sleeps two seconds off the UI thread, then hands a HideLayoutRunnable to the activity's UI
 * thread; an interrupted sleep still proceeds.
 */
package my.fun.cam.lac110;

class DelayedHideRunnable implements Runnable {
    final AccountLoginHandler handler;

    DelayedHideRunnable(AccountLoginHandler handler) {
       super();
       this.handler = handler;
    }

    public void run() {
    try {
    Thread.sleep(2000);
    } catch (Exception e) {
    }
    handler.activity.runOnUiThread(new HideLayoutRunnable(this));
    }
}
