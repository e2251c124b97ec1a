/*
 * Drives a resizable digital clock home-screen widget that shows one of a user's saved cities at a
 * time, with its local time and its offset from the device zone. onUpdate loads the city lists
 * from assets, schedules a repeating wake-up alarm and redraws every widget of this class through
 * updateWidget. updateWidget reads the widget's saved city indexes and current position from
 * preferences and pushes text, colours and TextClock formats into RemoteViews. The next and prev
 * buttons broadcast back to onReceive, which moves the stored position with wrap-around and
 * re-runs onUpdate. onDeleted cancels the shared alarm and background service once no related
 * widgets remain.
 */
package com.pelrebex.worldclock.views.widget;

import common.PrefKeys;

import app.worldclock.handlers.AlarmHelper;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;


import com.pelrebex.worldclock.R;

import model.City;

import utils.TimeZoneRegistry;
import utils.PreferenceUtils;
import utils.WidgetUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDigital2x1WidgetProvider extends AppWidgetProvider {

    /**
     * Static, so it is shared by every provider instance; onUpdate and onDeleted reset it to
     * false, and while false a locale change makes onUpdate reload the city list.
     */
    public static boolean cityListLoaded;
    /**
     * Cities parsed from the locale-specific asset; saved indexes select the display name from
     * this list.
     */
    public final ArrayList<City> cities = new ArrayList<>();
    public RemoteViews views;
    /**
     * Set by onReceive and onUpdate before they call anything else; loadSavedCities and the colour
     * lookups in updateWidget read it, so it must be set first.
     */
    public Context context;
    public ArrayList<City> savedCities = new ArrayList<>();
    /**
     * Language code seen on the last onUpdate; starting empty forces a load on the first update.
     */
    public String language = "";
    /**
     * Guard against re-entering updateWidget while one render is in progress.
     */
    public boolean rendering = false;
    public int position = 0;

    /**
     * Returns the signed difference between the zone's current offset and the device's, as "+
     * H:MM"-style text, "00:00" when equal, or an empty string if an exception is thrown. For
     * example, with the device at UTC+1 (3,600,000 ms) and the zone at UTC+5:30 (19,800,000 ms),
     * the difference is 16,200,000 ms, giving hours 4 and minutes 30 and the result "+ 4:30". An
     * ID that TimeZone does not recognise resolves to GMT.
     */
    public static String formatZoneOffset(String loc) {
        String offString = "";
        try {
            long ms = System.currentTimeMillis();
            final Calendar calendar = Calendar.getInstance();
            double deviceOffset = calendar.getTimeZone().getOffset(ms);
            final TimeZone zone = TimeZone.getTimeZone(loc);
            double zoneOffset = zone.getOffset(ms);
            // Both offsets are taken at the same instant so daylight-saving rules apply
            // consistently to each zone.
            double timeDifference = zoneOffset - deviceOffset;
            int daysDiff = (int) (timeDifference / (1000 * 60 * 60 * 24));
            double remainder = timeDifference - (daysDiff * 1000 * 60 * 60 * 24);
            int hours = (int) (remainder / (1000 * 60 * 60));
            // The cast applies before the division, so this is integer division that drops any
            // leftover seconds.
            int minutes = (int) (remainder - (hours * (1000 * 60 * 60))) / (1000 * 60);
            if (timeDifference > 0) {
                if (daysDiff > 0) {
                    // Whole days are folded back into hours, so the result is always hours and
                    // minutes, never days.
                    int hrs = hours + (daysDiff * 24);
                    if (hrs > 0) {
                        offString = "" + hrs;
                        offString += (minutes > 0) ? ":" + minutes : ":00";
                        offString = "+ " + offString;
                    } else if (minutes > 0) {
                        offString = " 00:" + minutes;
                        offString = "+ " + offString;
                    }
                } else if (hours > 0) {
                    offString = "" + hours;
                    offString += (minutes > 0) ? ":" + minutes : ":00";
                    offString = "+ " + offString;
                } else if (minutes > 0) {
                    offString = "00:" + minutes;
                    offString = "+ " + offString;
                }
            } else if (timeDifference < 0) {
                // Signs are stripped by text replacement so the magnitudes can reuse the
                // positive-case formatting, with "- " prefixed afterwards. For a -5 h difference:
                // daysDiff 0, hours -5, minutes 0 become hul 5 and mul 0, giving "- 5:00".
                int dul = Integer.parseInt(String.valueOf(daysDiff).replace("-", ""));
                int hul = Integer.parseInt(String.valueOf(hours).replace("-", ""));
                int mul = Integer.parseInt(String.valueOf(minutes).replace("-", ""));
                if (dul > 0) {
                    int hrs = hul + (dul * 24);
                    if (hrs > 0) {
                        offString = "" + hrs;
                        offString += (mul > 0) ? ":" + mul : ":00";
                        offString = "- " + offString;
                    } else if (mul > 0) {
                        offString = "00:" + mul;
                        offString = "- " + offString;
                    }

                } else if (hul > 0) {
                    offString = "" + hul;
                    offString += (mul > 0) ? ":" + mul : ":00";
                    offString = "- " + offString;
                } else if (mul > 0) {
                    offString = "00:" + mul;
                    offString = "- " + offString;
                }
            } else {
                offString = "00:00";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offString;
    }

    /**
     * Fills cities from the asset named by WidgetUtils.getCityListFileName, then fills
     * TimeZoneRegistry.cities from city_list.json only when the registry is null or empty. Both
     * lists use the array position as the City index. A parse failure is printed and leaves
     * whatever entries were added before it.
     */
    public final void loadCities(Context context) {
        // Cleared first so that a reload after a locale change replaces the list instead of
        // appending to it.
        cities.clear();
        try {
            InputStream inputStream;
            AssetManager assetManager;
            assetManager = context.getAssets();
            inputStream = assetManager.open(WidgetUtils.getCityListFileName(context));
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(json);
            JSONArray cityList = obj.getJSONArray("Data");
            for (int i = 0; i < cityList.length(); i++) {
                JSONObject cityDetail = cityList.getJSONObject(i);
                String city = cityDetail.getString("City");
                String country = cityDetail.getString("Country");
                String state = cityDetail.getString("State");
                String cordinates = cityDetail.getString("Lat/Long");
                String currency = cityDetail.getString("Currency");
                String languages = cityDetail.getString("Languages");
                String codes = cityDetail.getString("Dial Codes");
                String timezone = cityDetail.getString("Time Zone");
                cities.add(new City(i, city, country, state, cordinates, currency, languages, codes, timezone));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (TimeZoneRegistry.cities == null || TimeZoneRegistry.cities.isEmpty()) {
            try {
                InputStream inputStream;
                AssetManager assetManager;
                assetManager = context.getAssets();
                inputStream = assetManager.open("city_list.json");
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String json = new String(buffer, StandardCharsets.UTF_8);
                JSONObject obj = new JSONObject(json);
                JSONArray cityList = obj.getJSONArray("Data");
                for (int i = 0; i < cityList.length(); i++) {
                    JSONObject cityDetail = cityList.getJSONObject(i);
                    String city = cityDetail.getString("City");
                    String country = cityDetail.getString("Country");
                    String state = cityDetail.getString("State");
                    String cordinates = cityDetail.getString("Lat/Long");
                    String currency = cityDetail.getString("Currency");
                    String languages = cityDetail.getString("Languages");
                    String codes = cityDetail.getString("Dial Codes");
                    String timezone = cityDetail.getString("Time Zone");
                    TimeZoneRegistry.cities.add(new City(i, city, country, state, cordinates, currency, languages, codes, timezone));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a broadcast to this same provider class carrying the action and the widget id. The id
     * is also the request code, so each widget's next and prev intents are distinct PendingIntents
     * rather than overwriting one another.
     */
    public final PendingIntent buildPendingIntent(Context context, String action, int id) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        intent.putExtra("id", id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        else
            return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Rebuilds savedCities from the JSON array stored under "cityName" plus the widget id, keeping
     * only each entry's "index". An empty string gives an empty list. A parse error leaves the
     * entries read before it.
     */
    public final void loadSavedCities(int appWidgetId) {
        String s = PreferenceUtils.getString(context, "cityName" + appWidgetId, "");
        savedCities = new ArrayList<>();
        if (!s.isEmpty()) {
            try {
                JSONArray cityList = new JSONArray(s);
                for (int i = 0; i < cityList.length(); i++) {
                    JSONObject jo = cityList.getJSONObject(i);
                    City item = new City();
                    item.index = jo.getInt("index");
                    savedCities.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("RemoteViewLayout")
    public final void updateWidget(Context context, int appWidgetId) {
        // Nothing is drawn until cities has been loaded, which onUpdate does first.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || cities.isEmpty()) return;
        loadSavedCities(appWidgetId);

        if (savedCities.isEmpty()) return;
        if (rendering) return;
        // Cleared again only at the end of this method, so an exception partway through would
        // leave it set for this instance.
        rendering = true;
        if (views == null)
            views = new RemoteViews(context.getPackageName(), R.layout.dynamic_digital_widget_layout_2x1);

        // Progress indicators stay visible and the time view stays hidden while the real content
        // is filled in.
        views.setViewVisibility(R.id.pb, View.VISIBLE);
        views.setViewVisibility(2131362816, View.GONE);
        views.setViewVisibility(R.id.pbTime, View.VISIBLE);
        views.setViewVisibility(R.id.tvTime, View.GONE);
        // Navigation arrows appear only when there is more than one city to cycle through.
        if (savedCities.size() > 1) {
            views.setViewVisibility(R.id.cnt_prev, View.VISIBLE);
            views.setViewVisibility(R.id.cnt_next, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.cnt_next, buildPendingIntent(context, "next", appWidgetId));
            views.setOnClickPendingIntent(R.id.cnt_prev, buildPendingIntent(context, "prev", appWidgetId));
        } else {
            views.setViewVisibility(R.id.cnt_prev, View.GONE);
            views.setViewVisibility(R.id.cnt_next, View.GONE);
        }

        views.setTextColor(R.id.time, PreferenceUtils.getInt(this.context, "digital2x1TimeTextColor", Color.WHITE));
        views.setTextColor(R.id.secondTime, PreferenceUtils.getInt(this.context, "digital2x1TimeTextColor", Color.WHITE));
        views.setTextColor(R.id.tme, PreferenceUtils.getInt(this.context, "digital2x1TimeTextColor", Color.WHITE));
        views.setTextColor(R.id.tvCity, PreferenceUtils.getInt(this.context, "digital2x1CityTextColor", Color.WHITE));
        views.setInt(R.id.cnt_prev, "setColorFilter", PreferenceUtils.getInt(this.context, "digital2x1CityTextColor", Color.WHITE));
        views.setInt(R.id.cnt_next, "setColorFilter", PreferenceUtils.getInt(this.context, "digital2x1CityTextColor", Color.WHITE));
        // Background is a rounded rectangle drawn as a bitmap, 131 by 80 dp with a 4 dp corner
        // radius, in the user's chosen colour (default 0).
        Bitmap bitmap = WidgetUtils.createRoundedBitmap((int) WidgetUtils.dpToPx(this.context, 131), (int) WidgetUtils.dpToPx(this.context, 80), (int) WidgetUtils.dpToPx(this.context, 4), PreferenceUtils.getInt(this.context, "digital2x1BackgroundColor", 0));
        views.setImageViewBitmap(R.id.img_digital_2x1_bg, bitmap);
        // Position is stored per widget, so each widget instance shows its own city.
        position = PreferenceUtils.getInt(this.context, "pos" + appWidgetId, 0);
        String cityName = cities.get(savedCities.get(position).index).cityName;
        // The saved index is used against both the localized list and TimeZoneRegistry.cities,
        // so both assets must list cities in the same order.
        String timeZone = TimeZoneRegistry.cities.get(savedCities.get(position).index).timeZoneId;
        // The offset label is hidden when the city shares the device's current offset.
        if (formatZoneOffset(timeZone).equalsIgnoreCase("00:00")) {
            views.setViewVisibility(R.id.tme, View.GONE);
        } else {
            views.setViewVisibility(R.id.tme, View.VISIBLE);
        }
        views.setTextViewText(R.id.tme, WidgetUtils.localizeDigits(this.context, formatZoneOffset(timeZone).toCharArray()));

        // In 24-hour mode the 12-hour format is cleared and the AM/PM view is made INVISIBLE,
        // which keeps its layout space. In 12-hour mode the reverse applies and secondTime shows
        // only the "aa" marker in the city's zone. The "secondDisplay" setting defaults to 1,
        // which shows seconds.
        if (WidgetUtils.is24HourFormat(context)) {
            views.setCharSequence(R.id.time, "setFormat12Hour", null);
            int secDisplay = context.getSharedPreferences("WorldClock", Context.MODE_PRIVATE).getInt("secondDisplay", 1);
            if (secDisplay == 0)
                views.setCharSequence(R.id.time, "setFormat24Hour", "HH:mm");
            else
                views.setCharSequence(R.id.time, "setFormat24Hour", "HH:mm:ss");
            views.setViewVisibility(R.id.secondTime, View.INVISIBLE);
        } else {
            views.setCharSequence(R.id.time, "setFormat24Hour", null);
            int secDisplay = context.getSharedPreferences("WorldClock", Context.MODE_PRIVATE).getInt("secondDisplay", 1);
            if (secDisplay == 0)
                views.setCharSequence(R.id.time, "setFormat12Hour", "hh:mm");
            else
                views.setCharSequence(R.id.time, "setFormat12Hour", "hh:mm:ss");
            views.setViewVisibility(R.id.secondTime, View.VISIBLE);
            views.setString(R.id.secondTime, "setTimeZone", timeZone);
            views.setCharSequence(R.id.secondTime, "setFormat24Hour", null);
            views.setCharSequence(R.id.secondTime, "setFormat12Hour", "aa");
        }
        // The clock view formats times itself in this zone, so the widget keeps time without a
        // redraw every second.
        views.setString(R.id.time, "setTimeZone", timeZone);
        views.setTextViewText(R.id.tvCity, cityName);
        // A partial update merges these changes into the layout the host already has, which
        // onUpdate installs beforehand with a full update.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views);
        rendering = false;
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        // Standard widget broadcasts are dispatched here, which can call onUpdate before the
        // checks below.
        super.onReceive(context, intent);
        this.context = context;
        // getAction is dereferenced directly, so every intent delivered here must carry an action.
        if (intent.getAction().equalsIgnoreCase("next")) { // Forward Button Click
            final int id = intent.getIntExtra("id", AppWidgetManager.INVALID_APPWIDGET_ID);
            loadSavedCities(id);
            if (id == AppWidgetManager.INVALID_APPWIDGET_ID) return;
            // Moves forward with wrap-around; with three saved cities, position 2 becomes 3, which
            // is not less than 3, so it resets to 0.
            position = PreferenceUtils.getInt(this.context, "pos" + id, 0);
            position = position + 1;
            if (position >= savedCities.size()) position = 0;
            PreferenceUtils.putInt(this.context, PrefKeys.withId(id, "pos"), position);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // A fresh provider instance is used, so the redraw starts with an empty city list,
            // reloads it and then redraws all widgets of this class.
            new DynamicDigital2x1WidgetProvider().onUpdate(context, widgetManager, widgetManager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x1WidgetProvider.class)));
        } else if (intent.getAction().equalsIgnoreCase("prev")) { // Backward Button Click
            final int id = intent.getIntExtra("id", AppWidgetManager.INVALID_APPWIDGET_ID);
            loadSavedCities(id);
            if (id == AppWidgetManager.INVALID_APPWIDGET_ID) return;
            position = PreferenceUtils.getInt(this.context, "pos" + id, 0);
            position = position - 1;
            // Moves back with wrap-around; from position 0 with three saved cities it goes to 2.
            if (position < 0) position = savedCities.size() - 1;
            PreferenceUtils.putInt(this.context, PrefKeys.withId(id, "pos"), position);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            new DynamicDigital2x1WidgetProvider().onUpdate(context, widgetManager, widgetManager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x1WidgetProvider.class)));
        }
        // The next and prev intents carry no "appWidgetId" extra, so this reads an invalid id and updateWidget
        // returns at once for them.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        updateWidget(context, appWidgetId);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The locale is checked on each update so a language change reloads the localized city
        // names.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.context = context;
        String code = WidgetUtils.getLocale(context).getLanguage();
        if (!language.equalsIgnoreCase(code)) {
            language = code;
            if (!cityListLoaded)
                loadCities(context);
        }
        if (cities.isEmpty())
            loadCities(context);
        cityListLoaded = false;

        // All widgets of this class are redrawn, not only the ids passed in.
        final int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x1WidgetProvider.class));
        if (widgetIds.length == 0) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiverDigital2x2.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1224 with this receiver must match onDeleted so that its cancel finds
            // the same alarm.
            pendingIntent = PendingIntent.getBroadcast(context, 1224, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 1224, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        long now = System.currentTimeMillis();
        // Delay to the next multiple of 15 seconds, in the range 1 to 15. At 1,000,007 s,
        // 1,000,007 mod 15 is 2, so the alarm fires 13 s later.
        long secToNext = (15 - (TimeUnit.MILLISECONDS.toSeconds(now)) % 15);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android S on, no alarm is set unless exact alarms are permitted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                AlarmHelper.setExactAndAllowWhileIdle(alarmManager, System.currentTimeMillis() + (1000L * secToNext), pendingIntent);
            }
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000L * secToNext), pendingIntent);
        }

        for (int appWidgetId : widgetIds) {
            // A new RemoteViews and a full update reset the widget before updateWidget applies its
            // partial update to the same views object.
            views = new RemoteViews(context.getPackageName(), R.layout.dynamic_digital_widget_layout_2x1);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            updateWidget(context, appWidgetId);
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The 1224 alarm is shared with the 2x2 digital widget, so it is cancelled only when
        // neither widget type has any instances.
        int[] widgetIds22 = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x2WidgetProvider.class));
        int[] widgetIds21 = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x1WidgetProvider.class));
        if (widgetIds22.length == 0 && widgetIds21.length == 0) {
            Intent alarmIntent = new Intent(context, AlarmReceiverDigital2x2.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingIntent = PendingIntent.getBroadcast(context, 1224, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getBroadcast(context, 1224, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            int[] analog1x1Ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicAnalog1x1WidgetProvider.class));
            int[] analog2x2Ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicAnalog2x2WidgetProvider.class));
            // The background service is stopped only when the analog widgets are also gone, and
            // only on Android O and later.
            if (analog1x1Ids.length == 0 && analog2x2Ids.length == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (WidgetUtils.isServiceRunning(context)) {
                        try {
                            context.stopService(new Intent(context, BackgroundService.class));
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        // Per-instance state is cleared so the next update reloads saved cities and the
        // locale-specific list.
        this.savedCities = new ArrayList<>();
        this.language = "";
        cityListLoaded = false;
    }
}
