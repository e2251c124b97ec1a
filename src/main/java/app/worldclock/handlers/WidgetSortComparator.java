/*
 * Sorts City objects for widgets in one of two orders, chosen by the mode fixed at construction.
 * Mode 0 orders by current UTC offset and then by name. Modes 1, 2 and any other value order by
 * name alone, ignoring case.
 */
package app.worldclock.handlers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TimeZone;

import model.City;
import utils.TimeZoneRegistry;

public final class WidgetSortComparator implements Comparator {
    public final int mode;

    public WidgetSortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        switch (mode) {
            case 0:
                City city1 = (City) obj1;
                City city2 = (City) obj2;

                // Time zone and name are read from the registry entry at each city's index, so an
                // index outside the registry throws IndexOutOfBoundsException.
                ArrayList<City> registry = TimeZoneRegistry.cities;

                City city1b = registry.get(city1.index);
                City city2b = registry.get(city2.index);

                TimeZone tz1 = TimeZone.getTimeZone(city1b.timeZoneId);
                TimeZone tz2 = TimeZone.getTimeZone(city2b.timeZoneId);

                int offset1 = tz1.getOffset(System.currentTimeMillis());
                int offset2 = tz2.getOffset(System.currentTimeMillis());

                // For example, 32400000 (UTC+9) minus 0 (UTC) is positive, so the UTC city sorts
                // first. Equal offsets fall through to the name comparison.
                int mainDiff = offset1 - offset2;
                return mainDiff == 0 ? city1b.cityName.compareToIgnoreCase(city2b.cityName) : mainDiff;

            // Modes 1 and 2 both order cities by name, ignoring case.
            case 1:
                City city3 = (City) obj1;
                City city4 = (City) obj2;
                return city3.cityName.compareToIgnoreCase(city4.cityName);

            // Unlisted modes such as 5 land here and sort exactly like modes 1 and 2.
            case 2:
            default:
                City city5 = (City) obj1;
                City city6 = (City) obj2;
                return city5.cityName.compareToIgnoreCase(city6.cityName);
        }
    }
}
