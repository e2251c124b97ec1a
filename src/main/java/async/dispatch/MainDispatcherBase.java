/*
 * Base for main-thread coroutine dispatchers: delayed scheduling goes to F_2.a, and toString names
 * an instance after the public dispatcher it is identical to.
 */
package async.dispatch;

import coroutinecontext.ExecutionContext;

import kotlinx.coroutines.D_2;
import kotlinx.coroutines.F_2;
import kotlinx.coroutines.I_2;
import kotlinx.coroutines.M_2;
import kotlinx.coroutines.N_2;
import kotlinx.coroutines.internal.n_2;
import kotlinx.coroutines.x_2;
import kotlinx.coroutines.z0_2;

public abstract class MainDispatcherBase extends x_2 implements I_2 {
    /**
     * May throw UnsupportedOperationException, which toString tolerates.
     */
    public abstract MainDispatcherBase getImmediate();

    @Override
    public N_2 g(long j, z0_2 block, ExecutionContext context) {
        return F_2.a.g(j, block, context);
    }

    @Override
    public String toString() {
        kotlinx.coroutines.scheduling.c_2 defaultScheduler = M_2.a;
        MainDispatcherBase main = n_2.a;
        String name;
        // Identity comparison: only the exact instance held in n_2.a prints as Dispatchers.Main,
        // and only the instance its getImmediate returns prints as Dispatchers.Main.immediate.
        if (this == main) {
            name = "Dispatchers.Main";
        } else {
            MainDispatcherBase immediate = null;
            try {
                immediate = main.getImmediate();
            } catch (UnsupportedOperationException unused) {
            }
            name = this == immediate ? "Dispatchers.Main.immediate" : null;
        }
        // Any other dispatcher falls back to its simple class name, '@', and the text from
        // D_2.i(this).
        return name != null ? name : getClass().getSimpleName() + '@' + D_2.i(this);
    }
}
