/*
 * Static helpers used across screens and widgets. Several read the app's preferences (24-hour
 * format, theme mode) or the current configuration (first locale, night mode), so their results
 * change when settings or the locale change. Two statics carry state between calls:
 * defaultLanguage, written by applyLanguage, and lastClickTime, the debounce clock of
 * isClickAllowed. The rest are stateless conversions and system calls.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;

import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens and widgets: locale, theme, permission, drawing and time checks.
 */
public final class WidgetUtils {

    /**
     * The language applied by the last applyLanguage call; screens compare it with the current
     * locale to notice a language change.
     */
    public static String defaultLanguage = "";

    /**
     * Time of the last accepted click, from System.currentTimeMillis; 0 accepts the next one.
     */
    public static long lastClickTime;

    /**
     * Clicks closer than this many milliseconds to the last accepted one are rejected.
     */
    private static final long CLICK_INTERVAL = 500L;

    /**
     * Compared with the class names of running services, so it must match BackgroundService's full
     * name.
     */
    private static final String BACKGROUND_SERVICE = "com.pelrebex.worldclock.views.widget.BackgroundService";

    private WidgetUtils() {
    }

    /**
     * Day runs from 6:00 to 17:59:59. The time is "H:m:s" in 24-hour form, fields not zero-padded.
     */
    public static boolean isDaytime(String time) {
        // Only the hour is read: "5:59:59" gives 5 and false, "6:0:0" gives true, and "18:00:00"
        // gives false. A non-numeric hour throws NumberFormatException.
        int hour = Integer.parseInt(time.split(":")[0].trim());
        return hour >= 6 && hour < 18;
    }

    /**
     * "city_list_<language>.json" when that asset exists for the current language, else
     * "city_list.json".
     */
    public static String getCityListFileName(Context context) {
        // Example: a locale whose language is "de" looks for "city_list_de.json" among the root
        // asset names.
        String localized = "city_list_" + getLocale(context).getLanguage() + ".json";
        try {
            // list("") names the files at the root of the assets; an IOException falls back to the
            // default file.
            String[] assets = context.getAssets().list("");
            if (assets != null && Arrays.asList(assets).contains(localized)) {
                return localized;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "city_list.json";
    }

    /**
     * The first locale of the context's configuration.
     */
    public static Locale getLocale(Context context) {
        // ConfigurationCompat gives the locale list on every API level; index 0 is the primary
        // locale.
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }

    /**
     * Makes the context's locale the default one and records its language in defaultLanguage.
     */
    public static void applyLanguage(Context context) {
        Locale locale = getLocale(context);
        // Changes the JVM-wide default, so later formatting without an explicit locale follows it.
        Locale.setDefault(locale);
        defaultLanguage = locale.getLanguage();
    }

    /**
     * Whether the widgets' BackgroundService is running in this app.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry, so the limit cuts none off.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (BACKGROUND_SERVICE.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A width x height bitmap holding a rounded rectangle of the given corner radius, filled with
     * color (0 leaves it fully transparent).
     */
    public static Bitmap createRoundedBitmap(int width, int height, int cornerRadius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The rectangle covers the whole bitmap, so only the corners outside the radius stay
        // transparent.
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
        return bitmap;
    }

    /**
     * The text with its ASCII digits replaced by the current locale's digits.
     */
    public static String localizeDigits(Context context, char[] text) {
        // Digits map by their distance from '0': with a zero digit of U+0660, '3' becomes U+0663,
        // while characters such as ':' pass through unchanged.
        char zero = DecimalFormatSymbols.getInstance(getLocale(context)).getZeroDigit();
        StringBuilder builder = new StringBuilder(text.length);
        for (char c : text) {
            builder.append(c >= '0' && c <= '9' ? (char) (zero + (c - '0')) : c);
        }
        return builder.toString();
    }

    /**
     * Debounces clicks: false when the last accepted click was under half a second ago.
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Example: with the last accepted click at 1000, a click at 1400 gives 400 and is rejected
        // without moving lastClickTime, so a click at 1500 is accepted.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 0 for the light theme, 1 for the dark one. With "autoDarkTheme" on (1, the default) the
     * system night mode decides; otherwise "darkTheme" (default 0).
     */
    public static int getThemeMode(Context context) {
        // With the auto setting, only the night bits of uiMode count, masked out from the other
        // mode flags.
        if (PreferenceUtils.getInt(context, "autoDarkTheme", 1) == 1) {
            int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return nightMode == Configuration.UI_MODE_NIGHT_YES ? 1 : 0;
        }
        return PreferenceUtils.getInt(context, "darkTheme", 0);
    }

    /**
     * The colour the context's theme gives the attribute.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // true resolves references, so an attribute pointing at a colour resource yields the
        // colour itself in data.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * Opens this app's page in the system settings, where a permission denied for good can be
     * granted.
     */
    public static void handlePermissionDenied(Activity activity) {
        // The package: URI selects this app's details page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * The text colour of the current theme mode: black on light, white on dark.
     */
    public static int getTextColor(Context context) {
        return getThemeMode(context) == 0 ? Color.BLACK : Color.WHITE;
    }

    public static float dpToPx(Context context, float dp) {
        // Example: 131 dp at density 2.0 gives 262.0 px; callers cast to int and drop any
        // fraction.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The app's 24-hour setting, preference "format24Hours" (default false).
     */
    public static boolean is24HourFormat(Context context) {
        return PreferenceUtils.getBoolean(context, "format24Hours", false);
    }

    /**
     * True when the location permission is granted. Otherwise, from an activity, asks for it with
     * requestCode (the answer reaches the activity's onRequestPermissionsResult) and returns false.
     */
    public static boolean checkPermission(Context context, int requestCode) {
        // Only coarse location is checked, so a coarse grant alone returns true.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Without an activity nothing is requested and the result is simply false.
        if (context instanceof Activity) {
            // Fine and coarse location are requested together under the same requestCode.
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
        }
        return false;
    }

    /**
     * Hides the soft keyboard shown for view.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token; flag 0 hides the keyboard however it was shown.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
