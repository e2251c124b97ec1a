package app.premium.init

import app.premium.result.onFailure
import app.premium.result.onSuccess
import com.zipoapps.premiumhelper.performance.StartupPerformanceTracker
import kotlin.jvm.internal.Ref

// Fetches the Toto config and records the startup timestamps around it.
// On failure the loading flag is cleared.
suspend fun initTotoConfig(
    premiumHelper: PremiumHelper,
    loadingFlag: Ref.BooleanRef
) {
    StartupPerformanceTracker.getInstance().startupData?.setTotoConfigStartTimestamp(System.currentTimeMillis())
    val result = premiumHelper.totoConfigRepository.getConfig()
    result.onSuccess { _ ->
        StartupPerformanceTracker.getInstance().startupData?.setTotoConfigEndTimestamp(System.currentTimeMillis())
        premiumHelper.timestamps.lastConfigFetchTime = System.currentTimeMillis()
        premiumHelper.tracker.save(System.currentTimeMillis(), "toto_get_config_timestamp")
    }
    // Both branches set the end timestamp, so the recorded span closes whether the fetch succeeds
    // or fails.
    result.onFailure { _ ->
        StartupPerformanceTracker.getInstance().startupData?.setTotoConfigEndTimestamp(System.currentTimeMillis())
        // Only failure touches the flag; on success it keeps whatever value the caller set.
        loadingFlag.element = false
    }
}
