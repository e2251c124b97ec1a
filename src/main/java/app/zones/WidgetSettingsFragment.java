/*
 * Lets the user customize one of four home-screen clock widget kinds, chosen by the "type"
 * argument, and shows a live preview of it. onCreate reads the arguments, onCreateView inflates
 * the screen, and onViewCreated binds its views, inflates the matching widget layout into one of
 * four containers, loads that kind's saved style and colors from preferences and starts a
 * background ActivityRunnable. The public fields are the shared state, and the listeners and
 * runnable are handed this fragment so they can reach it. applyColorJson restores the pickers from
 * a stored JSON color, and applyWidgetUpdate writes the fields back under the kind's key prefix,
 * refreshes placed widgets and redraws the preview through updateClockPreview. Every color is
 * stored twice: as an int used for drawing and as an a/h/s/l JSON string used for the pickers.
 */
package app.zones;

import colormodel.ColorModel;
import pickers.ColorPickerGroup;
import utils.ActivityLauncher;
import utils.PreferenceUtils;
import utils.WidgetUtils;
import app.worldclock.handlers.ColorChangeListener;
import app.worldclock.handlers.ViewClickListener2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import codes.side.andcolorpicker.alpha.HSLAlphaColorPickerSeekBar;
import codes.side.andcolorpicker.hsl.HSLColorPickerSeekBar;

import com.pelrebex.worldclock.R;
import com.pelrebex.worldclock.WidgetCustomizeSettingActivity;
import com.pelrebex.worldclock.views.AnalogClock.AnalogClock;
import com.pelrebex.worldclock.views.widget.DynamicAnalog1x1WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicAnalog2x2WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x1WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x2WidgetProvider;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields are public and can be changed from outside this class, for instance by the objects
 * given this fragment in onViewCreated. A changed color or style only shows once
 * updateClockPreview runs, and it only persists once applyWidgetUpdate runs.
 */
public class WidgetSettingsFragment extends Fragment {
    // Views and widgets
    public View rootView;
    /**
     * Set in onViewCreated with an unchecked cast, so the host must be an AppCompatActivity. It is
     * the Context for preferences, assets, inflation and widget updates.
     */
    public AppCompatActivity hostActivity;
    /**
     * Null when the host is not a WidgetCustomizeSettingActivity, because onViewCreated catches
     * the failed cast.
     */
    public WidgetCustomizeSettingActivity settingsActivity;
    public ActivityLauncher<Intent, ActivityResult> activityLauncher;

    // Container views for different widget layouts
    public FrameLayout analog2x2Container;
    /**
     * Only one of the four containers is made visible, and only that one receives an inflated
     * widget layout.
     */
    public FrameLayout analog1x1Container;
    public FrameLayout digital2x2Container;
    public FrameLayout digital2x1Container;
    public CardView analogCardPreview;

    // UI sections
    public LinearLayout styleSection;
    /**
     * onViewCreated hides sections per widget kind: color for both analog kinds, size for 1x1 and
     * 2x1, and style for both digital kinds.
     */
    public LinearLayout colorSection;
    public LinearLayout sizeSection;
    public LinearLayout fontSection;
    public LinearLayout backgroundSection;
    /**
     * Bound only when fromSettings is false and stays null otherwise.
     */
    public CardView colorCard;

    // Color picker components
    public ColorPickerGroup colorPickerGroup;
    /**
     * These bars, like colorPickerGroup, are only bound when fromSettings is false and stay null
     * otherwise.
     */
    public HSLColorPickerSeekBar hslColorPicker;
    public HSLColorPickerSeekBar hslColorPickerSecondary;
    public HSLAlphaColorPickerSeekBar alphaColorPicker;

    // Clock elements
    public ImageView backgroundImage;
    /**
     * Bound only in the picker branch of onViewCreated, so it is null when fromSettings is true.
     */
    public ImageView colorPreviewButton;
    /**
     * Created again on every analog preview redraw and drawn only into an offscreen bitmap. It is
     * never added to the layout.
     */
    public AnalogClock analogClockView;
    /**
     * Holds the rendered clock bitmap as its image and the chosen style's dial drawable as its
     * background.
     */
    public ImageView faceImage;
    /**
     * In both digital layouts the arrows are the views with ids hHand and mHand. The 1x1 layout
     * never binds them, so they stay null there.
     */
    public ImageView prevArrowView;
    public ImageView nextArrowView;

    // Text and icon views
    public AppCompatImageView styleIcon;
    /**
     * These views are bound per widget kind; any the chosen layout does not have stay null.
     */
    public TextView cityText;
    public TextView hiddenTitleText;
    /**
     * Bound only for the two digital kinds, where it shows the London offset text.
     */
    public TextView offsetText;
    /**
     * Only the digital kinds bind timeClock and amPmClock; both analog kinds leave them null.
     */
    public TextClock timeClock;
    public TextClock amPmClock;
    public TextClock weekdayClock;
    public TextClock dateClock;
    public AppCompatTextView titleText;

    // Layout containers
    public RelativeLayout clockRoot;

    // Data
    public ArrayList<Integer> clockStyleIcons;

    // State variables
    public int clockStyle = 0;
    /**
     * ARGB ints used for drawing. Text colors are read with Color.WHITE as the default; the
     * background defaults to 0, which is fully transparent.
     */
    public int timeTextColor = 0;
    public int dateTextColor = 0;
    public int cityTextColor = 0;
    public int backgroundColor = 0;

    // Selected color values in JSON format
    public String selectedTimeTextColor = "";
    /**
     * The same colors as a/h/s/l JSON for the pickers. The text default {a:255,h:0,s:100,l:100} is
     * opaque white in HSL terms, and the background default has alpha 0, matching the int
     * defaults.
     */
    public String selectedDateTextColor = "";
    public String selectedCityTextColor = "";
    public String selectedBackgroundColor = "";

    // Widget configuration
    public String widgetType = "";
    /**
     * Both fields are set in onCreate before onViewCreated reads them. widgetType must be
     * Analog2x2, Analog1x1, Digital2x2 or Digital2x1 for any layout to be shown. When fromSettings
     * is true, the picker views and group are never bound.
     */
    public boolean fromSettings = false;

    // Views

    public AppCompatImageView loadingView;


