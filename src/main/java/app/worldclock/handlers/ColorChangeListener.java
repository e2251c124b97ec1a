/*
 * On every colour change it works out the fragment and the colour card again from target, so in
 * the customize-all screen the page shown at that moment takes the colour. The colour becomes an
 * int for drawing and a JSON text for the bars. The card's tag picks which pair of fragment fields
 * takes them, then applyWidgetUpdate redraws.
 */
package app.worldclock.handlers;

import android.view.View;

import colormodel.ColorModel;

import com.pelrebex.worldclock.R;
import com.pelrebex.worldclock.WidgetCustomizeSettingActivity;

import app.zones.WidgetSettingsFragment;

import pickers.ColorPickerGroup;

/**
 * Listens to the colour bars of the customize fragment, or of the customize-all screen, whose
 * current page then takes the colour. The colour card's tag names the section being edited.
 */
public final class ColorChangeListener implements ColorPickerGroup.OnColorChangeListener {
    public final Object target;

    public ColorChangeListener(Object target) {
        this.target = target;
    }

    @Override
    public void onColorChanged(ColorModel color) {
        WidgetSettingsFragment fragment;
        View card;
        if (target instanceof WidgetCustomizeSettingActivity) {
            WidgetCustomizeSettingActivity activity = (WidgetCustomizeSettingActivity) target;
            // The pager's current index selects the matching fragment, so fragments must be in
            // page order.
            fragment = activity.fragments[activity.pager.getCurrentItem()];
            card = activity.previewCard;
        } else {
            fragment = (WidgetSettingsFragment) target;
            card = fragment.colorCard;
        }

        int colorInt = color.toColorInt();
        // The JSON form is the one applyColorJson reads back into the bars.
        String colorJson = "{\"a\":" + color.getChannel(ColorModel.ColorChannel.A)
                + ",\"h\":" + color.getChannel(ColorModel.ColorChannel.H)
                + ",\"s\":" + color.getChannel(ColorModel.ColorChannel.S)
                + ",\"l\":" + color.getChannel(ColorModel.ColorChannel.L) + "}";

        // Tags are compared as Integer ids: layout_color sets the time text, layout_size the date
        // text, layout_font the city text and layout_bgcolor the background.
        Object section = card.getTag();
        if (Integer.valueOf(R.id.layout_color).equals(section)) {
            fragment.timeTextColor = colorInt;
            fragment.selectedTimeTextColor = colorJson;
        } else if (Integer.valueOf(R.id.layout_size).equals(section)) {
            fragment.dateTextColor = colorInt;
            fragment.selectedDateTextColor = colorJson;
        } else if (Integer.valueOf(R.id.layout_font).equals(section)) {
            fragment.cityTextColor = colorInt;
            fragment.selectedCityTextColor = colorJson;
        } else if (Integer.valueOf(R.id.layout_bgcolor).equals(section)) {
            fragment.backgroundColor = colorInt;
            fragment.selectedBackgroundColor = colorJson;
        }
        // Runs even when the tag matched no section, in which case no colour field was changed.
        fragment.applyWidgetUpdate();
    }
}
