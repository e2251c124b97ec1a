/*
 * Lets the user pick several cities for the Digital2x1 widget from a searchable list read from a
 * JSON asset. onCreate applies the theme and status bar styling, wires the buttons and filter
 * spinner, and fills allCities and filteredCities with separate City objects for each entry. It
 * can also fill the process-wide TimeZoneRegistry.cities list. A tap on a row flips the selected
 * flag in both lists and adds or drops the city in selectedCities, which the handler classes can
 * reach through this activity's public fields. After a permission result, a grant for request 201
 * clicks the done button again.
 */
package com.pelrebex.worldclock;

import app.worldclock.clocks.CityListAdapter;
import app.worldclock.handlers.ActionClickListener;
import app.worldclock.handlers.ViewClickListener;
import app.worldclock.handlers.ConfirmClickListener;
import app.worldclock.handlers.PermissionRequestClickListener;
import app.worldclock.handlers.SpinnerItemSelectedListener;

import androidx.core.content.ContextCompat;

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
 * Implements PermissionHelper.PermissionCallbacks so permission results arrive in
 * onRequestPermissionsResult below; the handler classes are given this instance and work on its
 * public fields and methods.
 */
public class WidgetDigital2x1SelectMultipleTimeZoneActivity extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {

    public AppCompatImageView backButton, doneButton, infoButton;
    public RecyclerView recyclerView;
    public CityListAdapter adapter;
    /**
     * Points back at this same instance once onCreate has run.
     */
    public WidgetDigital2x1SelectMultipleTimeZoneActivity activity;
    public EditText searchField;
    public int themeMode, pendingPosition;
    public MaterialSpinner filterSpinner;
    /**
     * allCities and filteredCities receive distinct City objects built from the same JSON entry,
     * so a selected flag set on one list does not appear on the other unless both are updated, as
     * the click listener does.
     */
    public final ArrayList<City> allCities = new ArrayList<>();
    public final ArrayList<City> filteredCities = new ArrayList<>();
    /**
     * Holds the objects from allCities, appended in tap order and removed by a case-insensitive
     * name match.
     */
    public final ArrayList<City> selectedCities = new ArrayList<>();
    /**
     * Static, so every instance shares the labels; they are rebuilt in the current language on
     * each onCreate.
     */
    public static String[] filterLabels;
    /**
     * Starts true and becomes false when any entry in a permission result is granted; nothing here
     * sets it back to true.
     */
    public boolean needsPermission = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set Theme
        themeMode = WidgetUtils.getThemeMode(this);

