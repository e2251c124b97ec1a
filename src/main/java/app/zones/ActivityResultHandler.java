package app.zones;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import app.util.ActivityLauncher;

/**
 * Applies the style picked in another activity, or forwards a listener event.
 */
public final class ActivityResultHandler implements ActivityLauncher.ResultListener, com.applovin.exoplayer2.l.p_2.a_2 {
    public final Object target;

    public ActivityResultHandler(Object target) {
        this.target = target;
    }

    @Override
    public void onResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        WidgetSettingsFragment fragment = (WidgetSettingsFragment) target;
        // -1 is Activity.RESULT_OK. Any other result code, or null data, leaves the style
        // unchanged.
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                // A missing extra gives style 0. The value indexes styleImages, so it has to be
                // within that list's range, and it is saved before the preview is changed.
                int style = fragment.selectedStyle = data.getIntExtra("selectedStyle", 0);
                fragment.stylePreview.setImageResource(fragment.styleImages.get(style).intValue());
                fragment.applySelectedStyle();
            }
        }
    }

    @Override
    public void invoke(Object obj) {
        com.applovin.exoplayer2.a.a_2.A((com.applovin.exoplayer2.a.b_2.a_2) target, (com.applovin.exoplayer2.a.b_2) obj);
    }
}
