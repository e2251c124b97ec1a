package app.worldclock.handlers;

/**
 * ICU time zone lookup, available from API 24.
 */
public final class TimeZoneCompat {

    private TimeZoneCompat() {
    }

    public static android.icu.util.TimeZone getTimeZone(String timeZoneId) {
        return android.icu.util.TimeZone.getTimeZone(timeZoneId);
    }
}
