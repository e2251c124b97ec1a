/*
 * Unpacks the ActivityResult the launcher delivers and replays it through
 * MainActivity.onActivityResult under DETAIL_REQUEST, so one method handles detail results. The
 * holder's fragment and its mainActivity must be set when the result arrives.
 */
package app.worldclock.handlers;

import androidx.activity.result.ActivityResult;

import com.pelrebex.worldclock.MainActivity;

import app.zones.FragmentHolder;
import utils.ActivityLauncher;

/**
 * Hands the detail screen's result to the pager's MainActivity, which reloads both lists. The
 * target must be a FragmentHolder; mode 1, the pager's detail tap, is the only mode.
 */
public final class CallbackWrapper implements ActivityLauncher.ResultListener {
    public final Object target;
    public final int mode;

    public CallbackWrapper(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(Object result) {
        // The launcher must deliver an ActivityResult, or the cast throws.
        ActivityResult activityResult = (ActivityResult) result;
        ((FragmentHolder) target).fragment.mainActivity.onActivityResult(
                MainActivity.DETAIL_REQUEST,
                activityResult.getResultCode(),
                activityResult.getData()
        );
    }
}
