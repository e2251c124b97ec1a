package app.worldclock.handlers;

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
        WidgetAnalog1x1SelectTimeZoneActivity widgetAnalog1x1SelectTimeZoneActivity = this.activity;
        // Throws NullPointerException up front if the activity is null.
        widgetAnalog1x1SelectTimeZoneActivity.getClass();
        // Setup continues only when checkPermission returns true for request code 201.
        if (WidgetUtils.checkPermission(widgetAnalog1x1SelectTimeZoneActivity, 201)) {
            widgetAnalog1x1SelectTimeZoneActivity.continueSetup();
        }
    }
}
