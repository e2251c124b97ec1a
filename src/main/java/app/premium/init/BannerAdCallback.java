/*
 * Forwards banner load completion to the PremiumHelper's analytics: onLoadStarted does nothing,
 * and onAdLoaded calls loadAd once with the BANNER type.
 */
package app.premium.init;

import app.banner.AdLoadCallback;
import app.banner.AdController;

public final class BannerAdCallback extends AdLoadCallback {

    /**
     * The helper whose analytics receive the calls; it is set once in the constructor.
     */
    public final PremiumHelper premiumHelper;

    public BannerAdCallback(PremiumHelper premiumHelper) {
        this.premiumHelper = premiumHelper;
    }

    @Override
    public final void onLoadStarted() {
    }

    @Override
    public final void onAdLoaded() {
        Analytics analytics = this.premiumHelper.analytics;
        AdController.AdType adType = AdController.AdType.BANNER;
        S7.e_2<Object>[] properties = Analytics.delegatedProperties;
        analytics.loadAd(adType, null);
    }
}
