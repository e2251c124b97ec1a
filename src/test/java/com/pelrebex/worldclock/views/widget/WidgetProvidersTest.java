/*
 * Every test starts from place, which creates a widget in the shadow manager and then calls the
 * provider's onUpdate; assertions read the views the shadow inflated, which HostAppWidgetManager
 * keeps current on partial updates. Clicks go through the view's own click handling and then idle
 * the main looper, so broadcasts and posted work finish before text is read. The per-widget
 * "pos"+id preference picks which saved city a redraw shows, and alarms are inspected through
 * ShadowAlarmManager.
 */
package com.pelrebex.worldclock.views.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.pelrebex.worldclock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import utils.PreferenceUtils;

/**
 * The four widgets placed as the host does it (the configure screen's preferences, then onUpdate),
 * stepped with their own next and prev buttons, and their refresh by alarm and by BackgroundService.
 * Three saved cities (Athens, Auckland, Cairo) tell next from prev.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() {
        // Lets the providers schedule exact refresh alarms in every test; the API 30 test below
        // relies on the SDK level instead.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * The saved list's order is the stepping order, so its first entry is the city shown after
     * onUpdate; the provider is built through its no-arg constructor, which each provider must
     * therefore have.
     */
    private int place(Class<? extends AppWidgetProvider> type) throws Exception {
        int id = shadowOf(manager).createWidget(type, R.layout.widget_placeholder);
        PreferenceUtils.putString(context, "cityName" + id, "[{\"index\":2},{\"index\":3},{\"index\":8}]");
        type.getDeclaredConstructor().newInstance().onUpdate(context, manager, new int[] {id});
        return id;
    }

    private View view(int id, int viewId) {
        // getViewFor gives the view inflated for a placed widget, so a widget that is not placed
        // fails here before any assertion.
        return shadowOf(manager).getViewFor(id).findViewById(viewId);
    }

    private String text(int id, int viewId) {
        return ((TextView) view(id, viewId)).getText().toString();
    }

    private void click(int id, int viewId) {
        view(id, viewId).performClick();
        // Idling after the click lets the broadcast it sends reach the provider and redraw before
        // the caller reads any text.
        ShadowLooper.idleMainLooper();
    }

    /** Next shows the second city, prev goes back to the first. */
    private void assertSteps(int id, int cityId, int nextId, int prevId) {
        assertEquals("Athens", text(id, cityId));
        click(id, nextId);
        assertEquals("Auckland", text(id, cityId));
        click(id, prevId);
        assertEquals("Athens", text(id, cityId));
    }

    @Test
    public void analog1x1ShowsFirstCityClockAndColour() throws Exception {
        // Saved before place because onUpdate reads the colour while it draws the widget.
        PreferenceUtils.putInt(context, "analog1x1CityTextColor", 0xFFFF0000);
        int id = place(DynamicAnalog1x1WidgetProvider.class);
        assertEquals("Athens", text(id, R.id.tv_analog_city));
        assertEquals(0xFFFF0000, ((TextView) view(id, R.id.tv_analog_city)).getCurrentTextColor());
        // After a finished draw the content is shown and the progress layout is hidden.
        assertEquals(View.VISIBLE, view(id, R.id.layout_root).getVisibility());
        assertEquals(View.GONE, view(id, R.id.progressbar_layout).getVisibility());
        // The clock face is drawn into a bitmap, not shown as a live view.
        assertTrue(((ImageView) view(id, R.id.clock_analog)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void analog2x2StepsThroughCitiesWithDateLines() throws Exception {
        int id = place(DynamicAnalog2x2WidgetProvider.class);
        assertTrue(((ImageView) view(id, R.id.analogClock)).getDrawable() instanceof BitmapDrawable);
        assertEquals("dd/MM/yyyy", ((TextClock) view(id, R.id.text)).getFormat12Hour());
        assertSteps(id, R.id.titleId, R.id.nextBtn, R.id.prevBtn);
    }

    @Test
    public void digital2x1StepsThroughCitiesInTheirZones() throws Exception {
        int id = place(DynamicDigital2x1WidgetProvider.class);
        assertEquals("Europe/Athens", ((TextClock) view(id, R.id.time)).getTimeZone());
        assertSteps(id, R.id.tvCity, R.id.cnt_next, R.id.cnt_prev);
        // Prev from the first of three cities wraps to the last: from position 0, one step back
        // gives position 2, Cairo, whose zone the clock must then use.
        click(id, R.id.cnt_prev);
        assertEquals("Africa/Cairo", ((TextClock) view(id, R.id.time)).getTimeZone());
    }

    @Test
    public void digital2x2StepsThroughCitiesWithDateLines() throws Exception {
        // With dateDisplay 0 the date line must show the weekday only, with the day-of-date clock
        // hidden.
        PreferenceUtils.putInt(context, "dateDisplay", 0);
        int id = place(DynamicDigital2x2WidgetProvider.class);
        assertEquals("Europe/Athens", ((TextClock) view(id, R.id.timeClock)).getTimeZone());
        assertEquals("EEEE", ((TextClock) view(id, R.id.dateClock)).getFormat12Hour());
        assertEquals(View.GONE, view(id, R.id.dateDayClock).getVisibility());
        // On this layout the views with ids mHand and hHand act as the next and prev buttons.
        assertSteps(id, R.id.cityName, R.id.mHand, R.id.hHand);
    }

    @Test
    public void alarmRedrawsAndSetsNextAlarmUntilLastWidgetGoes() throws Exception {
        int id = place(DynamicAnalog2x2WidgetProvider.class);
        // The alarm set by onUpdate; it is cancelled at once so the later peek can only find an
        // alarm set again by the redraw.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        alarmManager.cancel(alarm.operation);
        // Position 2 selects the third saved city, so a redraw by the alarm must show Cairo rather
        // than the Athens drawn by place.
        PreferenceUtils.putInt(context, "pos" + id, 2);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals("Cairo", text(id, R.id.titleId));
        // The redraw must schedule the same PendingIntent again, keeping the refresh chain alive.
        assertEquals(alarm.operation, shadowOf(alarmManager).peekNextScheduledAlarm().operation);

        // The host unbinds the widget, then tells the provider.
        ReflectionHelpers.<Map<Integer, ?>>getField(shadowOf(manager), "widgetInfos").remove(id);
        // With the widget already removed from the shadow's map, the provider sees no widget left
        // and must cancel the alarm, so nothing remains scheduled.
        new DynamicAnalog2x2WidgetProvider().onDeleted(context, new int[] {id});
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    /** Before API 31 exact alarms need no permission, so each widget sets its refresh alarm. */
    @Test
    public void everyWidgetSetsItsRefreshAlarmBeforeApi31() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten by reflection for the whole loop and restored in finally, so
        // later tests see the real level even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            for (Class<? extends AppWidgetProvider> type : java.util.List.of(DynamicAnalog1x1WidgetProvider.class,
                    DynamicAnalog2x2WidgetProvider.class, DynamicDigital2x1WidgetProvider.class, DynamicDigital2x2WidgetProvider.class)) {
                // Clearing first means a non-null peek proves that this widget's own placement set
                // an alarm.
                shadowOf(alarmManager).getScheduledAlarms().clear();
                place(type);
                // The simple name in the message tells which provider failed.
                assertNotNull(type.getSimpleName(), shadowOf(alarmManager).peekNextScheduledAlarm());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void backgroundServiceRedrawsOnTimeTick() throws Exception {
        // create runs onCreate, which must post a foreground notification before any widget
        // exists.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        int id = place(DynamicDigital2x2WidgetProvider.class);
        // Position 1 selects Auckland, which only a redraw triggered by the time tick can show,
        // since place drew Athens.
        PreferenceUtils.putInt(context, "pos" + id, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals("Auckland", text(id, R.id.cityName));
        // Destroying the service ends its part in this test so later broadcasts do not reach it.
        service.destroy();
    }
}
