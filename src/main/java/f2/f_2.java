/*
 * Runs one of several jobs chosen by the kind number c, reading its inputs from the untyped slots
 * d and e, which run casts to whatever types that kind expects. Kind 0 loads an ad request on an
 * ad view, kind 1 applies consent carried in measurement metadata, kind 2 turns a Bundle into a
 * conditional user property, and every other kind passes a future's outcome to a coroutine
 * continuation. The constructors only store their arguments, so each kind must be paired with
 * matching objects or run fails with ClassCastException.
 */
package f2;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.Hf;
import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzaw;
import com.google.android.gms.measurement.internal.zzlc;
import com.google.android.gms.measurement.internal.zzq;

import i3.L0_2;
import i3.W0_2;
import i3.h_2;
import i3.l0_2;
import i3.n2_2;
import i3.q1_2;
import i3.s2_2;

import java.util.concurrent.CancellationException;

import x7.j_2;

public final class f_2 implements Runnable {

    public final int c;
    public final Object d;
    public final Object e;

    public f_2(Object target, int kind, Object payload) {
        this.c = kind;
        this.d = target;
        this.e = payload;
    }

    /**
     * Takes the same three values as the other constructor in a different argument order, but
     * fills the same fields: the target goes to d and the payload to e.
     */
    public f_2(Object payload, Parcelable target, int kind) {
        this.c = kind;
        this.e = payload;
        this.d = target;
    }

    @Override
    public void run() {
        // c selects which of the bundled tasks this runnable carries out.
        switch (c) {
            case 0:
                a_2 request = (a_2) this.e;
                b_2 adView = (b_2) this.d;

                try {
                    adView.c.b(request.a);
                } catch (IllegalStateException e) {
                    // Only IllegalStateException is caught here and reported through Hf; any other
                    // exception escapes run.
                    Hf.a(adView.getContext()).c("AdManagerAdView.loadAd", e);
                }

                break;
            case 1:
                zzq metadata = (zzq) this.d;
                W0_2 runner = (W0_2) this.e;

                n2_2 service = runner.c;

                runner.c.d();
                runner.c.i().d();

                service.e();

                J2.g_2.e(metadata.c);

                // The new consent is parsed from metadata.x, while the stored consent is read for
                // metadata.c, the same key that is later logged and passed to r.
                h_2 consent = h_2.b(metadata.x);
                h_2 storedConsent = service.L(metadata.c);

                service.b().n.c(metadata.c, "Setting consent, package, consent", consent);

                service.r(metadata.c, consent);

                // r has already saved the new consent at this point; service.p(metadata) runs only
                // when g returns true when comparing the new consent with the stored one over
                // every key in the new consent's map.
                if (consent.g(storedConsent, (i3.g_2[]) consent.a.keySet().toArray(new i3.g_2[0])))  service.p(metadata);

                break;
            case 2:

                Bundle bundle = (Bundle) this.d;
                q1_2 component = (q1_2) this.e;

                component.d();
                component.e();

                String name = bundle.getString("name");
                String origin = bundle.getString("origin");

                J2.g_2.e(name);
                J2.g_2.e(origin);
                J2.g_2.h(bundle.get("value"));

                L0_2 measurement = component.a;

                // When e() is false, the branch logs a message and stops before any event is
                // built, so nothing is stored.
                if (!measurement.e()) {

                    l0_2 logger = measurement.i;
                    L0_2.j(logger);
                    logger.n.a("Conditional property not set since app measurement is disabled");
                    break;

                }

                zzlc property = new zzlc(bundle.getLong("triggered_timestamp"), bundle.get("value"), name, origin);
                s2_2 utils = measurement.l;
                zzaw triggeredEvent;
                zzaw timedOutEvent;
                zzaw expiredEvent;
                // Each of the three events is built by l0 from its own name and params bundle
                // together with the property's origin; if any of them throws
                // IllegalArgumentException, run returns and no conditional property is stored.
                try {
                    L0_2.g(utils);
                    bundle.getString("app_id");
                    triggeredEvent = utils.l0(bundle.getString("triggered_event_name"), bundle.getBundle("triggered_event_params"), origin, 0L, true);
                    L0_2.g(utils);
                    bundle.getString("app_id");
                    timedOutEvent = utils.l0(bundle.getString("timed_out_event_name"), bundle.getBundle("timed_out_event_params"), origin, 0L, true);
                    L0_2.g(utils);
                    bundle.getString("app_id");
                    expiredEvent = utils.l0(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), origin, 0L, true);
                }
                catch(IllegalArgumentException unused) {
                    return;
                }

                // Timestamps, timeouts and the time to live are read from the same Bundle, and any
                // missing long key reads as 0.
                zzac conditionalProperty = new zzac(bundle.getString("app_id"), origin, property, bundle.getLong("creation_timestamp"), false, bundle.getString("trigger_event_name"), timedOutEvent, bundle.getLong("trigger_timeout"), triggeredEvent, bundle.getLong("time_to_live"), expiredEvent);
                measurement.r().j(conditionalProperty);
                break;

            default:

                // Hands the future's result, or its failure, on to the continuation.
                kotlinx.coroutines.g_2 continuation = (kotlinx.coroutines.g_2) this.d;
                X3.a_2 future = (X3.a_2) this.e;

                try {

                    continuation.resumeWith(future.get());

                } catch (Throwable e) {

                    // get usually reports a failure wrapped in another exception, so the cause is
                    // unwrapped: an ExecutionException caused by an IOException passes on the
                    // IOException, and a throwable with no cause is passed on as it is.
                    Throwable cause = e.getCause();

                    if (cause == null) cause = e;

                    // A cancelled future is sent to k instead of resumeWith; any other failure is
                    // wrapped by j_2.a and then resumed.
                    if (e instanceof CancellationException) continuation.k(cause);
                    else continuation.resumeWith(j_2.a(cause));

                }
        }
    }
}
