/*
 * Wraps a SecondZoneListFragment so the clock list adapter can reach it as its host.
 */
package app.zones;

public final class SecondFragmentHolder {
    public final SecondZoneListFragment fragment;
    public SecondFragmentHolder(SecondZoneListFragment fragment) {
        this.fragment = fragment;
    }
}
