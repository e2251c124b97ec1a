/*
 * Exercises SettingsActivity as the user reaches it. setUp places a digital 2x1 and a digital 2x2
 * widget showing London (index 23), each drawn once through its provider's onUpdate, and records
 * the actions of the local broadcasts "changeTimeFormat" and "changeDateFormat". The widgets are
 * placed before SettingsActivity is built, so each switch has widgets to redraw. Each switch test
 * flips one switch, idles the looper, and then checks the saved preference, the recorded
 * broadcasts and the TextClock patterns in the widgets' drawn views.
 */
package com.pelrebex.worldclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.widget.TextClock;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrebex.worldclock.views.widget.DynamicDigital2x1WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x2WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import utils.PreferenceUtils;
import utils.WidgetUtils;

/**
 * Settings as the user reaches it: each switch saves its preference, tells the main lists and
 * redraws the placed widgets; the customize row asks for the location permission; credits.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * Filled by the receiver in arrival order, so the assertions also show that each flip sends
     * exactly one broadcast.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private int digital2x1, digital2x2;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        digital2x1 = place(DynamicDigital2x1WidgetProvider.class);
        digital2x2 = place(DynamicDigital2x2WidgetProvider.class);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("changeTimeFormat");
        filter.addAction("changeDateFormat");
        // Local broadcasts only reach receivers registered with LocalBroadcastManager, so the
        // receiver is registered there rather than on the context.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        WidgetUtils.lastClickTime = 0;
    }

    private int place(Class<? extends android.appwidget.AppWidgetProvider> type) throws Exception {
        // The placeholder layout only stands until onUpdate replaces the widget's views.
        int id = shadowOf(manager).createWidget(type, R.layout.widget_placeholder);
        // The city is saved before onUpdate runs, so the provider has a city to draw.
        PreferenceUtils.putString(context, "cityName" + id, "[{\"index\":23}]");
        // Creates the provider by reflection through its no-argument constructor and calls
        // onUpdate directly, without an update broadcast.
        type.getDeclaredConstructor().newInstance().onUpdate(context, manager, new int[] {id});
        return id;
    }

    private TextClock clock(int widgetId, int viewId) {
        // getViewFor inflates the widget's last applied remote views, so this reflects the most
        // recent redraw.
        return shadowOf(manager).getViewFor(widgetId).findViewById(viewId);
    }

    private void flip(int switchId) {
        settings.<SwitchCompat>findViewById(switchId).performClick();
        // LocalBroadcastManager delivers through the main looper, so idling is needed before the
        // broadcast list and the widgets can be checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twentyFourHourSwitchSavesBroadcastsAndRedrawsMainListAndWidgets() {
        // One saved city, London, gives the main row list exactly one row to check.
        PreferenceUtils.putString(context, "alreadySelected", "23");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop(); // Settings covers the main screen
        flip(R.id.switch24Hour);
        assertTrue(PreferenceUtils.getBoolean(context, "format24Hours", false));
        assertEquals(List.of("changeTimeFormat"), broadcasts);
        // Brings the main screen back after the broadcast arrived while it was stopped, then idles
        // so its reload runs.
        main.restart().resume();
        ShadowLooper.idleMainLooper();
        RecyclerView digitalList = main.get().secondZoneListFragment.recyclerView;
        // The list is measured and laid out by hand at 720 by 1000 pixels, so getChildAt(0)
        // returns a real row.
        digitalList.measure(0, 0);
        digitalList.layout(0, 0, 720, 1000);
        TextClock row = digitalList.getChildAt(0).findViewById(R.id.clock);
        assertEquals("HH:mm:ss", row.getFormat24Hour().toString());
        assertEquals("HH:mm:ss", clock(digital2x1, R.id.time).getFormat24Hour().toString());
        assertEquals("HH:mm:ss", clock(digital2x2, R.id.timeClock).getFormat24Hour().toString());
    }

    @Test
    public void secondsSwitchSavesBroadcastsAndRedrawsWidgets() {
        flip(R.id.switchSeconds);
        // The default of 1 means this 0 can only come from the flip writing the preference.
        assertEquals(0, PreferenceUtils.getInt(context, "secondDisplay", 1));
        assertEquals(List.of("changeTimeFormat"), broadcasts);
        // With seconds off, both digital widgets' 12-hour pattern drops to "hh:mm".
        assertEquals("hh:mm", clock(digital2x1, R.id.time).getFormat12Hour().toString());
        assertEquals("hh:mm", clock(digital2x2, R.id.timeClock).getFormat12Hour().toString());
    }

    @Test
    public void dateSwitchSavesBroadcastsAndRedrawsWidgets() {
        flip(R.id.switchDate);
        assertEquals(0, PreferenceUtils.getInt(context, "dateDisplay", 1));
        assertEquals(List.of("changeDateFormat"), broadcasts);
        // Only the 2x2 widget is checked, since the date clock is read from that layout.
        assertEquals("EEEE", clock(digital2x2, R.id.dateClock).getFormat12Hour().toString());
    }

    /**
     * Taps the customize row, confirms its dialog and idles, so the permission request or the new
     * screen is recorded.
     */
    private void confirmCustomizeDialog() {
        settings.findViewById(R.id.layoutCustomizeWidgets).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customizeRowOpensCustomizeScreenOnlyWithLocationPermission() {
        confirmCustomizeDialog();
        // Without any location permission granted, confirming asks for it with request code 201.
        assertEquals(201, shadowOf(settings).getLastRequestedPermission().requestCode);
        Intent asked = shadowOf(settings).getNextStartedActivity(); // the system's permission dialog
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        // Nothing else was started, so the customize screen stays closed until the permission is
        // granted.
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Granting the coarse permission alone is enough for the second confirmation to open the
        // customize screen.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        confirmCustomizeDialog();
        assertEquals(WidgetCustomizeSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creditsOpensFromSettingsAndItsBackButtonFinishes() {
        settings.findViewById(R.id.layoutCredits).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), intent.getComponent().getClassName());
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, intent).setup().get();
        assertFalse(credits.isFinishing());
        credits.findViewById(R.id.imgBack).performClick();
        assertTrue(credits.isFinishing());
    }
}
