package app.premium.init

import android.view.View
import com.zipoapps.ads.config.PHAdSize
import com.zipoapps.premiumhelper.util.Outcome

// Loads a banner unless there is an active purchase.
// Returns Success(view) when a view was loaded, otherwise a Failure.
suspend fun loadBannerRx(
    premiumHelper: PremiumHelper,
    adSize: PHAdSize
): Outcome<View> {
    // An active purchase skips loading entirely.
    val view: View? = if (premiumHelper.tracker.hasActivePurchase()) {
        null
    } else {
        premiumHelper.adManager.loadBanner(
            PHAdSize.SizeType.BANNER,
            adSize,
            BannerAdCallback(premiumHelper),
        )
    }
    // A null view from loadBanner yields the same Failure as the purchase case.
    return if (view != null) Outcome.Success(view) else Outcome.Failure(IllegalStateException(""))
}
