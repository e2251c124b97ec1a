/*
 * Wraps a StartActivityForResult registration so that each result goes to whatever callback is set
 * when it arrives.
 */
package utils;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Starts an activity for a result from a fragment and hands the ActivityResult to callback, which
 * the caller sets before each launch.
 */
public final class ActivityLauncher<I, O> {

    public ActivityResultLauncher<I> resultLauncher;
    public ResultListener callback;

    /**
     * Registers with the fragment, which must not be started yet.
     */
    public static ActivityLauncher<Intent, ActivityResult> register(Fragment fragment) {
        final ActivityLauncher<Intent, ActivityResult> launcher = new ActivityLauncher<>();
        // The lambda reads launcher.callback when the result comes, not at registration, so a
        // callback that is still null then throws NullPointerException.
        launcher.resultLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> launcher.callback.onActivityResult(result));
        return launcher;
    }

    public interface ResultListener {
        /**
         * Receives the ActivityResult as Object; implementers cast it back.
         */
        void onActivityResult(Object result);
    }
}
