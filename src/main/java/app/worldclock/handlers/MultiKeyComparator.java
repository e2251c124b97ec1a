package app.worldclock.handlers;

import com.yandex.mobile.ads.impl.po;

import java.util.Comparator;

import model.City;

/**
 * The mode decides the element type: 0 compares City labels, 1 plain strings, and any other value
 * Integers. A list of the wrong type throws ClassCastException on the first comparison.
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
                return city1.label.compareToIgnoreCase(city2.label);

            case 1:
                String s1 = (String) obj1;
                String s2 = (String) obj2;
                return s1.compareToIgnoreCase(s2);

            case 2:
            default:
                return po.e((Integer) obj1, (Integer) obj2);
        }
    }
}
