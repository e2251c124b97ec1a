/*
 * Handles clicks on the widget settings fragment's sections. The style row launches
 * ClockStyleActivity through the fragment's activityLauncher, after installing an
 * ActivityResultHandler for this fragment as the callback. Each colour section loads one stored
 * colour string into the colour bars. Those bars belong either to the hosting
 * WidgetCustomizeSettingActivity (when fromSettings) or to the fragment itself, and the card's tag
 * holds the id of the section being edited.
 */
package app.worldclock.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrebex.worldclock.ClockStyleActivity;
import com.pelrebex.worldclock.R;
import com.pelrebex.worldclock.WidgetCustomizeSettingActivity;

import app.zones.ActivityResultHandler;
import app.zones.WidgetSettingsFragment;

/**
 * The customize fragment's section clicks (mode 1). Style opens the style picker. A colour
 * section loads its colour into the bars and shows the colour card, whose tag then names the
 * section the bars edit. The preview button closes the card again.
 */
public final class ViewClickListener2 implements View.OnClickListener {
    public final WidgetSettingsFragment fragment;
    public final int mode;

    public ViewClickListener2(WidgetSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_style) {
            Intent intent = new Intent(fragment.hostActivity, ClockStyleActivity.class);
            intent.putIntegerArrayListExtra("clockStyleIcons", fragment.clockStyleIcons);
            // The callback is replaced before each launch, so the picked style is delivered to a
            // handler bound to this fragment.
            fragment.activityLauncher.callback = new ActivityResultHandler(fragment);
            fragment.activityLauncher.resultLauncher.launch(intent);
            return;
        }
        // Closes only the fragment's own card and bars, and brings back the analog preview if this
        // page has one.
        if (id == R.id.colorPreviewButton) {
            fragment.colorCard.setVisibility(View.GONE);
            fragment.alphaColorPicker.setVisibility(View.GONE);
            if (fragment.analogCardPreview != null)
                fragment.analogCardPreview.setVisibility(View.VISIBLE);
            return;
        }

        String colorJson;
        int title;
        // Sections map as follows: layout_color edits the time colour, layout_size the date colour
        // and layout_font the city colour. Any other id falls through to the background colour.
        if (id == R.id.layout_color) {
            colorJson = fragment.selectedTimeTextColor;
            title = R.string.time_color;
        } else if (id == R.id.layout_size) {
            colorJson = fragment.selectedDateTextColor;
            title = R.string.date_color;
        } else if (id == R.id.layout_font) {
            colorJson = fragment.selectedCityTextColor;
            title = R.string.city_color;
        } else {
            colorJson = fragment.selectedBackgroundColor;
            title = R.string.background_color;
        }

        // The customize-all screen shares one set of bars for its pages; the single screen has
        // its own in the fragment. The tag is set first, so the bars never edit the old section.
        View card;
        View alphaBar;
        TextView titleText;
        if (fragment.fromSettings) {
            WidgetCustomizeSettingActivity activity = fragment.settingsActivity;
            card = activity.previewCard;
            alphaBar = activity.alphaSeekBar;
            titleText = activity.titleText;
            card.setTag(id);
            activity.applyColorJson(colorJson);
        } else {
            card = fragment.colorCard;
            alphaBar = fragment.alphaColorPicker;
            titleText = fragment.titleText;
            card.setTag(id);
            fragment.applyColorJson(colorJson);
        }
        // The title is set and the card shown only after the bars have been loaded, so the card
        // opens already showing the chosen section's colour.
        titleText.setText(title);
        card.setVisibility(View.VISIBLE);
        alphaBar.setVisibility(View.VISIBLE);
        // The analog preview stays hidden while the card is open. The colorPreviewButton branch
        // above restores it.
        if (fragment.analogCardPreview != null)
            fragment.analogCardPreview.setVisibility(View.GONE);
    }
}
