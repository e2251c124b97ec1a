/*
 * Dialog button handler that calls continueSetup on its WidgetAnalog1x1SelectTimeZoneActivity on
 * each click, whatever button was pressed and with no permission check first.
 */
package app.worldclock.handlers;

import android.content.DialogInterface;

import com.pelrebex.worldclock.WidgetAnalog1x1SelectTimeZoneActivity;

public final class ActivityRefreshClickListener implements DialogInterface.OnClickListener {
    public final WidgetAnalog1x1SelectTimeZoneActivity activity;

    public ActivityRefreshClickListener(WidgetAnalog1x1SelectTimeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.continueSetup();
    }
}
