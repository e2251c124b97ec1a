/*
 * Keeps resume state for Analytics.init: L$0 and L$1 hold an Analytics object and a
 * kotlinx.coroutines.sync value across suspension, and invokeSuspend re-enters init with this
 * continuation.
 */
package app.premium.init;

@D7.e_2(c = "com.zipoapps.premiumhelper.Analytics", f = "Analytics.kt", l = {77, 673}, m = "init$premium_helper_4_4_2_11_regularRelease")
public final class InitAnalyticsContinuation extends D7.c_2 {
    public Analytics L$0;
    public kotlinx.coroutines.sync.b_2 L$1;
    public Object result;
    public int label;
    public final Analytics this$0;

    public InitAnalyticsContinuation(Analytics analytics, D7.c_2 continuation) {
        super(continuation);
        this.this$0 = analytics;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is set and the low label bits are kept, for example 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.init(this);
    }
}
