/*
 * a() fetches the instance registered on the default Y3.d_2 app and throws NullPointerException if
 * none is present. b logs and ignores a null throwable; otherwise it packs the throwable, the
 * current time and the current thread into an s_2 job and hands that to the controller's
 * dispatcher inside an f_2.
 */
package f4;

import android.util.Log;

import j4.f_2;
import j4.i_2;
import j4.q_2;
import j4.s_2;
import j4.z_2;

public class d_2 {

    public final z_2 a;

    public d_2(z_2 controller) {
        this.a = controller;
    }

    public static d_2 a() {
        Y3.d_2 firebaseApp = Y3.d_2.c();
        d_2 crashlytics = (d_2) firebaseApp.b(d_2.class);
        if(crashlytics == null) throw(new NullPointerException("FirebaseCrashlytics component is not present."));
        return crashlytics;
    }

    public final void b(Throwable throwable) {

        if(throwable == null) {
            Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", (Throwable)null);
        } else {

            q_2 controller = this.a.g;
            // The thread and the timestamp are captured on the caller's thread at the moment of
            // the call, not when the dispatcher later runs the job.
            Thread currentThread = Thread.currentThread();
            controller.getClass();
            long timestamp = System.currentTimeMillis();
            s_2 job = new s_2(controller, timestamp, throwable, currentThread);
            i_2 dispatcher = controller.d;
            dispatcher.getClass();
            f_2 task = new f_2(job);
            dispatcher.a(task);

        }
    }






}