    /**
     * Depends on onCreate having set widgetType and fromSettings, because both decide what gets
     * bound. The order inside matters. The section views are looked up before the type branch
     * hides some of them. The style icon list is built before the analog branches index it with
     * clockStyle. The loading image is hidden only after the chosen layout and its saved settings
     * are in place.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        hostActivity = (AppCompatActivity) getActivity();

        // The cast throws ClassCastException for any other host. Catching it leaves
        // settingsActivity null instead of failing the screen.
        try {
            settingsActivity = (WidgetCustomizeSettingActivity) getActivity();
        } catch (Exception e) {
            settingsActivity = null;
        }

        activityLauncher = ActivityLauncher.register(this);

        // The loading image stays visible until the chosen widget layout has been inflated and
        // filled below.
        loadingView = rootView.findViewById(R.id.loadingImageView);

        analog2x2Container = rootView.findViewById(R.id.analog2x2);
        analog1x1Container = rootView.findViewById(R.id.analog1x1);
        digital2x2Container = rootView.findViewById(R.id.digital2x2);
        digital2x1Container = rootView.findViewById(R.id.digital2x1);

        analogCardPreview = rootView.findViewById(R.id.clockCardView);

        styleSection = rootView.findViewById(R.id.layout_style);
        styleIcon = rootView.findViewById(R.id.styleimg);
        CardView styleCard = rootView.findViewById(R.id.cardView);

        colorSection = rootView.findViewById(R.id.layout_color);
        AppCompatImageView colorIcon = rootView.findViewById(R.id.colorimg);
        CardView colorBgCard = rootView.findViewById(R.id.cardView2);

        sizeSection = rootView.findViewById(R.id.layout_size);
        AppCompatImageView sizeIcon = rootView.findViewById(R.id.sizeimg);

        fontSection = rootView.findViewById(R.id.layout_font);
        CardView fontCard = rootView.findViewById(R.id.ll);
        AppCompatImageView fontIcon = rootView.findViewById(R.id.fontimg);

        backgroundSection = rootView.findViewById(R.id.layout_bgcolor);
        CardView bgColorCard = rootView.findViewById(R.id.cardView4);
        AppCompatImageView bgColorIcon = rootView.findViewById(R.id.bgcolorimg);

        // Color picker is only set up when not opened from settings
        if (!fromSettings) {
            // These lookups and the picker group exist only in this branch. Any use of the
            // pickers, including applyColorJson, therefore needs fromSettings to be false.
            colorCard = rootView.findViewById(R.id.colorCard);
            titleText = rootView.findViewById(R.id.text_title);
            colorPreviewButton = rootView.findViewById(R.id.colorPreviewButton);
            hslColorPicker = rootView.findViewById(R.id.hslColorPicker);
            hslColorPickerSecondary = rootView.findViewById(R.id.hslColorPicker2);
            alphaColorPicker = rootView.findViewById(R.id.alphaColorPicker);

            // The group receives the secondary HSL bar first, then the main HSL bar, then the
            // alpha bar. applyColorJson later hands the group a single ColorModel.
            colorPickerGroup = new ColorPickerGroup<>();
            colorPickerGroup.addPicker(hslColorPickerSecondary);
            colorPickerGroup.addPicker(hslColorPicker);
            colorPickerGroup.addPicker(alphaColorPicker);

            // The preview button and each section get their own ViewClickListener2 instance, all
            // built with this fragment and the same int 1.
            colorPreviewButton.setOnClickListener(new ViewClickListener2(this, 1));
            // ColorChangeListener is attached to the group rather than to a single bar, and it
            // receives this fragment.
            colorPickerGroup.listeners.add(new ColorChangeListener(this));
        }

        // Setup clicks
        styleSection.setOnClickListener(new ViewClickListener2(this, 1));
        colorSection.setOnClickListener(new ViewClickListener2(this, 1));
        sizeSection.setOnClickListener(new ViewClickListener2(this, 1));
        fontSection.setOnClickListener(new ViewClickListener2(this, 1));
        backgroundSection.setOnClickListener(new ViewClickListener2(this, 1));

        // Sixteen style icons, indexed 0 to 15 by clockStyle. A stored style outside that range
        // makes clockStyleIcons.get throw in the analog branches. The preview's analog branches
        // likewise handle only styles 0 to 15.
        clockStyleIcons = new ArrayList<>();
        clockStyleIcons.add(R.drawable.style1);
        clockStyleIcons.add(R.drawable.style2);
        clockStyleIcons.add(R.drawable.style3);
        clockStyleIcons.add(R.drawable.styleg1);
        clockStyleIcons.add(R.drawable.styleg2);
        clockStyleIcons.add(R.drawable.styleg3);
        clockStyleIcons.add(R.drawable.styleg4);
        clockStyleIcons.add(R.drawable.styleg5);
        clockStyleIcons.add(R.drawable.styleg6);
        clockStyleIcons.add(R.drawable.styleg7);
        clockStyleIcons.add(R.drawable.styleg8);
        clockStyleIcons.add(R.drawable.styled1);
        clockStyleIcons.add(R.drawable.styled2);
        clockStyleIcons.add(R.drawable.styled3);
        clockStyleIcons.add(R.drawable.styled4);
        clockStyleIcons.add(R.drawable.styled5);


        // Exactly one branch runs. An unknown type inflates nothing and leaves clockRoot and the
        // per-type views null. Layouts differ in which views exist: 1x1 has no date clocks or
        // arrows, and 2x1 has no date clocks.
        if (widgetType.equals("Analog2x2")) {
            // Inflating with a null parent means the layout_ attributes on the inflated root are
            // not applied. addView then gives the view the container's default layout params.
            View layoutView = hostActivity.getLayoutInflater().inflate(R.layout.widget_analog_2x2, null);
            analog2x2Container.addView(layoutView);

            // Lookups go through the container, so ids that several widget layouts share resolve
            // inside this container's subtree.
            clockRoot = analog2x2Container.findViewById(R.id.mainLayout);
            hiddenTitleText = analog2x2Container.findViewById(R.id.loadingLayout);
            backgroundImage = analog2x2Container.findViewById(R.id.backgroundColor);
            faceImage = analog2x2Container.findViewById(R.id.analogClock);
            weekdayClock = analog2x2Container.findViewById(R.id.timeZoneId);
            dateClock = analog2x2Container.findViewById(R.id.text);
            cityText = analog2x2Container.findViewById(R.id.titleId);
            prevArrowView = analog2x2Container.findViewById(R.id.prevBtn);
            nextArrowView = analog2x2Container.findViewById(R.id.nextBtn);

            analog2x2Container.setVisibility(View.VISIBLE);
            analog1x1Container.setVisibility(View.GONE);
            digital2x2Container.setVisibility(View.GONE);
            digital2x1Container.setVisibility(View.GONE);

            // The preview always hides the title view and shows the main view and both arrows,
            // whatever the widget XML sets.
            hiddenTitleText.setVisibility(View.GONE);
            clockRoot.setVisibility(View.VISIBLE);
            prevArrowView.setVisibility(View.VISIBLE);
            nextArrowView.setVisibility(View.VISIBLE);

            colorSection.setVisibility(View.GONE);

            // Analog2x2 reads style, date, city and background colors. It has no time color, so
            // timeTextColor keeps its field default of 0.
            clockStyle = PreferenceUtils.getInt(hostActivity, "analog2x2ClockStyle", 0);
            dateTextColor = PreferenceUtils.getInt(hostActivity, "analog2x2DateTextColor", Color.WHITE);
            selectedDateTextColor = PreferenceUtils.getString(hostActivity, "analog2x2SelectedDateTextColor", "{\"a\":255,\"h\":0,\"s\":100,\"l\":100}");
            cityTextColor = PreferenceUtils.getInt(hostActivity, "analog2x2CityTextColor", Color.WHITE);
            selectedCityTextColor = PreferenceUtils.getString(hostActivity, "analog2x2SelectedCityTextColor", "{\"a\":255,\"h\":0,\"s\":100,\"l\":100}");
            backgroundColor = PreferenceUtils.getInt(hostActivity, "analog2x2BackgroundColor", 0);
            selectedBackgroundColor = PreferenceUtils.getString(hostActivity, "analog2x2SelectedBackgroundColor", "{\"a\":0,\"h\":0,\"s\":100,\"l\":100}");

            // Shows the icon for the stored style; for example, clockStyle 0 shows style1.
            styleIcon.setImageResource(clockStyleIcons.get(clockStyle));
        } else if (widgetType.equals("Analog1x1")) {
            View layoutView = hostActivity.getLayoutInflater().inflate(R.layout.widget_analog_1x1, null);
            analog1x1Container.addView(layoutView);

            clockRoot = analog1x1Container.findViewById(R.id.container);
            hiddenTitleText = analog1x1Container.findViewById(R.id.h_title);
            backgroundImage = analog1x1Container.findViewById(R.id.colorCirclya);
            faceImage = analog1x1Container.findViewById(R.id.colorCircle1);
            cityText = analog1x1Container.findViewById(R.id.cityName);

            analog2x2Container.setVisibility(View.GONE);
            analog1x1Container.setVisibility(View.VISIBLE);
            digital2x2Container.setVisibility(View.GONE);
            digital2x1Container.setVisibility(View.GONE);

            hiddenTitleText.setVisibility(View.GONE);
            clockRoot.setVisibility(View.VISIBLE);

            colorSection.setVisibility(View.GONE);
            sizeSection.setVisibility(View.GONE);

            // 1x1 stores only style, city color and background color, so dateTextColor and
            // timeTextColor stay at 0.
            clockStyle = PreferenceUtils.getInt(hostActivity, "analog1x1ClockStyle", 0);
            cityTextColor = PreferenceUtils.getInt(hostActivity, "analog1x1CityTextColor", Color.WHITE);
            selectedCityTextColor = PreferenceUtils.getString(hostActivity, "analog1x1SelectedCityTextColor", "{\"a\":255,\"h\":0,\"s\":100,\"l\":100}");
            backgroundColor = PreferenceUtils.getInt(hostActivity, "analog1x1BackgroundColor", 0);
            selectedBackgroundColor = PreferenceUtils.getString(hostActivity, "analog1x1SelectedBackgroundColor", "{\"a\":0,\"h\":0,\"s\":100,\"l\":100}");

            styleIcon.setImageResource(clockStyleIcons.get(clockStyle));
        } else if (widgetType.equals("Digital2x2")) {
            View layoutView = hostActivity.getLayoutInflater().inflate(R.layout.widget_digital_2x2, null);
            digital2x2Container.addView(layoutView);

            clockRoot = digital2x2Container.findViewById(R.id.container);
            hiddenTitleText = digital2x2Container.findViewById(R.id.h_title);
            backgroundImage = digital2x2Container.findViewById(R.id.colorCirclya);
            timeClock = digital2x2Container.findViewById(R.id.timeClock);
            amPmClock = digital2x2Container.findViewById(R.id.amPmClock);
            offsetText = digital2x2Container.findViewById(R.id.timeOffset);
            // In this layout weekdayClock comes from the view with id dateClock and dateClock from
            // the view with id dateDayClock, unlike Analog2x2.
            weekdayClock = digital2x2Container.findViewById(R.id.dateClock);
            dateClock = digital2x2Container.findViewById(R.id.dateDayClock);
            prevArrowView = digital2x2Container.findViewById(R.id.hHand);
            cityText = digital2x2Container.findViewById(R.id.cityName);
            nextArrowView = digital2x2Container.findViewById(R.id.mHand);

            analog2x2Container.setVisibility(View.GONE);
            analog1x1Container.setVisibility(View.GONE);
            digital2x2Container.setVisibility(View.VISIBLE);
            digital2x1Container.setVisibility(View.GONE);

            hiddenTitleText.setVisibility(View.GONE);
            clockRoot.setVisibility(View.VISIBLE);
            prevArrowView.setVisibility(View.VISIBLE);
            nextArrowView.setVisibility(View.VISIBLE);

            // Digital kinds have no style choice. clockStyle is not read here and styleIcon keeps
            // whatever image the XML gives it.
            styleSection.setVisibility(View.GONE);

            // Digital2x2 reads all four colors: time, date, city and background.
            timeTextColor = PreferenceUtils.getInt(hostActivity, "digital2x2TimeTextColor", Color.WHITE);
            selectedTimeTextColor = PreferenceUtils.getString(hostActivity, "digital2x2SelectedTimeTextColor", "{\"a\":255,\"h\":0,\"s\":100,\"l\":100}");
            dateTextColor = PreferenceUtils.getInt(hostActivity, "digital2x2DateTextColor", Color.WHITE);
            selectedDateTextColor = PreferenceUtils.getString(hostActivity, "digital2x2SelectedDateTextColor", "{\"a\":255,\"h\":0,\"s\":100,\"l\":100}");
            cityTextColor = PreferenceUtils.getInt(hostActivity, "digital2x2CityTextColor", Color.WHITE);
            selectedCityTextColor = PreferenceUtils.getString(hostActivity, "digital2x2SelectedCityTextColor", "{\"a\":255,\"h\":0,\"s\":100,\"l\":100}");
            backgroundColor = PreferenceUtils.getInt(hostActivity, "digital2x2BackgroundColor", 0);
            selectedBackgroundColor = PreferenceUtils.getString(hostActivity, "digital2x2SelectedBackgroundColor", "{\"a\":0,\"h\":0,\"s\":100,\"l\":100}");
        } else if (widgetType.equals("Digital2x1")) {
            View layoutView = hostActivity.getLayoutInflater().inflate(R.layout.widget_digital_2x1, null);
            digital2x1Container.addView(layoutView);

            clockRoot = digital2x1Container.findViewById(R.id.container);
            hiddenTitleText = digital2x1Container.findViewById(R.id.h_title);
            backgroundImage = digital2x1Container.findViewById(R.id.colorCirclya);
            timeClock = digital2x1Container.findViewById(R.id.timeClock);
            amPmClock = digital2x1Container.findViewById(R.id.amPmClock);
            offsetText = digital2x1Container.findViewById(R.id.timeOffset);
            prevArrowView = digital2x1Container.findViewById(R.id.hHand);
            cityText = digital2x1Container.findViewById(R.id.cityName);
            nextArrowView = digital2x1Container.findViewById(R.id.mHand);

            analog2x2Container.setVisibility(View.GONE);
            analog1x1Container.setVisibility(View.GONE);
            digital2x2Container.setVisibility(View.GONE);
            digital2x1Container.setVisibility(View.VISIBLE);

            hiddenTitleText.setVisibility(View.GONE);
            clockRoot.setVisibility(View.VISIBLE);
            prevArrowView.setVisibility(View.VISIBLE);
            nextArrowView.setVisibility(View.VISIBLE);

            styleSection.setVisibility(View.GONE);
            sizeSection.setVisibility(View.GONE);

            // Digital2x1 has no date views, so no date color is read and dateTextColor stays at 0.
            timeTextColor = PreferenceUtils.getInt(hostActivity, "digital2x1TimeTextColor", Color.WHITE);
            selectedTimeTextColor = PreferenceUtils.getString(hostActivity, "digital2x1SelectedTimeTextColor", "{\"a\":255,\"h\":0,\"s\":100,\"l\":100}");
            cityTextColor = PreferenceUtils.getInt(hostActivity, "digital2x1CityTextColor", Color.WHITE);
            selectedCityTextColor = PreferenceUtils.getString(hostActivity, "digital2x1SelectedCityTextColor", "{\"a\":255,\"h\":0,\"s\":100,\"l\":100}");
            backgroundColor = PreferenceUtils.getInt(hostActivity, "digital2x1BackgroundColor", 0);
            selectedBackgroundColor = PreferenceUtils.getString(hostActivity, "digital2x1SelectedBackgroundColor", "{\"a\":0,\"h\":0,\"s\":100,\"l\":100}");
        }



        // Hidden after the branch, so the preview appears only once a layout is in place. It is
        // hidden even for an unknown type, where no layout was added.
        loadingView.setVisibility(View.GONE);

        // ActivityRunnable receives this fragment and runs on a new plain thread, so onViewCreated
        // returns without waiting for it. Nothing here joins or cancels that thread.
        new Thread(new ActivityRunnable(this)).start();
    }

    /**
     * Saves the current fields for the active kind under the same keys onViewCreated reads, then
     * refreshes placed widgets of that kind and redraws the preview. Keys that do not belong to a
     * kind are neither written nor read; for example, timeTextColor is never stored for analog
     * kinds. An unknown widgetType writes nothing but still calls updateClockPreview.
     */
    public final void applyWidgetUpdate() {
        if (widgetType.equals("Analog2x2")) {
            PreferenceUtils.putInt(hostActivity, "analog2x2ClockStyle", clockStyle);
            PreferenceUtils.putInt(hostActivity, "analog2x2DateTextColor", dateTextColor);
            PreferenceUtils.putString(hostActivity, "analog2x2SelectedDateTextColor", selectedDateTextColor);
            PreferenceUtils.putInt(hostActivity, "analog2x2CityTextColor", cityTextColor);
            PreferenceUtils.putString(hostActivity, "analog2x2SelectedCityTextColor", selectedCityTextColor);
            PreferenceUtils.putInt(hostActivity, "analog2x2BackgroundColor", backgroundColor);
            PreferenceUtils.putString(hostActivity, "analog2x2SelectedBackgroundColor", selectedBackgroundColor);

            // getAppWidgetIds lists every placed instance of that provider. An empty array means
            // none is on a home screen, so the preferences are saved but no update is pushed.
            AppWidgetManager manager = AppWidgetManager.getInstance(hostActivity);
            int[] ids = manager.getAppWidgetIds(new ComponentName(hostActivity, DynamicAnalog2x2WidgetProvider.class));

            if (ids.length != 0) {
                // The static flag is set before onUpdate runs so that the new provider instance
                // sees it. Each provider class uses its own flag name.
                DynamicAnalog2x2WidgetProvider.dataLoaded = true;
                // onUpdate is called directly on a fresh provider instance, synchronously on the
                // calling thread, with every id of that kind, instead of going through a
                // broadcast.
                DynamicAnalog2x2WidgetProvider widget = new DynamicAnalog2x2WidgetProvider();
                widget.onUpdate(hostActivity, manager, ids);
            }
        } else if (widgetType.equals("Analog1x1")) {
            PreferenceUtils.putInt(hostActivity, "analog1x1ClockStyle", clockStyle);
            PreferenceUtils.putInt(hostActivity, "analog1x1CityTextColor", cityTextColor);
            PreferenceUtils.putString(hostActivity, "analog1x1SelectedCityTextColor", selectedCityTextColor);
            PreferenceUtils.putInt(hostActivity, "analog1x1BackgroundColor", backgroundColor);
            PreferenceUtils.putString(hostActivity, "analog1x1SelectedBackgroundColor", selectedBackgroundColor);

            AppWidgetManager manager = AppWidgetManager.getInstance(hostActivity);
            int[] ids = manager.getAppWidgetIds(new ComponentName(hostActivity, DynamicAnalog1x1WidgetProvider.class));

            if (ids.length != 0) {
                // Same pattern as Analog2x2, with this provider's own static flag set before the
                // direct onUpdate call.
                DynamicAnalog1x1WidgetProvider.skipCityLoad = true;
                DynamicAnalog1x1WidgetProvider widget = new DynamicAnalog1x1WidgetProvider();
                widget.onUpdate(hostActivity, manager, ids);
            }
        } else if (widgetType.equals("Digital2x2")) {
            PreferenceUtils.putInt(hostActivity, "digital2x2TimeTextColor", timeTextColor);
            PreferenceUtils.putString(hostActivity, "digital2x2SelectedTimeTextColor", selectedTimeTextColor);
            PreferenceUtils.putInt(hostActivity, "digital2x2DateTextColor", dateTextColor);
            PreferenceUtils.putString(hostActivity, "digital2x2SelectedDateTextColor", selectedDateTextColor);
            PreferenceUtils.putInt(hostActivity, "digital2x2CityTextColor", cityTextColor);
            PreferenceUtils.putString(hostActivity, "digital2x2SelectedCityTextColor", selectedCityTextColor);
            PreferenceUtils.putInt(hostActivity, "digital2x2BackgroundColor", backgroundColor);
            PreferenceUtils.putString(hostActivity, "digital2x2SelectedBackgroundColor", selectedBackgroundColor);

            AppWidgetManager manager = AppWidgetManager.getInstance(hostActivity);
            int[] ids = manager.getAppWidgetIds(new ComponentName(hostActivity, DynamicDigital2x2WidgetProvider.class));

            if (ids.length != 0) {
                // Same pattern again: set the static flag, then call onUpdate on a new instance
                // with all Digital2x2 ids.
                DynamicDigital2x2WidgetProvider.skipCityLoad = true;
                DynamicDigital2x2WidgetProvider widget = new DynamicDigital2x2WidgetProvider();
                widget.onUpdate(hostActivity, manager, ids);
            }
        } else if (widgetType.equals("Digital2x1")) {
            PreferenceUtils.putInt(hostActivity, "digital2x1TimeTextColor", timeTextColor);
            PreferenceUtils.putString(hostActivity, "digital2x1SelectedTimeTextColor", selectedTimeTextColor);
            PreferenceUtils.putInt(hostActivity, "digital2x1CityTextColor", cityTextColor);
            PreferenceUtils.putString(hostActivity, "digital2x1SelectedCityTextColor", selectedCityTextColor);
            PreferenceUtils.putInt(hostActivity, "digital2x1BackgroundColor", backgroundColor);
            PreferenceUtils.putString(hostActivity, "digital2x1SelectedBackgroundColor", selectedBackgroundColor);

            AppWidgetManager manager = AppWidgetManager.getInstance(hostActivity);
            int[] ids = manager.getAppWidgetIds(new ComponentName(hostActivity, DynamicDigital2x1WidgetProvider.class));

            if (ids.length != 0) {
                // Digital2x1 uses its own static flag before the direct onUpdate call.
                DynamicDigital2x1WidgetProvider.cityListLoaded = true;
                DynamicDigital2x1WidgetProvider widget = new DynamicDigital2x1WidgetProvider();
                widget.onUpdate(hostActivity, manager, ids);
            }
        }

        // Runs last, so the preview shows exactly the values that were just saved.
        updateClockPreview();
    }

