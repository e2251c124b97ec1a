/*
 * Sets up the credits screen by reading the stored theme mode, colouring the status bar to match
 * it on Lollipop and later, then applying the matching theme and language before inflating the
 * layout and attaching a click listener to the back image.
 */
package com.pelrebex.worldclock;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.worldclock.handlers.ViewClickListener;
import utils.WidgetUtils;

public class CreditsActivity extends AppCompatActivity {

    /**
     * Only 0 counts as light, so any other stored themeMode value takes every dark branch below.
     */
    public static final int LIGHT_THEME = 0;

    public int themeMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeMode = WidgetUtils.getThemeMode(this);

        // Status bar colour follows the selected theme
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Up to API 26 the bar uses dedicated status-bar colours, while newer versions reuse
            // the page background colour.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                window.setStatusBarColor(getResources().getColor(themeMode == LIGHT_THEME ? R.color.statusBarLight : R.color.statusBarDark));
            } else {
                window.setStatusBarColor(ContextCompat.getColor(this, themeMode == LIGHT_THEME ? R.color.backGround_color_light : R.color.backGround_color_dark));
                if (themeMode == LIGHT_THEME) {
                    // This replaces all existing system UI flags with only the light-status-bar
                    // flag, so the icons show dark on the light background.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        // The theme is set before setContentView so the inflated views use it.
        setTheme(themeMode == LIGHT_THEME ? R.style.AppTheme_NoActionBar : R.style.AppTheme_NoActionBarDark);
        WidgetUtils.applyLanguage(this);

        setContentView(R.layout.activity_credits);

        AppCompatImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new ViewClickListener(this, 0));
    }

}
