/*
 * Keeps the page dots in step with scrolling: on each scroll step it asks the snap helper for the
 * settled page and, when that index differs from selectedIndex, moves the highlight.
 */
package app.zones;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ZoneScrollListener extends RecyclerView.OnScrollListener {
    public final ZoneListFragment fragment;

    public ZoneScrollListener(ZoneListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        View snapView = fragment.snapHelper.findSnapView(fragment.layoutManager);
        final int pos = rv.getChildAdapterPosition(snapView);

        if (fragment.selectedIndex != pos) {
            ZoneListFragment.updateSelection(fragment, pos);
        }
    }
}
