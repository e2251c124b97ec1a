package com.pelrebex.worldclock;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.tab_digital_2x1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.pager.getCurrentItem());

        activity.fragments[3].fontSection.performClick();
        assertEquals(View.VISIBLE, activity.previewCard.getVisibility());
        ((SeekBar) activity.findViewById(R.id.hueSpectrumBar)).setProgress(120);
        ((SeekBar) activity.findViewById(R.id.saturationSpectrumBar)).setProgress(50);

        Context context = activity;
        assertEquals(0xFF00FF00, PreferenceUtils.getInt(context, "digital2x1CityTextColor", 0));
        assertEquals("{\"a\":255,\"h\":120,\"s\":100,\"l\":50}",
                PreferenceUtils.getString(context, "digital2x1SelectedCityTextColor", ""));
    }
}
