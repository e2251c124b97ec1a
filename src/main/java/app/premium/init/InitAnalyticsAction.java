/*
 * Runs the analytics setup step: it calls the static Blytics initializer, then registers a new
 * ActivityLifeCycleLogger's callbacks on the application held by the Analytics object. create and
 * invoke build and run a fresh instance bound to the given continuation.
 */
package app.premium.init;

import android.app.Application;

import app.logging.ActivityLifeCycleLogger;

import com.zipoapps.blytics.Blytics;

@D7.e_2(c = "com.zipoapps.premiumhelper.Analytics$init$2", f = "Analytics.kt", l = {}, m = "invokeSuspend")
public final class InitAnalyticsAction extends D7.h_2 implements K7.p_2 {
    public final Analytics this$0;

    public InitAnalyticsAction(Analytics analytics, B7.d_2<? super InitAnalyticsAction> continuation) {
        super(2, (B7.d_2) continuation);
        this.this$0 = analytics;
    }

    @Override
    public final B7.d_2<x7.v_2> create(Object obj, B7.d_2<?> continuation) {
        return (B7.d_2<x7.v_2>) (B7.d_2) new InitAnalyticsAction(this.this$0, (B7.d_2) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InitAnalyticsAction) (Object) create((kotlinx.coroutines.A_2) obj, (B7.d_2) obj2)).invokeSuspend(x7.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        C7.a_2 coroutineSuspended = C7.a_2.COROUTINE_SUSPENDED;
        x7.j_2.b(obj);
        Blytics.initialize();
        Application application = this.this$0.application;
        ActivityLifeCycleLogger logger = new ActivityLifeCycleLogger();
        Object alreadyRegistered = null;
        // If callbacks is already set, a warning is logged and alreadyRegistered becomes non-null,
        // which blocks the registration below.
        if (logger.callbacks != null) {
            y8.a_2.e("a").c("Trying to register second ActivityLifeCycleLogger");
            alreadyRegistered = x7.v_2.a;
        }
        // Only a logger with no callbacks yet registers, so this logger never hands the
        // application two callback objects.
        if (alreadyRegistered == null) {
            logger.callbacks = new ActivityLifeCycleLogger.Callbacks();
            application.registerActivityLifecycleCallbacks(logger.callbacks);
        }
        return x7.v_2.a;
    }
}
