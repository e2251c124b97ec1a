/*
 * Scrolls the paged zone list to the fragment's pendingPosition and then highlights the matching
 * dot, so that index must be below the dot count.
 */
package app.zones;

public final class ScrollToSelectedRunnable implements Runnable {
    public final ZoneEventListener listener;
    public ScrollToSelectedRunnable(ZoneEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ZoneListFragment fragment = listener.fragment;
        fragment.recyclerView.scrollToPosition(fragment.pendingPosition);
        ZoneListFragment.updateSelection(fragment, fragment.pendingPosition);
    }
}
