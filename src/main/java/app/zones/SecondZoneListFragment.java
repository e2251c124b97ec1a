/*
 * Shows the selected time zones as a vertical, reorderable list. onViewCreated builds a
 * ClockListAdapter, fills it through refreshItems from the shared TimeZoneRegistry.selectedZones,
 * and attaches a drag-and-swipe helper whose events go to SecondZoneEventListener.
 * ZoneEventListener also calls refreshItems when the paged list changes, which keeps both lists in
 * step. Two local broadcast receivers, active between onViewStateRestored and onDestroyView,
 * reload the seconds and date settings and redraw the rows.
 */
package app.zones;

import app.banner.BannerHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dragswipe.DragSwipeHelper;
import model.City;
import utils.ActivityLauncher;
import utils.PreferenceUtils;
import utils.TimeZoneRegistry;
import app.worldclock.clocks.ClockListAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pelrebex.worldclock.MainActivity;
import com.pelrebex.worldclock.R;

import java.util.ArrayList;

public class SecondZoneListFragment extends BaseFragment implements BannerHost {
    public ActivityLauncher<Intent, ActivityResult> selectionLauncher;

    public final Class<?> ownerClass = SecondZoneListFragment.class;
    /**
     * Index and city of the most recently removed row, both set by
     * SecondZoneEventListener.onRemove.
     */
    public int pendingPosition = 0;
    public City pendingItem = null;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ClockListAdapter adapter;
    public DragSwipeHelper touchHelper;
    public ArrayList<Object> items;
    /**
     * At most one Snackbar is shown at a time, because the listener dismisses this one before
     * replacing it.
     */
    public Snackbar snackbar;

    /**
     * Same rule as ZoneListFragment: registered with the view, unregistered with it, so a change made in Settings arrives, and "dateDisplay"
     * defaults to 1.
     */
    public final BroadcastReceiver dateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("changeDateFormat")) {
                adapter.dateDisplayMode = PreferenceUtils.getInt(mainActivity, "dateDisplay", 1);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Reacts only to "changeTimeFormat". When the intent's "isFor24Hour" extra is true,
     * "secondDisplay" is not re-read, but the rows are still redrawn; a missing extra counts as
     * false.
     */
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("changeTimeFormat")) {
                if (!intent.getBooleanExtra("isFor24Hour", false)) {
                    adapter.showSeconds = PreferenceUtils.getInt(mainActivity, "secondDisplay", 1);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    public SecondZoneListFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(2131558499, container, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        this.rootView = v;
        selectionLauncher = ActivityLauncher.register(this);

        // mainActivity was already set in onAttach; it is read again here before the header is
        // shown.
        mainActivity = (MainActivity) getActivity();
        mainActivity.headerView.setVisibility(View.VISIBLE);
        recyclerView = v.findViewById(R.id.recycler_view);

        adapter = new ClockListAdapter();
        // The display modes start at 0 for the first fill and are then replaced by the stored
        // settings, whose default is 1.
        adapter.showSeconds = 0;
        adapter.dateDisplayMode = 0;
        adapter.context = mainActivity;
        // refreshItems needs adapter and recyclerView, and both are set above.
        refreshItems();
        adapter.showSeconds = PreferenceUtils.getInt(mainActivity, "secondDisplay", 1);
        adapter.dateDisplayMode = PreferenceUtils.getInt(mainActivity, "dateDisplay", 1);
        adapter.host = new SecondFragmentHolder(this);
        layoutManager = new LinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Vertical list: rows are dragged up or down to reorder and swiped left or right to
        // remove.
        DragSwipeHelper.Builder builder = new DragSwipeHelper.Builder(recyclerView);
        builder.dragEnabled = true;
        builder.swipeEnabled = true;
        builder.swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        builder.dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        touchHelper = builder.build();
        // Reordering and removal
        adapter.listener = new SecondZoneEventListener(this);
    }

    /**
     * Rebuilds items as a new list from the registry. Both branches copy every selected zone in
     * order, and an empty registry gives an empty list. It must run only after onViewCreated,
     * because it uses adapter and recyclerView.
     */
    public final void refreshItems() {
        items = new ArrayList<>();
        ArrayList<City> tmpItems = TimeZoneRegistry.selectedZones;
        if (tmpItems.size() > 5) {
            items.addAll(tmpItems);
        } else if (!tmpItems.isEmpty()) {
            items.addAll(tmpItems);
        }

        // The adapter's entries list is refilled in place with the contents of items, and its
        // cache is emptied after the change is announced.
        ArrayList entries = adapter.entries;
        entries.clear();
        entries.addAll(items);
        adapter.notifyDataSetChanged();
        adapter.cache.clear();
        this.adapter.notifyDataSetChanged();
        // Returns to the first row after every refresh, including refreshes started by the other
        // list.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onViewStateRestored.
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(dateReceiver);
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(timeReceiver);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(dateReceiver,
                new IntentFilter("changeDateFormat"));
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(timeReceiver,
                new IntentFilter("changeTimeFormat"));
    }

}
