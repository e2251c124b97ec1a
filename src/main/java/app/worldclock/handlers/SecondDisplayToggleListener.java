/*
 * Reacts to the "secondDisplay" switch in SettingsActivity. It stores 1 or 0 in preferences and on
 * the activity, then sends a "changeTimeFormat" broadcast within the app. It then redraws four
 * widget types in order: analog 2x2, analog 1x1, digital 2x2 and digital 2x1. Each redraw sets a
 * static flag on the provider class and then calls onUpdate on a new provider instance, passing
 * the shared manager and that type's widget ids.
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

public final class SecondDisplayToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsActivity settingsActivity;

    public SecondDisplayToggleListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsActivity s = settingsActivity;

        // Save preference
        if (isChecked) {
            // Checked stores 1 and unchecked stores 0, in both the preference and s.secondDisplay,
            // so the two stay equal.
            PreferenceUtils.putInt(s.context, "secondDisplay", 1);
            s.secondDisplay = 1;
        } else {
            PreferenceUtils.putInt(s.context, "secondDisplay", 0);
            s.secondDisplay = 0;
        }

        // Notify local receivers of the format change
        Intent intent = new Intent();
        // TwentyFourHourToggleListener sends this same action with an "isFor24Hour" extra, while
        // this broadcast carries no extras.
        intent.setAction("changeTimeFormat");
        LocalBroadcastManager.getInstance(s.context).sendBroadcast(intent);

        // This one manager instance is passed to every onUpdate below. The id arrays come from
        // separate getInstance calls on the same context.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(s.context);

        // Refresh Analog 2x2 Widgets
        int[] analog2x2Ids = AppWidgetManager.getInstance(s.context).getAppWidgetIds(
                new ComponentName(s.context, DynamicAnalog2x2WidgetProvider.class));
        // The test is on the manager, not on the id array as in DateFormatToggleListener. So
        // onUpdate runs even when no widget of this type is placed, and receives a zero-length
        // array.
        if (appWidgetManager != null) {
            // dataLoaded is static and is set before the fresh instance's onUpdate runs.
            DynamicAnalog2x2WidgetProvider.dataLoaded = true;
            DynamicAnalog2x2WidgetProvider provider = new DynamicAnalog2x2WidgetProvider();
            provider.onUpdate(s.context, appWidgetManager, analog2x2Ids);
        }

        // Refresh Analog 1x1 Widgets
        int[] analog1x1Ids = AppWidgetManager.getInstance(s.context).getAppWidgetIds(
                new ComponentName(s.context, DynamicAnalog1x1WidgetProvider.class));
        if (appWidgetManager != null) {
            // The analog 1x1 and digital 2x2 providers take skipCityLoad, while the digital 2x1
            // provider takes cityListLoaded.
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
            // This block follows the same pattern as the three above: set the flag, create a new
            // provider, then call onUpdate with this type's ids, even if there are none.
            DynamicDigital2x1WidgetProvider.cityListLoaded = true;
            DynamicDigital2x1WidgetProvider provider = new DynamicDigital2x1WidgetProvider();
            provider.onUpdate(s.context, appWidgetManager, digital2x1Ids);
        }
    }
}
