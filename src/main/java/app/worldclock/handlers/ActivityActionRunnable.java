/*
 * Calls the fragment's updateClockPreview each time it runs, on the thread that runs it, such as
 * the UI thread it is posted to.
 */
package app.worldclock.handlers;

import app.zones.WidgetSettingsFragment;

/**
 * Mode 3 redraws the customize fragment's preview; post it to the UI thread.
 */
public final class ActivityActionRunnable implements Runnable {
    public final WidgetSettingsFragment fragment;
    public final int mode;

    public ActivityActionRunnable(WidgetSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateClockPreview();
    }
}
