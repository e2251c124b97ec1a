package app.worldclock.handlers;

import androidx.activity.result.ActivityResult;

import com.pelrebex.worldclock.MainActivity;

import utils.ActivityLauncher;

/**
 * Hands the detail screen's result to the vertical list's MainActivity, which reloads both lists.
 * The target must be a SecondFragmentHolder.
 */
public final class AdResultHandler implements ActivityLauncher.ResultListener {
    public final Object target;

    public AdResultHandler(Object target) {
        this.target = target;
    }

    // From ActivityLauncher.ResultListener
    @Override
    public void onActivityResult(Object result) {
        var activityResult = (ActivityResult) result;
        ((app.zones.SecondFragmentHolder) target).fragment.mainActivity.onActivityResult(
                MainActivity.DETAIL_REQUEST,
                activityResult.getResultCode(),
                activityResult.getData()
        );
    }
}
