/*
 * Checks coarse location at every click. When it is granted, the customize opener runs at once, as
 * if its dialog's OK had been pressed. Otherwise a dialog shows whose OK button is that same
 * opener. Either way, only the opener decides which screen opens.
 */
package app.worldclock.handlers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pelrebex.worldclock.R;

/**
 * Customize button of the multi-city configure screens. The mode decides the activity's type: 0
 * WidgetDigital2x2SelectMultipleTimeZoneActivity, 1 WidgetDigital2x1SelectMultipleTimeZoneActivity,
 * 2 WidgetAnalog2x2SelectMultipleTimeZoneActivity. With the location permission granted it opens
 * the screen's customize screen; otherwise a dialog explains the permission and its button asks
 * for it.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final int mode;

    public ActionClickListener(AppCompatActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // ActivityActionClickListener numbers the same screens from 1.
        ActivityActionClickListener openCustomize = new ActivityActionClickListener(activity, mode + 1);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // No dialog exists here, hence null for it.
            openCustomize.onClick(null, DialogInterface.BUTTON_POSITIVE);
        } else {
            // The dialog has only OK; dismissing it any other way opens nothing.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.permission_dialog_title))
                    .setMessage(activity.getString(R.string.location_permission_is_required))
                    .setPositiveButton(activity.getString(R.string.ok), openCustomize)
                    .show();
        }
    }
}
