/*
 * Reacts to the date display switch in SettingsActivity. It stores the new state as 1 or 0 in the
 * "dateDisplay" preference and on the activity, then sends a "changeDateFormat" broadcast within
 * the app. It then redraws any placed analog 2x2 and digital 2x2 widgets. The preference and field
 * are written before the broadcast and the widget updates run.
 */
package app.worldclock.handlers;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelrebex.worldclock.SettingsActivity;
import com.pelrebex.worldclock.views.widget.DynamicAnalog2x2WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x2WidgetProvider;

import utils.PreferenceUtils;

public final class DateFormatToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity settingsActivity;

    public DateFormatToggleListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsActivity s = settingsActivity;

        // Checked maps to 1 and unchecked to 0, and the same value goes to both the preference and
        // s.dateDisplay, so the two stay equal.
        if (isChecked) {
            PreferenceUtils.putInt(s.context, "dateDisplay", 1);
            s.dateDisplay = 1;
        } else {
            PreferenceUtils.putInt(s.context, "dateDisplay", 0);
            s.dateDisplay = 0;
        }

        Intent intent = new Intent();
        intent.setAction("changeDateFormat");
        LocalBroadcastManager.getInstance(s.context).sendBroadcast(intent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(s.context);

        // Refresh Analog 2x2 Widgets
        int[] analog2x2Ids = widgetManager.getAppWidgetIds(
                new ComponentName(s.context, DynamicAnalog2x2WidgetProvider.class));
        // getAppWidgetIds returns an empty array when no widget of this type is placed, so the
        // refresh is skipped in that case.
        if (analog2x2Ids.length != 0) {
            // The flag is static, so it is set on the provider class rather than on the fresh
            // instance, and it is set before that instance's onUpdate runs.
            DynamicAnalog2x2WidgetProvider.dataLoaded = true;
            new DynamicAnalog2x2WidgetProvider().onUpdate(s.context, widgetManager, analog2x2Ids);
        }

        // Refresh Digital 2x2 Widgets
        int[] digital2x2Ids = widgetManager.getAppWidgetIds(
                new ComponentName(s.context, DynamicDigital2x2WidgetProvider.class));
        // The digital provider gets its own static flag, skipCityLoad, under the same empty-array
        // check as the analog block.
        if (digital2x2Ids.length != 0) {
            DynamicDigital2x2WidgetProvider.skipCityLoad = true;
            new DynamicDigital2x2WidgetProvider().onUpdate(s.context, widgetManager, digital2x2Ids);
        }
    }
}
