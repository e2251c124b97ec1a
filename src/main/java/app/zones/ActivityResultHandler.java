package app.zones;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import utils.ActivityLauncher;

/**
 * Applies the style picked in another activity.
 */
public final class ActivityResultHandler implements ActivityLauncher.ResultListener {
    public final Object target;

    public ActivityResultHandler(Object target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        WidgetSettingsFragment fragment = (WidgetSettingsFragment) target;
        // Any other result code, or null data, leaves the style unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // A missing extra gives style 0. The value indexes clockStyleIcons, so it has to be
                // within that list's range, and it is saved before the preview is changed.
                int style = fragment.clockStyle = data.getIntExtra("selectedStyle", 0);
                fragment.styleIcon.setImageResource(fragment.clockStyleIcons.get(style));
                fragment.applyWidgetUpdate();
            }
        }
    }
}