        // Handle StatusBar
        final int currentApiVersion = Build.VERSION.SDK_INT;
        // The window must draw system bar backgrounds, or setStatusBarColor below has no visible
        // effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Up to API 26 the color comes straight from Resources. Later versions use ContextCompat
        // and also switch to dark icons on the light background.
        if (currentApiVersion <= Build.VERSION_CODES.O) {
            getWindow().setStatusBarColor(getResources().getColor(themeMode == 0 ? R.color.soft_white : R.color.field_black));
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, themeMode == 0 ? R.color.soft_white_res : R.color.field_black_res));
        // dark status bar icons for the light theme
            if (themeMode == 0)
                getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // themeMode 0 selects the light style and any other value the dark one; setTheme runs
        // before setContentView so the inflated views use it.
        int themeResId = themeMode == 0 ? R.style.AppThemeLightActivity : R.style.AppThemeDarkActivity;
        setTheme(themeResId);
        WidgetUtils.applyLanguage(this);
        setContentView(R.layout.activity_city_selection);
        activity = this;
        // Index order matters, because setSelectedIndex(1) below starts the spinner on the
        // my_widget label.
        filterLabels = new String[]{getString(R.string.all), getString(R.string.my_widget), getString(R.string.selected_o)};

        // Default Result
        setResult(RESULT_CANCELED);

        // Bind UI Elements
        recyclerView = findViewById(R.id.recyclerView);
        searchField = findViewById(R.id.searchField);
        backButton = findViewById(R.id.backButton);
        doneButton = findViewById(R.id.doneButton);
        infoButton = findViewById(R.id.infoButton);
        // The layout is shared by the city selection screens, so the done button is made visible
        // explicitly here.
        doneButton.setVisibility(View.VISIBLE);

        // Button Listener
        backButton.setOnClickListener(new ViewClickListener(this, 0));
        doneButton.setOnClickListener(new ConfirmClickListener(this, 2));
        infoButton.setOnClickListener(new ActionClickListener(this, 1));

        filterSpinner = findViewById(R.id.filterSpinner);
        filterSpinner.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserrat.ttf"));
        filterSpinner.setIncludeFontPadding(false);
        filterSpinner.setItems(filterLabels);
        filterSpinner.setSelectedIndex(1);
        filterSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        // Nothing happens when the spinner reports that no item is selected.
        filterSpinner.setOnNothingSelectedListener(() -> {
        });
        // Returns false so the spinner still handles the touch after the keyboard is hidden.
        filterSpinner.setOnTouchListener((view, event) -> {
            WidgetUtils.hideKeyboard(WidgetDigital2x1SelectMultipleTimeZoneActivity.this, searchField);
            return false;
        });
        // Setup Adapter
        adapter = new CityListAdapter(this, allCities, filteredCities);
        // The adapter was handed these same list objects, which are cleared here and filled below;
        // notifyDataSetChanged after loading tells it to redraw.
        allCities.clear();
        filteredCities.clear();

        // Load Cities from JSON
        try {
            // WidgetUtils supplies the asset name. The buffer is sized by available() and filled
            // by a single read, then decoded as UTF-8.
            InputStream is = getAssets().open(WidgetUtils.getCityListFileName(this));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(json);
            // Expects a top-level object with a "Data" array; every element needs all eight keys
            // read below, because getString throws when one is missing.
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
                // The id is the entry's index in Data, so the third element gets id 2.
                City cl = new City(i, cCity, cCountry, cState, cLatLng, cCurrency, cLanguages, cDials, cTimeZone);
                allCities.add(cl);
                cl = new City(i, cCity, cCountry, cState, cLatLng, cCurrency, cLanguages, cDials, cTimeZone);
                filteredCities.add(cl);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure, such as a missing asset, malformed JSON or a missing key, is only
            // printed; cities added before it stay in both lists and setup continues.
            e.printStackTrace();
        }
        // Reads city_list.json into the shared registry only when that registry holds no cities;
        // if it was already filled, this block is skipped.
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
                    // Registry entries are a third set of City objects, separate from allCities
                    // and filteredCities.
                    TimeZoneRegistry.cities.add(cl);
                }
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Handle Clicks
        adapter.itemClickListener = position -> {
            // position indexes allCities, so it must be a position in the full list.
            if (allCities.get(position).selected) {
                //remove from selected list
                allCities.get(position).selected = false;
                for (int i = 0; i < filteredCities.size(); i++) {
                    // Matches by city name, ignoring case, and stops at the first hit; with two
                    // entries named "Paris" and "paris", only the earlier one in filteredCities
                    // changes.
                    if (allCities.get(position).cityName.equalsIgnoreCase(filteredCities.get(i).cityName)) {
                        filteredCities.get(i).selected = false;
                        break;
                    }
                }
                // Removes only the first selected entry with a matching name, so each deselecting
                // tap shrinks selectedCities by at most one.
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
                // The object appended comes from allCities, so its flag was already set to true
                // above.
                selectedCities.add(allCities.get(position));
                City cl = ListUtils.getFromEnd(1, selectedCities);
                cl.selected = true;
            }
            // Redraws every row because flags may have changed in both lists.
            adapter.notifyDataSetChanged();
        };

        // Setup RecyclerView
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The list runs vertically and is not reversed.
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
                // Every edit reruns the adapter's filter with the whole current text, not just the
                // changed part.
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

    /**
     * Walks permissions and grantResults in parallel. A denial without rationale goes to
     * WidgetUtils.handlePermissionDenied, and a denial with rationale shows at most one
     * explanation dialog per callback. A grant clears needsPermission.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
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
                // Android returns false once the user has blocked further prompts, so that case is
                // handed to the helper instead of asking again.
                if (!shouldShowRequestPermissionRationale) {
                    //Permission denied permanently
                    WidgetUtils.handlePermissionDenied(this);
                } else if (showRationaleAlert) {
                    // Only request code 201 sets the location message; for other codes the dialog
                    // shows the message as first initialised.
                    if (requestCode == 201)
                        message = getString(R.string.location_service_message);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(getString(R.string.permission_dialog_title));
                    alertDialog.setMessage(message);
                    // The OK button passes the same request code on to
                    // PermissionRequestClickListener.
                    alertDialog.setPositiveButton(getString(R.string.ok), new PermissionRequestClickListener(this, requestCode));
                    alertDialog.show();
                    // Later denied entries in the same callback skip the dialog, so two denied
                    // permissions that both need a rationale produce one dialog.
                    showRationaleAlert = false;
                }
            }
            if (isPermissionGranted) {
                //Granted permission
                needsPermission = false;
                if (requestCode == 201) {
                    // Runs the done button's ConfirmClickListener again with needsPermission now
                    // false; this happens once for each granted entry in the result.
                    doneButton.callOnClick();
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Handle Back Button
        setResult(RESULT_CANCELED);
        // Reports a cancel and closes without going through the selection confirmation.
        finish();
    }

    public final void openCustomizeScreen() {
        // Opens WidgetCustomizeActivity with extra "type" set to "Digital2x1"; this activity is
        // not finished, so it stays on the back stack.
        Intent in = new Intent(this, WidgetCustomizeActivity.class);
        in.putExtra("type", "Digital2x1");
        startActivity(in);
    }
}
