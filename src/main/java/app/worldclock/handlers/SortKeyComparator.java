/*
 * Case-insensitive cityName comparison for City objects. For example, "paris" against "Oslo"
 * returns a positive value, so Oslo sorts first. Any non-City element throws ClassCastException.
 */
package app.worldclock.handlers;

import java.util.Comparator;

import model.City;

/**
 * Every mode orders cities by name, ignoring case.
 */
public final class SortKeyComparator implements Comparator {
    public final int mode;

    public SortKeyComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        switch (mode) {
            case 0:
            default:
                City city1 = (City) obj1;
                City city2 = (City) obj2;
                return city1.cityName.compareToIgnoreCase(city2.cityName);
        }
    }
}
