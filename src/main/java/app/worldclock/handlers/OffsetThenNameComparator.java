/*
 * Orders City objects by their time zone's current UTC offset, lowest first, and breaks ties by
 * name ignoring case. Each comparison reads both cities again from TimeZoneRegistry.cities by
 * index.
 */
package app.worldclock.handlers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TimeZone;

import model.City;
import utils.TimeZoneRegistry;

public final class OffsetThenNameComparator implements Comparator {
    public final int mode;

    public OffsetThenNameComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        switch (mode) {
            case 0:
            default:
                City city1 = (City) obj1;
                City city2 = (City) obj2;

                // Only the index of each passed City is used. Zone and name come from the registry
                // entry, and an out-of-range index throws IndexOutOfBoundsException.
                ArrayList<City> registry = TimeZoneRegistry.cities;
                City city1b = registry.get(city1.index);
                City city2b = registry.get(city2.index);

                TimeZone tz1 = TimeZone.getTimeZone(city1b.timeZoneId);
                TimeZone tz2 = TimeZone.getTimeZone(city2b.timeZoneId);

                // Offsets are in milliseconds at the current moment and include daylight saving.
                // For example, UTC+1 (3600000) minus UTC-5 (-18000000) gives 21600000, which is
                // positive, so the UTC-5 city sorts first.
                int offset1 = tz1.getOffset(System.currentTimeMillis());
                int offset2 = tz2.getOffset(System.currentTimeMillis());

                int mainDiff = offset1 - offset2;
                return mainDiff == 0 ? city1b.cityName.compareToIgnoreCase(city2b.cityName) : mainDiff;
        }
    }
}
