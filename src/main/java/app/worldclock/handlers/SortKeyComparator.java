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
                City str1 = (City) obj1;
                City str2 = (City) obj2;
                return str1.cityName.compareToIgnoreCase(str2.cityName);
        }
    }
}
