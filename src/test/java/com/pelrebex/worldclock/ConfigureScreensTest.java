/*
 * Opens each widget configure activity with a widget id extra, as the host does, and drives it by
 * hand: search text, list taps, dialog buttons and permission results. It then checks the
 * "WorldClock" shared preferences, the activity result and the placed widget's views. The
 * multi-city screens share one scenario in configure, which takes the activity, provider and view
 * ids because their layouts use different ids. The helpers wrap Robolectric shadow calls, and pick
 * and filter idle the main looper first so that rows are bound before they are read.
 */
package com.pelrebex.worldclock;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrebex.worldclock.views.CustomSpinner.MaterialSpinner;
import com.pelrebex.worldclock.views.widget.BackgroundService;
import com.pelrebex.worldclock.views.widget.DynamicAnalog2x2WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x1WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x2WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.WidgetUtils;

/**
 * The widget configure screens as the host opens them with a widget id.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureScreensTest {
    /**
     * Both location permissions, in the same order as the result arrays passed to
     * onRequestPermissionsResult below.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preference file the configure screens write to; every assertion on saved cities
     * reads it back.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("WorldClock", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Cleared so that a click time left over from an earlier test cannot affect the taps here.
        WidgetUtils.lastClickTime = 0;
    }

    @Test
    public void digital2x1SavesPickedCities() {
        configure(WidgetDigital2x1SelectMultipleTimeZoneActivity.class, DynamicDigital2x1WidgetProvider.class, R.id.recyclerView, R.id.searchField, R.id.doneButton);
    }

    @Test
    public void digital2x2SavesPickedCities() {
        configure(WidgetDigital2x2SelectMultipleTimeZoneActivity.class, DynamicDigital2x2WidgetProvider.class, R.id.recyclerView, R.id.searchField, R.id.doneButton);
    }

    @Test
    public void analog2x2SavesPickedCities() {
        configure(WidgetAnalog2x2SelectMultipleTimeZoneActivity.class, DynamicAnalog2x2WidgetProvider.class, R.id.cities_list, R.id.search_city, R.id.action_add);
    }

    /**
     * Search, done with nothing picked (nothing saved), pick New York then Auckland, done: the
     * permission is asked, a denial shows the rationale, the grant saves in pick order and the
     * placed widget shows New York.
     */
    private void configure(Class<? extends AppCompatActivity> type, Class<? extends AppWidgetProvider> provider,
                           int listId, int searchId, int doneId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Registers a widget of the given provider with a stock layout; the returned id keys every
        // preference checked below.
        int id = shadowOf(manager).createWidget(provider, android.R.layout.simple_list_item_1);
        // Set to 2 so that the later check for 0 proves the save overwrote it.
        prefs.edit().putInt("pos" + id, 2).commit();
        AppCompatActivity activity = open(type, id);
        RecyclerView list = activity.findViewById(listId);
        ((EditText) activity.findViewById(searchId)).setText("new");
        // Typing "new" leaves three rows, and the picks below use positions in this filtered list.
        assertEquals(3, list.getAdapter().getItemCount());
        // Done with nothing picked neither asks for the permission nor writes cityName.
        activity.findViewById(doneId).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(prefs.contains("cityName" + id));

        pick(list, 1);
        pick(list, 0);
        activity.findViewById(doneId).performClick();
        // 201 is the request code that every configure screen here, and the settings screen, uses
        // for location.
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);
        denyWithRationale(activity);
        // After a denial with a rationale the screen stays open, so the user can still grant.
        assertFalse(activity.isFinishing());

        // Granted in the shadow application first, so that the app's permission state matches the
        // result delivered next.
        shadowOf(app).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(201, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // The cities are saved as a JSON array of index objects in pick order: position 1 (New
        // York, 30) was tapped before position 0 (index 3).
        assertEquals("[{\"index\":30},{\"index\":3}]", prefs.getString("cityName" + id, null));
        // The pos value goes from 2 to 0 when the save happens.
        assertEquals(0, prefs.getInt("pos" + id, -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        // texts flattens every TextView in the widget's drawn view, so the city name is found
        // wherever the layout puts it.
        assertTrue(texts(shadowOf(manager).getViewFor(id)).contains("New York"));
    }

    @Test
    public void analog1x1SavesTheConfirmedCity() {
        // Widget id 7 is never registered with the manager; only the saved preference and the
        // result are checked for it.
        AppCompatActivity activity = open(WidgetAnalog1x1SelectTimeZoneActivity.class, 7);
        RecyclerView list = activity.findViewById(R.id.cities_list);
        ((EditText) activity.findViewById(R.id.search_city)).setText("lond");
        // "lond" narrows the list to a single row, London, which is saved as index 23 below.
        assertEquals(1, list.getAdapter().getItemCount());
        pick(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog click before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);
        denyWithRationale(activity);
        // Denied for good: the app's settings page opens.
        activity.onRequestPermissionsResult(201, new String[]{ACCESS_COARSE_LOCATION}, new int[]{PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(201, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals("[{\"index\":23}]", prefs.getString("cityName7", null));
        // Unlike the multi-city screens, the 1x1 screen also starts BackgroundService once the
        // permission is granted.
        assertEquals(BackgroundService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void spinnerFiltersTheList() {
        // London is saved before opening, so the screen starts with one chosen city.
        prefs.edit().putString("cityName7", "[{\"index\":23}]").commit();
        WidgetDigital2x1SelectMultipleTimeZoneActivity digital = open(WidgetDigital2x1SelectMultipleTimeZoneActivity.class, 7);
        // Searching "tokyo" and tapping row 0 adds Tokyo, so London and Tokyo are now chosen.
        digital.searchField.setText("tokyo");
        pick(digital.recyclerView, 0);
        // Items 1 and 2 each leave one row (London, then Tokyo), and item 0 brings the count back
        // to 42 rows.
        assertEquals("London", filter(digital.filterSpinner, digital.recyclerView, 1, 1));
        assertEquals("Tokyo", filter(digital.filterSpinner, digital.recyclerView, 2, 1));
        filter(digital.filterSpinner, digital.recyclerView, 0, 42);

        // Opened fresh with the same saved London; items 1 and 2 leave 16 and 7 rows, headed by
        // Bangkok and Anchorage.
        WidgetAnalog2x2SelectMultipleTimeZoneActivity analog = open(WidgetAnalog2x2SelectMultipleTimeZoneActivity.class, 7);
        assertEquals("Bangkok", filter(analog.filterSpinner, analog.recyclerView, 1, 16));
        assertEquals("Anchorage", filter(analog.filterSpinner, analog.recyclerView, 2, 7));

        // Back cancels.
        analog.backButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(analog).getResultCode());
        assertTrue(analog.isFinishing());
    }

    /** Chooses a spinner item from its drop-down; returns the first row's city after checking the count. */
    private static String filter(MaterialSpinner spinner, RecyclerView list, int item, int count) {
        // The click opens the spinner's popup, and performItemClick selects the entry as a tap in
        // it would.
        spinner.performClick();
        spinner.popupWindow.performItemClick(item);
        // The count is checked before idling, which shows the adapter changes at once; only the
        // row views need the looper to run.
        assertEquals(count, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTimeZoneCityName)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> type, int widgetId) {
        // setup takes the activity through create, start and resume, with the widget id extra set
        // as the host sets it.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra(EXTRA_APPWIDGET_ID, widgetId)).setup().get();
    }

    /**
     * A TextView gives its text plus a newline; a ViewGroup gives its children's texts in order;
     * any other view gives an empty string, because the loop test fails at once.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static void pick(RecyclerView list, int position) {
        // Idling lets pending layout bind the rows; otherwise findViewHolderForAdapterPosition
        // returns null and the click throws.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Turns the rationale flags on so that the denial shows the rationale dialog, then turns them
     * off so that a later denial counts as permanent.
     */
    private void denyWithRationale(Activity activity) {
        for (String permission : LOCATION) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(201, LOCATION, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must be showing and carry a non-empty message, not just exist.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().length() > 0);
        for (String permission : LOCATION) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
    }
}
