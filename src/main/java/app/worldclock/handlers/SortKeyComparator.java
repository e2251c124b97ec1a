package app.worldclock.handlers;

import java.util.Comparator;

import model.City;

/**
 * Mode 0 orders cities by name, ignoring case. Any other mode expects Integer elements, and a City
 * there throws ClassCastException.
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
                City str1 = (City) obj1;
                City str2 = (City) obj2;
                return str1.name.compareToIgnoreCase(str2.name);

            case 1:
            default:
                return com.applovin.exoplayer2.j.c_2.c((Integer) obj1, (Integer) obj2);
        }
    }
}
