/*
 * Builds preference keys for a single widget by appending the widget id to a key name.
 */
package common;

/**
 * Builds per-widget preference keys.
 */
public final class PrefKeys {

    private PrefKeys() {
    }

    /**
     * Returns key followed by id, e.g. "pos42", as the readers build it.
     */
    public static String withId(int id, String key) {
        return key + id;
    }
}
