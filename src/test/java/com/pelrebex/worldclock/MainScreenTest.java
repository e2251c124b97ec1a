/*
 * Drives MainActivity on a 360x640 dp screen with the device zone forced to UTC and three city
 * indices saved under "alreadySelected". Each test checks that the pager fragment and the row
 * fragment show the same saved list, and that drags, swipes, undo and a returning detail screen
 * rewrite the preference while keeping both lists in step. The default TimeZone is JVM-wide state,
 * so it is captured when the test object is created and restored after each test.
 */
package com.pelrebex.worldclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.SnackbarContentLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.zones.SecondZoneListFragment;
import app.zones.ZoneListFragment;
import model.City;
import utils.WidgetUtils;

/**
 * The main screen as the launcher opens it, with Tokyo (40), Kolkata (21) and New York (30) saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainScreenTest {
    private final TimeZone deviceZone = TimeZone.getDefault();
    private MainActivity activity;

    @Before
    public void open() {
        // With the zone at UTC, each row's offset is the city's own UTC offset: Tokyo shows 9 hrs
        // and Kolkata 5:30 hrs.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Written before the activity is built, since the lists are loaded from it on creation;
        // the order here is the display order.
        prefs().edit().putString("alreadySelected", "40,21,30").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs list work posted during setup, so that the rows are bound before the tests look
        // them up.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("WorldClock", Context.MODE_PRIVATE);
    }

    private static List<String> names(List<Object> entries) {
        List<String> names = new ArrayList<>();
        for (Object entry : entries) {
            // The adapters' entries are City objects; any other type would fail this cast.
            names.add(((City) entry).cityName);
        }
        return names;
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must fit on the configured screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    @Test
    public void savedZonesShowAsPagesWithDotsAndDigitalRowsWithOffsets() {
        ZoneListFragment pager = activity.zoneListFragment;
        assertEquals(3, pager.recyclerView.getAdapter().getItemCount());
        // There is one page-indicator dot per saved city, three here.
        assertEquals(3, pager.dotContainer.getChildCount());
        assertEquals("Tokyo", text(pager.recyclerView, 0, R.id.city_name));

        RecyclerView rows = activity.secondZoneListFragment.recyclerView;
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("JST 9 hrs", text(rows, 0, R.id.tvTimeZoneName));
        assertEquals("Kolkata", text(rows, 1, R.id.tvTimeZoneCityName));
        assertEquals("IST 5:30 hrs", text(rows, 1, R.id.tvTimeZoneName));
    }

    @Test
    public void dragInTheListSavesTheOrderAndThePagerFollows() {
        SecondZoneListFragment list = activity.secondZoneListFragment;
        RecyclerView rows = list.recyclerView;
        // Calls the callback's onMove directly, without a gesture, to move row 0 (Tokyo) onto row
        // 1 (Kolkata).
        list.touchHelper.onMove(rows, rows.findViewHolderForAdapterPosition(0),
                rows.findViewHolderForAdapterPosition(1));

        // Swapping the first two entries turns "40,21,30" into "21,40,30".
        assertEquals("21,40,30", prefs().getString("alreadySelected", ""));
        assertEquals(List.of("Kolkata", "Tokyo", "New York"), names(list.adapter.entries));
        // The pager fragment, which was not touched, shows the same new order.
        assertEquals(List.of("Kolkata", "Tokyo", "New York"), names(activity.zoneListFragment.adapter.entries));
    }

    @Test
    public void swipeRemovesAndSavesAndUndoPutsItBack() {
        ZoneListFragment pager = activity.zoneListFragment;
        // Swiping the first page removes Tokyo (40), leaving "21,30" and two dots.
        pager.touchHelper.onSwiped(pager.recyclerView.findViewHolderForAdapterPosition(0), ItemTouchHelper.UP);

        assertEquals("21,30", prefs().getString("alreadySelected", ""));
        assertEquals(2, pager.dotContainer.getChildCount());
        assertEquals(List.of("Kolkata", "New York"), names(activity.secondZoneListFragment.adapter.entries));

        ((SnackbarContentLayout) ((ViewGroup) pager.snackbar.getView()).getChildAt(0)).getActionView().performClick();
        // Undo work is posted, so the looper is advanced by 100 ms before checking.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Tokyo comes back at its old first position, not at the end.
        assertEquals("40,21,30", prefs().getString("alreadySelected", ""));
        assertEquals(List.of("Tokyo", "Kolkata", "New York"), names(activity.secondZoneListFragment.adapter.entries));
        assertEquals(3, pager.dotContainer.getChildCount());
    }

    @Test
    public void tapOpensTheDetailScreenWhoseResultReloadsTheLists() {
        // Cleared so that this tap is not affected by a click time left by another test.
        WidgetUtils.lastClickTime = 0;
        activity.zoneListFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // The extra named "cityName" carries the city index, 40, not a name.
        assertEquals(40, intent.getIntExtra("cityName", -1));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("Tokyo", ((TextView) detail.findViewById(R.id.detailCityName)).getText().toString());
        assertEquals("Country: Japan", ((TextView) detail.findViewById(R.id.detailCountry)).getText().toString());
        assertEquals("Time zone: Asia/Tokyo (JST)", ((TextView) detail.findViewById(R.id.detailTimeZone)).getText().toString());
        assertEquals("Dial codes: +81", ((TextView) detail.findViewById(R.id.detailDialCodes)).getText().toString());

        // The saved zones changed meanwhile: the returning result reloads both lists from them.
        prefs().edit().putString("alreadySelected", "30").commit();
        // A cancelled result is enough to reload both lists from the preference, so the reload
        // does not depend on the result code.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("New York"), names(activity.secondZoneListFragment.adapter.entries));
        assertEquals(1, activity.zoneListFragment.dotContainer.getChildCount());
    }
}
