/*
 * Reads the activity's picked cities by casting it according to the mode, and picks the matching
 * widget provider. With at least one city and the permission granted, it saves the cities' indexes
 * for the widget id. It then resets the widget's position, calls the provider's onUpdate directly
 * and returns the id. The preference keys written here are the ones the provider reads, so both
 * must change together.
 */
package app.worldclock.handlers;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrebex.worldclock.WidgetAnalog2x2SelectMultipleTimeZoneActivity;
import com.pelrebex.worldclock.WidgetDigital2x1SelectMultipleTimeZoneActivity;
import com.pelrebex.worldclock.WidgetDigital2x2SelectMultipleTimeZoneActivity;
import com.pelrebex.worldclock.views.widget.DynamicAnalog2x2WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x1WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x2WidgetProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.PrefKeys;
import model.City;
import utils.PreferenceUtils;
import utils.WidgetUtils;

/**
 * Done button of the multi-city configure screens. The mode decides the activity's type: 0
 * WidgetDigital2x2SelectMultipleTimeZoneActivity, 1 WidgetAnalog2x2SelectMultipleTimeZoneActivity,
 * any other WidgetDigital2x1SelectMultipleTimeZoneActivity. With the location permission granted
 * (request 201) it saves the picked cities for the widget, redraws it and returns RESULT_OK.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final int mode;

    public ConfirmClickListener(AppCompatActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        ArrayList<City> selectedCities;
        AppWidgetProvider provider;
        // A mode that does not match the activity's real type throws ClassCastException at the
        // cast.
        switch (mode) {
            case 0:
                selectedCities = ((WidgetDigital2x2SelectMultipleTimeZoneActivity) activity).selectedCities;
                provider = new DynamicDigital2x2WidgetProvider();
                break;
            case 1:
                selectedCities = ((WidgetAnalog2x2SelectMultipleTimeZoneActivity) activity).selectedCities;
                provider = new DynamicAnalog2x2WidgetProvider();
                break;
            default:
                selectedCities = ((WidgetDigital2x1SelectMultipleTimeZoneActivity) activity).selectedCities;
                provider = new DynamicDigital2x1WidgetProvider();
                break;
        }
        // With nothing picked nothing is saved and the screen stays open. Without the permission
        // it is requested, and the screen replays this click once it is granted.
        if (selectedCities.isEmpty() || !WidgetUtils.checkPermission(activity, 201)) {
            return;
        }
        // Without the extra this is INVALID_APPWIDGET_ID, and the keys below are then written
        // under that value.
        int widgetId = activity.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Saved in pick order as [{"index":n},...]; the widget starts again at the first city.
        JSONArray cities = new JSONArray();
        try {
            for (City city : selectedCities) {
                // Only each city's index is saved: indexes 4 and 9 give [{"index":4},{"index":9}].
                cities.put(new JSONObject().put("index", city.index));
            }
        } catch (JSONException e) {
            // On a JSON failure the cities put so far are still saved.
            e.printStackTrace();
        }
        PreferenceUtils.putString(activity, PrefKeys.withId(widgetId, "cityName"), cities.toString());
        PreferenceUtils.putInt(activity, PrefKeys.withId(widgetId, "pos"), 0);
        // Called directly so the widget is redrawn before the screen closes.
        provider.onUpdate(activity, AppWidgetManager.getInstance(activity), new int[]{widgetId});

        // A configure screen must return RESULT_OK with the widget id, or the widget host drops
        // the new widget.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        activity.finish();
    }
}
