/*
 * Lets the user tick several cities from a searchable list for the 2x2 analog widget. onCreate
 * themes the window and wires the buttons and filter spinner. It then loads the city JSON asset
 * named by WidgetUtils into two parallel lists, allCities and filteredCities, which back the
 * CityListAdapter. A tap on a row toggles the selected flag in both lists and adds or removes the
 * city in selectedCities, and the search box hands its text to the adapter's filter. Permission
 * results come back through onRequestPermissionsResult, which may replay the add button's click
 * once access is granted.
 */
package com.pelrebex.worldclock;

import app.worldclock.clocks.CityListAdapter;

import app.worldclock.handlers.ViewClickListener;
import app.worldclock.handlers.ConfirmClickListener;
import app.worldclock.handlers.PermissionRequestClickListener;
import app.worldclock.handlers.SpinnerItemSelectListener;
import app.worldclock.handlers.SpinnerTouchListener;

import androidx.core.content.ContextCompat;

import app.worldclock.handlers.ActionClickListener;

import lists.ListUtils;

import model.City;

import permissions.PermissionHelper;

import utils.TimeZoneRegistry;
import utils.WidgetUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrebex.worldclock.views.CustomSpinner.MaterialSpinner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetAnalog2x2SelectMultipleTimeZoneActivity extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {

    /**
     * Self-reference set in onCreate and handed to the click, spinner and permission helpers; it
     * is null until onCreate runs.
     */
    public WidgetAnalog2x2SelectMultipleTimeZoneActivity activity;
    public CityListAdapter adapter;
    public RecyclerView recyclerView;
    public AppCompatImageView backButton;
    public AppCompatImageView addButton;
    public AppCompatImageView settingsButton;
    public EditText searchEditText;
    public MaterialSpinner filterSpinner;
    public int defaultSpinnerIndex;
    public int themeMode;
    /**
     * Every city parsed from the asset, in file order; onItemClick uses the click position as an
     * index into this list.
     */
    public final ArrayList<City> allCities = new ArrayList<>();
    /**
     * Holds separate City copies of the same entries, so the selected flag has to be mirrored into
     * it by name.
     */
    public final ArrayList<City> filteredCities = new ArrayList<>();
    /**
     * Cities the user has ticked, in tap order; entries are the City objects taken from allCities.
     */
    public final ArrayList<City> selectedCities = new ArrayList<>();
    /**
     * Starts true and is cleared once any permission result comes back granted; nothing here sets
     * it back to true.
     */
    public boolean needsPermission = true;
    /**
     * Static, so every instance shares it; each onCreate rebuilds it from string resources after
     * the language is applied.
     */
    public static String[] spinnerItems;

    /**
     * Walks each requested permission together with its result. If the system will no longer ask
     * about a denial, WidgetUtils.handlePermissionDenied deals with it. A denial that still
     * warrants a rationale shows a dialog whose OK button asks again through
     * PermissionRequestClickListener. A grant clears needsPermission and, for request code 201,
     * replays the add button's click.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Limits the rationale dialog to one per callback. If two permissions are both denied with
        // a rationale, the first shows the dialog and flips this to false, so the second is
        // skipped.
        boolean show = true;
        for (int i = 0; i < grantResults.length; i++) {
            boolean isPermissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(permissions[i]);
                if (!shouldShowRequestPermissionRationale) {
                    WidgetUtils.handlePermissionDenied(activity);
                } else {
                    if (show) {
                        String message = "";
                        // Only request code 201 gets explanatory text; any other code shows the
                        // dialog with no message body.
                        if (requestCode == 201)
                            message = getString(R.string.enable_location_permission);
                        new AlertDialog.Builder(activity)
                                .setTitle(getString(R.string.location_permission_is_required))
                                .setMessage(message)
                                .setPositiveButton(getString(R.string.ok), new PermissionRequestClickListener(activity, requestCode))
                                .show();
                        show = false;
                    }
                }
            }
            if (isPermissionGranted) {
                needsPermission = false;

                if (requestCode == 201) {
                    // Re-runs the add button's listener so the action that needed the permission
                    // goes ahead.
                    addButton.callOnClick();
                }
            }
        }
    }

    /**
     * Opens WidgetCustomizeActivity for the 2x2 analog type; that activity copies the "type" extra
     * into its settings fragment's arguments.
     */
    public void openCustomizeScreen() {
        final Intent intent = new Intent(activity, WidgetCustomizeActivity.class);
        intent.putExtra("type", "Analog2x2");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Reports a cancelled result before closing, so leaving with the back key never returns
        // success to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeMode = WidgetUtils.getThemeMode(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // API 26 and below use the resource colors. Newer versions use ContextCompat and, for
        // themeMode 0, dark status bar icons.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            getWindow().setStatusBarColor(getResources().getColor(themeMode == 0 ? R.color.colorPrimaryDark_night : R.color.colorPrimaryDark));
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, themeMode == 0 ? R.color.defaultColorDark : R.color.defaultColor));
            if (themeMode == 0)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Applied after super.onCreate but before setContentView, so the inflated layout takes the
        // chosen theme's attributes.
        setTheme(themeMode == 0 ? R.style.AppBottomSheetDialogThemeDark : R.style.AppBottomSheetDialogTheme);

        WidgetUtils.applyLanguage(this);

        setContentView(R.layout.activity_select_multiple_timezones);

        activity = this;

        // Sets a cancelled result up front; it stands unless something sets another result before
        // the activity finishes.
        setResult(RESULT_CANCELED);

        spinnerItems = new String[]{getString(R.string.all), getString(R.string.asia), getString(R.string.united_states)};

        recyclerView = findViewById(R.id.cities_list);
        searchEditText = findViewById(R.id.search_city);
        backButton = findViewById(R.id.back_btn);
        addButton = findViewById(R.id.action_add);
        settingsButton = findViewById(R.id.action_settings);

        addButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ViewClickListener(this, 0));
        addButton.setOnClickListener(new ConfirmClickListener(this, 1));
        settingsButton.setOnClickListener(new ActionClickListener(this, 2));

        filterSpinner = findViewById(R.id.spinner_filter);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat.ttf");
        filterSpinner.setTypeface(typeface);
        filterSpinner.setIncludeFontPadding(false);
        filterSpinner.setItems(spinnerItems);
        // The spinner starts on index 1, the second entry built above, not on the first.
        filterSpinner.setSelectedIndex(1);
        filterSpinner.setOnItemSelectedListener(new SpinnerItemSelectListener(activity));
        filterSpinner.setOnNothingSelectedListener(new SpinnerNothingSelectedListener());
        filterSpinner.setOnTouchListener(new SpinnerTouchListener(activity, 1));

        // The adapter is built over the two lists while they are still empty. They are cleared and
        // filled afterwards, and notifyDataSetChanged follows the load.
        adapter = new CityListAdapter(activity, allCities, filteredCities);

        allCities.clear();
        filteredCities.clear();

        try {
            // Any I/O or JSON error is printed and ends the loop, including a missing key in one
            // entry, and the cities read before it remain.
            InputStream is = getAssets().open(WidgetUtils.getCityListFileName(activity));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject root = new JSONObject(json);
            JSONArray details = root.getJSONArray("Data");
            // Each entry's array index becomes the City id, so ids match positions in allCities.
            for (int index = 0; index < details.length(); index++) {
                JSONObject jsonObject = details.getJSONObject(index);
                String cityName = jsonObject.getString("City");
                String countryName = jsonObject.getString("Country");
                String stateName = jsonObject.getString("State");
                String latLong = jsonObject.getString("Lat/Long");
                String currency = jsonObject.getString("Currency");
                String languages = jsonObject.getString("Languages");
                String dialCode = jsonObject.getString("Dial Codes");
                String timeZone = jsonObject.getString("Time Zone");

                City city = new City(index, cityName, countryName, stateName, latLong, currency, languages, dialCode, timeZone);
                allCities.add(city);
                // A second City is built rather than reusing the same object, so onItemClick must
                // copy selection changes across by name.
                filteredCities.add(new City(index, cityName, countryName, stateName, latLong, currency, languages, dialCode, timeZone));
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fill the shared city list when it has not been loaded yet
        if (TimeZoneRegistry.cities == null || TimeZoneRegistry.cities.isEmpty()) {
            // Reads the fixed city_list.json rather than the file chosen above and appends each
            // entry to the shared TimeZoneRegistry list; a failure is printed and keeps whatever
            // was already added.
            try {
                InputStream is = getAssets().open("city_list.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, StandardCharsets.UTF_8);
                JSONObject root = new JSONObject(json);
                JSONArray details = root.getJSONArray("Data");
                for (int index = 0; index < details.length(); index++) {
                    JSONObject jsonObject = details.getJSONObject(index);
                    String cityName = jsonObject.getString("City");
                    String countryName = jsonObject.getString("Country");
                    String stateName = jsonObject.getString("State");
                    String latLong = jsonObject.getString("Lat/Long");
                    String currency = jsonObject.getString("Currency");
                    String languages = jsonObject.getString("Languages");
                    String dialCode = jsonObject.getString("Dial Codes");
                    String timeZone = jsonObject.getString("Time Zone");

                    TimeZoneRegistry.cities.add(new City(index, cityName, countryName, stateName, latLong, currency, languages, dialCode, timeZone));
                }

                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The click position is used as an index into allCities. The matching filteredCities entry
        // is found by case-insensitive name, and only the first match changes. Deselecting removes
        // the first name match from selectedCities, while selecting appends the allCities object
        // itself. Example: tapping Tokyo twice first marks it in both lists and adds it, then
        // clears both flags and removes it.
        adapter.itemClickListener = new CityListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (allCities.get(position).selected) {
                    allCities.get(position).selected = false;
                    for (int index = 0; index < filteredCities.size(); index++) {
                        if (allCities.get(position).cityName.equalsIgnoreCase(filteredCities.get(index).cityName)) {
                            filteredCities.get(index).selected = false;
                            break;
                        }
                    }
                    for (int index = 0; index < selectedCities.size(); index++) {
                        if (allCities.get(position).cityName.equalsIgnoreCase(selectedCities.get(index).cityName)) {
                            selectedCities.remove(index);
                            break;
                        }
                    }
                } else {
                    allCities.get(position).selected = true;
                    for (int index = 0; index < filteredCities.size(); index++) {
                        if (allCities.get(position).cityName.equalsIgnoreCase(filteredCities.get(index).cityName)) {
                            filteredCities.get(index).selected = true;
                            break;
                        }
                    }
                    selectedCities.add(allCities.get(position));
                    (ListUtils.getFromEnd(1, selectedCities)).selected = true;
                }
                // Redraws every row, since two lists changed and no single position is tracked.
                adapter.notifyDataSetChanged();
            }
        };

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(adapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Passes the whole current text to the adapter's filter after each edit.
                adapter.filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        searchEditText.removeTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }
}
