/*
 * Hands work to the UI thread: run posts an ActivityActionRunnable for the fragment with code 3
 * through the host activity.
 */
package app.zones;

import app.worldclock.handlers.ActivityActionRunnable;

public final class ActivityRunnable implements Runnable {
    public final WidgetSettingsFragment fragment;

    public ActivityRunnable(WidgetSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.hostActivity.runOnUiThread(new ActivityActionRunnable(fragment, 3));
    }
}
