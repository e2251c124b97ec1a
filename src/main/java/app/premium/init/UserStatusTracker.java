/*
 * A no-argument callable that passes its saved status string and "user_status" to
 * Analytics.trackEvent, the same call as case 0 of DispatchLambda.
 */
package app.premium.init;

public final class UserStatusTracker extends L7.m_2 implements K7.a_2 {
    public final String $status;
    public final Analytics this$0;

    public UserStatusTracker(Analytics analytics, String str) {
        super(0);
        this.this$0 = analytics;
        this.$status = str;
    }

    @Override
    public final Object invoke() {
        String str = this.$status;
        this.this$0.trackEvent(str, "user_status");
        return x7.v_2.a;
    }
}
