/*
 * Handles reordering and removal in the horizontal, paged zone list. Each change edits the
 * fragment's items and rebuilds the shared TimeZoneRegistry.selectedZones from every City in them.
 * It saves their index fields as the comma-separated "alreadySelected" preference and calls
 * refreshItems on the vertical list, so both agree. Removal also pauses dragging, shows a themed
 * Snackbar and rebuilds the page dots, then re-highlights a dot after a short delay.
 */
package app.zones;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.pelrebex.worldclock.R;

import java.util.ArrayList;

import app.worldclock.handlers.SnackbarActionListener;
import app.dragswipe.BaseListAdapter;
import app.dragswipe.DragState;
import model.City;
import utils.TimeZoneRegistry;
import utils.PreferenceUtils;
import utils.WidgetUtils;

public final class ZoneEventListener implements BaseListAdapter.OnItemActionListener<Object> {
    public final ZoneListFragment fragment;

    public ZoneEventListener(ZoneListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMove(int from, int to) {
        // The snap helper is detached while the list is reordered and attached again only after
        // the new order is saved.
        this.fragment.snapHelper.attachToRecyclerView(null);

        // Remove, then insert: moving from 2 to 0 in [A, B, C] gives [C, A, B].
        Object moved = this.fragment.items.remove(from);

        this.fragment.items.add(to, moved);

        TimeZoneRegistry.selectedZones.clear();
        String alreadySelected = "";
        // Cities with index 5, 1 and 9 in that order are saved as "5,1,9"; entries that are not
        // City objects are skipped.
        for (int i = 0; i < this.fragment.items.size(); i++) {
            if (this.fragment.items.get(i) instanceof City) {
                TimeZoneRegistry.selectedZones.add((City) this.fragment.items.get(i));
                if (alreadySelected.trim().equalsIgnoreCase("")) {
                    alreadySelected = "" + ((City) this.fragment.items.get(i)).index;
                } else {
                    alreadySelected = alreadySelected + "," + ((City) this.fragment.items.get(i)).index;
                }
            }
        }

        PreferenceUtils.putString(this.fragment.mainActivity, "alreadySelected", alreadySelected);
        this.fragment.snapHelper.attachToRecyclerView(this.fragment.recyclerView);
        // call the update method
        this.fragment.mainActivity.secondZoneListFragment.refreshItems();
    }

    @Override
    public final void onRemove(int position, Object item) {
        // A negative position, or one at or past the end, does nothing; the item is cast to City
        // without a check.
        if (position >= 0 && this.fragment.items.size() > position) {
            // Pause dragging and swiping while the item is removed
            DragState state = this.fragment.touchHelper.state;
            state.dragEnabled = false;
            state.swipeEnabled = false;
            // Dragging and swiping stay off from here until they are turned on again near the end
            // of this method.
            state.adapter.notifyDataSetChanged();
            City city = (City) item;
            // Keeps the removed city and its old index on the fragment; ScrollToSelectedRunnable
            // reads pendingPosition.
            this.fragment.pendingItem = city;
            this.fragment.pendingPosition = position;
            this.fragment.items.remove(position);

            TimeZoneRegistry.selectedZones.clear();
            String alreadySelected = "";
            for (int j = 0; j < this.fragment.items.size(); j++) {
                if (this.fragment.items.get(j) instanceof City) {
                    TimeZoneRegistry.selectedZones.add((City) this.fragment.items.get(j));
                    if (alreadySelected.trim().equalsIgnoreCase("")) {
                        alreadySelected = "" + ((City) this.fragment.items.get(j)).index;
                    } else {
                        alreadySelected = alreadySelected + "," + ((City) this.fragment.items.get(j)).index;
                    }
                }
            }
            this.fragment.adapter.notifyDataSetChanged();


            // The vertical list is refreshed right after this, from the registry rebuilt above.
            PreferenceUtils.putString(this.fragment.mainActivity, "alreadySelected", alreadySelected);
            // call the update method
            this.fragment.mainActivity.secondZoneListFragment.refreshItems();
            // Dismisses any earlier Snackbar so only one is on screen; the new one's action goes
            // to SnackbarActionListener with code 2.
            if (this.fragment.snackbar != null) {
                this.fragment.snackbar.dismiss();
            }
            this.fragment.snackbar = Snackbar.make(this.fragment.recyclerView, city.cityName + " " + this.fragment.getString(2131952080), Snackbar.LENGTH_SHORT);
            this.fragment.snackbar.setAction(this.fragment.getString(2131952145),
                    new SnackbarActionListener(this, 2));

            // Register a Snackbar callback
            this.fragment.snackbar.addCallback(new SnackbarCallback());

            // Colors come from theme attributes resolved on the activity; the action view is taken
            // from the Snackbar view's first child, cast to SnackbarContentLayout.
            int backgroundColor = WidgetUtils.getAttrColor(this.fragment.mainActivity, 2130969817);
            this.fragment.snackbar.getView().setBackgroundTintList(ColorStateList.valueOf(backgroundColor));

            // Change the color of the message text
            ((TextView) this.fragment.snackbar.getView().findViewById(R.id.snackbar_text))
                    .setTextColor(WidgetUtils.getAttrColor(this.fragment.mainActivity, 2130969820));

            // Change the color of the action text
            int actionColor = WidgetUtils.getAttrColor(this.fragment.mainActivity, 2130969820);
            ((SnackbarContentLayout) ((ViewGroup) this.fragment.snackbar.getView()).getChildAt(0)).getActionView().setTextColor(actionColor);
            this.fragment.snackbar.show();
            // Rebuilds the page dots from the adapter's entries, which moves the highlight back to
            // the first dot.
            this.fragment.rebuildDots();
            DragState resumedState = this.fragment.touchHelper.state;
            resumedState.dragEnabled = true;
            resumedState.swipeEnabled = true;
            resumedState.adapter.notifyDataSetChanged();
            // After 50 ms on this thread's looper, ReselectRunnable highlights the dot at the old
            // position, or the first dot when the removed row was last. For example, removing
            // position 2 of three rows leaves two entries, so 2 becomes 0.
            new Handler().postDelayed(new ReselectRunnable(this, position), 50L);
        }
    }
}
