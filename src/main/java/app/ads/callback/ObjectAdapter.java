/*
 * Adapts one wrapped object to many callback, provider and mapper interfaces at once. Each
 * interface method casts target to the one type that method needs and forwards the call to it.
 * Only d and n branch on kind. The other methods rely on the caller pairing the interface with a
 * matching target, and a wrong pairing shows up only as a ClassCastException when that method is
 * called. Both fields are final and are set once by a constructor or by the fromBytes factory.
 */
package app.ads.callback;

import adsconfig.AdsConfig;

import adsruntime.AdsRuntime;
import adsruntime.ResourceMapper;

import adsutil.AdsLog;
import adsutil.AdsThreads;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import compat.ContextColors;

import com.google.android.gms.internal.ads.Ci;
import com.google.android.gms.internal.ads.Gv;
import com.google.android.gms.internal.ads.Jk;
import com.google.android.gms.internal.ads.KF;
import com.google.android.gms.internal.ads.Kd;
import com.google.android.gms.internal.ads.Kk;
import com.google.android.gms.internal.ads.Mv;
import com.google.android.gms.internal.ads.Ok;
import com.google.android.gms.internal.ads.Qi;
import com.google.android.gms.internal.ads.Qv;
import com.google.android.gms.internal.ads.Rv;
import com.google.android.gms.internal.ads.Vq;
import com.google.android.gms.internal.ads.cd;
import com.google.android.gms.internal.ads.dV;
import com.google.android.gms.internal.ads.dd;
import com.google.android.gms.internal.ads.eL;
import com.google.android.gms.internal.ads.fw;
import com.google.android.gms.internal.ads.gL;
import com.google.android.gms.internal.ads.i9;
import com.google.android.gms.internal.ads.mL;
import com.google.android.gms.internal.ads.oq;
import com.google.android.gms.internal.ads.pA;
import com.google.android.gms.internal.ads.pg;
import com.google.android.gms.internal.ads.qQ;
import com.google.android.gms.internal.ads.sE;
import com.google.android.gms.internal.ads.vi;
import com.google.android.gms.internal.ads.wh;
import com.google.android.gms.internal.ads.wi;
import com.google.android.gms.internal.ads.zt;
import com.google.android.gms.internal.ads.zzbue;

import holders.ValueHolder;

import java.util.concurrent.atomic.AtomicInteger;

import nullcheck.ParamChecks;

import provider.ValueProvider;

import rating.RateDialogFragment;
import rating.RateDialogStyle;

import shapes.ShapeDrawables;

import validate.Checks;

public final class ObjectAdapter implements RateDialogFragment.BackgroundProvider, Kk, wh, eL, Jk, Qv, ResourceMapper, pA, ValueProvider {
    /**
     * Chooses the branch taken in d and n: values 5 and 10 have their own cases there, and any
     * other value takes the default branch.
     */
    public final int kind;
    /**
     * Receiver of every forwarded call; its runtime type must match whatever the invoked method
     * casts it to.
     */
    public final Object target;

    public ObjectAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public ObjectAdapter(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj2;
    }

    @Override // com.google.android.gms.internal.ads.Qv
    public final mL f(zzbue zzbueVar) {
        // Every check and state change below happens while holding gv.b, so concurrent calls see a
        // consistent h, c and g.
        final Gv gv = ((Rv) this.target).b;
        String str = zzbueVar.j;
        synchronized (gv.b) {
            int i = gv.h;
            // Only states 1 and 3 may go on; any other state gets a separate result built from
            // Mv(2) rather than the shared gv.a.
            if (i != 1 && i != 3) {
                return gL.l(new Mv(2));
            }
            // Once a call has started the work, later calls return the same gv.a, so their strings
            // are not stored and q is not called again.
            if (gv.c) {
                return gv.a;
            }
            // Sets state 3 and c before calling gv.f.q(), then registers Qi(gv, 1) on gv.a to run
            // on vi.f and returns gv.a.
            gv.h = 3;
            gv.c = true;
            gv.g = str;
            gv.f.q();
            gv.a.b(new Qi(gv, 1), vi.f);
            return gv.a;
        }
    }

    @Override
    public final void d(Object obj) {
        // For kind 5, success sets the counter in Ci.d to 1, pairing with n, which writes -1 on
        // failure; kind 10 forwards the value as sE; every other kind ignores the value and calls
        // c0.
        switch (this.kind) {
            case 5:
                ((AtomicInteger) ((Ci) this.target).d).set(1);
                return;
            case 10:
                ((fw) this.target).a.I((sE) obj);
                return;
            default:
                ((KF) this.target).c0();
                return;
        }
    }

    @Override
    public final void n(Throwable th) {
        // Only kind 5 reacts to failure, by recording -1; failures for all other kinds are
        // dropped.
        switch (this.kind) {
            case 5:
                ((AtomicInteger) ((Ci) this.target).d).set(-1);
                return;
            default:
                return;
        }
    }

