/*
 * Opens the detail screen for a tapped world-clock card. The listener is tied to one adapter and
 * one view holder and reads the holder's current position on every click. Once the position, host
 * and click-gate checks pass, it sends the City's index as the "cityName" extra through the host
 * fragment's selection launcher, with a CallbackWrapper installed as the result callback.
 */
package app.worldclock.clocks;

import app.worldclock.handlers.CallbackWrapper;

import android.content.Intent;
import android.view.View;

import app.zones.FragmentHolder;
import app.zones.ZoneListFragment;

import model.City;

import com.pelrebex.worldclock.DetailActivity;

import utils.ActivityLauncher;
import utils.WidgetUtils;

public final class ClockItemClickListener implements View.OnClickListener {
    public final WorldClockAdapter adapter;
    public final WorldClockAdapter.WorldClockViewHolder holder;

    public ClockItemClickListener(final WorldClockAdapter adapter, final WorldClockAdapter.WorldClockViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        // getAdapterPosition() returns -1 while the holder is not bound to a row, so both bounds
        // are checked before any list is indexed.
        if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < adapter.entries.size()) {
            final FragmentHolder host = adapter.host;
            if (host != null) {
                final int position = holder.getAdapterPosition();
                if (WidgetUtils.isClickAllowed() && position >= 0) {
                    final ZoneListFragment fragment = host.fragment;
                    if (position < fragment.items.size()) {
                        final Intent intent = new Intent(fragment.mainActivity, DetailActivity.class);
                        intent.putExtra("cityName", ((City) fragment.items.get(position)).index);
                        final ActivityLauncher launcher = fragment.selectionLauncher;
                        // The callback is assigned before launch so the launcher already holds it
                        // when the result comes back.
                        launcher.callback = new CallbackWrapper(host, 1);
                        launcher.resultLauncher.launch(intent);
                    }
                }
            }
        }
    }
}
