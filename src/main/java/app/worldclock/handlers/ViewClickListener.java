package app.worldclock.handlers;

import java.util.Objects;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import utils.WidgetUtils;

/**
 * Mode 0 expects an AppCompatActivity target and works as its back button.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public ViewClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                AppCompatActivity activity = (AppCompatActivity) target;
                Objects.requireNonNull(activity);
                // Back navigation happens only when isClickAllowed returns true. A rejected click does
                // nothing.
                if (WidgetUtils.isClickAllowed()) {
                    activity.onBackPressed();
                }
                break;
        }
    }
}
