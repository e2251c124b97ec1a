/*
 * Wraps an optional caller AdCallback for interstitial ads and keeps the PremiumHelper's
 * interstitialState in step with each event. Dismissal and show failures reset the state to
 * Loading. Showing sets it to Loaded, may report the show to analytics, forwards to the delegate,
 * and registers an activity lifecycle listener. That listener's callback refreshes both capping
 * timers, resets the state, stores a capping timestamp when capping is global, and only then tells
 * the delegate the ad was dismissed.
 */
package app.premium.init;

import android.app.Activity;

import app.banner.AdCallback;
import app.banner.AdController;
import app.banner.AdError;
import app.banner.AdState;
import app.config.Configuration;

import com.pelrebex.worldclock.MyApplication;
import com.zipoapps.premiumhelper.util.ActivityLifecycleListener;
import com.zipoapps.premiumhelper.util.TimeCapping;

public final class InterstitialCallback extends AdCallback {

    /**
     * Caller callback that may be null, so every forward to it is guarded.
     */
    public final AdCallback delegate;

    public final PremiumHelper premiumHelper;

    /**
     * When true, onAdShown reports the show to analytics; the constructor's third argument sets
     * it.
     */
    public final boolean showInterstitial;

    public InterstitialCallback(PremiumHelper premiumHelper, AdCallback adCallback, boolean z) {
        super();
        this.premiumHelper = premiumHelper;
        this.delegate = adCallback;
        this.showInterstitial = z;
    }

    @Override
    public final void onAdDismissed() {
        AdState adState = this.premiumHelper.interstitialState;
        adState.getClass();
        // Only the state is reset here; unlike the failure path nothing is forwarded, because the
        // delegate's onAdDismissed is called from the listener registered in onAdShown.
        adState.status = AdState.State.Loading.instance;
    }

    @Override
    public final void onAdFailedToShow(AdError adError) {
        AdState adState = this.premiumHelper.interstitialState;
        adState.getClass();
        adState.status = AdState.State.Loading.instance;
        AdCallback adCallback = this.delegate;
        if (adCallback != null) {
            adCallback.onAdFailedToShow(adError);
        }
    }

    @Override
    public final void onAdShown() {
        AdState adState = this.premiumHelper.interstitialState;
        adState.getClass();
        adState.status = AdState.State.Loaded.instance;
        if (this.showInterstitial) {
            Analytics analytics = this.premiumHelper.analytics;
            AdController.AdType adType = AdController.AdType.INTERSTITIAL;
            S7.e_2<Object>[] properties = Analytics.delegatedProperties;
            analytics.showAd(adType, null);
        }
        AdCallback adCallback = this.delegate;
        if (adCallback != null) {
            adCallback.onAdShown();
        }
        MyApplication myApplication = this.premiumHelper.application;
        final AdCallback adCallback2 = this.delegate;
        // A new listener is registered on every show, so two shows leave two listeners registered.
        myApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(myApplication, new K7.l_2() {
            @Override
            public Object invoke(Object obj) {
                Activity activity = (Activity) obj;
                L7.l_2.f(activity, "it");
                PremiumHelper.Companion companion = PremiumHelper.Companion;
                PremiumHelper premiumHelper = InterstitialCallback.this.premiumHelper;
                premiumHelper.getLogger().debug("Update interstitial capping time");
                TimeCapping timeCapping = (TimeCapping) premiumHelper.cappingState.getValue();
                // Both capping timers are refreshed before the state goes back to Loading.
                timeCapping.second.update();
                timeCapping.first.update();
                AdState adState = premiumHelper.interstitialState;
                adState.getClass();
                adState.status = AdState.State.Loading.instance;
                Configuration.ConfigParam.EnumParam cappingTypeParam = Configuration.INTERSTITIAL_CAPPING_TYPE;
                Object cappingType = premiumHelper.configuration.get(cappingTypeParam);
                Configuration.CappingType global = Configuration.CappingType.GLOBAL;
                // The timestamp is saved only for GLOBAL capping, compared by reference to the
                // enum constant; any other type leaves the stored timestamp as it was.
                if (cappingType == global) {
                    Long now = System.currentTimeMillis();
                    premiumHelper.preferences.setTimestamp(now, "interstitial_capping_timestamp");
                }
                // Uses the delegate captured when onAdShown ran, called after the state and
                // timestamp updates.
                AdCallback adCallback = adCallback2;
                if (adCallback != null) {
                    adCallback.onAdDismissed();
                }
                return x7.v_2.a;
            }
        }));
    }

    /**
     * Sends the INTERSTITIAL counterpart of BannerAdCallback's load report, with null as the
     * second argument.
     */
    public final void reportAdLoad() {
        Analytics analytics = this.premiumHelper.analytics;
        AdController.AdType adType = AdController.AdType.INTERSTITIAL;
        S7.e_2<Object>[] properties = Analytics.delegatedProperties;
        analytics.loadAd(adType, null);
    }
}
