/*
 * Coroutine body that turns every remote config entry into text. invoke makes a fresh copy via
 * create and runs invokeSuspend at once. The body has no suspension point, so it returns the
 * finished string directly or throws.
 */
package app.remoteconfig;

import base.NoValue;
import base.Outcomes;

import config.ConfigClient;
import config.ConfigValue;

import continuations.Resumable;

import coroutineimpl.DebugInfo;
import coroutineimpl.SuspendBlock;

import functional.TwoArgFunction;

import intrinsics.SuspendState;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.A_2;

import lambda.NullChecks;

@DebugInfo(c = "com.zipoapps.premiumhelper.configuration.remoteconfig.RemoteConfig$allValuesToString$2", f = "RemoteConfig.kt", l = {}, m = "invokeSuspend")
public final class AllValuesToStringSuspend extends SuspendBlock implements TwoArgFunction {

    public final RemoteConfig owner;

    public AllValuesToStringSuspend(RemoteConfig owner, Resumable<? super AllValuesToStringSuspend> completion) {
        super(2, (Resumable<Object>) completion);
        this.owner = owner;
    }

    @Override
    public final Resumable<NoValue> create(Object value, Resumable<?> completion) {
        // Each call gets a new instance bound to the same owner, so separate invocations keep
        // separate state.
        return (Resumable<NoValue>) (Resumable) new AllValuesToStringSuspend(owner, (Resumable<Object>) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((AllValuesToStringSuspend) (Object) create((A_2) scope, (Resumable<Object>) completion)).invokeSuspend(NoValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SuspendState suspended = SuspendState.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here, before any work.
        Outcomes.throwIfFailure(result);
        StringBuilder stringBuilder = new StringBuilder();
        ConfigClient config = this.owner.firebaseRemoteConfig;
        if (config != null) {
            // Each entry becomes one line. For example, key "a" with value "1" and source 2 gives
            // "a = 1 source: 2" plus a newline.
            for (Map.Entry entry : (Set<Map.Entry>) config.getAll().entrySet()) {
                StringBuilder sb = new StringBuilder();
                sb.append((String) entry.getKey());
                sb.append(" = ");
                sb.append(((ConfigValue) entry.getValue()).asString());
                sb.append(" source: ");
                sb.append(((ConfigValue) entry.getValue()).getSource());
                stringBuilder.append(sb.toString());
                stringBuilder.append('\n');
            }
            // An empty config yields an empty string.
            return stringBuilder.toString();
        }
        // Reached only while firebaseRemoteConfig is still null. The helper throws, and the throw
        // after it is never reached.
        NullChecks.throwUninitializedProperty("firebaseRemoteConfig");
        throw null;
    }
}
