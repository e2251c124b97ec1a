/*
 * Wraps a ZoneListFragment so the clock adapter can reach it as its host.
 */
package app.zones;

public final class FragmentHolder {
    public final ZoneListFragment fragment;
    public FragmentHolder(ZoneListFragment fragment) {
        this.fragment = fragment;
    }
}
