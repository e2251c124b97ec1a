/*
 * Handles reordering and removal in the vertical zone list. Both actions edit the fragment's
 * items, then rebuild the shared TimeZoneRegistry.selectedZones from every City in that list, in
 * order. They save those cities' index fields to the "alreadySelected" preference as a
 * comma-separated string. Each then calls refreshItems on the paged ZoneListFragment held by
 * MainActivity, so both lists show the same order. Removal also keeps the removed city and its
 * index on the fragment and shows a themed Snackbar.
 */
package app.zones;

import app.worldclock.handlers.SnackbarActionListener;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.pelrebex.worldclock.R;

import java.util.ArrayList;

import app.dragswipe.BaseListAdapter;
import app.dragswipe.DragState;
import model.City;
import utils.TimeZoneRegistry;
import utils.PreferenceUtils;
import utils.WidgetUtils;

public final class SecondZoneEventListener implements BaseListAdapter.OnItemActionListener<Object> {
    public final SecondZoneListFragment fragment;

    public SecondZoneEventListener(SecondZoneListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRemove(int position, Object item) {
        // A negative position, or one at or past the end, does nothing; the item is cast to City
        // without a check.
        if (position >= 0 && this.fragment.items.size() > position) {
            City city = (City) item;
            this.fragment.pendingItem = city;
            this.fragment.pendingPosition = position;
            this.fragment.items.remove(position);

            // The registry is cleared and refilled rather than edited, so it matches items
            // exactly; cities with index 3, 7 and 12 are saved as "3,7,12".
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

            // Persists the new order; the refresh that follows rebuilds ZoneListFragment from the
            // registry filled above, not from this preference.
            PreferenceUtils.putString(this.fragment.mainActivity, "alreadySelected", alreadySelected);
            // call the update method
            this.fragment.mainActivity.zoneListFragment.refreshItems();
            // Only one Snackbar is kept: any earlier one is dismissed before the field is
            // replaced.
            if (this.fragment.snackbar != null) {
                this.fragment.snackbar.dismiss();
            }
            // The message is the city name, a space, then a string resource; the action text is
            // also a string resource and is handled by SnackbarActionListener with code 1.
            this.fragment.snackbar = Snackbar.make(this.fragment.recyclerView, city.cityName + " " + this.fragment.mainActivity.getString(2131952080), Snackbar.LENGTH_SHORT);
            this.fragment.snackbar.setAction(this.fragment.mainActivity.getString(2131952145),
                    new SnackbarActionListener(this, 1));

            // Register a Snackbar callback
            this.fragment.snackbar.addCallback(new SecondSnackbarCallback());

            // The background and both text colors come from theme attributes resolved against the
            // activity.
            int backgroundColor = WidgetUtils.getAttrColor(this.fragment.mainActivity, 2130969817);
            this.fragment.snackbar.getView().setBackgroundTintList(ColorStateList.valueOf(backgroundColor));

            // Change the color of the message text
            ((TextView) this.fragment.snackbar.getView().findViewById(R.id.snackbar_text))
                    .setTextColor(WidgetUtils.getAttrColor(this.fragment.mainActivity, 2130969820));

            // Change the color of the action text
            int actionColor = WidgetUtils.getAttrColor(this.fragment.mainActivity, 2130969820);
            ((SnackbarContentLayout) ((ViewGroup) this.fragment.snackbar.getView()).getChildAt(0)).getActionView().setTextColor(actionColor);
            this.fragment.snackbar.show();
            // Turns dragging and swiping on again, then redraws both the helper's adapter and the
            // list.
            DragState state = this.fragment.touchHelper.state;
            state.dragEnabled = true;
            state.swipeEnabled = true;
            state.adapter.notifyDataSetChanged();
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onMove(int from, int to) {
        // Removing first and then inserting at the target shifts the rows in between: moving from
        // 0 to 2 in [A, B, C] gives [B, C, A].
        Object moved = this.fragment.items.remove(from);

        this.fragment.items.add(to, moved);

        // Same rebuild and save as in onRemove, so the new row order becomes the saved order.
        TimeZoneRegistry.selectedZones.clear();
        String alreadySelected = "";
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
        // call the update method
        this.fragment.mainActivity.zoneListFragment.refreshItems();
    }
}
