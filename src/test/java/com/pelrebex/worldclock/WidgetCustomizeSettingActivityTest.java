/*
 * Drives the customize-all activity under Robolectric: a tab click must move the view pager, and
 * the hue and saturation bars shared by every page must write the shown page's text colour to
 * preferences and to its fragment. The second test recreates the activity first and then looks the
 * shown page up through the fragment manager, so the bars and the back press are checked against
 * the fragment that exists after recreation.
 */
package com.pelrebex.worldclock;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import app.zones.WidgetSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import utils.PreferenceUtils;

/**
 * The customize-all screen: its tabs move the pager, and the shared bars edit the current page.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetCustomizeSettingActivityTest {

    @Test
    public void tabMovesPagerAndSharedBarsEditThatPage() {
        WidgetCustomizeSettingActivity activity = Robolectric.buildActivity(WidgetCustomizeSettingActivity.class).setup().get();
        // Runs the tasks posted during setup so the pager and its fragments are attached before
        // views and fragments are looked up.
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.tab_digital_2x1).performClick();
        ShadowLooper.idleMainLooper();
        // The 2x1 digital tab must select page index 3, the same index the next line uses to reach
        // that page's fragment.
        assertEquals(3, activity.pager.getCurrentItem());

        // Opening the font section selects text-colour editing on that page, which must leave the
        // preview card visible.
        activity.fragments[3].fontSection.performClick();
        assertEquals(View.VISIBLE, activity.previewCard.getVisibility());
        ((SeekBar) activity.findViewById(R.id.hueSpectrumBar)).setProgress(120);
        ((SeekBar) activity.findViewById(R.id.saturationSpectrumBar)).setProgress(50);

        Context context = activity;
        // HSL with hue 120, saturation 100% and lightness 50% at alpha 255 packs to opaque pure
        // green, 0xFF00FF00; the JSON under the next key holds the same four channels.
        assertEquals(0xFF00FF00, PreferenceUtils.getInt(context, "digital2x1CityTextColor", 0));
        assertEquals("{\"a\":255,\"h\":120,\"s\":100,\"l\":50}",
                PreferenceUtils.getString(context, "digital2x1SelectedCityTextColor", ""));
    }

    /** After a recreation the shared bars and back reach the page the pager shows. */
    @Test
    public void afterRecreateBarsAndBackReachShownPage() {
        ActivityController<WidgetCustomizeSettingActivity> controller = Robolectric.buildActivity(WidgetCustomizeSettingActivity.class).setup();
        ShadowLooper.idleMainLooper();
        WidgetCustomizeSettingActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // Going through the fragment manager by tag, rather than a field set up earlier, means the
        // test acts on the page as restored.
        WidgetSettingsFragment shown = (WidgetSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");

        shown.fontSection.performClick();
        ((SeekBar) activity.findViewById(R.id.hueSpectrumBar)).setProgress(120);
        // Only the hue moved here, so s and l stay at 100 and 100.
        assertEquals("{\"a\":255,\"h\":120,\"s\":100,\"l\":100}", shown.selectedCityTextColor);
        // Back must leave the font editing and bring the analog preview card back on the same
        // page.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, shown.analogCardPreview.getVisibility());
    }
}
