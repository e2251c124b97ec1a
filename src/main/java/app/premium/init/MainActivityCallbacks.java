/*
 * Holds two untyped fields whose meaning depends on the method called: unregisterReceiver treats
 * them as a billing receiver and a Context, onReviewUiShown as a PremiumHelper and a MainActivity,
 * and get as a w7.a_2 and a T1.j_2. Each method casts them, so callers must fill them to match.
 */
package app.premium.init;

import android.content.Context;

import app.rate.RateHelper;

import com.pelrebex.worldclock.MainActivity;

public final class MainActivityCallbacks implements RateHelper.ReviewListener, w7.a_2 {
    public Object target;
    public Object context;

    public void unregisterReceiver() {
        com.android.billingclient.api.z_2 broadcastReceiver = (com.android.billingclient.api.z_2) this.target;
        // When the flag is false only a log line is written; clearing it after unregistering makes
        // a repeat call take that branch instead of unregistering twice.
        if (broadcastReceiver.c) {
            com.android.billingclient.api.z_2 registeredReceiver = (com.android.billingclient.api.z_2) broadcastReceiver.d.d;
            ((Context) this.context).unregisterReceiver(registeredReceiver);
            broadcastReceiver.c = false;
        } else {
            com.google.android.gms.internal.play_billing.s_2.e("BillingBroadcastManager", "Receiver is not registered.");
        }
    }

    @Override
    public void onReviewUiShown(RateHelper.ReviewUi reviewUiShown) {
        L7.l_2.f(reviewUiShown, "reviewUiShown");
        RateHelper.ReviewUi inAppReview = RateHelper.ReviewUi.IN_APP_REVIEW;
        MainActivity activity = (MainActivity) context;
        // The in-app review finishes the activity every time; any other review UI finishes it only
        // when rateHelper.shouldFinish returns true.
        if (reviewUiShown == inAppReview) {
            activity.finish();
        } else if (((PremiumHelper) this.target).rateHelper.shouldFinish(activity)) {
            activity.finish();
        }
    }

    @Override
    public Object get() {
        ((T1.j_2) this.context).get();
        L7.l_2.f((w7.a_2) this.target, "histogramRecorderProvider");
        return a6.b_2.a_2.a;
    }
}
