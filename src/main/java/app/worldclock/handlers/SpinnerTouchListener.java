/*
 * A touch listener shared by two screens, with mode choosing the action. Mode 0 casts the activity
 * to WidgetCustomizeSettingActivity and switches its colour views on. Any other mode hides the
 * soft keyboard through WidgetUtils.
 */
package app.worldclock.handlers;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.pelrebex.worldclock.WidgetCustomizeSettingActivity;

import utils.WidgetUtils;

/**
 * Mode 0: the customize-all screen's colour button shows the colour bars and hides the current
 * page's analog preview (what that screen's back press undoes). Mode 1: a spinner touch hides the
 * keyboard. The touch is never consumed.
 */
public final class SpinnerTouchListener implements View.OnTouchListener {
    public final Activity activity;
    /**
     * 0 means the customize-all colour button. Every other value hides the keyboard.
     */
    public final int mode;

    public SpinnerTouchListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mode == 0) {
            // The cast holds only when mode 0 is constructed with a
            // WidgetCustomizeSettingActivity.
            WidgetCustomizeSettingActivity settingActivity = (WidgetCustomizeSettingActivity) activity;
            settingActivity.previewCard.setVisibility(View.VISIBLE);
            settingActivity.alphaSeekBar.setVisibility(View.VISIBLE);
            // The preview is taken from the fragment of the pager's current page. Pages whose
            // analogCardPreview is null are left untouched.
            if (settingActivity.fragments[settingActivity.pager.getCurrentItem()].analogCardPreview != null)
                settingActivity.fragments[settingActivity.pager.getCurrentItem()].analogCardPreview.setVisibility(View.GONE);
        } else {
            WidgetUtils.hideKeyboard(activity, view);
        }
        // Returning false lets the view go on handling the touch, so the spinner still opens or
        // the button still receives its click.
        return false;
    }
}
