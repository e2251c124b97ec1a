/*
 * Rebuilds a city list adapter's visible rows when the analog filter spinner changes. It looks up
 * the adapter on the activity's cities_list view and reads each city's zone id and country from
 * TimeZoneRegistry.
 */
package app.worldclock.handlers;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.worldclock.clocks.CityListAdapter;

import com.pelrebex.worldclock.R;
import com.pelrebex.worldclock.views.CustomSpinner.MaterialSpinner;

import model.City;
import utils.TimeZoneRegistry;

/**
 * Filter spinner of the analog 2x2 configure screen: item 0 shows every city, 1 the cities in an
 * Asian time zone, 2 the cities in the United States. Both are read from the city's registry
 * entry, so a translated list filters the same way.
 */
public final class SpinnerItemSelectListener implements MaterialSpinner.OnItemSelectedListener {
    /**
     * The screen holding the cities_list RecyclerView. The view and its adapter are looked up
     * again on every selection.
     */
    public final AppCompatActivity activity;

    public SpinnerItemSelectListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.cities_list);
        CityListAdapter adapter = (CityListAdapter) recyclerView.getAdapter();
        // The rows are rebuilt from allCities, in allCities order, each time. Any earlier filter
        // or search is therefore dropped when a new spinner item is picked.
        adapter.visibleCities.clear();
        for (City city : adapter.allCities) {
            // The lookup goes by city.index, so the registry must already be loaded with entries
            // at the same indexes as the adapter's cities. For example, a city with index 12 is
            // judged by TimeZoneRegistry.cities.get(12).
            City registered = TimeZoneRegistry.cities.get(city.index);
            if (position == 0 || (position == 1 && registered.timeZoneId.startsWith("Asia/"))
                    || (position == 2 && registered.country.equals("United States"))) {
                adapter.visibleCities.add(city);
            }
        }
        // A whole-list refresh is used because any number of rows may have been added or removed.
        adapter.notifyDataSetChanged();
    }
}
