/*
 * One mutable holder shared by a helper and its owner, read anew at each gesture.
 */
package app.dragswipe;

/**
 * The switches a DragSwipeHelper reads on each gesture, and the adapter it edits. Owners turn
 * dragging and swiping off and on around their own edits.
 */
public final class DragState {
    public boolean dragEnabled;
    public boolean swipeEnabled;
    public BaseListAdapter adapter;
}
