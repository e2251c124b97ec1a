/*
 * Wraps one target object and routes results to it. handle branches on the int context: 0 passes
 * the value to a ResultListener, and any other value treats it as an Outcome that updates a
 * WelcomeActivity's container. onResult forwards an ActivityResult to the target fragment's
 * activity with request code 123.
 */
package app.premium.init;

import android.view.View;

import androidx.activity.result.ActivityResult;

import app.callbacks.ResultListener;
import app.launcher.ActivityLauncher;
import app.zones.SecondZoneListFragment;

import com.pelrebex.worldclock.WelcomeActivity;
import com.zipoapps.premiumhelper.util.Outcome;

public final class DispatchingCallback implements ActivityLauncher.ResultCallback {
    public final Object target;
    public final int context;

    public DispatchingCallback(Object obj, int i) {
        this.context = i;
        this.target = obj;
    }

    public void handle(Object obj) {
        Object receiver = this.target;
        switch (this.context) {
            case 0:
                ((ResultListener) receiver).invoke(obj);
                break;
            default:
                Outcome result = (Outcome) obj;
                WelcomeActivity welcomeActivity = (WelcomeActivity) receiver;
                welcomeActivity.getClass();
                // On success the container is emptied first, so the new view replaces any earlier
                // one instead of stacking; the success value must be a View.
                if (result instanceof Outcome.Success) {
                    welcomeActivity.container.removeAllViews();
                    welcomeActivity.container.addView((View) ((Outcome.Success) result).value);
                    break;
                } else {
                    welcomeActivity.container.removeAllViews();
                    break;
                }
        }
    }

    @Override
    public void onResult(Object obj) {
        // Here the target must be a SecondZoneListFragment whatever the context value, or the cast
        // throws.
        ActivityResult activityResult = (ActivityResult) obj;
        ((SecondZoneListFragment) this.target).activity.dispatchResult(123, activityResult.c, activityResult.d);
    }
}
