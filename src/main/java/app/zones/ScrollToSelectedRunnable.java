package app.zones;

/**
 * Scrolls back to pendingPosition and marks its dot. The position is read when the runnable runs,
 * not when it is created.
 */
public final class ScrollToSelectedRunnable implements Runnable {
    public final ZoneEventListener holder;
    public ScrollToSelectedRunnable(ZoneEventListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        ZoneListFragment fragment = holder.fragment;
        fragment.recyclerView.scrollToPosition(fragment.pendingPosition);
        ZoneListFragment.updateSelection(holder.fragment, holder.fragment.pendingPosition);
    }
}