    /**
     * Redraws the preview for the active kind from the current fields, always for the
     * Europe/London zone. It first resolves a city name from the asset list, then decides whether
     * it is day in London, then styles the views bound in onViewCreated. Those views must already
     * exist, so this must not run before onViewCreated has bound the layout for widgetType. Analog
     * kinds render an offscreen AnalogClock into a bitmap; digital kinds set TextClock formats and
     * colors directly.
     */
    public final void updateClockPreview() {
        String cityName;

        try {
            // The asset file name comes from WidgetUtils for this context. The whole file goes
            // into one buffer sized by available().
            InputStream is = hostActivity.getAssets().open(WidgetUtils.getCityListFileName(hostActivity));
            int size = is.available();
            byte[] buffer = new byte[size];
            // A single read call fills the buffer. The text is then decoded as UTF-8 and parsed as
            // JSON with a top-level Data array.
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray cities = jsonObject.getJSONArray("Data");
            // Takes the City string of entry 309 in the Data array. Any failure, such as a missing
            // file, malformed JSON, a shorter array or a missing field, falls back to the fixed
            // name below.
            cityName = cities.getJSONObject(309).getString("City");
        } catch (Exception e) {
            e.printStackTrace();
            cityName = "London (U.K.)";
        }

        Calendar cal = Calendar.getInstance();
        // Setting the zone after getInstance makes the field reads below return London's
        // wall-clock time rather than the device's.
        cal.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        // The fields are joined without zero padding; for example, 9:05:07 in London becomes
        // 9:5:7, and that string is what WidgetUtils.isDaytime receives.
        String time = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        // isDay only chooses between the two face drawables of each analog style. The digital
        // branches never use it.
        boolean isDay = WidgetUtils.isDaytime(time);

        if (widgetType.equals("Analog2x2")) {
            // A new AnalogClock with a null AttributeSet is built on every call. It is never
            // attached to a window and serves only as a renderer.
            analogClockView = new AnalogClock(hostActivity, null);
            analogClockView.setTimeZone("Europe/London");
            weekdayClock.setTimeZone("Europe/London");
            dateClock.setTimeZone("Europe/London");

            // Mapping from clockStyle to drawable set: 0 and 1 use sets 1 and 2, 2 and 3 use sets
            // 9 and 10, 4 to 9 use sets 3 to 8, 10 uses set 11, and 11 to 15 use g sets 1 to 5.
            // Each style sets the face (day or night variant), the dial background on faceImage,
            // and the hour, minute and second drawables. A style outside 0 to 15 sets none of
            // them, leaving the clock's defaults and faceImage's previous background.
            if (clockStyle == 2) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand9b : R.drawable.hand9bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg9);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand9));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand9s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center9));
            } else if (clockStyle == 3) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand10b : R.drawable.hand10bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg10);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand10));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand10s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center10));
            } else if (clockStyle == 0) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand1b : R.drawable.hand1bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand1s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center1));
            } else if (clockStyle == 1) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand2b : R.drawable.hand2bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg2);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand2));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand2s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center2));
            } else if (clockStyle == 4) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand3b : R.drawable.hand3bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg3);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand3));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand3s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center3));
            } else if (clockStyle == 5) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand4b : R.drawable.hand4bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg4);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand4));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand4s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center4));
            } else if (clockStyle == 6) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand5b : R.drawable.hand5bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg5);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand5));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand5s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center5));
            } else if (clockStyle == 7) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand6b : R.drawable.hand6bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg6);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand6));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand6s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center6));
            } else if (clockStyle == 8) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand7b : R.drawable.hand7bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg7);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand7));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand7s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center7));
            } else if (clockStyle == 9) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand8b : R.drawable.hand8bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg8);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand8));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand8s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center8));
            } else if (clockStyle == 10) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand11b : R.drawable.hand11bm));
                faceImage.setBackgroundResource(R.drawable.clock_bg11);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand11));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand11s));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center11));
            } else if (clockStyle == 11) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand1gbg : R.drawable.hand1gbgm));
                faceImage.setBackgroundResource(R.drawable.clock_bgg1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands1g));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands1gs));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc1));
            } else if (clockStyle == 12) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand2gbg : R.drawable.hand2gbgm));
                faceImage.setBackgroundResource(R.drawable.clock_bgg2);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands2g));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands2gs));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc2));
            } else if (clockStyle == 13) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand3gbg : R.drawable.hand3gbgm));
                faceImage.setBackgroundResource(R.drawable.clock_bgg3);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands3g));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands3gs));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc3));
            } else if (clockStyle == 14) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand4gbg : R.drawable.hand4gbgm));
                faceImage.setBackgroundResource(R.drawable.clock_bgg4);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands4g));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands4gs));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc4));
            } else if (clockStyle == 15) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand5gbg : R.drawable.hand5gbgm));
                faceImage.setBackgroundResource(R.drawable.clock_bgg5);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands5g));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands5gs));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc5));
            }

            // The weekday and date clocks share dateTextColor, while the city name uses
            // cityTextColor.
            weekdayClock.setTextColor(dateTextColor);
            dateClock.setTextColor(dateTextColor);
            cityText.setTextColor(cityTextColor);
            // The prev and next arrows are tinted with the city text color.
            prevArrowView.setColorFilter(cityTextColor);
            nextArrowView.setColorFilter(cityTextColor);
            // The background is a fresh 131 by 131 dp bitmap filled with backgroundColor, with 4
            // dp as the third argument. At density 2 this is 262 by 262 px with 8. All four kinds
            // use these same sizes.
            backgroundImage.setImageBitmap(WidgetUtils.createRoundedBitmap(
                    (int) WidgetUtils.dpToPx(hostActivity, 131),
                    (int) WidgetUtils.dpToPx(hostActivity, 131),
                    (int) WidgetUtils.dpToPx(hostActivity, 4),
                    backgroundColor));

            // With the 24-hour pattern cleared, TextClock falls back to the 12-hour pattern, so
            // one pattern applies in both device modes.
            weekdayClock.setFormat24Hour(null);
            // dateDisplay defaults to 1 when unset, so the date shows unless the setting is 0.
            // With 0 the date clock is hidden and the weekday is written in full (EEEE); otherwise
            // the weekday is abbreviated (EE) beside a dd/MM/yyyy date.
            if (PreferenceUtils.getInt(hostActivity, "dateDisplay", 1) == 0) {
                dateClock.setVisibility(View.GONE);
                weekdayClock.setFormat12Hour("EEEE");
            } else {
                dateClock.setVisibility(View.VISIBLE);
                dateClock.setFormat24Hour(null);
                dateClock.setFormat12Hour("dd/MM/yyyy");
                weekdayClock.setFormat12Hour("EE");
            }

            cityText.setText(cityName);

            // 300 units converted with scaledDensity, which includes the user's font scale. At a
            // scaledDensity of 3.0 the clock is drawn at 900 by 900 px.
            int widgetSize = (int) (300 * hostActivity.getResources().getDisplayMetrics().scaledDensity);
            // A plain pixel count passed as a measure spec has mode bits 0, meaning UNSPECIFIED
            // with that size. layout then fixes the bounds to the same square as the bitmap.
            analogClockView.measure(widgetSize, widgetSize);
            analogClockView.layout(0, 0, widgetSize, widgetSize);

            // An ARGB_8888 bitmap starts fully transparent, so wherever the clock draws nothing,
            // faceImage's dial background shows through.
            Bitmap bitmap = Bitmap.createBitmap(widgetSize, widgetSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            analogClockView.draw(canvas);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, widgetSize, widgetSize, false);

            // An IllegalArgumentException from setImageBitmap is swallowed, which leaves the
            // previous image in place.
            try {
                faceImage.setImageBitmap(scaledBitmap);
            } catch (IllegalArgumentException ignored) {
            }

            bitmap.recycle();
        } else if (widgetType.equals("Analog1x1")) {
            // Same rendering as Analog2x2, but with the _1x1 drawables and a smaller square. Apart
            // from the clock, only the city text and the background are styled.
            analogClockView = new AnalogClock(hostActivity, null);
            analogClockView.setTimeZone("Europe/London");

            // Same style-to-set mapping as the 2x2 branch, using the _1x1 variant of every
            // drawable.
            if (clockStyle == 2) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand9b_1x1 : R.drawable.hand9bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg9_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand9_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand9s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center9_1x1));
            } else if (clockStyle == 3) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand10b_1x1 : R.drawable.hand10bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg10_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand10_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand10s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center10_1x1));
            } else if (clockStyle == 0) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand1b_1x1 : R.drawable.hand1bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg1_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand1_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand1s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center1_1x1));
            } else if (clockStyle == 1) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand2b_1x1 : R.drawable.hand2bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg2_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand2_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand2s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center2_1x1));
            } else if (clockStyle == 4) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand3b_1x1 : R.drawable.hand3bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg3_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand3_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand3s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center3_1x1));
            } else if (clockStyle == 5) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand4b_1x1 : R.drawable.hand4bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg4_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand4_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand4s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center4_1x1));
            } else if (clockStyle == 6) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand5b_1x1 : R.drawable.hand5bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg5_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand5_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand5s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center5_1x1));
            } else if (clockStyle == 7) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand6b_1x1 : R.drawable.hand6bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg6_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand6_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand6s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center6_1x1));
            } else if (clockStyle == 8) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand7b_1x1 : R.drawable.hand7bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg7_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand7_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand7s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center7_1x1));
            } else if (clockStyle == 9) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand8b_1x1 : R.drawable.hand8bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg8_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand8_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand8s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center8_1x1));
            } else if (clockStyle == 10) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand11b_1x1 : R.drawable.hand11bm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bg11_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand11_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hand11s_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.clock_center11_1x1));
            } else if (clockStyle == 11) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand1gbg_1x1 : R.drawable.hand1gbgm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bgg1_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands1g_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands1gs_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc1_1x1));
            } else if (clockStyle == 12) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand2gbg_1x1 : R.drawable.hand2gbgm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bgg2_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands2g_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands2gs_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc2_1x1));
            } else if (clockStyle == 13) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand3gbg_1x1 : R.drawable.hand3gbgm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bgg3_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands3g_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands3gs_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc3_1x1));
            } else if (clockStyle == 14) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand4gbg_1x1 : R.drawable.hand4gbgm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bgg4_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands4g_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands4gs_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc4_1x1));
            } else if (clockStyle == 15) {
                analogClockView.setFace(ContextCompat.getDrawable(hostActivity,
                        isDay ? R.drawable.hand5gbg_1x1 : R.drawable.hand5gbgm_1x1));
                faceImage.setBackgroundResource(R.drawable.clock_bgg5_1x1);
                analogClockView.setHourHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands5g_1x1));
                analogClockView.setMinuteHand(ContextCompat.getDrawable(hostActivity, R.drawable.hands5gs_1x1));
                analogClockView.setSecondHand(ContextCompat.getDrawable(hostActivity, R.drawable.handsgc5_1x1));
            }

            cityText.setTextColor(cityTextColor);
            backgroundImage.setImageBitmap(WidgetUtils.createRoundedBitmap(
                    (int) WidgetUtils.dpToPx(hostActivity, 131),
                    (int) WidgetUtils.dpToPx(hostActivity, 131),
                    (int) WidgetUtils.dpToPx(hostActivity, 4),
                    backgroundColor));

            cityText.setText(cityName);

            // Half the 2x2 size: at a scaledDensity of 3.0 the clock is drawn at 450 by 450 px.
            int widgetSize = (int) (150 * hostActivity.getResources().getDisplayMetrics().scaledDensity);
            analogClockView.measure(widgetSize, widgetSize);
            analogClockView.layout(0, 0, widgetSize, widgetSize);

            Bitmap bitmap = Bitmap.createBitmap(widgetSize, widgetSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            analogClockView.draw(canvas);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, widgetSize, widgetSize, false);

            try {
                faceImage.setImageBitmap(scaledBitmap);
            } catch (IllegalArgumentException ignored) {
            }

            bitmap.recycle();
        } else if (widgetType.equals("Digital2x2")) {
            // The time, AM/PM and offset text all share timeTextColor.
            timeClock.setTextColor(timeTextColor);
            amPmClock.setTextColor(timeTextColor);
            offsetText.setTextColor(timeTextColor);
            weekdayClock.setTextColor(dateTextColor);
            dateClock.setTextColor(dateTextColor);
            cityText.setTextColor(cityTextColor);
            prevArrowView.setColorFilter(cityTextColor);
            nextArrowView.setColorFilter(cityTextColor);

            backgroundImage.setImageBitmap(WidgetUtils.createRoundedBitmap(
                    (int) WidgetUtils.dpToPx(hostActivity, 131),
                    (int) WidgetUtils.dpToPx(hostActivity, 131),
                    (int) WidgetUtils.dpToPx(hostActivity, 4),
                    backgroundColor));

            timeClock.setTimeZone("Europe/London");
            amPmClock.setTimeZone("Europe/London");
            // The offset is computed once per call and set as fixed text, so it does not change
            // while the TextClocks keep ticking. Its characters pass through
            // WidgetUtils.localizeDigits.
            offsetText.setText(WidgetUtils.localizeDigits(hostActivity, getLondonOffsetText().toCharArray()));
            weekdayClock.setTimeZone("Europe/London");
            dateClock.setTimeZone("Europe/London");

            // The device's 12/24-hour setting decides which TextClock pattern is filled; the other
            // is set to null. secondDisplay defaults to 1, so seconds show unless the setting is
            // 0.
            if (WidgetUtils.is24HourFormat(hostActivity)) {
                timeClock.setFormat12Hour(null);

                if (PreferenceUtils.getInt(hostActivity, "secondDisplay", 1) == 0) {
                    timeClock.setFormat24Hour("HH:mm");
                } else {
                    timeClock.setFormat24Hour("HH:mm:ss");
                }

                // INVISIBLE rather than GONE keeps the AM/PM slot's space in 24-hour mode, so the
                // layout around it does not shift.
                amPmClock.setVisibility(View.INVISIBLE);
            } else {
                timeClock.setFormat24Hour(null);

                if (PreferenceUtils.getInt(hostActivity, "secondDisplay", 1) == 0) {
                    timeClock.setFormat12Hour("hh:mm");
                } else {
                    timeClock.setFormat12Hour("hh:mm:ss");
                }

                amPmClock.setVisibility(View.VISIBLE);
                amPmClock.setFormat24Hour(null);
                // The aa pattern yields the AM/PM marker. With the 24-hour pattern null, TextClock
                // uses this pattern in either mode.
                amPmClock.setFormat12Hour("aa");
            }

            // Same date handling as the analog 2x2 preview: full weekday alone when dateDisplay is
            // 0, otherwise EE beside dd/MM/yyyy.
            weekdayClock.setFormat24Hour(null);
            if (PreferenceUtils.getInt(hostActivity, "dateDisplay", 1) == 0) {
                dateClock.setVisibility(View.GONE);
                weekdayClock.setFormat12Hour("EEEE");
            } else {
                dateClock.setVisibility(View.VISIBLE);
                dateClock.setFormat24Hour(null);
                dateClock.setFormat12Hour("dd/MM/yyyy");
                weekdayClock.setFormat12Hour("EE");
            }

            cityText.setText(cityName);
        } else if (widgetType.equals("Digital2x1")) {
            // Like Digital2x2, but this layout has no weekday or date clocks, so dateTextColor is
            // not applied.
            timeClock.setTextColor(timeTextColor);
            amPmClock.setTextColor(timeTextColor);
            offsetText.setTextColor(timeTextColor);
            cityText.setTextColor(cityTextColor);
            prevArrowView.setColorFilter(cityTextColor);
            nextArrowView.setColorFilter(cityTextColor);

            backgroundImage.setImageBitmap(WidgetUtils.createRoundedBitmap(
                    (int) WidgetUtils.dpToPx(hostActivity, 131),
                    (int) WidgetUtils.dpToPx(hostActivity, 131),
                    (int) WidgetUtils.dpToPx(hostActivity, 4),
                    backgroundColor));

            timeClock.setTimeZone("Europe/London");
            amPmClock.setTimeZone("Europe/London");
            offsetText.setText(WidgetUtils.localizeDigits(hostActivity, getLondonOffsetText().toCharArray()));

            // Same 12/24-hour and secondDisplay handling as the Digital2x2 branch.
            if (WidgetUtils.is24HourFormat(hostActivity)) {
                timeClock.setFormat12Hour(null);

                if (PreferenceUtils.getInt(hostActivity, "secondDisplay", 1) == 0) {
                    timeClock.setFormat24Hour("HH:mm");
                } else {
                    timeClock.setFormat24Hour("HH:mm:ss");
                }

                amPmClock.setVisibility(View.INVISIBLE);
            } else {
                timeClock.setFormat24Hour(null);

                if (PreferenceUtils.getInt(hostActivity, "secondDisplay", 1) == 0) {
                    timeClock.setFormat12Hour("hh:mm");
                } else {
                    timeClock.setFormat12Hour("hh:mm:ss");
                }

                amPmClock.setVisibility(View.VISIBLE);
                amPmClock.setFormat24Hour(null);
                amPmClock.setFormat12Hour("aa");
            }

            // The city name resolved at the top of this method is shown the same way for every
            // kind.
            cityText.setText(cityName);
        }
    }

    /**
     * Returns London's offset from the device's zone at this moment, as text. Both offsets come
     * from TimeZone.getOffset for the current instant, so daylight saving on either side is
     * included. London ahead gets a "+ " prefix, London behind gets "- ", equal offsets give
     * "00:00", and any exception leaves the empty string. Minutes are not zero-padded: a 5-minute
     * remainder prints as :5, while zero minutes print as :00.
     */
    public final String getLondonOffsetText() {
        String offsetStr = "";

        try {
            long currentTime = System.currentTimeMillis();
            // Offsets are in milliseconds and held as doubles, so the divisions below keep their
            // fractions until the int casts truncate toward zero.
            double deviceOffset = Calendar.getInstance().getTimeZone().getOffset(currentTime);
            double targetOffset = TimeZone.getTimeZone("Europe/London").getOffset(currentTime);
            double timeDiff = targetOffset - deviceOffset;

            // The divisors are milliseconds per day and per hour. Example: device at UTC+5:30 and
            // London at UTC+0 give timeDiff -19800000, so days 0, hours -5, remainderMillis
            // -1800000, minutes -30, and the text "- 5:30".
            int days = (int) (timeDiff / 86400000);
            timeDiff = timeDiff - (86400000 * days);

            int hours = (int) (timeDiff / 3600000);
            int remainderMillis = (int) (timeDiff - (3600000 * hours));
            // Integer division also truncates toward zero, so a negative difference gives negative
            // hours and negative minutes together.
            int minutes = remainderMillis / 60000;

            // Example: London at UTC+1 and the device at UTC-4 give +18000000 ms, hours 5 and
            // minutes 0, so the text is "+ 5:00". A device at UTC-3:30 instead gives hours 4 and
            // minutes 30, so the text is "+ 4:30".
            if (targetOffset - deviceOffset > 0) {
                // Reached only for a difference of a full day or more. Days and hours are folded
                // into one total; for example, days 1 and hours 2 print as 26.
                if (days > 0) {
                    if ((days * 24) + hours > 0) {
                        offsetStr = offsetStr + (days * 24 + hours);

                        if (minutes > 0) {
                            offsetStr = offsetStr + ":" + minutes;
                        } else {
                            offsetStr = offsetStr + ":00";
                        }

                        offsetStr = "+ " + offsetStr;
                    } else if (minutes > 0) {
                        offsetStr = " 00:" + minutes;
                        offsetStr = "+ " + offsetStr;
                    }
                } else if (hours > 0) {
                    offsetStr = offsetStr + hours;

                    if (minutes > 0) {
                        offsetStr = offsetStr + ":" + minutes;
                    } else {
                        offsetStr = offsetStr + ":00";
                    }

                    offsetStr = "+ " + offsetStr;
                } else if (minutes > 0) {
                    offsetStr = "00:" + minutes;
                    offsetStr = "+ " + offsetStr;
                }
            } else if (targetOffset - deviceOffset < 0) {
                // The sign is removed by deleting the minus character from the decimal text, so -5
                // becomes 5. For these small integers this gives the absolute value.
                int absDays = Integer.parseInt(String.valueOf(days).replace("-", ""));
                int absHours = Integer.parseInt(String.valueOf(hours).replace("-", ""));
                int absMinutes = Integer.parseInt(String.valueOf(minutes).replace("-", ""));

                if (absDays > 0) {
                    if ((absDays * 24) + absHours > 0) {
                        offsetStr = offsetStr + (absDays * 24 + absHours);

                        if (absMinutes > 0) {
                            offsetStr = offsetStr + ":" + absMinutes;
                        } else {
                            offsetStr = offsetStr + ":00";
                        }

                        offsetStr = "+ " + offsetStr;
                    } else if (absMinutes > 0) {
                        offsetStr = "00:" + absMinutes;
                        offsetStr = "- " + offsetStr;
                    }
                } else if (absHours > 0) {
                    // Under a day behind: for example, hours -1 and minutes 0 give "- 1:00".
                    offsetStr = offsetStr + absHours;

                    if (absMinutes > 0) {
                        offsetStr = offsetStr + ":" + absMinutes;
                    } else {
                        offsetStr = offsetStr + ":00";
                    }

                    offsetStr = "- " + offsetStr;
                } else if (absMinutes > 0) {
                    offsetStr = "00:" + absMinutes;
                    offsetStr = "- " + offsetStr;
                }
            } else {
                // Equal offsets print 00:00 with no sign.
                offsetStr = "00:00";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return offsetStr;
    }

    /**
     * Loads a stored a/h/s/l JSON color into the picker group. jsonString must not be null,
     * because isEmpty is called outside the try. An empty string does nothing. Invalid JSON or a
     * missing key is logged and leaves the pickers unchanged, because setColorModel runs only
     * after all four channels are set. Needs colorPickerGroup, which onViewCreated builds only
     * when fromSettings is false. Example: the default text JSON sets alpha 255, hue 0, saturation
     * 100 and lightness 100.
     */
    public final void applyColorJson(String jsonString) {
        if (!jsonString.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                ColorModel colorModel = new ColorModel();

                int alpha = jsonObject.getInt("a");
                ColorModel.ColorChannel channel = ColorModel.ColorChannel.A;
                // Each channel is written with its own index and its own minimum and maximum from
                // ColorModel.ColorChannel, so the model receives every value together with its
                // bounds.
                colorModel.setChannel(channel.getIndex(), alpha, channel.getMinValue(), channel.getMaxValue());

                int hue = jsonObject.getInt("h");
                ColorModel.ColorChannel channel2 = ColorModel.ColorChannel.H;
                colorModel.setChannel(channel2.getIndex(), hue, channel2.getMinValue(), channel2.getMaxValue());

                int saturation = jsonObject.getInt("s");
                ColorModel.ColorChannel channel3 = ColorModel.ColorChannel.S;
                colorModel.setChannel(channel3.getIndex(), saturation, channel3.getMinValue(), channel3.getMaxValue());

                int lightness = jsonObject.getInt("l");
                ColorModel.ColorChannel channel4 = ColorModel.ColorChannel.L;
                colorModel.setChannel(channel4.getIndex(), lightness, channel4.getMinValue(), channel4.getMaxValue());

                colorPickerGroup.setColorModel(colorModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs before onCreateView and onViewCreated, both of which depend on the fields set here. The
     * fragment must be created with an arguments Bundle. If it is missing, getArguments returns
     * null and this throws. If "type" is missing, widgetType is null and onViewCreated throws on
     * equals. isFromSetting defaults to false, which enables the color pickers.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        widgetType = args.getString("type");
        fromSettings = args.getBoolean("isFromSetting", false);
    }

    /**
     * Inflates with attachToRoot set to false, because the fragment manager adds the returned view
     * to the container itself.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_settings, container, false);
    }
}
