/*
 * A settings screen that pages through one WidgetSettingsFragment per widget type in a ViewPager2,
 * with a tab row that highlights the current page. The widgetTypes array fixes the page order, and
 * the fragment arguments, getTypeIndex, the page callback and the pager adapter all share it.
 * Three seek bars form a ColorPickerGroup whose changes go to a ColorChangeListener, and
 * applyColorJson pushes a saved colour back into that group. A short delayed check restarts from
 * MainActivity if the language no longer matches.
 */
package com.pelrebex.worldclock;

import colormodel.ColorModel;

import pickers.ColorPickerGroup;

import androidx.core.content.ContextCompat;

import themes.ThemeHolder;

import widgets.WidgetRefresher;

import utils.WidgetUtils;

import app.worldclock.handlers.SpinnerTouchListener;
import app.worldclock.handlers.TabClickListener;
import app.worldclock.handlers.ColorChangeListener;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.zones.WidgetSettingsFragment;

import codes.side.andcolorpicker.alpha.HSLAlphaColorPickerSeekBar;
import codes.side.andcolorpicker.hsl.HSLColorPickerSeekBar;

import org.json.JSONObject;

public class WidgetCustomizeSettingActivity extends AppCompatActivity {
    public WidgetCustomizeSettingActivity activity;
    /**
     * Indexed like widgetTypes. CustomizePagerAdapter hands these exact instances to the pager, so
     * they must be filled before setAdapter.
     */
    public WidgetSettingsFragment[] fragments;
    public AppCompatImageView backButton;
    public AppCompatImageView doneButton;
    public ViewPager2 pager;
    public LinearLayout digital2x2Tab;
    public LinearLayout analog2x2Tab;
    public LinearLayout digital2x1Tab;
    public LinearLayout analog1x1Tab;
    public AppCompatImageView digital2x2Icon;
    public AppCompatImageView analog2x2Icon;
    public AppCompatImageView digital2x1Icon;
    public AppCompatImageView analog1x1Icon;
    public AppCompatTextView digital2x2Label;
    public AppCompatTextView analog2x2Label;
    public AppCompatTextView digital2x1Label;
    public AppCompatTextView analog1x1Label;

    /**
     * This order defines page positions: Analog2x2 is page 0, Analog1x1 page 1, Digital2x2 page 2
     * and Digital2x1 page 3.
     */
    public final String[] widgetTypes = new String[]{"Analog2x2", "Analog1x1", "Digital2x2", "Digital2x1"};
    public CardView previewCard;
    public AppCompatTextView titleText;

    public int themeMode;

    public HSLColorPickerSeekBar hueSeekBar;
    public HSLColorPickerSeekBar saturationSeekBar;
    public HSLAlphaColorPickerSeekBar alphaSeekBar;
    /**
     * Groups the saturation, hue and alpha bars added in onCreate; applyColorJson sets its model
     * and ColorChangeListener receives its changes.
     */
    public ColorPickerGroup colorGroup;

