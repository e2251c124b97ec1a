/*
 * A single Runnable that dispatches on an integer kind chosen at construction. It casts the
 * payload to whatever that kind expects and performs one small action on it, such as running a
 * task at default priority, running an atomically claimed task once, destroying a WebView or
 * clearing a held callback. A payload of the wrong type for its kind fails with ClassCastException
 * only when run.
 */
package app.thread;

import adsruntime.AdsServices;

import android.os.Process;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.Ji;
import com.google.android.gms.internal.ads.Pt;
import com.google.android.gms.internal.ads.bG;
import com.google.android.gms.internal.ads.n6_2;
import com.google.android.gms.internal.ads.wG;
import com.google.android.gms.internal.ads.xx;

import measurement.CallbackHolder;
import measurement.ConnectionOwner;
import measurement.ServiceHolder;
import measurement.ServiceLink;

import threading.ThreadState;

import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunner implements Runnable {

    // selects the action that run() performs on the payload
    public final int kind;
    public final Object payload;

    /**
     * Kind 4 expects the d field to be a WebView, which run() destroys.
     */
    public TaskRunner(wG runnable) {
        kind = 4;
        payload = runnable.d;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                // Priority is reset on the running thread before the wrapped task starts, so the
                // task runs at default priority whatever the creating thread had.
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                ((Runnable) payload).run();
            }
            case 1 -> {
                AdsServices.instance.ui.getClass();
                xx.g(new Ji((bG) payload, 2));
            }
            case 2 -> {
                // getAndSet(null) claims the task, so if several runners share one reference, only
                // the first to run executes it.
                Runnable runnable = ((AtomicReference<Runnable>) payload).getAndSet(null);
                if (runnable != null) {
                    runnable.run();
                }
            }
            case 3 -> {
                Pt pt = (Pt) payload;
                pt.getClass();
                pt.c.execute(new n6_2(pt, 2));
            }
            case 4 -> ((WebView) payload).destroy();
            case 5 -> ((ServiceHolder) payload).target.handle();
            case 6 -> ((CallbackHolder) payload).pendingCallback = null;
            case 7 -> {
                ServiceLink link = ((ConnectionOwner) payload).connection;
                // The service is cleared before update() runs, so update sees a null service.
                link.service = null;
                link.update();
            }
            // Any kind outside 0 to 7 lands here and expects a ThreadState payload. Its
            // thread-local flag is set for the current thread only.
            default -> ((ThreadLocal<Boolean>) ((ThreadState) payload).threadLocal).set(Boolean.TRUE);
        }
    }

    public TaskRunner(ServiceHolder runnable, boolean unused) {
        kind = 5;
        payload = runnable;
    }

    /**
     * General constructor; the caller must pair k with a payload of the matching type.
     */
    public TaskRunner(Object obj, int k) {
        kind = k;
        payload = obj;
    }
}
