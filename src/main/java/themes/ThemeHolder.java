/*
 * Shared static holder of one theme colour, 0 until it is set.
 */
package themes;

/**
 * The theme colour resolved by the customize screens for the views they build.
 */
public final class ThemeHolder {

    public static int themeColor;

    private ThemeHolder() {
    }
}
