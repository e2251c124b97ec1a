/*
 * Runs after an earlier task finishes and starts the next fetch pipeline on the owner's remote
 * config client. It carries the fetch start time, the cache flag and the waiting continuation
 * through to FetchCompleteListener.
 */
package app.remoteconfig;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import config.ConfigClient;

import configfetch.FetchIntervalContinuation;

import configsteps.ConfigUpdateStep;

import kotlinx.coroutines.g_2;

import lambda.NullChecks;

import steps.TaskStep;

public final class FetchCompleteContinuation<TResult, TContinuationResult> implements Continuation {

    public final RemoteConfig owner;
    public final g_2 continuation;
    public final long fetchStart;
    public final boolean fromCache;

    public FetchCompleteContinuation(RemoteConfig owner, long fetchStart, boolean fromCache, g_2 continuation) {
        this.owner = owner;
        this.fetchStart = fetchStart;
        this.fromCache = fromCache;
        this.continuation = continuation;
    }

    @Override
    public final Object then(Task task) {
        // Only the task's non-null state is checked; its result is not read.
        NullChecks.checkParameterNotNull(task, "it");

        com.google.firebase.remoteconfig.internal.a_2 firebaseRemoteConfigImpl;
        ConfigClient config = owner.firebaseRemoteConfig;
        if (config != null) {
            firebaseRemoteConfigImpl = config.fetchHandler;
        } else {
            NullChecks.throwUninitializedProperty("firebaseRemoteConfig");
            throw null;
        }
        // Falls back to the class's static default when no interval has been stored.
        long minimumFetchInterval = firebaseRemoteConfigImpl.g.a.getLong("minimum_fetch_interval_in_seconds", com.google.firebase.remoteconfig.internal.a_2.i);

        Task task1 = firebaseRemoteConfigImpl.e.b();

        // Each onSuccessTask step runs only if the stage before it succeeded, and the last step
        // runs on the config client's executor. The completion listener fires on success or
        // failure, so the waiting continuation is told either way.
        return task1.continueWithTask(firebaseRemoteConfigImpl.c, new FetchIntervalContinuation(firebaseRemoteConfigImpl, minimumFetchInterval))
                .onSuccessTask(new TaskStep(2))
                .onSuccessTask(config.executor, new ConfigUpdateStep(config))

                .addOnCompleteListener(new FetchCompleteListener(owner, fetchStart, fromCache, continuation));
    }
}
