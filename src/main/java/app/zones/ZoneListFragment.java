/*
 * Shows the selected time zones as a horizontal pager, one clock per page, with a row of dots
 * marking the current page. onViewCreated builds a WorldClockAdapter, fills it from the shared
 * TimeZoneRegistry.selectedZones through refreshItems, attaches a PagerSnapHelper and a
 * ZoneScrollListener, and routes drag and swipe events to ZoneEventListener. Scrolling, removal
 * and refreshes all end in updateSelection or rebuildDots. Both read dotViews and dotCount, so
 * those must match the adapter's entries. Two local broadcast receivers reload the display
 * settings while the view exists.
 */
package app.zones;

import app.banner.BannerHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dragswipe.DragSwipeHelper;
import model.City;
import utils.ActivityLauncher;
import utils.PreferenceUtils;
import utils.TimeZoneRegistry;
import app.worldclock.clocks.WorldClockAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.android.material.snackbar.Snackbar;
import com.pelrebex.worldclock.MainActivity;
import com.pelrebex.worldclock.R;

import java.util.ArrayList;

public class ZoneListFragment extends BaseFragment implements BannerHost {
    public ActivityLauncher<Intent, ActivityResult> selectionLauncher;

    public final Class<?> ownerClass = ZoneListFragment.class;
    /**
     * Set by ZoneEventListener.onRemove to the removed entry's former index.
     * ScrollToSelectedRunnable scrolls back to it.
     */
    public int pendingPosition = 0;
    /**
     * The city removed most recently, set together with pendingPosition by
     * ZoneEventListener.onRemove.
     */
    public City pendingItem = null;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public WorldClockAdapter adapter;
    public DragSwipeHelper touchHelper;
    // Track selected index
    public int selectedIndex = -1;
    /**
     * After refreshItems this is the same list object as adapter.sourceItems, so edits made
     * through ZoneEventListener reach that field too; adapter.entries is a separate copy.
     */
    public ArrayList<Object> items;
    public PagerSnapHelper snapHelper;
    public LinearLayout dotContainer;
    /**
     * One ImageView per entry, rebuilt by rebuildDots; dotCount always equals its length.
     */
    public ImageView[] dotViews;
    public int dotCount;
    public Snackbar snackbar;

