package app.worldclock.handlers;

import androidx.activity.result.ActivityResult;

import com.yandex.mobile.ads.impl.cs;
import com.yandex.mobile.ads.impl.ea1;
import com.yandex.mobile.ads.impl.vg;
import com.yandex.mobile.ads.impl.yd1;
import com.yandex.mobile.ads.impl.yp0;

import util.ActivityLauncher;

/**
 * Each callback casts target to a different type. So an instance works only for the interface
 * whose cast matches the target it was built with.
 */
public final class AdResultHandler implements ActivityLauncher.ResultListener, cs.b_2, yp0 {
    public final Object target;

    public AdResultHandler(Object target) {
        this.target = target;
    }

    // From ActivityLauncher.ResultListener
    @Override
    public void onActivityResult(Object result) {
        var activityResult = (ActivityResult) result;
        ((app.zones.SecondFragmentHolder) target).fragment.resultDelegate.onActivityResult(
                1229,
                activityResult.c,
                activityResult.d
        );
    }

    // From cs.b_2
    @Override
    public cs a(vg loadAdError) {
        // The target must implement cs.a, or this throws ClassCastException.
        return ea1.a((cs.a) target, loadAdError);
    }

    // From yp0
    @Override
    public void a() {
        yd1.c((yd1) target);
    }
}
