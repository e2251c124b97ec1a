/*
 * Static wrappers over AlarmManager that fix the clock to RTC_WAKEUP, so triggerAtMillis is epoch
 * wall-clock time: System.currentTimeMillis() plus 60000 fires a minute ahead.
 */
package app.worldclock.handlers;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * Sets the widgets' exact refresh alarms on the wall clock, waking the device.
 */
public final class AlarmHelper {

    private AlarmHelper() {
    }

    /**
     * An exact alarm that may be held back while the device idles.
     */
    public static void setExactAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    }

    /**
     * As setExactAlarm, but also fires while the device idles (API 23+).
     */
    public static void setExactAndAllowWhileIdle(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    }
}
