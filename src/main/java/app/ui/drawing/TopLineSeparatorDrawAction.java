/*
 * One-argument callback with two uses picked by kind. It either draws a vertical separator of a
 * LineSeparatorLayout ending at a given x, or takes an object from the update manager and restarts
 * an update flow on a splash activity, then notifies the helper singleton. Both fields change
 * meaning with kind.
 */
package app.ui.drawing;

import android.graphics.Canvas;

import app.premium.init.PremiumHelper;

import base.NoValue;

import com.google.android.play.core.appupdate.a_2;
import com.google.android.play.core.appupdate.b_2;
import com.google.android.play.core.appupdate.c_2;
import com.google.android.play.core.appupdate.k_2;
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

import functional.SingleArgFunction;

import lambda.ArityLambda;

import logging.TaggedLog;

public final class TopLineSeparatorDrawAction extends ArityLambda implements SingleArgFunction {

    // 0 draws a vertical separator; otherwise resumes a pending update flow
    public final int kind;
    public final Object updateManager;
    public final Object activity;

    public TopLineSeparatorDrawAction(Object updateManager, int k, Object activity) {
        super(1);
        kind = k;
        this.updateManager = updateManager;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object object) {
        switch (kind) {
            case 0 -> {
                LineSeparatorLayout view = (LineSeparatorLayout) updateManager;
                int x = ((Number) object).intValue();
                // The separator spans the padded height and ends at x. For example, x 50, size 2,
                // top padding 4, height 200 and bottom padding 4 give left 48, top 4, right 50 and
                // bottom 196.
                return LineSeparatorLayout.drawSeparator(
                        view.getLineSeparatorDrawable(),
                        (Canvas) activity,
                        x - view.lineSeparatorSize,
                        view.getPaddingTop(),
                        x,
                        view.getHeight() - view.getPaddingBottom()
                );
            }
            default -> {
                a_2 updateInfo = (a_2) object;
                // The flow is resumed only when the b field equals 3; any other value is ignored
                // without logging.
                if (updateInfo.b == 3) {
                    TaggedLog.tag("PremiumHelper")
                            .log("UpdateManager: resuming update flow " + updateInfo);

                    b_2 updateManager = (b_2) this.updateManager;
                    k_2 updateOptions = c_2.c();
                    PHSplashActivity activity = (PHSplashActivity) this.activity;

                    // The update manager is called before the helper singleton is told the flow
                    // resumed.
                    updateManager.b(updateInfo, activity, updateOptions);
                    PremiumHelper.Companion.getInstance().onUpdateFlowResumed();
                }
                // This case returns NoValue whether or not the flow was resumed, so callers get no
                // result.
                return NoValue.INSTANCE;
            }
        }
    }
}
