/*
 * Dialog button handler that either opens the widget customization settings screen or asks the
 * host activity to open its own customize screen, depending on the mode fixed at construction. The
 * activity and mode fields are set once and read on each click, so one class serves several
 * dialogs. In the widget branches, the customize screen opens only when
 * WidgetUtils.checkPermission with request code 201 returns true. The button index i is never
 * read, so every button of the dialog takes the same path.
 */
package app.worldclock.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrebex.worldclock.SettingsActivity;
import com.pelrebex.worldclock.WidgetCustomizeSettingActivity;
import com.pelrebex.worldclock.WidgetAnalog2x2SelectMultipleTimeZoneActivity;
import com.pelrebex.worldclock.WidgetDigital2x1SelectMultipleTimeZoneActivity;
import com.pelrebex.worldclock.WidgetDigital2x2SelectMultipleTimeZoneActivity;

import utils.WidgetUtils;

/**
 * The mode decides the activity's required type. Mode 0 needs SettingsActivity, mode 2
 * WidgetDigital2x1SelectMultipleTimeZoneActivity, mode 3
 * WidgetAnalog2x2SelectMultipleTimeZoneActivity; any other mode needs
 * WidgetDigital2x2SelectMultipleTimeZoneActivity. A mismatch throws ClassCastException.
 */
public final class ActivityActionClickListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    public final int mode;

    public ActivityActionClickListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                // Mode 0 starts WidgetCustomizeSettingActivity directly, with no permission check,
                // unlike every other branch.
                settingsActivity.startActivity(new Intent(settingsActivity.context, WidgetCustomizeSettingActivity.class));
                break;
            case 2:
                WidgetDigital2x1SelectMultipleTimeZoneActivity digital2x1 = (WidgetDigital2x1SelectMultipleTimeZoneActivity) this.activity;
                // A false result ends the click here with nothing opened.
                if (WidgetUtils.checkPermission(digital2x1, 201)) {
                    digital2x1.openCustomizeScreen();
                }
                break;
            case 3:
                WidgetAnalog2x2SelectMultipleTimeZoneActivity analog2x2 = (WidgetAnalog2x2SelectMultipleTimeZoneActivity) this.activity;
                if (WidgetUtils.checkPermission(analog2x2, 201)) {
                    analog2x2.openCustomizeScreen();
                }
                break;
            // Mode 1 and any unlisted value, such as 7, share this branch.
            case 1:
            default:
                WidgetDigital2x2SelectMultipleTimeZoneActivity digital2x2 = (WidgetDigital2x2SelectMultipleTimeZoneActivity) this.activity;
                if (WidgetUtils.checkPermission(digital2x2, 201)) {
                    digital2x2.openCustomizeScreen();
                }
                break;
        }
    }
}
