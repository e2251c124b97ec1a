/*
 * Dialog button handler that calls continueSetup on a WidgetAnalog1x1SelectTimeZoneActivity only
 * when WidgetUtils.checkPermission for request code 201 returns true.
 */
package app.worldclock.handlers;

import java.util.Objects;
import android.content.DialogInterface;

import com.pelrebex.worldclock.WidgetAnalog1x1SelectTimeZoneActivity;

import utils.WidgetUtils;

public final class PermissionGrantClickListener implements DialogInterface.OnClickListener {
    public final WidgetAnalog1x1SelectTimeZoneActivity activity;

    public PermissionGrantClickListener(WidgetAnalog1x1SelectTimeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A null activity throws NullPointerException here, before the permission check.
        Objects.requireNonNull(activity);
        if (WidgetUtils.checkPermission(activity, 201)) {
            activity.continueSetup();
        }
    }
}