    /**
     * Hands the zt target to the dV argument's a method.
     */
    @Override
    public final void a(Object obj) {
        zt ztTarget = (zt) this.target;
        ((dV) obj).a(ztTarget);
        int unusedValue = ztTarget.a;
    }

    /**
     * Ignores the boolean and calls e on the wi target.
     */
    @Override
    public final void b(boolean z) {
        ((wi) this.target).e();
    }

    @Override // com.google.android.gms.internal.ads.eL
    public final void zza_2() {
        // Appends the milliseconds elapsed since ddVar.c to ddVar.b; for example, c=1000 and a
        // current time of 1350 adds 350.
        dd ddVar = (dd) this.target;
        AdsRuntime.instance.clock.getClass();
        Long valueOf = Long.valueOf(System.currentTimeMillis() - ddVar.c);
        ddVar.b.add(valueOf);
        AdsLog.log("LoadNewJavascriptEngine(onEngLoaded) latency is " + ddVar.b.get(0) + " ms.");
        // Posts a cd built from dd's fields to the main handler, with a delay in milliseconds read
        // from the flag i9.b on each call.
        AdsThreads.mainHandler.postDelayed(new cd(ddVar.c, ddVar.e, ddVar.d, ddVar.a, ddVar.b), ((Integer) AdsConfig.instance.flagReader.a(i9.b)).intValue());
    }

    @Override
    public final void zzc() {
        // Calls y on i() first, then applies Kd.g to j().
        pg pgTarget = (Vq) this.target;
        pgTarget.i().y();
        oq oqValue = pgTarget.j();
        // Q runs while holding oqValue's monitor, so it is serialized with any other code
        // synchronized on that object.
        synchronized (oqValue) {
            oqValue.Q(Kd.g);
        }
    }

    @Override
    public final int e(int i) {
        // Maps 0 to 3 to separate resource ids, and every other value, including negatives and 4
        // upward, to 2131231238; for example, e(1) fails the first test, passes the second and
        // returns 2131231235.
        return i != 0 ? i != 1 ? i != 2 ? i != 3 ? 2131231238 : 2131231237 : 2131231236 : 2131231235 : 2131231234;
    }

    @Override
    public final void c(Ok ok) throws RemoteException {
        // Passes the stored Bundle to ok.F3; a RemoteException from that call reaches the caller.
        ok.F3((Bundle) this.target);
    }

    /**
     * Reports a click to the listener returned by the Vq target's g().
     */
    @Override
    public final void E() {
        ((Vq) this.target).g().onAdClicked();
    }

    @Override
    public final void g(View view) {
    }

    @Override
    public final Object get() {
        // Reads the holder's value at call time, so later changes to the holder are seen.
        return ((ValueHolder) this.target).value;
    }

    @Override
    public final Drawable createBackground() {
        RateDialogFragment rateDialogFragment = (RateDialogFragment) this.target;
        Context context = rateDialogFragment.requireContext();
        RateDialogStyle style = rateDialogFragment.style;
        // Uses the fragment's own style when set, otherwise the default supplied through
        // defaultStyle.
        if (style == null) {
            style = (RateDialogStyle) rateDialogFragment.defaultStyle.getValue();
        }
        ParamChecks.checkNotNullParameter(style, "style");
        // Selector with separate shapes for the disabled, selected and enabled states
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches, so the disabled entry
        // must come first: a view that is disabled and selected then shows the disabled color.
        int[] disabledState = {-android.R.attr.state_enabled};
        ShapeDrawable disabledShape = ShapeDrawables.create();
        Integer disabledColor = style.disabledColor;
        // When the style gives no disabled color, resource 2131100489 is used.
        int disabledColorRes = disabledColor != null ? disabledColor.intValue() : 2131100489;
        disabledShape.getPaint().setColor(ContextColors.getColor(context, disabledColorRes));
        drawable.addState(disabledState, disabledShape);
        int[] selectedState = {android.R.attr.state_selected};
        ShapeDrawable selectedShape = ShapeDrawables.create();
        selectedShape.getPaint().setColor(ContextColors.getColor(context, style.selectedColor));
        drawable.addState(selectedState, selectedShape);
        // Last entry: an enabled view that is not selected gets a shape whose color is not set
        // here.
        drawable.addState(new int[]{android.R.attr.state_enabled}, ShapeDrawables.create());
        return drawable;
    }

    public ObjectAdapter(Service service) {
        // Kind 16 adapters hold the service's application context rather than the service object.
        this.kind = 16;
        Checks.checkNotNull(service);
        Context applicationContext = service.getApplicationContext();
        Checks.checkNotNull(applicationContext);
        this.target = applicationContext;
    }

    public static ObjectAdapter fromBytes(byte[] bArr) {
        // Target is whatever qQ.a builds from the bytes; kind 13 falls to the default branches of
        // d and n.
        return new ObjectAdapter(qQ.a(bArr), 13);
    }

    private final void onErrorIgnored(Throwable th) {
    }

    private final void onErrorLogged(Throwable th) {
    }
}
