/*
 * Shows a searchable list of cities in a RecyclerView, binding each City's name, location and
 * short time-zone name into rows inflated from item_city. filter rebuilds visibleCities in place
 * from allCities and TimeZoneRegistry.cities and then tells the RecyclerView to redraw. The list
 * passed in as visibleCities is the one cleared and refilled, so the caller sees the same changes.
 * Row taps go through CityClickListener to itemClickListener, which has to be assigned before any
 * row is tapped.
 */
package app.worldclock.clocks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import model.City;
import utils.TimeZoneRegistry;

import com.pelrebex.worldclock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class CityListAdapter extends RecyclerView.Adapter {
    public final AppCompatActivity activity;
    public final ArrayList<City> allCities;
    /**
     * Backs every row shown; getItemCount, binding and the tap check in CityClickListener all read
     * this list.
     */
    public final ArrayList<City> visibleCities;
    /**
     * Not set by the constructor; the caller assigns it, and each tap calls it with a position in
     * visibleCities.
     */
    public OnItemClickListener itemClickListener;

    public CityListAdapter(AppCompatActivity activity, ArrayList visibleCities, ArrayList allCities) {
        this.activity = activity;
        this.visibleCities = visibleCities;
        this.allCities = allCities;
    }

    /**
     * Matches case-insensitively on a substring of name, region or country, so the query "IND"
     * matches any city whose country contains "ind". An empty query shows every city in allCities.
     */
    public final void filter(String query) {
        this.visibleCities.clear();
        if (!query.isEmpty()) {
            query = query.toLowerCase();
            for (City city : this.allCities) {
                if (city.cityName.toLowerCase().contains(query)
                        || city.region.toLowerCase().contains(query)
                        || city.country.toLowerCase().contains(query)) {
                    this.visibleCities.add(city);
                }
            }

            // Add matching time zones that are not listed yet
            int i = 0;

            // This second pass scans the registry and, for a match whose index is not yet among
            // the visible cities, adds the allCities entry at the same position i.
            while (i < TimeZoneRegistry.cities.size()) {
                // An exception for one position, such as i past the end of allCities, is dropped
                // and the loop moves on to the next i.
                try {
                    City city2 = TimeZoneRegistry.cities.get(i);
                    if (city2.cityName.toLowerCase().contains(query)
                            || city2.region.toLowerCase().contains(query)
                            || city2.country.toLowerCase().contains(query)) {
                        // Matches are compared by index rather than by reference, so a city that
                        // the first pass already added is not added again.
                        boolean alreadyListed = false;
                        for (City visibleCity : this.visibleCities) {
                            if (visibleCity.index == city2.index) {
                                alreadyListed = true;
                                break;
                            }
                        }
                        if (!alreadyListed) {
                            this.visibleCities.add(this.allCities.get(i));
                        }
                    }
                } catch (Exception e) {
                }

                ++i;
            }
        } else {
            this.visibleCities.addAll(this.allCities);
        }

        // Rows can be both added and removed, so the whole list is redrawn rather than single
        // items.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleCities.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CityViewHolder viewHolder = (CityViewHolder) holder;

        viewHolder.cityName.setText(visibleCities.get(position).cityName);
        // With an empty region only the country is shown; otherwise the text is "region, country".
        if (visibleCities.get(position).region.equalsIgnoreCase("")) {
            viewHolder.locationText.setText(visibleCities.get(position).country);
        } else {
            viewHolder.locationText.setText(visibleCities.get(position).region + ", " + visibleCities.get(position).country);
        }

        // The City id indexes TimeZoneRegistry.cities. The short zone name follows current
        // daylight time.
        String ID = TimeZoneRegistry.cities.get(visibleCities.get(position).index).timeZoneId;
        TimeZone tz = TimeZone.getTimeZone(ID);
        // Daylight time is checked at bind time, so the short name changes only when the row is
        // bound again.
        boolean daylightSavings = tz.inDaylightTime(new Date());
        String shortZoneName = tz.getDisplayName(daylightSavings, TimeZone.SHORT);
        viewHolder.timeText.setText(shortZoneName);

        // A new listener is attached on each bind and keeps the holder, so a recycled row reports
        // its current position, not the one it had when bound.
        viewHolder.itemView.setOnClickListener(new CityClickListener(this, viewHolder));
        // The selected flag picks the filled or the outlined favorite icon.
        if (visibleCities.get(position).selected) {
            viewHolder.favoriteIcon.setImageResource(R.drawable.round_favorite_24);
        } else {
            viewHolder.favoriteIcon.setImageResource(R.drawable.round_unfavorite_24);

        }
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_city, parent, false);
        final CityViewHolder holder = new CityViewHolder(itemView);
        holder.cityName = itemView.findViewById(R.id.tvTimeZoneCityName);
        holder.locationText = itemView.findViewById(R.id.tvLocation);
        holder.timeText = itemView.findViewById(R.id.tvTime);
        RelativeLayout container = itemView.findViewById(R.id.rlytContainer);
        CardView layoutAddToList = itemView.findViewById(R.id.clytAddToList);
        holder.favoriteIcon = itemView.findViewById(R.id.favorite_icon);
        return holder;
    }

    /**
     * Receives the position within visibleCities of the row that was tapped.
     */
    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    /**
     * The view fields are filled in by onCreateViewHolder after construction, not by the
     * constructor.
     */
    public final class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView cityName;
        public TextView timeText;
        public TextView locationText;
        public ImageView favoriteIcon;

        public CityViewHolder(View itemView) {
            super(itemView);
        }
    }
}