    // Returns the position of the given widget type, or 0 when it is unknown
    public int getTypeIndex(String type) {
        // Matching ignores case, so "digital2x1" gives 3; a null type matches nothing and also
        // yields 0, the Analog2x2 page.
        for (int index = 0; index < widgetTypes.length; index++) {
            if (widgetTypes[index].equalsIgnoreCase(type)) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // With the colour preview open, back closes it and the alpha bar and re-shows the current
        // page's analog preview if that fragment has one; otherwise the activity closes normally.
        if (previewCard.getVisibility() == View.VISIBLE) {
            previewCard.setVisibility(View.GONE);
            alphaSeekBar.setVisibility(View.GONE);
            if (fragments[pager.getCurrentItem()].analogCardPreview != null)
                fragments[pager.getCurrentItem()].analogCardPreview.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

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

        // Published to ThemeHolder after setTheme and before the layout and fragments are created,
        // so they read this theme's colour.
        ThemeHolder.themeColor = WidgetUtils.getAttrColor(activity, R.attr.themeColor);

        setContentView(R.layout.activity_widget_settings);

        backButton = findViewById(R.id.back_btn);
        pager = findViewById(R.id.pager);
        digital2x2Tab = findViewById(R.id.tab_digital_2x2);
        digital2x2Icon = findViewById(R.id.img_icon_digital_2x2);
        digital2x2Label = findViewById(R.id.txt_label_digital_2x2);
        analog2x2Tab = findViewById(R.id.tab_analog_2x2);
        analog2x2Icon = findViewById(R.id.img_icon_analog_2x2);
        analog2x2Label = findViewById(R.id.txt_label_analog_2x2);
        digital2x1Tab = findViewById(R.id.tab_digital_2x1);
        digital2x1Icon = findViewById(R.id.img_icon_digital_2x1);
        digital2x1Label = findViewById(R.id.txt_label_digital_2x1);
        analog1x1Tab = findViewById(R.id.tab_analog_1x1);
        analog1x1Icon = findViewById(R.id.img_icon_analog_1x1);
        analog1x1Label = findViewById(R.id.txt_label_analog_1x1);
        previewCard = findViewById(R.id.preview_card);
        titleText = findViewById(R.id.title);
        doneButton = findViewById(R.id.action_done);
        hueSeekBar = findViewById(R.id.hueSpectrumBar);
        saturationSeekBar = findViewById(R.id.saturationSpectrumBar);
        alphaSeekBar = findViewById(R.id.alphaSpectrumBar);
        colorGroup = new ColorPickerGroup<>();
        colorGroup.addPicker(saturationSeekBar);
        colorGroup.addPicker(hueSeekBar);
        colorGroup.addPicker(alphaSeekBar);

        backButton.setOnClickListener(new TabClickListener(activity, 0));
        digital2x2Tab.setOnClickListener(new TabClickListener(activity, 0));
        analog2x2Tab.setOnClickListener(new TabClickListener(activity, 0));
        digital2x1Tab.setOnClickListener(new TabClickListener(activity, 0));
        analog1x1Tab.setOnClickListener(new TabClickListener(activity, 0));
        doneButton.setOnClickListener(new TabClickListener(activity, 0));

        // Each fragment gets its own Bundle, because setArguments keeps the Bundle it is given and
        // sharing one would leave all four reading the last type put into it.
        fragments = new WidgetSettingsFragment[4];
        Bundle bundle = new Bundle();
        bundle.putString("type", widgetTypes[0]);
        bundle.putBoolean("isFromSetting", true);
        fragments[0] = new WidgetSettingsFragment();
        fragments[0].setArguments(bundle);

        bundle = new Bundle();
        bundle.putString("type", widgetTypes[1]);
        bundle.putBoolean("isFromSetting", true);
        fragments[1] = new WidgetSettingsFragment();
        fragments[1].setArguments(bundle);

        bundle = new Bundle();
        bundle.putString("type", widgetTypes[2]);
        bundle.putBoolean("isFromSetting", true);
        fragments[2] = new WidgetSettingsFragment();
        fragments[2].setArguments(bundle);

        bundle = new Bundle();
        bundle.putString("type", widgetTypes[3]);
        bundle.putBoolean("isFromSetting", true);
        fragments[3] = new WidgetSettingsFragment();
        fragments[3].setArguments(bundle);
        // After a recreation the pager shows the fragments the manager restored, so their
        // positions hold those.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof WidgetSettingsFragment) {
                // getTypeIndex maps the saved type back to a slot, so a restored Digital2x2
                // fragment overwrites fragments[2]; an unmatched type lands in slot 0.
                fragments[getTypeIndex(restored.getArguments().getString("type"))] = (WidgetSettingsFragment) restored;
            }
        }

        CustomizePagerAdapter pagerAdapter = new CustomizePagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // With only four pages, a limit of 4 covers every page from any position, so all four
        // fragments stay created.
        pager.setOffscreenPageLimit(4);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Resets all four tabs to the unselected colour, then paints only the tab whose
                // type sits at this position; the final else covers Analog1x1. Example: position 2
                // is Digital2x2, so only that icon and label take activeColor.
                super.onPageSelected(position);
                // Both colours are read from theme attributes on each page change, so they follow
                // the theme set in onCreate.
                final int inactiveColor = WidgetUtils.getAttrColor(activity, R.attr.unselectedTextColor);
                final int activeColor = WidgetUtils.getAttrColor(activity, R.attr.selectedTextColor);

                digital2x2Icon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                analog2x2Icon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                digital2x1Icon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                analog1x1Icon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);

