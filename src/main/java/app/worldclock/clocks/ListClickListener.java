/*
 * Handles taps on rows of the second zone list. When clicks are allowed and the row still holds a
 * City, it starts the detail screen for that city and routes the result to an AdResultHandler for
 * the host.
 */
package app.worldclock.clocks;

import app.worldclock.handlers.AdResultHandler;

import android.content.Intent;
import android.view.View;

import app.zones.SecondFragmentHolder;
import app.zones.SecondZoneListFragment;

import model.City;

import com.pelrebex.worldclock.DetailActivity;

import utils.ActivityLauncher;
import utils.WidgetUtils;

import java.util.ArrayList;

public final class ListClickListener implements View.OnClickListener {
    public final ClockListAdapter adapter;
    public final ClockListAdapter.ClockViewHolder holder;

    public ListClickListener(final ClockListAdapter adapter, final ClockListAdapter.ClockViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        if (WidgetUtils.isClickAllowed()) {
            if (holder.getAdapterPosition() >= 0) {
                final int position = holder.getAdapterPosition();
                final ArrayList entries = adapter.entries;
                // Besides the bounds and host checks, the adapter entry at this position must be a
                // City, so rows holding other entry types ignore the tap.
                if (position < entries.size() && adapter.host != null && entries.get(position) instanceof City) {
                    final SecondFragmentHolder host = adapter.host;
                    final SecondZoneListFragment fragment = host.fragment;
                    final Intent intent = new Intent(fragment.mainActivity, DetailActivity.class);
                    intent.putExtra("cityName", ((City) fragment.items.get(position)).index);
                    final ActivityLauncher launcher = fragment.selectionLauncher;
                    // The result callback is replaced on each click, before launching, so the
                    // handler belongs to the host of the latest tap.
                    launcher.callback = new AdResultHandler(host);
                    launcher.resultLauncher.launch(intent);
                }
            }
        }
    }
}
