/*
 * Runs one of three jobs chosen by c, and each constructor fixes that value: 0 for the activity
 * constructor, 1 for the service constructor and 2 for the listener constructor. Kind 0 loads an
 * interstitial ad for an activity, kind 1 queues a call carrying a name and value on the service's
 * client, and kind 2 builds a parameter map for a reporter. Fields e, f and g hold different types
 * for each kind.
 */
package f2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.internal.ads.Hf;
import com.google.android.gms.internal.ads.Tc;
import com.google.android.gms.internal.ads.du;
import com.google.android.gms.internal.ads.nu;
import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzq;

import i3.O1_2;
import i3.R1_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class g_2 implements Runnable {

    public final int c;
    public final Object e;
    public final String d;
    public final Object f;
    public final Object g;

    public g_2(Activity activity, String name, a_2 adRequest, d_2 callback) {
        e = activity;
        d = name;
        f = adRequest;
        g = callback;
        c = 0;
    }

    public g_2(nu listener, du data, String action, Pair[] pairs) {
        e = listener;
        f = data;
        d = action;
        g = pairs;
        c = 2;
    }

    public g_2(AppMeasurementDynamiteService service, a0_2 listener, String name, String value) {
        g = service;
        e = listener;
        d = name;
        f = value;
        c = 1;
    }

    public void run() {
        switch(c) {
            case 0:

                Activity activity = (Activity)e;
                String name = this.d;
                a_2 adRequest = (a_2)f;
                d_2 callback = (d_2)g;

                try {

                    Tc tc = new Tc(activity, name);
                    tc.g(adRequest.a, callback);

                } catch (IllegalStateException e) {
                    // Only IllegalStateException is caught and reported through Hf; any other
                    // exception escapes run.
                    Hf.a(activity).c("AdManagerInterstitialAd.load", e);
                }

                return;

            case 1:

                R1_2 client = ((AppMeasurementDynamiteService)g).c.r();

                client.d();
                client.e();

                // n(false) builds the metadata on the calling thread before O1_2 is queued with it
                // through q.
                zzq metadata = client.n(false);

                String s = (String)f;
                a0_2 listener = (a0_2)e;
                String label = this.d;

                client.q(new O1_2(client, label, s, metadata, listener));
                return;

            default:

                // Starts from the given data or a copy of the defaults, then adds the action and every non-empty pair.
                Map params;
                du data;
                final nu reporter = (nu)this.e;
                data = (du)f;

                // Without data, the reporter's default map is copied so that the additions below
                // leave the defaults untouched; with data, data.a itself is filled in place.
                if (data == null) {
                    HashMap defaults = reporter.a;
                    reporter.getClass();
                    params = new ConcurrentHashMap(defaults);
                }
                else {
                    params = data.a;
                }

                final String action = this.d;

                // The literal "action" is never empty, so only the action value decides whether
                // this entry is added.
                if (!TextUtils.isEmpty("action") && !TextUtils.isEmpty(action)) {
                    params.put("action", action);
                }

                // Pairs whose key or value is null or empty are skipped, so ("id", "") adds
                // nothing; on an equal key, a later pair overwrites both earlier pairs and the
                // action entry.
                for (Pair pair : (Pair[]) this.g) {

                    String key = (String) pair.first;
                    String value = (String) pair.second;

                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        params.put(key, value);
                    }

                }

                reporter.a(params, false);
        }

    }

}
