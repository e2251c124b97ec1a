/*
 * Lets the user choose several cities for the Digital2x2 widget from a searchable list loaded from
 * a JSON asset. onCreate applies the theme and status bar, wires the back, done and info buttons,
 * and fills allCities and filteredCities with separate City objects for each entry. It can also
 * fill the shared TimeZoneRegistry.cities list, and it sets up the filter spinner after loading.
 * Row taps toggle the selected flag in both lists and keep selectedCities in step, for the
 * handlers that read this activity's public fields. A grant for permission request 201 clicks the
 * done button again.
 */
package com.pelrebex.worldclock;

import app.worldclock.clocks.CityListAdapter;
import app.worldclock.handlers.ViewClickListener;
import app.worldclock.handlers.ConfirmClickListener;
import app.worldclock.handlers.ActionClickListener;
import app.worldclock.handlers.PermissionRequestClickListener;
import app.worldclock.handlers.SpinnerTouchListener;

import androidx.core.content.ContextCompat;

import app.worldclock.handlers.SpinnerItemSelectedListener;

import model.City;

import permissions.PermissionHelper;

import lists.ListUtils;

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

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

/**
 * Receives permission results through PermissionHelper.PermissionCallbacks; its handler objects
 * are built with this instance and use its public members.
 */
public class WidgetDigital2x2SelectMultipleTimeZoneActivity extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {

    public AppCompatImageView backButton, doneButton, infoButton;
    public RecyclerView recyclerView;
    public CityListAdapter adapter;
    /**
     * Set to this instance in onCreate.
     */
    public WidgetDigital2x2SelectMultipleTimeZoneActivity activity;
    public EditText searchField;
    public int themeMode, pendingPosition;
    public MaterialSpinner filterSpinner;
    /**
     * Both lists are filled from the same JSON entries but with different City objects, so
     * selection flags must be written to each list separately.
     */
    public final ArrayList<City> allCities = new ArrayList<>();
    public final ArrayList<City> filteredCities = new ArrayList<>();
    /**
     * Stores allCities objects in the order they were tapped; deselection removes by
     * case-insensitive name.
     */
    public final ArrayList<City> selectedCities = new ArrayList<>();
    /**
     * Shared by all instances as a static field and replaced with freshly localised labels on
     * every onCreate.
     */
    public static String[] filterLabels;
    /**
     * Initially true; any granted entry in a permission result sets it to false, and nothing here
     * restores it.
     */
    public boolean needsPermission = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set Theme
        themeMode = WidgetUtils.getThemeMode(this);

