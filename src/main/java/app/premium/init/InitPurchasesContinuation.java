/*
 * Keeps resume state for PremiumHelper.initPurchases, with a PremiumHelper and an Outcome saved in
 * L$0 and L$1, and re-enters that static method through invokeSuspend.
 */
package app.premium.init;

import com.zipoapps.premiumhelper.util.Outcome;

@D7.e_2(c = "com.zipoapps.premiumhelper.PremiumHelper", f = "PremiumHelper.kt", l = {1003, 1004}, m = "initPurchases")
public final class InitPurchasesContinuation extends D7.c_2 {
    public PremiumHelper L$0;
    public Outcome L$1;
    public Object result;
    public int label;
    public final PremiumHelper this$0;

    public InitPurchasesContinuation(PremiumHelper premiumHelper, D7.c_2 continuation) {
        super(continuation);
        this.this$0 = premiumHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Label keeps its low bits and gains the sign bit, so 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return PremiumHelper.initPurchases(this.this$0, this);
    }
}