    /**
     * Registered with the view and unregistered with it, so a change made in Settings arrives. It re-reads "dateDisplay" (default 1) and redraws
     * every row.
     */
    public final BroadcastReceiver dateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("changeDateFormat")) {
                adapter.showDate = PreferenceUtils.getInt(mainActivity, "dateDisplay", 1);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Only "changeTimeFormat" is handled. When "isFor24Hour" is true, the seconds setting is kept
     * and only the redraw happens; a missing extra counts as false.
     */
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("changeTimeFormat")) {
                if (!intent.getBooleanExtra("isFor24Hour", false)) {
                    adapter.secondsMode = PreferenceUtils.getInt(mainActivity, "secondDisplay", 1);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    public ZoneListFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(2131558498, container, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        this.rootView = v;
        selectionLauncher = ActivityLauncher.register(this);

        mainActivity = (MainActivity) getActivity();
        mainActivity.headerView.setVisibility(View.VISIBLE);
        recyclerView = v.findViewById(R.id.recycler_view);
        dotContainer = v.findViewById(R.id.dots);
        HorizontalScrollView hScrollView = v.findViewById(R.id.timeTableHorizontalScrollView);

        adapter = new WorldClockAdapter();
        // The modes start at 0 while the items are first loaded, then take the stored settings,
        // whose default is 1.
        adapter.secondsMode = 0;
        adapter.showDate = 0;
        adapter.context = mainActivity;
        adapter.sourceItems = new ArrayList<>();
        // Called before the snap helper exists, which is why refreshItems checks snapHelper for
        // null; dotContainer is already found above, as rebuildDots needs it.
        refreshItems();
        adapter.secondsMode = PreferenceUtils.getInt(mainActivity, "secondDisplay", 1);
        adapter.showDate = PreferenceUtils.getInt(mainActivity, "dateDisplay", 1);
        layoutManager = new LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that changes to its content do not change its own size, so it can
        // skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // PagerSnapHelper settles on one page per fling; ZoneScrollListener asks it for the
        // settled view to choose the highlighted dot.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new ZoneScrollListener(this));
        adapter.host = new FragmentHolder(this);
        // Horizontal pager: pages are dragged left or right to reorder and swiped up or down to
        // remove.
        DragSwipeHelper.Builder builder = new DragSwipeHelper.Builder(recyclerView);
        builder.dragEnabled = true;
        builder.swipeEnabled = true;
        builder.dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        builder.swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        touchHelper = builder.build();
        // Reordering and removal
        adapter.listener = new ZoneEventListener(this);

        // The dots are built again after the listener is set; refreshItems already built them once
        // above.
        rebuildDots();
    }

    /**
     * Replaces items with a new list copied from the registry. Both branches copy every selected
     * zone in order, and an empty registry gives no pages. It needs adapter, recyclerView and
     * dotContainer, so it must run only after onViewCreated has set them.
     */
    public final void refreshItems() {
        ArrayList<City> selectedZones = TimeZoneRegistry.selectedZones;
        if (selectedZones.size() > 4) {
            items = new ArrayList<>();
            items.addAll(selectedZones);
        } else {
            items = new ArrayList<>();
            if (!selectedZones.isEmpty()) {
                items.addAll(selectedZones);
            }
        }

        // entries is refilled in place, so the adapter keeps the same list object while its
        // contents now match items.
        ArrayList entries = adapter.entries;
        entries.clear();
        entries.addAll(this.items);
        adapter.notifyDataSetChanged();
        adapter.cache.clear();
        adapter.sourceItems = this.items;
        // Re-attaching is skipped on the first call from onViewCreated, when no snap helper exists
        // yet.
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(recyclerView);
        }
        // The dots follow the new entry count, and scrolling back to 0 matches the first dot,
        // which rebuildDots marks as active.
        rebuildDots();
        recyclerView.scrollToPosition(0);
    }

    /***
     * Creates one page indicator dot per entry and marks the first one as active.
     */
    public final void rebuildDots() {
        // Old dots are removed first, so repeated calls never stack them.
        dotContainer.removeAllViews();
        dotCount = adapter.entries.size();
        // For example, three entries give dots at indices 0 to 2, each with a 4-pixel margin on
        // the left and right.
        dotViews = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            dotViews[i] = new ImageView(mainActivity);
            // Inactive dots use one of two drawables chosen by themeStyle; 0 selects the first
            // one.
            dotViews[i].setImageDrawable(
                    getResources().getDrawable(
                            themeStyle == 0 ? 2131231203 : 2131231202));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            dotContainer.addView(dotViews[i], params);
        }
        // Skipped when there are no entries, so an empty list has no dots and no highlight.
        if (dotViews.length > 0) {
            dotViews[0].setImageDrawable(getResources().getDrawable(2131231242));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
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


    /***
     * show selected item after scroll from one position to another.
     *
     * @param fragment
     * @param newPos
     */
    public static void updateSelection(ZoneListFragment fragment, int newPos) {
        // Records the index first, so ZoneScrollListener can skip repeat calls for the same page.
        fragment.selectedIndex = newPos;
        // Every dot is reset to inactive, then only newPos is marked. newPos must be NO_POSITION
        // or below dotCount, because it indexes dotViews directly.
        for (int i = 0; i < fragment.dotCount; i++) {
            fragment.dotViews[i].setImageDrawable(
                    fragment.getResources().getDrawable(
                            fragment.themeStyle == 0 ? 2131231203 : 2131231202));
        }
        if (newPos != RecyclerView.NO_POSITION && fragment.dotViews.length > 0) {
            fragment.dotViews[newPos].setImageDrawable(fragment.getResources().getDrawable(2131231242));
            // Let the enclosing scroll view bring the selected dot into view
            final ImageView selectedDot = fragment.dotViews[newPos];
            final ViewParent dotContainerParent = selectedDot.getParent();
            dotContainerParent.requestChildFocus(selectedDot, selectedDot);
        }
    }
}
