package credentials.ipc;

import java.util.Random;

/**
 * Holder class for a shared {@link Random} instance.
 *
 */
public final class RandomHolder {

    /**
     * One instance shared by all callers instead of one per use.
     */
    public static final Random random = new Random();

}
