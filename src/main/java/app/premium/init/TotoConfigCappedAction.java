/*
 * Handles a skipped toto configuration step: it logs the skip, marks the startup data as capped,
 * and finishes startup tracking with "success". create makes a fresh copy on the given
 * continuation, and invoke runs that copy at once.
 */
package app.premium.init;

import com.zipoapps.premiumhelper.performance.StartupPerformanceTracker;

@D7.e_2(c = "com.zipoapps.premiumhelper.PremiumHelper$initTotoConfig$3", f = "PremiumHelper.kt", l = {}, m = "invokeSuspend")
public final class TotoConfigCappedAction extends D7.h_2 implements K7.l_2 {
    public final PremiumHelper this$0;

    public TotoConfigCappedAction(PremiumHelper premiumHelper, B7.d_2<? super TotoConfigCappedAction> continuation) {
        super(1, (B7.d_2) continuation);
        this.this$0 = premiumHelper;
    }

    @Override
    public final B7.d_2<x7.v_2> create(B7.d_2<?> continuation) {
        return (B7.d_2<x7.v_2>) (B7.d_2) new TotoConfigCappedAction(this.this$0, (B7.d_2) continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((TotoConfigCappedAction) (Object) create((B7.d_2) obj)).invokeSuspend(x7.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        C7.a_2 coroutineSuspended = C7.a_2.COROUTINE_SUSPENDED;
        x7.j_2.b(obj);
        PremiumHelper.Companion companion = PremiumHelper.Companion;
        this.this$0.getLogger().info("Toto configuration skipped due to capping");
        StartupPerformanceTracker.Companion companion2 = StartupPerformanceTracker.Companion;
        StartupPerformanceTracker instance = companion2.getInstance();
        StartupPerformanceTracker.StartupData startupData = instance.startupData;
        // When startupData is null the capped flag is not set, but startup tracking is still
        // finished below.
        if (startupData != null) {
            startupData.setTotoConfigCapped(true);
        }
        // A capped step still finishes with "success", the same status string a completed startup
        // would use here.
        instance.finishStartup("success");
        return x7.v_2.a;
    }
}
