/*
 * Puts back the city that a swipe removed, using the position and item the fragment kept at swipe
 * time. It inserts the city into the shared TimeZoneRegistry.selectedZones, rewrites
 * "alreadySelected" from that list, then refreshes both lists, since both show the same selection.
 * In the pager the restored page is marked again after a short delay.
 */
package app.worldclock.handlers;

import android.os.Handler;
import android.view.View;

import com.pelrebex.worldclock.MainActivity;

import app.zones.ScrollToSelectedRunnable;
import app.zones.SecondZoneEventListener;
import app.zones.SecondZoneListFragment;
import app.zones.ZoneEventListener;
import app.zones.ZoneListFragment;
import model.City;
import utils.PreferenceUtils;
import utils.TimeZoneRegistry;

/**
 * The snackbar's undo after a swipe: puts the removed city back at its old position, saves
 * "alreadySelected" and reloads both lists. Mode 1 undoes a swipe in the vertical list (target a
 * SecondZoneEventListener), mode 2 one in the pager (target a ZoneEventListener), which then also
 * scrolls back to the restored page.
 */
public final class SnackbarActionListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public SnackbarActionListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 1:
                SecondZoneListFragment secondFragment = ((SecondZoneEventListener) target).fragment;
                restore(secondFragment.mainActivity, secondFragment.pendingPosition, secondFragment.pendingItem);
                break;
            case 2:
            // Any mode other than 1 is treated as a pager undo.
            default:
                ZoneEventListener listener = (ZoneEventListener) target;
                ZoneListFragment fragment = listener.fragment;
                restore(fragment.mainActivity, fragment.pendingPosition, fragment.pendingItem);
                // As after a removal, the reloaded pager lays out before the page is marked.
                new Handler().postDelayed(new ScrollToSelectedRunnable(listener), 50L);
                break;
        }
    }

    private static void restore(MainActivity activity, int position, City city) {
        // position must lie in 0..size; it is valid when the undo comes right after the swipe that
        // removed the city.
        TimeZoneRegistry.selectedZones.add(position, city);
        String alreadySelected = "";
        for (City zone : TimeZoneRegistry.selectedZones) {
            // Builds a comma list of indexes: 3, 7 and 12 give "3,7,12"; an empty list writes "".
            alreadySelected = alreadySelected.isEmpty() ? "" + zone.index : alreadySelected + "," + zone.index;
        }
        PreferenceUtils.putString(activity, "alreadySelected", alreadySelected);
        activity.zoneListFragment.refreshItems();
        activity.secondZoneListFragment.refreshItems();
    }
}
