package app.worldclock.handlers;

import android.os.Bundle;
import android.view.View;

import com.pelrebex.worldclock.WidgetAnalog1x1SelectTimeZoneActivity;

import rating.RateDialogFragment;
import scopes.LifecycleScopes;
import tasks.TaskLauncher;
import util.WidgetUtils;

/**
 * Mode 0 expects a WidgetAnalog1x1SelectTimeZoneActivity target; any other mode expects a
 * RateDialogFragment. A mismatch throws ClassCastException.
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
                WidgetAnalog1x1SelectTimeZoneActivity activity = (WidgetAnalog1x1SelectTimeZoneActivity) target;
                activity.getClass();
                // Back navigation happens only when canClick returns true. A rejected click does
                // nothing.
                if (WidgetUtils.canClick()) {
                    activity.onBackPressed();
                }
                break;
            case 1:
            default:
                RateDialogFragment rateDialogFragment = (RateDialogFragment) target;
                androidx.fragment.app.p_2 activity2 = rateDialogFragment.M();
                Bundle bundle = rateDialogFragment.h;
                // rate_source defaults to false when the fragment has no arguments bundle or the
                // key is missing.
                boolean z = bundle != null ? bundle.getBoolean("rate_source", false) : false;
                TaskLauncher.launch(LifecycleScopes.of(activity2), null,
                        new com.zipoapps.premiumhelper.util.e0_2(z, activity2, null), 3);
                O6.p_2.z.getClass();
                O6.p_2.a_2.a().f.l("positive");
                rateDialogFragment.trackAction(5, "rate");

                O6.p_2 premiumHelper = O6.p_2.a_2.a();
                Bundle[] bundleArr = new Bundle[0];
                premiumHelper.h.q("Rate_us_positive", bundleArr);

                // The flag is set before U() runs, so it is already true during that call.
                rateDialogFragment.positiveSelected = true;
                rateDialogFragment.U();
                break;
        }
    }
}
