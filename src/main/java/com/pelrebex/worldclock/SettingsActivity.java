/*
 * Wires the settings screen's switches and rows to their handlers. Seconds and date display
 * default to 1 (shown) when nothing is stored. Opening the widget customizer goes through a dialog
 * whose OK is handled by CustomizeSettingsClickListener. When permission request 201 comes back
 * granted, a second dialog appears whose OK runs ActivityActionClickListener in mode 0.
 */
package com.pelrebex.worldclock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import app.worldclock.handlers.ActivityActionClickListener;
import app.worldclock.handlers.CustomizeSettingsClickListener;
import app.worldclock.handlers.DateFormatToggleListener;
import app.worldclock.handlers.SecondDisplayToggleListener;
import app.worldclock.handlers.TwentyFourHourToggleListener;
import app.worldclock.handlers.ViewClickListener;
import utils.PreferenceUtils;
import utils.WidgetUtils;

/**
 * Settings: 24-hour format, seconds and date display, the all-widgets customize screen and credits.
 */
public class SettingsActivity extends AppCompatActivity {

    public Context context;
    /**
     * themeMode 0 is light and other values are dark. secondDisplay and dateDisplay count as on
     * only when they equal 1.
     */
    public int themeMode, dateDisplay, secondDisplay;
    public boolean is24HourFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        themeMode = WidgetUtils.getThemeMode(this);
        setTheme(themeMode == 0 ? R.style.AppTheme_NoActionBar : R.style.AppTheme_NoActionBarDark);
        WidgetUtils.applyLanguage(this);
        setContentView(R.layout.activity_settings);

        is24HourFormat = WidgetUtils.is24HourFormat(this);
        secondDisplay = PreferenceUtils.getInt(this, "secondDisplay", 1);
        dateDisplay = PreferenceUtils.getInt(this, "dateDisplay", 1);

        SwitchCompat switch24Hour = findViewById(R.id.switch24Hour);
        // Each switch is set to its stored state before its listener is attached, so the initial
        // setChecked does not fire a toggle.
        switch24Hour.setChecked(is24HourFormat);
        switch24Hour.setOnCheckedChangeListener(new TwentyFourHourToggleListener(this));
        SwitchCompat switchSeconds = findViewById(R.id.switchSeconds);
        switchSeconds.setChecked(secondDisplay == 1);
        switchSeconds.setOnCheckedChangeListener(new SecondDisplayToggleListener(this));
        SwitchCompat switchDate = findViewById(R.id.switchDate);
        switchDate.setChecked(dateDisplay == 1);
        switchDate.setOnCheckedChangeListener(new DateFormatToggleListener(this));

        // Each tap builds a new dialog. Only its positive button has an action, and dismissing the
        // dialog does nothing.
        findViewById(R.id.layoutCustomizeWidgets).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(R.string.location_service_message)
                .setPositiveButton(R.string.ok, new CustomizeSettingsClickListener(this))
                .show());
        findViewById(R.id.layoutCredits).setOnClickListener(v -> startActivity(new Intent(this, CreditsActivity.class)));
        AppCompatImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new ViewClickListener(this, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted now: the customize screen opens from the dialog without asking again.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_dialog_title)
                    .setMessage(R.string.location_service_message)
                    .setPositiveButton(R.string.ok, new ActivityActionClickListener(this, 0))
                    .show();
        }
    }
}
