package app.zones;

/**
 * Posted after a removal to mark a dot once the shortened list has settled.
 */
public final class ReselectRunnable implements Runnable {
    public final ZoneEventListener listener;
    public final int position;
    public ReselectRunnable(ZoneEventListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void run() {
        // When the last entry was removed, position equals the new size. With an empty list, the 0
        // it falls back to has no dot.
        int size = listener.fragment.items.size();
        int pos = this.position;
        // Past the end of the list, fall back to the first dot
        if (size == pos) {
            pos = 0;
        }
        ZoneListFragment.updateSelection(listener.fragment, pos);
    }
}
