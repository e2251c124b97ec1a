/*
 * Keeps resume state for PremiumHelper.initAnalytics, saving a PremiumHelper in L$0 and an
 * Analytics in L$1, and re-enters that static method from invokeSuspend.
 */
package app.premium.init;

@D7.e_2(c = "com.zipoapps.premiumhelper.PremiumHelper", f = "PremiumHelper.kt", l = {1013, 1015}, m = "initAnalytics")
public final class PremiumHelperInitAnalyticsContinuation extends D7.c_2 {
    public PremiumHelper L$0;
    public Analytics L$1;
    public Object result;
    public int label;
    public final PremiumHelper this$0;

    public PremiumHelperInitAnalyticsContinuation(PremiumHelper premiumHelper, D7.c_2 continuation) {
        super(continuation);
        this.this$0 = premiumHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is added to label without touching its low bits.
        this.label |= Integer.MIN_VALUE;
        return PremiumHelper.initAnalytics(this.this$0, this);
    }
}
