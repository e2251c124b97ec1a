/*
 * Renders the 2x2 analog world-clock widget: city names come from JSON assets, and each widget's
 * saved cities and position come from preferences. The clock is an AnalogClock view drawn into a
 * bitmap, then pushed with texts and colours through RemoteViews. onUpdate loads cities, schedules
 * the next refresh alarm and renders every placed instance via updateWidget. onReceive turns the
 * "next"/"prev" buttons into a new stored position and reruns onUpdate on a fresh provider.
 * Display names come from the cities list and time-zone ids from TimeZoneRegistry.cities, both
 * looked up by the same index; onDeleted cancels the alarm once no analog widget remains.
 */
package com.pelrebex.worldclock.views.widget;

import common.PrefKeys;

import app.worldclock.handlers.AlarmHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import model.City;

import com.pelrebex.worldclock.R;
import com.pelrebex.worldclock.views.AnalogClock.AnalogClock;

import utils.PreferenceUtils;
import utils.TimeZoneRegistry;
import utils.WidgetUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicAnalog2x2WidgetProvider extends AppWidgetProvider {
    /**
     * Static, so it outlives the per-broadcast provider instances; when true, onUpdate skips the
     * language-change reload. Within this class it is only ever set to false.
     */
    public static boolean dataLoaded = false;
    /**
     * Assigned at the start of onUpdate and onReceive; loadSavedCities and the preference reads in
     * updateWidget use it, so it must be set before either runs.
     */
    public Context context;
    /**
     * Shared between onUpdate, which creates a fresh one per widget just before calling
     * updateWidget, and updateWidget, which creates one only when this is still null.
     */
    public RemoteViews remoteViews;
    public AnalogClock analogClock;
    public int[] widgetIds;
    /**
     * Language code of the locale the cities list was last loaded for; starts empty so the first
     * onUpdate on an instance always sees a change.
     */
    public String language = "";
    /**
     * Index into savedCities of the city currently shown; persisted per widget in preferences and
     * re-read before each use.
     */
    public int position;
    /**
     * Cities parsed from the locale-dependent asset; each entry's index equals its position in the
     * JSON "Data" array, which saved cities refer to.
     */
    public final ArrayList<City> cities = new ArrayList<>();
    /**
     * Only the index of each saved city is filled in; rebuilt from scratch by every
     * loadSavedCities call.
     */
    public ArrayList<City> savedCities = new ArrayList<>();
    /**
     * Guards updateWidget against re-entry while a render is in progress; cleared again at the end
     * of a completed render.
     */
    public boolean rendering = false;

    /**
     * Reads the whole asset by sizing a buffer from available() and doing one read, then parses it
     * as UTF-8 JSON with a "Data" array whose objects must carry all eight string keys. Any
     * exception, such as a missing asset or key, is printed and ends parsing, leaving the entries
     * added so far.
     */
    public final void loadCities(Context context) {
        // Cleared first so a reload after a language change replaces the list rather than
        // appending to it.
        cities.clear();
        try {
            // The asset name comes from WidgetUtils and can depend on the context, unlike the
            // fixed file used for the registry below.
            String fileName = WidgetUtils.getCityListFileName(context);
            InputStream inputStream = context.getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cityObject = jsonArray.getJSONObject(i);
                String city = cityObject.getString("City");
                String country = cityObject.getString("Country");
                String state = cityObject.getString("State");
                String locationCoord = cityObject.getString("Lat/Long");
                String currency = cityObject.getString("Currency");
                String language = cityObject.getString("Languages");
                String dialCode = cityObject.getString("Dial Codes");
                String timeZone = cityObject.getString("Time Zone");
                // The loop counter becomes the city index, e.g. the third object gets index 2;
                // saved cities store this number.
                cities.add(new City(i, city, country, state, locationCoord, currency, language, dialCode, timeZone));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The registry list is filled only when it has no entries, from the fixed "city_list.json"
        // with the same index numbering. updateWidget takes the display name from cities but the
        // time-zone id from this list, using the same index in both.
        if (TimeZoneRegistry.cities == null || TimeZoneRegistry.cities.isEmpty()) {
            try {
                InputStream inputStream2 = context.getAssets().open("city_list.json");
                int size2 = inputStream2.available();
                byte[] buffer2 = new byte[size2];
                inputStream2.read(buffer2);
                inputStream2.close();
                String json2 = new String(buffer2, StandardCharsets.UTF_8);
                JSONObject jsonObject2 = new JSONObject(json2);
                JSONArray jsonArray2 = jsonObject2.getJSONArray("Data");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject cityObject = jsonArray2.getJSONObject(i);
                    String city = cityObject.getString("City");
                    String country = cityObject.getString("Country");
                    String state = cityObject.getString("State");
                    String locationCoord = cityObject.getString("Lat/Long");
                    String currency = cityObject.getString("Currency");
                    String language = cityObject.getString("Languages");
                    String dialCode = cityObject.getString("Dial Codes");
                    String timeZone = cityObject.getString("Time Zone");
                    TimeZoneRegistry.cities.add(new City(i, city, country, state, locationCoord, currency, language, dialCode, timeZone));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs for update broadcasts and for the explicit call from onReceive. Cities load when the
     * locale language differs from the one recorded here (unless dataLoaded is set), and again
     * whenever the list is still empty, so a fresh instance has them before rendering. It then
     * clears dataLoaded, looks up every placed 2x2 widget, and stops there if there are none.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.context = context;
        Locale locale = WidgetUtils.getLocale(context);
        String lang = locale.getLanguage();
        if (!language.equalsIgnoreCase(lang)) {
            language = lang;
            if (!dataLoaded) {
                loadCities(context);
            }
        }
        if (cities.isEmpty()) {
            loadCities(context);
        }
        dataLoaded = false;
        // The passed appWidgetIds are not used; all current 2x2 instances are fetched instead, so
        // every one is refreshed.
        widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicAnalog2x2WidgetProvider.class));

        if (widgetIds.length != 0) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiverAnalog2x2.class);
            PendingIntent pendingIntent;
            // Same request code and receiver class as in onDeleted, so the PendingIntent built
            // there matches this one and cancel removes the scheduled alarm.
            int intentId = 1229;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(context, intentId, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Next refresh fires on the next 15-second boundary
            long currentTime = System.currentTimeMillis();
            long nowSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTime);
            // With nowSeconds % 15 = 7 the delay is 8 s; on an exact boundary the remainder is 0
            // and the delay is a full 15 s, so it is always between 1 and 15 s.
            long secondsToNextUpdate = 15L - (nowSeconds % 15L);

            // On API 31+ without exact-alarm permission no alarm is scheduled here, so refreshes
            // rely on other updates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                    // The delay is added to a fresh clock reading that still includes the current
                    // millisecond fraction, e.g. at 12.600 s the delay is 3 s and the alarm
                    // targets about 15.600 s.
                    long finalMilliseconds = (secondsToNextUpdate * 1000L) + System.currentTimeMillis();
                    AlarmHelper.setExactAlarm(alarmManager, finalMilliseconds, pendingIntent);
                }
            } else {
                long finalMilliseconds = (secondsToNextUpdate * 1000L) + System.currentTimeMillis();
                alarmManager.set(AlarmManager.RTC_WAKEUP, finalMilliseconds, pendingIntent);
            }
            // Each widget first gets a brand-new layout through a full updateAppWidget, then
            // updateWidget applies its city and clock on top with a partial update; the
            // remoteViews field carries that new instance into updateWidget.
            for (int appWidgetId : widgetIds) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_analog_2x2);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                updateWidget(context, appWidgetId);
            }
        }
    }

    /**
     * super.onReceive first dispatches standard widget broadcasts to onUpdate and onDeleted. The
     * "next"/"prev" button broadcasts then move the widget's stored position and redraw all 2x2
     * widgets through a new provider's onUpdate.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.context = context;

        if (intent.getAction().equalsIgnoreCase("next")) {
            int widgetId = intent.getIntExtra("id", AppWidgetManager.INVALID_APPWIDGET_ID);
            // Loaded before the id check because the wrap-around below needs savedCities.size().
            loadSavedCities(widgetId);
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return;
            }
            // Example with three saved cities: stored position 2 becomes 3, which is not below the
            // size, so it wraps to 0.
            position = PreferenceUtils.getInt(this.context, "pos" + widgetId, 0) + 1;
            if (position >= savedCities.size()) {
                position = 0;
            }
            PreferenceUtils.putInt(this.context, PrefKeys.withId(widgetId, "pos"), position);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // A separate instance is used, so its cities, language and remoteViews start empty and
            // its onUpdate loads everything itself.
            DynamicAnalog2x2WidgetProvider myClockWidget = new DynamicAnalog2x2WidgetProvider();
            myClockWidget.onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, DynamicAnalog2x2WidgetProvider.class)));

        } else if (intent.getAction().equalsIgnoreCase("prev")) {
            int widgetId = intent.getIntExtra("id", AppWidgetManager.INVALID_APPWIDGET_ID);
            loadSavedCities(widgetId);
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return;
            }
            // Example with three saved cities: stored position 0 becomes -1 and wraps to the last
            // saved city, index 2.
            position = PreferenceUtils.getInt(this.context, "pos" + widgetId, 0) - 1;
            if (position < 0) {
                position = savedCities.size() - 1;
            }
            PreferenceUtils.putInt(this.context, PrefKeys.withId(widgetId, "pos"), position);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            DynamicAnalog2x2WidgetProvider myClockWidget = new DynamicAnalog2x2WidgetProvider();
            myClockWidget.onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, DynamicAnalog2x2WidgetProvider.class)));
        }
        // Intents from createPendingIntent carry only the "id" extra, so for the button actions
        // this reads INVALID_APPWIDGET_ID and updateWidget returns at once. It also returns
        // without drawing unless this instance's cities were filled earlier in this call, for
        // example by onUpdate.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        updateWidget(context, widgetId);
    }

    /**
     * The refresh alarm is kept while any analog widget of the 1x1 or 2x2 size remains; once none
     * is left it is cancelled. If no 2x1 or 2x2 digital widget remains either, the background
     * service is stopped on API 26+ when it is running, and instance state and the static flag are
     * reset at the end.
     */
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Class<DynamicAnalog1x1WidgetProvider> clockWidgetClass = DynamicAnalog1x1WidgetProvider.class;
        int[] widgetIds1x1 = appWidgetManager.getAppWidgetIds(new ComponentName(context, clockWidgetClass));
        Class<DynamicAnalog2x2WidgetProvider> clockWidgetClass2 = DynamicAnalog2x2WidgetProvider.class;
        int[] widgetIds2x2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, clockWidgetClass2));

        if (widgetIds1x1.length == 0 && widgetIds2x2.length == 0) {
            Intent intent = new Intent(context, AlarmReceiverAnalog2x2.class);
            PendingIntent pendingIntent;
            int intentId = 1229;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(context, intentId, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, intentId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            Class<DynamicDigital2x1WidgetProvider> digitalClockWidgetClass = DynamicDigital2x1WidgetProvider.class;
            int[] digitalWidgetIds2x1 = appWidgetManager.getAppWidgetIds(new ComponentName(context, digitalClockWidgetClass));
            Class<DynamicDigital2x2WidgetProvider> digitalWidgetClass2x2 = DynamicDigital2x2WidgetProvider.class;
            int[] digitalWidgetIds2x2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, digitalWidgetClass2x2));

            if (digitalWidgetIds2x1.length == 0 && digitalWidgetIds2x2.length == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WidgetUtils.isServiceRunning(context)) {
                try {
                    // A failure to stop the service is swallowed so the deletion handling still
                    // completes.
                    context.stopService(new Intent(context, BackgroundService.class));
                } catch (Exception ignored) {}
            }
        }

        savedCities = new ArrayList<>();
        language = "";
        dataLoaded = false;
    }

    /**
     * Reads the widget's saved list from the preference "cityName" + id as a JSON array of objects
     * and keeps only each "index". An empty string gives an empty list; malformed JSON is printed
     * and leaves the entries parsed before the error. Uses the context field, so onUpdate or
     * onReceive must have set it first.
     */
    public final void loadSavedCities(int widgetId) {
        String json = PreferenceUtils.getString(context, "cityName" + widgetId, "");
        savedCities = new ArrayList<>();
        if (!json.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    City city = new City();
                    city.index = jsonObject.getInt("index");
                    savedCities.add(city);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders one widget: picks the saved city at the stored position, sets up an AnalogClock for
     * its time zone and chosen style, draws it into a bitmap and sends that with texts and colours
     * as a partial update. It returns early, drawing nothing, for an invalid id, an empty cities
     * list, no saved cities, or while another render runs. The stored position must be a valid
     * index into savedCities.
     */
    public final void updateWidget(Context context, int widgetId) {
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || cities.isEmpty()) return;
        loadSavedCities(widgetId);
        if (savedCities.isEmpty()) return;

        if (rendering) {
            return;
        }
        rendering = true;

        String cityName;
        String timeZoneId;

        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_analog_2x2);
        }
        remoteViews.setViewVisibility(R.id.mainLayout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.loadingLayout, View.GONE);
        remoteViews.setViewVisibility(R.id.analogClock, View.VISIBLE);
        // The navigation buttons are shown only with two or more saved cities; each button
        // broadcasts its action back to this provider with the widget id.
        if (savedCities.size() > 1) {
            remoteViews.setViewVisibility(R.id.nextBtn, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.prevBtn, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.prevBtn, createPendingIntent(context, "prev", widgetId));
            remoteViews.setOnClickPendingIntent(R.id.nextBtn, createPendingIntent(context, "next", widgetId));
        } else {
            remoteViews.setViewVisibility(R.id.nextBtn, View.GONE);
            remoteViews.setViewVisibility(R.id.prevBtn, View.GONE);
        }

        position = PreferenceUtils.getInt(this.context, "pos" + widgetId, 0);
        // The saved index picks the localized name from cities and the time-zone id from
        // TimeZoneRegistry.cities, so both lists must contain that index.
        cityName = cities.get(savedCities.get(position).index).cityName;
        timeZoneId = TimeZoneRegistry.cities.get(savedCities.get(position).index).timeZoneId;

        WidgetUtils.applyLanguage(context);
        analogClock = new AnalogClock(context, null);
        // The Calendar is moved into the city's zone so the hour, minute and second read below are
        // local to that city.
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        // The timeZoneId and text views receive the zone through setTimeZone and keep showing
        // their own time in it between renders.
        remoteViews.setString(R.id.timeZoneId, "setTimeZone", timeZoneId);
        remoteViews.setString(R.id.text, "setTimeZone", timeZoneId);
        analogClock.setTimeZone(timeZoneId);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        // Fields are joined without zero padding, e.g. 9:05:03 becomes "9:5:3";
        // WidgetUtils.isDaytime reads that string and its result picks the day or night face
        // below.
        String time = hour + ":" + minute + ":" + second;
        boolean isDaytime = WidgetUtils.isDaytime(time);
        // Style numbers 0 to 15 each select a set of drawables: a day or night face, a background
        // for the clock view and three hand drawables. Any other value skips all of these calls.
        int style = PreferenceUtils.getInt(this.context, "analog2x2ClockStyle", 0);
        if (style == 2) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_mars_bg_day : R.drawable.clock_mars_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_mars);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_mars_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_mars_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_mars_t));
        } else if (style == 3) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_earth_bg_day : R.drawable.clock_earth_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_earth);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_earth_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_earth_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_earth_t));
        } else if (style == 0) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_legacy_bg_day : R.drawable.clock_legacy_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_legacy);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_legacy_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_legacy_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_legacy_time));
        } else if (style == 1) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_mercury_bg_day : R.drawable.clock_mercury_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_mercury);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_mercury_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_mercury_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_mercury_time));
        } else if (style == 4) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_venus_bg_day : R.drawable.clock_venus_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_venus);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_venus_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_venus_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_venus_time));
        } else if (style == 5) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_jupiter_bg_day : R.drawable.clock_jupiter_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_jupiter);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_jupiter_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_jupiter_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_jupiter_time));
        } else if (style == 6) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_saturn_bg_day : R.drawable.clock_saturn_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_saturn);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_saturn_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_saturn_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_saturn_time));
        } else if (style == 7) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_uranus_bg_day : R.drawable.clock_uranus_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_uranus);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_uranus_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_uranus_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_uranus_time));
        } else if (style == 8) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_neptune_bg_day : R.drawable.clock_neptune_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_neptune);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_neptune_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_neptune_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_neptune_time));
        } else if (style == 9) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_pluto_bg_day : R.drawable.clock_pluto_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_pluto);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_pluto_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_pluto_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_pluto_time));
        } else if (style == 10) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_chandra_bg_day : R.drawable.clock_chandra_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_chandra);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_chandra_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_chandra_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_chandra_time));
        } else if (style == 11) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_e2d_bg_day : R.drawable.clock_e2d_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_e2d);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_e2d_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_e2d_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_e2d_time));
        } else if (style == 12) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_e2e_bg_day : R.drawable.clock_e2e_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_e2e);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_e2e_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_e2e_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_e2e_time));
        } else if (style == 13) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_e2f_bg_day : R.drawable.clock_e2f_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_e2f);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_e2f_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_e2f_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_e2f_time));
        } else if (style == 14) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_e2g_bg_day : R.drawable.clock_e2g_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_e2g);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_e2g_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_e2g_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_e2g_time));
        } else if (style == 15) {
            analogClock.setFace(ContextCompat.getDrawable(context, isDaytime ? R.drawable.clock_e2h_bg_day : R.drawable.clock_e2h_bg_night));
            remoteViews.setInt(R.id.analogClock, "setBackgroundResource", R.drawable.clock_e2h);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.clock_e2h_face));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.clock_e2h_dots));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.clock_e2h_time));
        }

        // The date colour applies to both time texts; the city colour is shared by the title and
        // the tint of both buttons, all defaulting to white.
        remoteViews.setTextColor(R.id.timeZoneId,
                PreferenceUtils.getInt(this.context, "analog2x2DateTextColor", android.graphics.Color.WHITE));

        remoteViews.setTextColor(R.id.text,
                PreferenceUtils.getInt(this.context, "analog2x2DateTextColor", android.graphics.Color.WHITE));

        remoteViews.setTextColor(R.id.titleId,
                PreferenceUtils.getInt(this.context, "analog2x2CityTextColor", android.graphics.Color.WHITE));

        remoteViews.setInt(R.id.nextBtn, "setColorFilter",
                PreferenceUtils.getInt(this.context, "analog2x2CityTextColor", android.graphics.Color.WHITE));

        remoteViews.setInt(R.id.prevBtn, "setColorFilter",
                PreferenceUtils.getInt(this.context, "analog2x2CityTextColor", android.graphics.Color.WHITE));
        // At density 2.0 this is a 262 px square with 8 px rounded corners.
        int clockSize = (int) WidgetUtils.dpToPx(this.context, 131.0F);
        int cornerRadius = (int) WidgetUtils.dpToPx(this.context, 4.0F);
        // A stored 0 is a fully transparent colour, so by default the rounded background is
        // invisible.
        int backgroundColor = PreferenceUtils.getInt(this.context, "analog2x2BackgroundColor", 0);
        remoteViews.setImageViewBitmap(R.id.backgroundColor, WidgetUtils.createRoundedBitmap(clockSize, clockSize, cornerRadius, backgroundColor));

        // The clock bitmap is 300 times scaledDensity pixels square, e.g. 600 px at a scale of
        // 2.0, larger than the background square above.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        float widgetSize = 75 * 4;
        int pixels = (int) (widgetSize * density);
        // The off-screen view is measured and laid out before draw so it has a size to paint into
        // the bitmap.
        analogClock.measure(pixels, pixels);
        analogClock.layout(0, 0, pixels, pixels);
        Bitmap b = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        analogClock.draw(canvas);
        Bitmap finalBg = b;
        // The bitmap handed to the RemoteViews is the result of this scaling call; the original
        // drawing is recycled only after that call has been made.
        b = Bitmap.createScaledBitmap(b, pixels, pixels, false);
        try {
            remoteViews.setImageViewBitmap(R.id.analogClock, b);
        } catch (IllegalArgumentException ignore) {}
        finalBg.recycle();

        // With the 24-hour pattern cleared, TextClock falls back to the 12-hour pattern in either
        // mode, so the patterns set below apply whatever the system clock format.
        remoteViews.setCharSequence(R.id.timeZoneId, "setFormat24Hour", null);
        SharedPreferences prefs = context.getSharedPreferences("WorldClock", Context.MODE_PRIVATE);
        // Preference 0 hides the date line and shows the full weekday name; any other value,
        // including the default 1, shows dd/MM/yyyy with an abbreviated weekday.
        if (prefs.getInt("dateDisplay", 1) == 0) {
            remoteViews.setViewVisibility(R.id.text, View.GONE);
            remoteViews.setCharSequence(R.id.timeZoneId, "setFormat12Hour", "EEEE");
        } else {
            remoteViews.setViewVisibility(R.id.text, View.VISIBLE);
            remoteViews.setCharSequence(R.id.text, "setFormat24Hour", null);
            remoteViews.setCharSequence(R.id.text, "setFormat12Hour", "dd/MM/yyyy");
            remoteViews.setCharSequence(R.id.timeZoneId, "setFormat12Hour", "EE");
        }

        remoteViews.setTextViewText(R.id.titleId, cityName);
        remoteViews.setViewVisibility(R.id.loading, View.VISIBLE);
        // A partial update merges these changes into the layout already on screen, such as the
        // fresh one set in onUpdate.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteViews);
        rendering = false;
    }

    /**
     * Builds an explicit broadcast back to this provider class carrying the action and the widget
     * id under "id". Using the widget id as request code keeps each widget's intents apart. Within
     * one widget, "next" and "prev" differ in their intent action, so they stay distinct
     * PendingIntents.
     */
    public final PendingIntent createPendingIntent(Context context, String action, int widgetId) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        intent.putExtra("id", widgetId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
