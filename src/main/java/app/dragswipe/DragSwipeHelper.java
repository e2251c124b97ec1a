/*
 * Adapts ItemTouchHelper to BaseListAdapter: every row allows the same drag and swipe directions,
 * and the switches in the shared DragState are read at each gesture. A drag step calls moveEntry
 * and a swipe calls removeEntry, so all list edits go through the adapter and its listener.
 */
package app.dragswipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The ItemTouchHelper callback of a list: a long-press drag moves the row's entry, a swipe removes
 * it, each in the directions the flags give (ItemTouchHelper.UP, DOWN, LEFT, RIGHT).
 */
public final class DragSwipeHelper extends ItemTouchHelper.Callback {

    /**
     * Shared with the owner, so flipping its switches takes effect at the next gesture without a
     * new helper.
     */
    public final DragState state;
    public final int dragFlags;
    public final int swipeFlags;

    public DragSwipeHelper(DragState state, int dragFlags, int swipeFlags) {
        this.state = state;
        this.dragFlags = dragFlags;
        this.swipeFlags = swipeFlags;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The same directions for every row.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return state.dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return state.swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Positions are read at every step; returning true tells ItemTouchHelper the move
        // happened.
        state.adapter.moveEntry(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is ignored: any allowed direction removes the row.
        state.adapter.removeEntry(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a drag fades the row; a swipe leaves it opaque.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            ((BaseViewHolder) viewHolder).getRowContainer().setAlpha(0.6f);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when a drag or swipe ends, restoring full opacity.
        super.clearView(recyclerView, viewHolder);
        ((BaseViewHolder) viewHolder).getRowContainer().setAlpha(1f);
    }

    /**
     * Set the fields, then build() once the recycler view has its BaseListAdapter.
     */
    public static final class Builder {
        public final RecyclerView recyclerView;
        public boolean dragEnabled;
        public boolean swipeEnabled;
        public int dragFlags;
        public int swipeFlags;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Makes the helper and attaches it to the recycler view through an ItemTouchHelper.
         */
        public DragSwipeHelper build() {
            DragState state = new DragState();
            state.dragEnabled = dragEnabled;
            state.swipeEnabled = swipeEnabled;
            // The adapter must be set before build, and must be a BaseListAdapter, or the cast
            // throws. The state keeps this adapter, so a later setAdapter is not seen.
            state.adapter = (BaseListAdapter) recyclerView.getAdapter();
            DragSwipeHelper helper = new DragSwipeHelper(state, dragFlags, swipeFlags);
            new ItemTouchHelper(helper).attachToRecyclerView(recyclerView);
            return helper;
        }
    }
}
