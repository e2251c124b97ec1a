/*
 * Gives the drag helper one view to fade during a drag, plus the inner content layout, for every
 * row.
 */
package app.dragswipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseListAdapter.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row's outer container; DragSwipeHelper fades it while the row is dragged.
     */
    public abstract View getRowContainer();

    /**
     * The layout inside the container that holds the row's content.
     */
    public abstract View getRowLayout();
}
