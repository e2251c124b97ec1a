/*
 * A no-argument callable that picks its action by the int passed in: 0 tracks a user status value
 * through Analytics, and any other value shows an interstitial through the PremiumHelper
 * singleton.
 */
package app.premium.init;

import androidx.appcompat.app.AppCompatActivity;

public final class DispatchLambda extends L7.m_2 implements K7.a_2 {
    public final Object argument;
    public final Object receiver;
    /**
     * Selects the branch in invoke; only 0 is matched explicitly, and every other value takes the
     * default.
     */
    public final int context;

    public DispatchLambda(Object obj, int i, Object obj2) {
        super(0);
        this.context = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.context) {
            case 0:
                // Case 0 needs receiver to be an Analytics and argument a String; for example new
                // DispatchLambda(analytics, 0, "premium") passes "premium" and "user_status" to
                // trackEvent.
                String str = (String) this.argument;
                ((Analytics) this.receiver).trackEvent(str, "user_status");
                return x7.v_2.a;
            default:
                PremiumHelper.Companion companion = PremiumHelper.Companion;
                // The default case needs receiver to be an AppCompatActivity and argument a
                // K7.a_2, or the casts throw ClassCastException.
                PremiumHelper.Companion.getInstance().showInterstitial((AppCompatActivity) this.receiver, (K7.a_2) this.argument);
                return x7.v_2.a;
        }
    }
}
