/*
 * Keeps the rows as a mutable entries list that the drag helper edits in place. Each edit first
 * notifies RecyclerView of the change, then tells the listener, so the owner can mirror it in its
 * own data. Subclasses create and bind the BaseViewHolder rows.
 */
package app.dragswipe;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecyclerView adapter over entries, the rows in screen order. DragSwipeHelper moves and removes
 * entries here and reports each edit to listener.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * getItemCount reads this list, so any direct replacement must be followed by a notify call.
     */
    public ArrayList<Object> entries = new ArrayList<>();
    /**
     * Values kept per row between binds; the owner empties it whenever it replaces entries.
     */
    public final HashMap<Object, Object> cache = new HashMap<>();
    /**
     * The owner's list the entries were copied from.
     */
    public ArrayList<Object> sourceItems;
    /**
     * Must be set before the first drag or swipe, since both edits call it without a check.
     */
    public OnItemActionListener<Object> listener;

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * A drag step: moves the entry from one position to the other, then calls onMove.
     */
    public void moveEntry(int from, int to) {
        // Remove then insert: moving 0 to 2 in [A,B,C] gives [B,C,A].
        entries.add(to, entries.remove(from));
        notifyItemMoved(from, to);
        // Called after the list changed, so the listener sees the new order.
        listener.onMove(from, to);
    }

    /**
     * A swipe: takes the entry out, then calls onRemove with its former position.
     */
    public void removeEntry(int position) {
        Object entry = entries.remove(position);
        notifyItemRemoved(position);
        // The removed entry is handed over so the owner can offer to put it back.
        listener.onRemove(position, entry);
    }

    /**
     * Told of each drag step and each swiped-away entry.
     */
    public interface OnItemActionListener<T> {
        void onMove(int from, int to);

        void onRemove(int position, T item);
    }
}
