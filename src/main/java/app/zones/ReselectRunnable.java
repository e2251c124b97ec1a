package app.zones;

/**
 * Posted after a removal to mark a dot once the shortened list has settled.
 */
public final class ReselectRunnable implements Runnable {
    public final ZoneEventListener holder;
    public final int position;
    public ReselectRunnable(ZoneEventListener holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void run() {
        // When the last entry was removed, position equals the new size. With an empty list, the 0
        // it falls back to has no dot.
        int i = holder.fragment.items.size();
        int pos = this.position;
        // Past the end of the list, fall back to the first dot
        if (i == pos) {
            pos = 0;
        }
        ZoneListFragment.updateSelection(holder.fragment, pos);
    }
}
