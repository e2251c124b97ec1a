/*
 * Hosts one WidgetSettingsFragment for a single widget type, taken from the launching intent's
 * "type" extra. onCreate themes the window and publishes the theme colour for shared use, then
 * adds the fragment. A back press first closes the fragment's colour editor before it leaves the
 * screen.
 */
package com.pelrebex.worldclock;

import app.worldclock.handlers.ViewClickListener;

import androidx.core.content.ContextCompat;

import themes.ThemeHolder;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.zones.WidgetSettingsFragment;

import permissions.PermissionHelper;

import utils.WidgetUtils;

public class WidgetCustomizeActivity extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {
    public int themeMode;
    public AppCompatImageView backButton;
    public WidgetSettingsFragment customizeFragment;

    @Override
    public void onBackPressed() {
        // While the colour card is open, back hides it and the alpha picker and re-shows the
        // analog preview if the fragment has one, instead of closing the screen.
        if (customizeFragment.colorCard.getVisibility() == View.VISIBLE) {
            customizeFragment.colorCard.setVisibility(View.GONE);
            customizeFragment.alphaColorPicker.setVisibility(View.GONE);
            if (customizeFragment.analogCardPreview != null)
                customizeFragment.analogCardPreview.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeMode = WidgetUtils.getThemeMode(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            getWindow().setStatusBarColor(getResources().getColor(themeMode == 0 ? R.color.colorPrimaryDark_night : R.color.colorPrimaryDark));
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, themeMode == 0 ? R.color.defaultColorDark : R.color.defaultColor));
            if (themeMode == 0)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setTheme(themeMode == 0 ? R.style.AppBottomSheetDialogThemeDark : R.style.AppBottomSheetDialogTheme);

        WidgetUtils.applyLanguage(this);

        // Stored in the shared ThemeHolder after setTheme and before the fragment is added, so
        // code that reads it later sees this theme's colour.
        ThemeHolder.themeColor = WidgetUtils.getAttrColor(this, R.attr.themeColor);

        setContentView(R.layout.activity_widget_customize);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ViewClickListener(this, 0));

        // Must be set before any back press, since onBackPressed reads this fragment's views.
        customizeFragment = new WidgetSettingsFragment();
        final Bundle bundle = new Bundle();
        // Forwards the launcher's type unchanged; with no extra, the fragment receives null.
        bundle.putString("type", getIntent().getStringExtra("type"));
        customizeFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.customize, customizeFragment);
        fragmentTransaction.commit();
    }
}
