/*
 * Keeps one banner ad view loaded ahead of time so that a later request can take it instead of
 * waiting for a new load. getBanner serves the stored result from bannerFlow when its size is
 * within 3 pixels of the request; otherwise it waits through awaitBannerResult. It then attaches
 * the caller's listeners, empties the slot and starts preloading the next banner.
 * preloadNextBanner loads on the main dispatcher and publishes into bannerFlow, and its preloading
 * flag stops a second preload from starting while one is running. Requests that are not adaptive
 * anchored, or made while BANNER_PRELOAD is off, skip the cache and go straight to loadBanner.
 */
package app.banner

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import app.banner.admob.BannerAdListener
import app.banner.admob.ImpressionTracker
import app.banner.applovin.AppLovinRevenueListener
import app.banner.applovin.MaxBannerListener
import app.premium.config.AdsConfig
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pelrebex.worldclock.MyApplication
import com.zipoapps.ads.AdsProvider
import com.zipoapps.ads.config.PHAdSize
import com.zipoapps.premiumhelper.log.TimberLoggerProperty
import com.zipoapps.premiumhelper.util.PHResult
import app.premium.init.PremiumHelper
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class BannerViewCache(
    val adsProvider: AdsProvider,
    val app: MyApplication,
    val adUnitId: String
) {
    companion object {
        /**
         * Only adaptive anchored requests take the cached path in getBanner.
         */
        val adaptiveSizes = listOf(PHAdSize.SizeType.ADAPTIVE_ANCHORED)
        /**
         * Shared by all instances: init preloads at the width of the most recent cached request,
         * or at 0 before any request.
         */
        var lastWidth = 0

        /**
         * Both dimensions must differ by less than 3, so 320x50 matches 322x51 but not 323x50; a
         * null second size never matches.
         */
        fun sizesMatch(size1: PHAdSize, size2: PHAdSize?): Boolean {
            return size2 != null && abs(size1.width - size2.width) < 3 &&
                    abs(size1.height - size2.height) < 3
        }
    }

    val log by TimberLoggerProperty(BannerViewCache::class.java.simpleName)

    /**
     * size is the size the load was requested at, or null for error containers built while waiting
     * or checking.
     */
    data class AdResultContainer(val result: PHResult<View>, val size: PHAdSize?)

    /**
     * Null means the slot is empty; waiters suspend until any non-null container appears.
     */
    val bannerFlow = MutableStateFlow<AdResultContainer?>(null)
    var preloading = false
    /**
     * Only changes logging in checkBannerResult and is cleared once the first cached getBanner
     * finishes.
     */
    var initialLoad = true

    init {
        if (PremiumHelper.getInstance().configuration.get(AdsConfig.BANNER_PRELOAD)) {
            preloadNextBanner(PHAdSize(PHAdSize.SizeType.ADAPTIVE_ANCHORED, lastWidth))
        }
    }

    suspend fun getBanner(adUnitId: String, width: PHAdSize, adLoadCallback: AdLoadCallback): PHResult<View> {
        if (width.sizeType !in adaptiveSizes || !PremiumHelper.getInstance().configuration.get(
                AdsConfig.BANNER_PRELOAD
            )) {
            log.a("getBanner()-> SizeType is not ADAPTIVE_ANCHORED or caching is  disabled")
            return loadBanner(adUnitId, width, adLoadCallback)
        }
        lastWidth = width.width
        var bannerResult = bannerFlow.value
        // A stored result of another size is ignored here, and awaitBannerResult then clears the
        // slot before waiting.
        if (!sizesMatch(width, bannerResult?.size)) {
            bannerResult = null
        }
        val adResult: AdResultContainer = bannerResult ?: run {
            log.a("Preloaded result not found. waiting")
            awaitBannerResult(width)
        }
        val result = adResult.result
        if (result is PHResult.Success) {
            // The preloaded view still carries the logging-only callback from preloadNextBanner,
            // so the caller's callback is attached now; the casts rely on the view type matching
            // adsProvider.
            when (adsProvider) {
                AdsProvider.ADMOB -> {
                    val adMobBannerView = result.value as AdView
                    adMobBannerView.adListener = AdMobAdListener(adLoadCallback)
                }

                AdsProvider.APPLOVIN -> {
                    val appLovinBannerView = result.value as MaxAdView
                    appLovinBannerView.setListener(AppLovinAdListener(adLoadCallback))
                }
            }
            adLoadCallback.onAdLoaded()
        } else {
            // Falls back to an empty message when the failure has no exception message.
            val errorMessage = result.exceptionOrNull()?.message ?: ""
            adLoadCallback.onAdFailedToLoad(AdError(1, errorMessage, "", null))
        }
        // Emptying the slot keeps the same view from being handed out twice, and the following
        // preload refills it.
        bannerFlow.value = null
        preloadNextBanner(width)
        initialLoad = false
        return result
    }

    /**
     * Runs at most two rounds. Each round starts a preload (a no-op if one is already running) and
     * waits up to 10 seconds. checkBannerResult ends the loop on a matching success or on any
     * error, and returns null only on a size mismatch, which triggers the next round.
     */
    suspend fun awaitBannerResult(width: PHAdSize): AdResultContainer {
        bannerFlow.value = null

        var attempt = 0
        while (attempt < 2) {
            ++attempt
            // Load next banner for future use
            preloadNextBanner(width)

            waitForBanner(10000)

            // After a timeout, waitForBanner has already stored an error container, so this
            // returns at once.
            bannerFlow.first { it != null }

            log.a("Wait is complete. Banner result is ready")

            checkBannerResult(width)?.let { return it }
        }

        // Reached only when both rounds produced banners of the wrong size.
        return AdResultContainer(PHResult.Error(IOException("Failed to load banner with attempts: ${attempt + 1}")), null)
    }

    private fun checkBannerResult(requested: PHAdSize): AdResultContainer? {
        val result = bannerFlow.value
        // Every failure, including the timeout error, is turned into a generic error with a null
        // size.
        if (result == null || result.result !is PHResult.Success) {
            return AdResultContainer(PHResult.Error(IOException("Can't load banner")), null)
        }

        if (sizesMatch(requested, result.size)) {
            // On a match, the stored size is replaced with the exact requested size.
            return AdResultContainer(result.result, requested)
        }

        log.c("Banner size differs from requested. Requested:[$requested] Received:[${result.size}]")

        if (initialLoad) {
            log.c("Please update 'ph_standard_banner_side_margin' attribute in SplashScreen theme")
        }

        // The mismatched view is dropped so that the next round waits for a fresh load.
        bannerFlow.value = null
        return null
    }

    /**
     * Suspends until the provider listener resumes the continuation. An exception while building
     * the view resumes it with an error instead, and the isActive check avoids resuming a
     * continuation that is already finished or cancelled.
     */
    suspend fun loadBanner(adUnitId: String, width: PHAdSize, adLoadCallback: AdLoadCallback): PHResult<View> {
        log.a("loadBanner()-> Loading banner with width: ${width.width}")
        return when (adsProvider) {
            AdsProvider.ADMOB -> suspendCancellableCoroutine { continuation ->
                try {
                    AdView(app).apply {
                        // Uses the standard banner size when the requested size has no AdMob
                        // equivalent.
                        adSize = width.asAdSize(app) ?: AdSize.BANNER
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        this.adUnitId = adUnitId

                        setOnPaidEventListener(ImpressionTracker(this))
                        adListener = BannerAdListener(
                            adLoadCallback,
                            continuation,
                            app,
                            this
                        )

                        loadAd(AdRequest.Builder().build())
                    }
                } catch (e: Exception) {
                    if (continuation.isActive) {
                        continuation.resume(PHResult.Error(e))
                    }
                }
            }

            AdsProvider.APPLOVIN -> suspendCancellableCoroutine { continuation ->
                try {
                    // Medium and large rectangle requests use the MREC format with a 250 dp
                    // height; every other type uses a 50 dp banner.
                    val maxAdFormat = if (width.sizeType == PHAdSize.SizeType.MEDIUM_RECTANGLE ||
                        width.sizeType == PHAdSize.SizeType.LARGE_RECTANGLE
                    ) {
                        MaxAdFormat.MREC
                    } else {
                        MaxAdFormat.BANNER
                    }

                    MaxAdView(adUnitId, maxAdFormat, app).apply {
                        setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                        setRevenueListener(AppLovinRevenueListener)
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(
                                app,
                                if (maxAdFormat == MaxAdFormat.MREC) 250 else 50
                            )
                        )

                        setListener(MaxBannerListener(continuation, adLoadCallback, this, app))
                        id = ViewCompat.generateViewId()
                        loadAd()
                    }
                } catch (e: Exception) {
                    if (continuation.isActive) {
                        continuation.resume(PHResult.Error(e))
                    }
                }
            }
        }
    }

    /**
     * The result is stored with the requested width even when the load fails, so the next
     * getBanner receives that failure.
     */
    fun preloadNextBanner(width: PHAdSize) {
        if (preloading) return
        preloading = true

        CoroutineScope(Dispatchers.Main).launch {
            val result = loadBanner(adUnitId, width, object : AdLoadCallback() {
                override fun onAdFailedToLoad(error: AdError) {
                    log.c("onAdFailedToLoad()-> called. Error: $error")
                }
            })

            log.a("preloadNextBanner()-> Banner load finished with success: ${result.isSuccess} Error: ${result.exceptionOrNull()}")

            bannerFlow.value = AdResultContainer(result, width)
            preloading = false
        }
    }

    /**
     * Returns true if a non-null container appears within timeout milliseconds. Otherwise it
     * stores a timeout error so that any collector waiting on bannerFlow can continue.
     */
    suspend fun waitForBanner(timeout: Long): Boolean {
        return withTimeoutOrNull(timeout) {
            bannerFlow.first { it != null }
            true
        } ?: run {
            log.c("Can't load banner. Timeout reached")
            bannerFlow.value =
                AdResultContainer(PHResult.Error(IOException("Can't load banner. Timeout reached")), null)
            false
        }
    }
}
