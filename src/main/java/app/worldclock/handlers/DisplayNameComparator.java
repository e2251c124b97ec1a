package app.worldclock.handlers;

import java.io.File;
import java.util.Comparator;

import model.City;

/**
 * Modes 0 and 1 both order cities by name, ignoring case. Mode 3 and any unknown mode expect File
 * objects instead.
 */
public final class DisplayNameComparator implements Comparator {
    public final int mode;

    public DisplayNameComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        switch (mode) {
            case 0:
                City city1 = (City) obj1;
                City city2 = (City) obj2;
                return city1.name.compareToIgnoreCase(city2.name);

            case 1:
                City city3 = (City) obj1;
                City city4 = (City) obj2;
                return city3.name.compareToIgnoreCase(city4.name);

            case 2:
                return com.applovin.exoplayer2.j.b_2.b((com.applovin.exoplayer2.v_2) obj1,
                        (com.applovin.exoplayer2.v_2) obj2);

            case 3:
            default:
                File file1 = (File) obj1;
                File file2 = (File) obj2;
                // The arguments are swapped, so file names sort descending and case-sensitive;
                // "b.txt" comes before "a.txt".
                return file2.getName().compareTo(file1.getName());
        }
    }
}
