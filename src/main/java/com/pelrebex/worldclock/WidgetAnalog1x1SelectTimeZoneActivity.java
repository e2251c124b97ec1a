/*
 * Configure activity for a newly placed analog 1x1 widget. onCreate reads every city from the JSON
 * asset named by WidgetUtils.getCityListFileName and shows a copy sorted by
 * TimeZoneOffsetComparator through CityListAdapter; a search box re-filters and re-sorts that
 * copy. Tapping a row stores it in selectedCity and opens a confirm dialog whose OK goes to
 * PermissionGrantClickListener. A grant for request 201 leads to continueSetup, which saves the
 * city, redraws the widget and returns the widget id.
 */
package com.pelrebex.worldclock;

import app.worldclock.clocks.CityListAdapter;
import app.worldclock.handlers.ActivityRefreshClickListener;
import app.worldclock.handlers.CompatUtils;
import app.worldclock.handlers.PermissionGrantClickListener;
import app.worldclock.handlers.PermissionRequestClickListener;
import app.worldclock.handlers.TimeZoneOffsetComparator;
import app.worldclock.handlers.ViewClickListener;

import com.pelrebex.worldclock.views.widget.BackgroundService;
import com.pelrebex.worldclock.views.widget.DynamicAnalog1x1WidgetProvider;

import common.PrefKeys;

import model.City;

import permissions.PermissionHelper;

import utils.PreferenceUtils;
import utils.TimeZoneRegistry;
import utils.WidgetUtils;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configure screen of the analog 1x1 widget: picks one city, ordered by UTC offset. A tap on a
 * city asks to confirm, then checks the location permission (request 201) and continues setup.
 */
public class WidgetAnalog1x1SelectTimeZoneActivity extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {

    public AppCompatImageView backButton;
    public EditText searchEditText;
    public RecyclerView recyclerView;
    public CityListAdapter adapter;
    public int themeMode;
    /**
     * Read from the launching intent. If the extra is absent it is INVALID_APPWIDGET_ID, and that
     * value is then used as-is in the preference key, the update call and the result.
     */
    public int appWidgetId;
    /**
     * The shown rows and the whole list; filtering refills the first from the second.
     */
    public final ArrayList<City> visibleCities = new ArrayList<>();
    public final ArrayList<City> allCities = new ArrayList<>();
    /**
     * Set by a row tap and read by continueSetup, so a row must have been tapped before setup
     * continues.
     */
    public City selectedCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeMode = WidgetUtils.getThemeMode(this);
        // This flag is needed for setStatusBarColor to take effect. The bar colour follows
        // themeMode, where 0 gives soft_white.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(themeMode == 0 ? R.color.soft_white : R.color.field_black, getTheme()));
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(themeMode == 0 ? R.style.AppThemeLightActivity : R.style.AppThemeDarkActivity);
        WidgetUtils.applyLanguage(this);
        setContentView(R.layout.activity_select_timezone);

        // Leaving by any way other than continueSetup cancels the widget.
        setResult(RESULT_CANCELED);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        backButton = findViewById(R.id.back_btn);
        searchEditText = findViewById(R.id.search_city);
        recyclerView = findViewById(R.id.cities_list);
        backButton.setOnClickListener(new ViewClickListener(this, 0));

        TimeZoneRegistry.loadCities(this);
        try {
            InputStream is = getAssets().open(WidgetUtils.getCityListFileName(this));
            // The whole asset is read with one read call into a buffer sized by available(). Any
            // failure, such as a missing asset or a missing key, is caught and leaves allCities
            // holding only the rows parsed before it, possibly none.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            JSONArray details = new JSONObject(new String(buffer, StandardCharsets.UTF_8)).getJSONArray("Data");
            // A city's index is its position in the asset's Data array; for example, the fifth row
            // gets index 4. This is the number continueSetup saves, and other code looks up
            // TimeZoneRegistry.cities by it.
            for (int index = 0; index < details.length(); index++) {
                JSONObject row = details.getJSONObject(index);
                allCities.add(new City(index, row.getString("City"), row.getString("Country"), row.getString("State"),
                        row.getString("Lat/Long"), row.getString("Currency"), row.getString("Languages"),
                        row.getString("Dial Codes"), row.getString("Time Zone")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // visibleCities starts as a copy of the whole list and is sorted on its own, while
        // allCities keeps asset order.
        visibleCities.addAll(allCities);
        Collections.sort(visibleCities, new TimeZoneOffsetComparator(this));

        adapter = new CityListAdapter(this, visibleCities, allCities);
        adapter.itemClickListener = position -> {
            // The position refers to the sorted and filtered rows, so the city is taken from
            // visibleCities rather than allCities.
            selectedCity = visibleCities.get(position);
            new AlertDialog.Builder(this)
                    .setTitle(selectedCity.cityName)
                    .setMessage(getString(R.string.select_city_message))
                    .setPositiveButton(getString(R.string.ok), new PermissionGrantClickListener(this))
                    .setNegativeButton(getString(android.R.string.cancel), null)
                    .show();
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // filter refills the rows in list order, so they are sorted again.
                adapter.filter(s.toString());
                Collections.sort(visibleCities, new TimeZoneOffsetComparator(WidgetAnalog1x1SelectTimeZoneActivity.this));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A grant for request 201 continues setup. A denial shows the rationale dialog, whose buttons
     * ask again or continue without the permission; a denial for good opens the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Allows at most one rationale dialog per result, even when several permissions are
        // denied.
        boolean show = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    WidgetUtils.handlePermissionDenied(this);
                } else if (show) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.permission_dialog_title))
                            .setMessage(getString(R.string.location_service_message))
                            .setPositiveButton(getString(R.string.ok), new PermissionRequestClickListener(this, requestCode))
                            .setNegativeButton(getString(R.string.continue_without_permission), new ActivityRefreshClickListener(this))
                            .show();
                    show = false;
                }
            } else if (requestCode == 201) {
                continueSetup();
                return;
            }
        }
    }

    /**
     * Saves the picked city for the widget as [{"index":n}], starts the background service,
     * redraws the widget and returns RESULT_OK with its id.
     */
    public void continueSetup() {
        // Builds a one-element array such as [{"index":42}], the same shape the digital filter
        // reads back as saved cities.
        JSONArray cities = new JSONArray();
        try {
            cities.put(new JSONObject().put("index", selectedCity.index));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The key combines the widget id with "cityName", so each placed widget keeps its own
        // city.
        PreferenceUtils.putString(this, PrefKeys.withId(appWidgetId, "cityName"), cities.toString());
        // The background service is started only on API 26 and above, through CompatUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CompatUtils.startForegroundServiceCompat(this, new Intent(this, BackgroundService.class));
        }
        // The provider's onUpdate is called directly with only this widget's id, after the city
        // has been written.
        new DynamicAnalog1x1WidgetProvider().onUpdate(this, AppWidgetManager.getInstance(this), new int[]{appWidgetId});

        // The launcher expects the result to carry EXTRA_APPWIDGET_ID with RESULT_OK before it
        // keeps the widget.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set again before finishing, replacing any result set earlier, so
        // backing out cancels the widget.
        setResult(RESULT_CANCELED);
        finish();
    }
}
