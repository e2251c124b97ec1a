/*
 * Forwards a tap on a city row to the adapter's item click listener, passing the row's current
 * adapter position.
 */
package app.worldclock.clocks;

import android.view.View;

public final class CityClickListener implements View.OnClickListener {
    public final CityListAdapter.CityViewHolder holder;
    public final CityListAdapter adapter;

    public CityClickListener(CityListAdapter adapter, CityListAdapter.CityViewHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at tap time, so a row tapped while unbound (-1) or beyond the list
        // that filter has just shrunk is ignored.
        int position = this.holder.getAdapterPosition();
        if (position >= 0) {
            if (position < adapter.visibleCities.size()) {
                adapter.itemClickListener.onItemClick(position);
            }

        }
    }
}
