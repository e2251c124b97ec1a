/*
 * Continuation object for the suspending allValuesToString call. On resume it records the result,
 * flags the label and calls back into the owner's allValuesToString with itself, so that method
 * can continue from its saved state.
 */
package app.remoteconfig;

import coroutineimpl.ContinuationBase;
import coroutineimpl.DebugInfo;

@DebugInfo(c = "com.zipoapps.premiumhelper.configuration.remoteconfig.RemoteConfig", f = "RemoteConfig.kt", l = 131, m = "allValuesToString")
public final class AllValuesToStringContinuation extends ContinuationBase {

    public Object result;
    public int label;
    public final RemoteConfig owner;

    public AllValuesToStringContinuation(RemoteConfig owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        result = o;
        // marks the state machine as resumed
        label |= Integer.MIN_VALUE;
        return owner.allValuesToString(this);
    }
}
