/*
 * Dispatches clicks on the customize-all screen's header by view id. Each tab id is turned into a
 * pager page through the activity's getTypeIndex, so page order is decided there, not here. Done
 * calls WidgetRefresher.refresh before finish. Ids that match none of the branches do nothing.
 */
package app.worldclock.handlers;

import android.view.View;

import com.pelrebex.worldclock.R;
import com.pelrebex.worldclock.WidgetCustomizeSettingActivity;

import widgets.WidgetRefresher;

/**
 * The customize-all screen's header (mode 0): back, the four tabs that move the pager to their
 * widget type, and done, which redraws the placed widgets and leaves.
 */
public final class TabClickListener implements View.OnClickListener {
    public final WidgetCustomizeSettingActivity activity;
    public final int mode;

    public TabClickListener(WidgetCustomizeSettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            // Back goes through onBackPressed, so the activity's own back handling runs instead of
            // a plain finish.
            activity.onBackPressed();
        } else if (id == R.id.tab_analog_2x2) {
            activity.pager.setCurrentItem(activity.getTypeIndex("Analog2x2"));
        } else if (id == R.id.tab_analog_1x1) {
            activity.pager.setCurrentItem(activity.getTypeIndex("Analog1x1"));
        } else if (id == R.id.tab_digital_2x2) {
            activity.pager.setCurrentItem(activity.getTypeIndex("Digital2x2"));
        } else if (id == R.id.tab_digital_2x1) {
            activity.pager.setCurrentItem(activity.getTypeIndex("Digital2x1"));
        } else if (id == R.id.action_done) {
            // The refresh runs while the activity is still open, before finish is called.
            WidgetRefresher.refresh(activity);
            activity.finish();
        }
    }
}
