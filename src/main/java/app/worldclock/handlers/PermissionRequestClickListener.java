package app.worldclock.handlers;

import android.content.DialogInterface;

import com.pelrebex.worldclock.WidgetAnalog1x1SelectTimeZoneActivity;

import util.WidgetUtils;

public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    public final WidgetAnalog1x1SelectTimeZoneActivity activity;
    public final int requestCode;

    public PermissionRequestClickListener(WidgetAnalog1x1SelectTimeZoneActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        WidgetAnalog1x1SelectTimeZoneActivity widgetAnalog1x1SelectTimeZoneActivity = this.activity;
        widgetAnalog1x1SelectTimeZoneActivity.getClass();
        // The dialog is dismissed first, so it is gone before the check runs. The check uses the
        // constructor's request code, and its result is ignored.
        dialogInterface.dismiss();
        WidgetUtils.checkPermission(widgetAnalog1x1SelectTimeZoneActivity, this.requestCode);
    }
}
