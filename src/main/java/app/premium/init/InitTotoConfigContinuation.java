/*
 * Keeps resume state for PremiumHelper.initTotoConfig, with one saved L7.s_2 value in L$0, and
 * re-enters that static method from invokeSuspend.
 */
package app.premium.init;

@D7.e_2(c = "com.zipoapps.premiumhelper.PremiumHelper", f = "PremiumHelper.kt", l = 967, m = "initTotoConfig")
public final class InitTotoConfigContinuation extends D7.c_2 {
    public L7.s_2 L$0;
    public Object result;
    public int label;
    public final PremiumHelper this$0;

    public InitTotoConfigContinuation(PremiumHelper premiumHelper, D7.c_2 continuation) {
        super(continuation);
        this.this$0 = premiumHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with the same bit is idempotent, so setting it again leaves label unchanged.
        this.label |= Integer.MIN_VALUE;
        return PremiumHelper.initTotoConfig(this.this$0, this);
    }
}
