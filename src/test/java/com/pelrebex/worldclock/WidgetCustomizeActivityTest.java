/*
 * Exercises WidgetCustomizeActivity, opened with a "type" extra naming the widget kind. The tests
 * check that a style picked in ClockStyleActivity comes back through the activity result into a
 * preference and the preview icon, and that the two SeekBars set a city text colour that is saved
 * and pushed to a placed 1x1 widget. They also check that the 24-hour digital preview shows
 * afternoon hours.
 */
package com.pelrebex.worldclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrebex.worldclock.views.widget.DynamicAnalog1x1WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import utils.PreferenceUtils;

/**
 * The customize screen of one widget type: the style picker's result and the colour bars.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetCustomizeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private WidgetCustomizeActivity open(String type) {
        Intent intent = new Intent(context, WidgetCustomizeActivity.class).putExtra("type", type);
        WidgetCustomizeActivity activity = Robolectric.buildActivity(WidgetCustomizeActivity.class, intent).setup().get();
        // Runs work posted during setup, so the customize fragment's views are ready.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void pickedStyleIsSavedAndPreviewed() {
        WidgetCustomizeActivity activity = open("Analog2x2");
        activity.findViewById(R.id.layout_style).performClick();
        // The style row starts ClockStyleActivity for a result; the request is kept so that its
        // intent can be reused to build the picker and to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        Activity picker = Robolectric.buildActivity(ClockStyleActivity.class, request.intent).setup().get();
        // The icon grid is the first child of the picker's content view; tapping position 5 sets
        // the picker's result.
        AdapterView<?> icons = (AdapterView<?>) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        icons.performItemClick(null, 5, 5);
        // Robolectric does not link the two activities, so the picker's result code and intent are
        // passed back by hand.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Position 5 is saved under "analog2x2ClockStyle", and the preview icon switches to the
        // matching drawable.
        assertEquals(5, PreferenceUtils.getInt(context, "analog2x2ClockStyle", 0));
        assertEquals(R.drawable.styleg3, shadowOf(activity.customizeFragment.styleIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void barsSetTheCityColourOfPlacedWidgets() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(DynamicAnalog1x1WidgetProvider.class, R.layout.widget_placeholder);
        // The city is saved before onUpdate, so the placed widget has a city view whose colour can
        // be checked.
        PreferenceUtils.putString(context, "cityName" + id, "[{\"index\":2}]");
        new DynamicAnalog1x1WidgetProvider().onUpdate(context, manager, new int[] {id});

        WidgetCustomizeActivity activity = open("Analog1x1");
        activity.findViewById(R.id.layout_font).performClick();
        ((SeekBar) activity.findViewById(R.id.hslColorPicker)).setProgress(240);
        ((SeekBar) activity.findViewById(R.id.hslColorPicker2)).setProgress(50);

        // Hue 240 on the first bar with 50 on the second gives Color.BLUE, the same value in the
        // preference, the preview text and the placed widget.
        assertEquals(Color.BLUE, PreferenceUtils.getInt(context, "analog1x1CityTextColor", 0));
        assertEquals(Color.BLUE, activity.customizeFragment.cityText.getCurrentTextColor());
        TextView city = shadowOf(manager).getViewFor(id).findViewById(R.id.tv_analog_city);
        assertEquals(Color.BLUE, city.getCurrentTextColor());
    }

    /** The 24-hour pattern counts hours to 24 (it read "hh", so 14:00 showed as 02:00). */
    @Test
    public void twentyFourHourPreviewShowsAfternoonHours() {
        PreferenceUtils.putBoolean(context, "format24Hours", true);
        SystemClock.setCurrentTimeMillis(13 * 3600_000L);
        WidgetCustomizeActivity activity = open("Digital2x1");
        // Called directly, so the preview reads the clock set above instead of waiting for a tick.
        activity.customizeFragment.updateClockPreview();
        assertEquals("14:00:00", activity.customizeFragment.timeClock.getText().toString());
    }
}
