/*
 * Rebuilds the digital configure screen's visible city rows when its filter spinner changes. The
 * saved cities come from this widget's "cityName" preference, a JSON array of {"index": n} objects
 * keyed by the widget id from the launching intent, and are matched on each city's index. The
 * picked cities come from each city's selected flag.
 */
package app.worldclock.handlers;

import android.appwidget.AppWidgetManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.worldclock.clocks.CityListAdapter;

import com.pelrebex.worldclock.R;
import com.pelrebex.worldclock.views.CustomSpinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import common.PrefKeys;
import model.City;
import utils.PreferenceUtils;

/**
 * Filter spinner of the digital configure screens: item 0 shows every city, 1 the cities saved
 * for this widget, 2 the cities picked on the screen.
 */
public final class SpinnerItemSelectedListener implements MaterialSpinner.OnItemSelectedListener {
    public final AppCompatActivity activity;

    public SpinnerItemSelectedListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        CityListAdapter adapter = (CityListAdapter) recyclerView.getAdapter();
        // If the extra is absent this falls back to INVALID_APPWIDGET_ID, and the preference key
        // is then built from that id.
        int widgetId = activity.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        ArrayList<Integer> savedIndexes = new ArrayList<>();
        try {
            // A missing preference reads as "[]", which gives no saved indexes. A malformed entry
            // stops the loop there but keeps the indexes read before it. For example,
            // [{"index":3},{"x":1}] yields [3].
            JSONArray saved = new JSONArray(PreferenceUtils.getString(activity, PrefKeys.withId(widgetId, "cityName"), "[]"));
            for (int i = 0; i < saved.length(); i++) {
                savedIndexes.add(saved.getJSONObject(i).getInt("index"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rebuilt from allCities in their order on each selection, so an earlier filter is not
        // carried over.
        adapter.visibleCities.clear();
        for (City city : adapter.allCities) {
            // city.index is boxed and compared by equals against the saved Integer values.
            // Duplicate entries in the saved array still add a city only once, because the loop
            // runs over allCities.
            if (position == 0 || (position == 1 && savedIndexes.contains(city.index)) || (position == 2 && city.selected)) {
                adapter.visibleCities.add(city);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
