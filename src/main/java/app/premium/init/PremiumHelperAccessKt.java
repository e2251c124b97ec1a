/*
 * Static shortcuts to the PremiumHelper singleton: each getter reads one member of getInstance(),
 * and ShareHelper sends a share intent and then notifies the helper.
 */
package app.premium.init;

import android.content.Context;
import android.content.Intent;

public final class PremiumHelperAccessKt {
    public static final Analytics getAnalytics() {
        PremiumHelper.Companion companion = PremiumHelper.Companion;
        return PremiumHelper.Companion.getInstance().analytics;
    }

    public static final T0.a_2 getConfigStore() {
        PremiumHelper.Companion companion = PremiumHelper.Companion;
        return PremiumHelper.Companion.getInstance().configStore;
    }

    public static final boolean isPremium() {
        PremiumHelper.Companion companion = PremiumHelper.Companion;
        return PremiumHelper.Companion.getInstance().preferences.hasPremium();
    }

    public static final class ShareHelper {

        public static final void shareApp(Context context) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            // The shared text is a Play Store listing link for this app's package, with a share
            // referrer query appended.
            intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Dshare_my_app");
            intent.setType("text/plain");
            context.startActivity(Intent.createChooser(intent, null));
            PremiumHelper.Companion companion = PremiumHelper.Companion;
            // onAppShared runs as soon as the chooser is started, before the user picks a target
            // or cancels.
            PremiumHelper.Companion.getInstance().onAppShared();
        }
    }
}
