package app.zones;

import app.worldclock.handlers.ActivityActionRunnable;

/**
 * Runs ActivityActionRunnable on the host activity's UI thread, so it can be posted from any
 * thread.
 */
public final class ActivityRunnable implements Runnable {
    public final WidgetSettingsFragment activity;

    public ActivityRunnable(WidgetSettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hostActivity.runOnUiThread(new ActivityActionRunnable(activity, 3));
    }
}
