package app.worldclock.handlers;

import java.util.Comparator;

import model.City;

/**
 * The mode decides the element type: 0 compares City names, any other value plain strings. A list
 * of the wrong type throws ClassCastException on the first comparison.
 */
public final class MultiKeyComparator implements Comparator {
    public final int mode;

    public MultiKeyComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        switch (mode) {
            case 0:
                City city1 = (City) obj1;
                City city2 = (City) obj2;
                return city1.cityName.compareToIgnoreCase(city2.cityName);

            case 1:
            default:
                String s1 = (String) obj1;
                String s2 = (String) obj2;
                return s1.compareToIgnoreCase(s2);
        }
    }
}