        // Handle StatusBar
        final int currentApiVersion = Build.VERSION.SDK_INT;
        // Needed so the status bar color set below is drawn by the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // API 26 and below read the color from Resources. Newer versions go through ContextCompat
        // and add dark status bar icons for the light theme.
        if (currentApiVersion <= Build.VERSION_CODES.O) {
            getWindow().setStatusBarColor(getResources().getColor(themeMode == 0 ? R.color.soft_white : R.color.field_black));
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, themeMode == 0 ? R.color.soft_white_res : R.color.field_black_res));
        // dark status bar icons for the light theme
            if (themeMode == 0)
                getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Light style for themeMode 0, dark style otherwise; it is applied before setContentView
        // so the layout inflates with it.
        int themeResId = themeMode == 0 ? R.style.AppThemeLightActivity : R.style.AppThemeDarkActivity;
        setTheme(themeResId);
        WidgetUtils.applyLanguage(this);
        setContentView(R.layout.activity_city_selection);
        activity = this;
        // The second label, my_widget, is the one setSelectedIndex(1) selects further down.
        filterLabels = new String[]{getString(R.string.all), getString(R.string.my_widget), getString(R.string.selected_o)};

        // Default Result
        setResult(RESULT_CANCELED);

        // Bind UI Elements
        recyclerView = findViewById(R.id.recyclerView);
        searchField = findViewById(R.id.searchField);
        backButton = findViewById(R.id.backButton);
        doneButton = findViewById(R.id.doneButton);
        infoButton = findViewById(R.id.infoButton);
        // The city selection layout is shared by these screens, so the done button is turned on
        // here.
        doneButton.setVisibility(View.VISIBLE);

        // Button Listener
        backButton.setOnClickListener(new ViewClickListener(this, 0));
        doneButton.setOnClickListener(new ConfirmClickListener(this, 0));
        infoButton.setOnClickListener(new ActionClickListener(this, 0));

        // Setup Adapter
        adapter = new CityListAdapter(this, allCities, filteredCities);

        // Load Cities from JSON
        allCities.clear();
        // The adapter already holds these list objects; they are cleared here, filled below, and
        // the adapter is told to refresh afterwards.
        filteredCities.clear();
        try {
            // The asset name comes from WidgetUtils; available() sizes the buffer, one read fills
            // it, and the bytes are decoded as UTF-8.
            InputStream is = getAssets().open(WidgetUtils.getCityListFileName(this));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(json);
            // The root must hold a "Data" array whose elements carry all eight keys, since a
            // missing key makes getString throw.
            JSONArray dataList = obj.getJSONArray("Data");

            for (int i = 0; i < dataList.length(); i++) {
                JSONObject listObject = dataList.getJSONObject(i);
                String cCity = listObject.getString("City");
                String cCountry = listObject.getString("Country");
                String cState = listObject.getString("State");
                String cLatLng = listObject.getString("Lat/Long");
                String cCurrency = listObject.getString("Currency");
                String cLanguages = listObject.getString("Languages");
                String cDials = listObject.getString("Dial Codes");
                String cTimeZone = listObject.getString("Time Zone");
                // The City id is the index in Data, for example 0 for the first element.
                City cl = new City(i, cCity, cCountry, cState, cLatLng, cCurrency, cLanguages, cDials, cTimeZone);
                allCities.add(cl);
                cl = new City(i, cCity, cCountry, cState, cLatLng, cCurrency, cLanguages, cDials, cTimeZone);
                filteredCities.add(cl);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Errors are printed and swallowed; entries loaded before the failure remain and
            // onCreate goes on.
            e.printStackTrace();
        }
        // The global registry is read from city_list.json only when it holds no cities, so it is
        // loaded at most once while it stays filled.
        ArrayList<City> list = TimeZoneRegistry.cities;
        if (list == null || list.isEmpty()) {
            // Load Cities from JSON
            try {
                InputStream is = getAssets().open("city_list.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String json = new String(buffer, StandardCharsets.UTF_8);
                JSONObject obj = new JSONObject(json);
                JSONArray dataList = obj.getJSONArray("Data");

                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject listObject = dataList.getJSONObject(i);
                    String cCity = listObject.getString("City");
                    String cCountry = listObject.getString("Country");
                    String cState = listObject.getString("State");
                    String cLatLng = listObject.getString("Lat/Long");
                    String cCurrency = listObject.getString("Currency");
                    String cLanguages = listObject.getString("Languages");
                    String cDials = listObject.getString("Dial Codes");
                    String cTimeZone = listObject.getString("Time Zone");
                    City cl = new City(i, cCity, cCountry, cState, cLatLng, cCurrency, cLanguages, cDials, cTimeZone);
                    // These are new City objects, not shared with allCities or filteredCities.
                    TimeZoneRegistry.cities.add(cl);
                }
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The spinner is set up after the lists are loaded, starting on index 1 of filterLabels.
        filterSpinner = findViewById(R.id.filterSpinner);
        filterSpinner.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserrat.ttf"));
        filterSpinner.setIncludeFontPadding(false);
        filterSpinner.setItems(filterLabels);
        filterSpinner.setSelectedIndex(1);
        filterSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        // SpinnerNothingSelectedListener is invoked when the spinner reports no selection.
        filterSpinner.setOnNothingSelectedListener(new SpinnerNothingSelectedListener());
        filterSpinner.setOnTouchListener(new SpinnerTouchListener(this, 1));

        // Handle Clicks
        adapter.itemClickListener = position -> {
            // position is an index into allCities, the unfiltered list.
            if (allCities.get(position).selected) {
                //remove from selected list
                allCities.get(position).selected = false;
                for (int i = 0; i < filteredCities.size(); i++) {
                    // Case-insensitive name match, stopping at the first hit; for example, with
                    // "Rome" and "rome" both present only the earlier one in filteredCities is
                    // changed.
                    if (allCities.get(position).cityName.equalsIgnoreCase(filteredCities.get(i).cityName)) {
                        filteredCities.get(i).selected = false;
                        break;
                    }
                }
                // Drops at most one selected entry per tap: the first whose name matches.
                for (int i = 0; i < selectedCities.size(); i++) {
                    if (allCities.get(position).cityName.equalsIgnoreCase(selectedCities.get(i).cityName)) {
                        selectedCities.remove(i);
                        break;
                    }
                }
            } else {
                //add to selected list
                allCities.get(position).selected = true;
                for (int i = 0; i < filteredCities.size(); i++) {
                    if (allCities.get(position).cityName.equalsIgnoreCase(filteredCities.get(i).cityName)) {
                        filteredCities.get(i).selected = true;
                        break;
                    }
                }
                // Appends the allCities object, whose flag was already set to true just above.
                selectedCities.add(allCities.get(position));
                City cl = ListUtils.getFromEnd(1, selectedCities);
                cl.selected = true;
            }
            // A full refresh, since flags in both lists may have changed.
            adapter.notifyDataSetChanged();
        };

        // Setup RecyclerView
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Vertical list, not reversed.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        // Search Logic
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs after every change with the whole field text.
                adapter.filter(s.toString());
            }
        });
        searchField.removeTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Checks each result against its permission. Permanent denials go to
        // WidgetUtils.handlePermissionDenied; a denial that still allows a rationale shows one
        // explanation dialog per callback at most. A grant clears needsPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean showRationaleAlert = true;
        String message = "";

        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            boolean isPermissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean isPermissionDenied = grantResults[i] == PackageManager.PERMISSION_DENIED;


            if (isPermissionDenied) {
                //After 1 and More requests
                boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(permission);
                // Android reports false once the user has blocked further prompts, so asking again
                // is skipped.
                if (!shouldShowRequestPermissionRationale) {
                    //Permission denied permanently
                    WidgetUtils.handlePermissionDenied(this);
                } else if (showRationaleAlert) {
                    // The location message is used only for request code 201; any other code
                    // leaves the message as first initialised.
                    if (requestCode == 201)
                        message = getString(R.string.location_service_message);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(getString(R.string.permission_dialog_title));
                    alertDialog.setMessage(message);
                    // PermissionRequestClickListener gets the same request code when OK is
                    // pressed.
                    alertDialog.setPositiveButton(getString(R.string.ok), new PermissionRequestClickListener(this, requestCode));
                    alertDialog.show();
                    // Further denied entries in this callback show no dialog; for example, two
                    // such entries yield a single dialog.
                    showRationaleAlert = false;
                }
            }
            if (isPermissionGranted) {
                //Granted permission
                needsPermission = false;
                if (requestCode == 201) {
                    // Replays the done button's ConfirmClickListener now that needsPermission is
                    // false; this happens once for each granted entry.
                    doneButton.callOnClick();
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Handle Back Button
        setResult(RESULT_CANCELED);
        // Closes with a cancel result and skips the confirmation path.
        finish();
    }

    public final void openCustomizeScreen() {
        // Starts WidgetCustomizeActivity with extra "type" set to "Digital2x2" and leaves this
        // activity on the back stack.
        Intent in = new Intent(this, WidgetCustomizeActivity.class);
        in.putExtra("type", "Digital2x2");
        startActivity(in);
    }
}
