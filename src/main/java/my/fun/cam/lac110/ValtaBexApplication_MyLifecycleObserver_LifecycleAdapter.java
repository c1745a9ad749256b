/*
 * Routes lifecycle events to a MyLifecycleObserver: resume calls connectListener, pause calls
 * disconnectListener, start calls onEnterForeground and stop calls onEnterBackground, while other
 * events do nothing. Calls flagged onAny return at once. When a MethodCallsLogger is given, each
 * call runs only if approveCall accepts its method name with call type 1.
 */
package my.fun.cam.lac110;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ValtaBexApplication_MyLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The observer that every dispatched event is forwarded to; it is set once in the constructor.
     */
    final ValtaBexApplication.MyLifecycleObserver mReceiver;

    ValtaBexApplication_MyLifecycleObserver_LifecycleAdapter(ValtaBexApplication.MyLifecycleObserver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        // A null logger means no approval check, so each matching event calls straight through.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("connectListener", 1)) {
                    mReceiver.connectListener();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("disconnectListener", 1)) {
                    mReceiver.disconnectListener();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
                    mReceiver.onEnterForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
                    mReceiver.onEnterBackground();
            }
            return;
        }
    }
}
