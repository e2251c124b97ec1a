/*
 * Reacts to the 24-hour switch in SettingsActivity. It writes isChecked to s.is24HourFormat and to
 * the boolean preference "format24Hours", then sends a "changeTimeFormat" broadcast within the
 * app. It then redraws analog 2x2, analog 1x1, digital 2x2 and digital 2x1 widgets in that order.
 * Unlike the date and secondDisplay toggles, it stores a boolean rather than 1 or 0.
 */
package app.worldclock.handlers;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelrebex.worldclock.SettingsActivity;
import com.pelrebex.worldclock.views.widget.DynamicAnalog1x1WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicAnalog2x2WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x1WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x2WidgetProvider;

import utils.PreferenceUtils;

public final class TwentyFourHourToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity settingsActivity;

    public TwentyFourHourToggleListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsActivity s = settingsActivity;

        // The field and the preference both take isChecked directly, so they always match after
        // this call.
        s.is24HourFormat = isChecked;
        PreferenceUtils.putBoolean(s.context, "format24Hours", isChecked);

        Intent intent = new Intent();
        intent.setAction("changeTimeFormat");
        // The extra is true whether the switch was turned on or off, so it does not carry the new
        // state. That state lives in "format24Hours" and s.is24HourFormat.
        intent.putExtra("isFor24Hour", true);
        LocalBroadcastManager.getInstance(s.context).sendBroadcast(intent);

        // This single manager is handed to every onUpdate below.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(s.context);

        // Refresh Analog 2x2 Widgets
        int[] analog2x2Ids = AppWidgetManager.getInstance(s.context).getAppWidgetIds(
                new ComponentName(s.context, DynamicAnalog2x2WidgetProvider.class));
        // Only the manager is tested, so onUpdate still runs with a zero-length id array when no
        // widget of this type is placed.
        if (appWidgetManager != null) {
            // Each provider's static flag is set on the class before its new instance's onUpdate
            // runs.
            DynamicAnalog2x2WidgetProvider.dataLoaded = true;
            DynamicAnalog2x2WidgetProvider provider = new DynamicAnalog2x2WidgetProvider();
            provider.onUpdate(s.context, appWidgetManager, analog2x2Ids);
        }

        // Refresh Analog 1x1 Widgets
        int[] analog1x1Ids = AppWidgetManager.getInstance(s.context).getAppWidgetIds(
                new ComponentName(s.context, DynamicAnalog1x1WidgetProvider.class));
        if (appWidgetManager != null) {
            DynamicAnalog1x1WidgetProvider.skipCityLoad = true;
            DynamicAnalog1x1WidgetProvider provider = new DynamicAnalog1x1WidgetProvider();
            provider.onUpdate(s.context, appWidgetManager, analog1x1Ids);
        }

        // Refresh Digital 2x2 Widgets
        int[] digital2x2Ids = AppWidgetManager.getInstance(s.context).getAppWidgetIds(
                new ComponentName(s.context, DynamicDigital2x2WidgetProvider.class));
        if (appWidgetManager != null) {
            DynamicDigital2x2WidgetProvider.skipCityLoad = true;
            DynamicDigital2x2WidgetProvider provider = new DynamicDigital2x2WidgetProvider();
            provider.onUpdate(s.context, appWidgetManager, digital2x2Ids);
        }

        // Refresh Digital 2x1 Widgets
        int[] digital2x1Ids = AppWidgetManager.getInstance(s.context).getAppWidgetIds(
                new ComponentName(s.context, DynamicDigital2x1WidgetProvider.class));
        if (appWidgetManager != null) {
            // The digital 2x1 provider uses cityListLoaded, where the analog 1x1 and digital 2x2
            // providers use skipCityLoad.
            DynamicDigital2x1WidgetProvider.cityListLoaded = true;
            DynamicDigital2x1WidgetProvider provider = new DynamicDigital2x1WidgetProvider();
            provider.onUpdate(s.context, appWidgetManager, digital2x1Ids);
        }
    }
}
