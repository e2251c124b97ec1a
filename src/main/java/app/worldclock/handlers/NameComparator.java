/*
 * Compares City objects by cityName ignoring case. The casts run before the switch, so a non-City
 * element throws ClassCastException in every mode, and both branches return the same value.
 */
package app.worldclock.handlers;

import java.util.Comparator;

import model.City;

public final class NameComparator implements Comparator {
    public final int mode;

    public NameComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        City city1 = (City) obj1;
        City city2 = (City) obj2;

        switch (mode) {
            case 0:
                return city1.cityName.compareToIgnoreCase(city2.cityName);

            default:
                return city1.cityName.compareToIgnoreCase(city2.cityName);
        }
    }
}
