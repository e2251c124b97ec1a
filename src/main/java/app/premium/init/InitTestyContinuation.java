/*
 * Keeps the result and label for PremiumHelper.initTesty and calls that static method again with
 * itself when resumed.
 */
package app.premium.init;

@D7.e_2(c = "com.zipoapps.premiumhelper.PremiumHelper", f = "PremiumHelper.kt", l = 993, m = "initTesty")
public final class InitTestyContinuation extends D7.c_2 {
    public Object result;
    public int label;
    public final PremiumHelper this$0;

    public InitTestyContinuation(PremiumHelper premiumHelper, D7.c_2 continuation) {
        super(continuation);
        this.this$0 = premiumHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is added; a label of 0 becomes Integer.MIN_VALUE.
        this.label |= Integer.MIN_VALUE;
        return PremiumHelper.initTesty(this.this$0, this);
    }
}
