/*
 * Runs one deferred action chosen by kind, using target and argument as the receiver and input of
 * that action. Kind 0 passes the dispatcher and Done.INSTANCE to the g_2 target. Kind 1 logs and
 * reports a billing result, and kinds 2 and 3 forward a string or JSON. Kind 4 makes a remote call
 * with a one-shot fallback, kind 5 drains a job's work queue, and any other kind hands a
 * measurement task to a worker.
 */
package async.dispatch;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.RemoteException;

import billingevents.BillingEvents;

import billinglog.BillingEventLogger;

import com.android.billingclient.api.k_2;
import com.android.billingclient.api.u_2;
import com.google.android.gms.internal.ads.Dn;
import com.google.android.gms.internal.ads.Zc;
import com.google.android.gms.internal.ads.jk;
import com.google.android.gms.internal.ads.tk;
import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.internal.play_billing.F1_2;
import com.google.android.gms.internal.play_billing.H1_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.yandex.metrica.ConfigurationJobService;
import com.yandex.metrica.impl.ob.P6_2;

import java.util.concurrent.atomic.AtomicReference;

import markers.Done;

import measure.MeasurementRuntime;
import measure.MeasurementWorker;

import org.json.JSONObject;

import pending.PendingRequest;

import wrap.Wrapper;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunner(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                Done done = Done.INSTANCE;
                ((kotlinx.coroutines.g_2) this.target).z((HandlerMainDispatcher) this.argument, done);
                break;
            }
            case 1: {
                BillingEventLogger logger = ((com.android.billingclient.api.c_2) this.target).f;
                com.android.billingclient.api.g_2 result = u_2.m;
                // Logs event 24 with code 9 using the same result that is then passed to the
                // listener, so the log and the listener see one outcome.
                logger.log(BillingEvents.create(24, 9, result));
                F1_2 unusedCode = H1_2.d;
                ((k_2) this.argument).a(result, com.google.android.gms.internal.play_billing.b_2.g);
                break;
            }
            case 2: {
                tk tkValue = ((Zc) this.target).c;
                tkValue.c.T((String) this.argument);
                break;
            }
            case 3:
                ((jk) this.target).N("AFMA_updateActiveView", (JSONObject) this.argument);
                break;
            case 4: {
                PendingRequest request = (PendingRequest) this.argument;
                AtomicReference callbackRef = (AtomicReference) request.callbackRef;
                Dn dn = (Dn) this.target;
                try {
                    // The fallback callback runs when q4 returns false or when the remote call
                    // throws.
                    if (!dn.i.q4(new Wrapper<>(request))) {
                        // getAndSet(null) claims the callback, so it runs at most once even if
                        // another holder of callbackRef also takes it.
                        Runnable callback = (Runnable) callbackRef.getAndSet(null);
                        if (callback != null) {
                            callback.run();
                        }
                    }
                } catch (RemoteException e) {
                    // Same one-shot claim as above, for the RemoteException path.
                    Runnable callback = (Runnable) callbackRef.getAndSet(null);
                    if (callback != null) {
                        callback.run();
                    }
                }
                break;
            }
            case 5: {
                JobParameters params = (JobParameters) this.target;
                int unusedValue = ConfigurationJobService.f;
                ConfigurationJobService service = (ConfigurationJobService) this.argument;
                try {
                    while (true) {
                        // dequeueWork returns null once the queue is empty, which ends the loop
                        // and this case.
                        JobWorkItem item = params.dequeueWork();
                        if (item == null) {
                            return;
                        }
                        Intent intent = item.getIntent();
                        if (intent != null) {
                            // Items whose intent action has a registered P6_2 go to service.c with
                            // a com.yandex.metrica.d_2 holding params and item, and are not
                            // completed here.
                            P6_2 action = (P6_2) service.e.get(intent.getAction());
                            if (action != null) {
                                service.c.a(action, intent.getExtras(), new com.yandex.metrica.d_2(service, params, item));
                                continue;
                            }
                            // Items with an unknown action, or with no intent, are completed at
                            // once so the queue keeps draining.
                            params.completeWork(item);
                            continue;
                        }
                        params.completeWork(item);
                    }
                } catch (Throwable th) {
                    // Any failure ends the job with wantsReschedule set to true, asking the system
                    // to run it again.
                    service.jobFinished(params, true);
                }
                break;
            }
            default: {
                AppMeasurementDynamiteService service = (AppMeasurementDynamiteService) this.argument;
                MeasurementWorker worker = service.c.worker;
                // Readies the worker before handle is called on it.
                MeasurementRuntime.ensureReady(worker);
                MeasurementRuntime runtime = service.c;
                // A null enabled flag counts as false.
                boolean active = runtime.enabled != null && runtime.enabled.booleanValue();
                worker.handle((a0_2) this.target, active);
                break;
            }
        }
    }

    /**
     * Fills the same fields as the other constructor, with argument given before target.
     */
    public TaskRunner(Object argument, Object target, int kind, boolean flag) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }
}
