/*
 * When a is true, builds a w_2 from the controller and the settings, pairs it with a new
 * TaskCompletionSource inside an L_2, and submits that to the controller's executor l; when a is
 * false, nothing runs. call always returns null and does not wait on the source's task.
 */
package f4;

import com.google.android.gms.tasks.TaskCompletionSource;

import j4.L_2;
import j4.M_2;
import j4.w_2;
import j4.z_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import q4.e_2;

public final class c_2 implements Callable {

    public final boolean a;
    public final z_2 b;
    public final e_2 c;

    public c_2(boolean blocking, z_2 controller, e_2 settings) {
            this.a = blocking;
            this.b = controller;
            this.c = settings;
    }

    @Override
    public Object call() throws Exception {
        if(this.a) {
            w_2 task = new w_2(this.b, this.c);

            ExecutorService executorService = M_2.a;
            TaskCompletionSource source = new TaskCompletionSource();
            L_2 runnable = new L_2(task, source);
            this.b.l.execute(runnable);
            source.getTask();

        }
        return null;
    }
}
