/*
 * Orders City objects by current UTC offset, lowest first, and falls back to a case-insensitive
 * name comparison when offsets match. It uses the same steps as OffsetThenNameComparator but holds
 * an activity instead of a mode.
 */
package app.worldclock.handlers;

import com.pelrebex.worldclock.WidgetAnalog1x1SelectTimeZoneActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;
import java.util.TimeZone;

import model.City;
import utils.TimeZoneRegistry;

public final class TimeZoneOffsetComparator implements Comparator {
    public final WidgetAnalog1x1SelectTimeZoneActivity activity;

    public TimeZoneOffsetComparator(WidgetAnalog1x1SelectTimeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        City city1 = (City) obj1;
        City city2 = (City) obj2;
        // The activity is only null-checked, after the casts, so a null activity makes every
        // comparison throw NullPointerException.
        Objects.requireNonNull(activity);

        ArrayList<City> registry = TimeZoneRegistry.cities;
        // Zone and name come from the registry entry at each city's index, not from the passed
        // objects, so each index must be valid in TimeZoneRegistry.cities.
        City city1b = registry.get(city1.index);
        City city2b = registry.get(city2.index);

        TimeZone tz1 = TimeZone.getTimeZone(city1b.timeZoneId);
        TimeZone tz2 = TimeZone.getTimeZone(city2b.timeZoneId);

        int offset1 = tz1.getOffset(System.currentTimeMillis());
        int offset2 = tz2.getOffset(System.currentTimeMillis());

        int mainDiff = offset1 - offset2;
        // For example, two cities both at 3600000 compare by name: "Lagos" against "Berlin" is
        // positive, so Berlin comes first.
        return mainDiff == 0 ? city1b.cityName.compareToIgnoreCase(city2b.cityName) : mainDiff;
    }
}
