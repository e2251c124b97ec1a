/*
 * Packs a target, an argument and a kind into one object that can stand in for several
 * single-method interfaces. Each interface method casts the stored objects to the types it needs.
 * Only invoke branches on kind, while execute and dispose assume a matching target and argument.
 */
package async.dispatch;

import com.applovin.exoplayer2.l.p_2;
import com.yandex.mobile.ads.impl.kn;
import com.yandex.mobile.ads.impl.r80;
import com.yandex.mobile.ads.impl.x8_2;
import com.yandex.mobile.ads.impl.zq0;

import guard.Guard;

import kotlinx.coroutines.N_2;
import kotlinx.coroutines.z0_2;

import transport.Destination;

import upload.Uploader;

public final class CallbackAdapter implements N_2, Guard.Section, p_2.a_2, r80.a_2 {
    /**
     * Chooses the branch in invoke: 2 and 3 forward an Exception, and any other value forwards a
     * zq0.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public CallbackAdapter(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 2:
                com.applovin.exoplayer2.a.a_2.T((com.applovin.exoplayer2.a.b_2.a_2) this.target, (Exception) this.argument, (com.applovin.exoplayer2.a.b_2) obj);
                break;
            case 3:
                kn.y((x8_2.a_2) this.target, (Exception) this.argument, (x8_2) obj);
                break;
            default:
                kn.j0((x8_2.a_2) this.target, (zq0) this.argument, (x8_2) obj);
                break;
        }
    }

    @Override
    public final Object execute() {
        // Loads the events stored for the given destination from the uploader's store and returns
        // them as the section's result.
        return ((Uploader) this.target).store.loadEvents((Destination) this.argument);
    }

    /**
     * Removes the stored block from the dispatcher's handler, so a block that was posted but has
     * not yet run will not run.
     */
    @Override
    public final void dispose() {
        ((HandlerMainDispatcher) this.target).handler.removeCallbacks((z0_2) this.argument);
    }
}