                digital2x2Label.setTextColor(inactiveColor);
                analog2x2Label.setTextColor(inactiveColor);
                digital2x1Label.setTextColor(inactiveColor);
                analog1x1Label.setTextColor(inactiveColor);

                if (widgetTypes[position].equals("Digital2x2")) {
                    digital2x2Icon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    digital2x2Label.setTextColor(activeColor);
                } else if (widgetTypes[position].equals("Analog2x2")) {
                    analog2x2Icon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    analog2x2Label.setTextColor(activeColor);
                } else if (widgetTypes[position].equals("Digital2x1")) {
                    digital2x1Icon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    digital2x1Label.setTextColor(activeColor);
                } else {
                    analog1x1Icon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    analog1x1Label.setTextColor(activeColor);
                }

                // Runs on every page change after the tabs are recoloured.
                WidgetRefresher.refresh(activity);
            }
        });

        // Restart from the main screen when the app language no longer matches
        final Handler handler = new Handler();
        // Runs about 10 ms after onCreate on the thread that created the Handler. If
        // WidgetUtils.defaultLanguage differs from the current locale's language, this screen
        // restarts. Any exception during the comparison, such as a null defaultLanguage, does the
        // same. The restart starts MainActivity with CLEAR_TOP and NEW_TASK and finishes this
        // screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!WidgetUtils.defaultLanguage.equals(WidgetUtils.getLocale(activity).getLanguage())) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } catch (Exception e) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }, 10);

        // Registered once the three bars are grouped, so colour changes from any of them reach
        // ColorChangeListener.
        colorGroup.listeners.add(new ColorChangeListener(activity));

        final AppCompatImageView colorButton = findViewById(R.id.action_color);
        // The colour button is wired with a touch listener rather than a click listener.
        colorButton.setOnTouchListener(new SpinnerTouchListener(activity, 0));
    }

    /**
     * Rebuilds a colour from a JSON object with integer keys a, h, s and l, setting each channel
     * with that channel's own minimum and maximum from ColorModel.ColorChannel. An empty string
     * does nothing. A malformed string or a missing key throws inside the try and is printed. The
     * group's colour then stays unchanged, because setColorModel runs only after all four channels
     * are set. For example, {"a":255,"h":120,"s":50} fails at "l".
     */
    public void applyColorJson(final String colorJson) {
        if (!colorJson.isEmpty()) {
            try {
                final JSONObject colorObject = new JSONObject(colorJson);
                ColorModel colorModel = new ColorModel();
                colorModel.setChannel(ColorModel.ColorChannel.A.getIndex(), colorObject.getInt("a"), ColorModel.ColorChannel.A.getMinValue(), ColorModel.ColorChannel.A.getMaxValue());
                colorModel.setChannel(ColorModel.ColorChannel.H.getIndex(), colorObject.getInt("h"), ColorModel.ColorChannel.H.getMinValue(), ColorModel.ColorChannel.H.getMaxValue());
                colorModel.setChannel(ColorModel.ColorChannel.S.getIndex(), colorObject.getInt("s"), ColorModel.ColorChannel.S.getMinValue(), ColorModel.ColorChannel.S.getMaxValue());
                colorModel.setChannel(ColorModel.ColorChannel.L.getIndex(), colorObject.getInt("l"), ColorModel.ColorChannel.L.getMinValue(), ColorModel.ColorChannel.L.getMaxValue());
                colorGroup.setColorModel(colorModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-static inner class, so it reads the activity's fragments and widgetTypes arrays
     * directly.
     */
    public final class CustomizePagerAdapter extends FragmentStateAdapter {
        public CustomizePagerAdapter(WidgetCustomizeSettingActivity settingActivity) {
            super(settingActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt instance for the page instead of creating one, so each slot 0
            // to 3 must already be filled.
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            // The page count follows widgetTypes, so adding a type also needs a matching fragments
            // slot and tab.
            return widgetTypes.length;
        }
    }
}
