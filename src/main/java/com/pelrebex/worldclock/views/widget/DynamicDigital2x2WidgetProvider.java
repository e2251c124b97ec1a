/*
 * Draws every placed 2x2 digital widget through RemoteViews. onUpdate loads the localized city
 * list when needed and schedules the refresh alarm, shared with the 2x1 widget, for the next
 * 15-second boundary. It then pushes a fresh layout to each widget and fills it with updateWidget.
 * updateWidget reads the widget's saved city indexes and stored position, then sets the colours,
 * the zone and formats of every TextClock, the offset label and the city name. The arrows
 * broadcast next or prev back to this class, where onReceive moves the stored position and
 * redraws.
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
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.pelrebex.worldclock.R;

import model.City;

import utils.PreferenceUtils;
import utils.TimeZoneRegistry;
import utils.WidgetUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The 2x2 digital widget: as the 2x1 one (TextClock time in the saved city's zone, offset label,
 * next and prev through the saved cities), plus the weekday and date lines of the analog 2x2.
 */
public class DynamicDigital2x2WidgetProvider extends AppWidgetProvider {

    /**
     * Set before a redraw from the settings screens; skips one reload of the city list.
     */
    public static boolean skipCityLoad;
    /**
     * Localized city names, looked up by City.index; replaced whenever loadCities runs.
     */
    public final ArrayList<City> cities = new ArrayList<>();
    public RemoteViews views;
    public Context context;
    /**
     * Holds only index values; replaced, not appended to, on every loadSavedCities.
     */
    public ArrayList<City> savedCities = new ArrayList<>();
    public String language = "";
    /**
     * While true, further updateWidget calls return without drawing; it is set on entry and
     * cleared after the partial update.
     */
    public boolean rendering = false;
    /**
     * Position within savedCities, loaded from and stored under "pos" plus the widget id.
     */
    public int position = 0;

    /**
     * Fills cities from the localized city list (index = position in "Data"), and the registry
     * while it is empty.
     */
    public final void loadCities(Context context) {
        cities.clear();
        cities.addAll(TimeZoneRegistry.readCities(context));
        // Fills the registry only while it is still empty, so a language change refreshes cities
        // but not the registry's list, which supplies the zone ids.
        TimeZoneRegistry.loadCities(context);
    }

    public final PendingIntent buildPendingIntent(Context context, String action, int id) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        intent.putExtra("id", id);
        // The widget id as request code keeps each widget's intents apart, because extras do not
        // count when PendingIntents are matched; next and prev differ by their action.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Reads the widget's cities from "cityName" + id, a JSON array of {"index": n}.
     */
    public final void loadSavedCities(int appWidgetId) {
        // A missing key gives "", which leaves savedCities empty, and updateWidget then draws
        // nothing.
        String s = PreferenceUtils.getString(context, "cityName" + appWidgetId, "");
        savedCities = new ArrayList<>();
        if (!s.isEmpty()) {
            try {
                // Example: [{"index":3},{"index":12}] gives two cities with index 3 and 12. A
                // broken entry ends the loop and keeps the cities read before it.
                JSONArray cityList = new JSONArray(s);
                for (int i = 0; i < cityList.length(); i++) {
                    City item = new City();
                    item.index = cityList.getJSONObject(i).getInt("index");
                    savedCities.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void updateWidget(Context context, int appWidgetId) {
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || cities.isEmpty()) return;
        loadSavedCities(appWidgetId);
        if (savedCities.isEmpty() || rendering) return;
        rendering = true;
        if (views == null)
            views = new RemoteViews(context.getPackageName(), R.layout.widget_digital_2x2);

        views.setViewVisibility(R.id.container, View.VISIBLE);
        views.setViewVisibility(R.id.h_title, View.GONE);
        // hHand and mHand are the prev and next arrows (the customize preview's names).
        if (savedCities.size() > 1) {
            views.setViewVisibility(R.id.hHand, View.VISIBLE);
            views.setViewVisibility(R.id.mHand, View.VISIBLE);
            // Each arrow has its own PendingIntent, so one tap makes exactly one step.
            views.setOnClickPendingIntent(R.id.mHand, buildPendingIntent(context, "next", appWidgetId));
            views.setOnClickPendingIntent(R.id.hHand, buildPendingIntent(context, "prev", appWidgetId));
        } else {
            views.setViewVisibility(R.id.hHand, View.GONE);
            views.setViewVisibility(R.id.mHand, View.GONE);
        }

        int timeColor = PreferenceUtils.getInt(context, "digital2x2TimeTextColor", Color.WHITE);
        int dateColor = PreferenceUtils.getInt(context, "digital2x2DateTextColor", Color.WHITE);
        int cityColor = PreferenceUtils.getInt(context, "digital2x2CityTextColor", Color.WHITE);
        views.setTextColor(R.id.timeClock, timeColor);
        views.setTextColor(R.id.amPmClock, timeColor);
        views.setTextColor(R.id.timeOffset, timeColor);
        views.setTextColor(R.id.dateClock, dateColor);
        views.setTextColor(R.id.dateDayClock, dateColor);
        views.setTextColor(R.id.cityName, cityColor);
        views.setInt(R.id.hHand, "setColorFilter", cityColor);
        views.setInt(R.id.mHand, "setColorFilter", cityColor);
        // Example: at density 2.0 the bitmap is 262 by 262 px with an 8 px corner radius; the
        // default background colour 0 draws nothing.
        int size = (int) WidgetUtils.dpToPx(context, 131);
        views.setImageViewBitmap(R.id.colorCirclya, WidgetUtils.createRoundedBitmap(size, size,
                (int) WidgetUtils.dpToPx(context, 4), PreferenceUtils.getInt(context, "digital2x2BackgroundColor", 0)));

        // The stored position is used as is; onReceive only ever stores values from 0 to size
        // minus 1.
        position = PreferenceUtils.getInt(context, "pos" + appWidgetId, 0);
        String cityName = cities.get(savedCities.get(position).index).cityName;
        // The name and the zone come from different lists but use the same saved index.
        String timeZone = TimeZoneRegistry.cities.get(savedCities.get(position).index).timeZoneId;
        String offset = DynamicDigital2x1WidgetProvider.formatZoneOffset(timeZone);
        views.setViewVisibility(R.id.timeOffset, offset.equalsIgnoreCase("00:00") ? View.GONE : View.VISIBLE);
        views.setTextViewText(R.id.timeOffset, WidgetUtils.localizeDigits(context, offset.toCharArray()));

        boolean seconds = PreferenceUtils.getInt(context, "secondDisplay", 1) != 0;
        if (WidgetUtils.is24HourFormat(context)) {
            // Nulling the unused format makes TextClock fall back to the one that is set, so the
            // app's 24-hour preference decides instead of the system's.
            views.setCharSequence(R.id.timeClock, "setFormat12Hour", null);
            views.setCharSequence(R.id.timeClock, "setFormat24Hour", seconds ? "HH:mm:ss" : "HH:mm");
            views.setViewVisibility(R.id.amPmClock, View.INVISIBLE);
        } else {
            views.setCharSequence(R.id.timeClock, "setFormat24Hour", null);
            views.setCharSequence(R.id.timeClock, "setFormat12Hour", seconds ? "hh:mm:ss" : "hh:mm");
            views.setViewVisibility(R.id.amPmClock, View.VISIBLE);
            views.setString(R.id.amPmClock, "setTimeZone", timeZone);
            views.setCharSequence(R.id.amPmClock, "setFormat24Hour", null);
            views.setCharSequence(R.id.amPmClock, "setFormat12Hour", "aa");
        }
        // Set in both branches; the am/pm clock gets the zone only in 12-hour mode, where it is
        // visible.
        views.setString(R.id.timeClock, "setTimeZone", timeZone);

        // Weekday and date lines as in the analog 2x2: "dateDisplay" 0 shows the full weekday only.
        views.setString(R.id.dateClock, "setTimeZone", timeZone);
        views.setString(R.id.dateDayClock, "setTimeZone", timeZone);
        // The date lines use format12Hour with format24Hour nulled, so the same pattern applies in
        // either system mode.
        views.setCharSequence(R.id.dateClock, "setFormat24Hour", null);
        if (PreferenceUtils.getInt(context, "dateDisplay", 1) == 0) {
            views.setViewVisibility(R.id.dateDayClock, View.GONE);
            views.setCharSequence(R.id.dateClock, "setFormat12Hour", "EEEE");
        } else {
            views.setViewVisibility(R.id.dateDayClock, View.VISIBLE);
            views.setCharSequence(R.id.dateDayClock, "setFormat24Hour", null);
            views.setCharSequence(R.id.dateDayClock, "setFormat12Hour", "dd/MM/yyyy");
            views.setCharSequence(R.id.dateClock, "setFormat12Hour", "EE");
        }
        views.setTextViewText(R.id.cityName, cityName);
        // The partial update merges these changes into the layout that onUpdate just pushed
        // instead of replacing it.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views);
        rendering = false;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.context = context;
        String action = intent.getAction();
        if ("next".equalsIgnoreCase(action) || "prev".equalsIgnoreCase(action)) {
            int id = intent.getIntExtra("id", AppWidgetManager.INVALID_APPWIDGET_ID);
            loadSavedCities(id);
            if (id == AppWidgetManager.INVALID_APPWIDGET_ID) return;
            // Steps with wrap-around through the saved cities, then redraws every widget.
            position = PreferenceUtils.getInt(context, "pos" + id, 0) + ("next".equalsIgnoreCase(action) ? 1 : -1);
            // Example with three cities: next from 2 gives 3, which wraps to 0; prev from 0 gives
            // -1, which wraps to 2.
            if (position >= savedCities.size()) position = 0;
            if (position < 0) position = savedCities.size() - 1;
            PreferenceUtils.putInt(context, PrefKeys.withId(id, "pos"), position);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // A new instance draws with freshly loaded cities, and every 2x2 widget is redrawn,
            // not only the one tapped.
            new DynamicDigital2x2WidgetProvider().onUpdate(context, widgetManager,
                    widgetManager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x2WidgetProvider.class)));
        }
        // The arrow intents carry only "id", so for them this gets INVALID_APPWIDGET_ID and
        // returns at once; the redraw above has already run.
        updateWidget(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.context = context;
        String code = WidgetUtils.getLocale(context).getLanguage();
        // A locale change reloads the names, unless skipCityLoad asks to keep the current list for
        // this one update.
        if (!language.equalsIgnoreCase(code)) {
            language = code;
            if (!skipCityLoad)
                loadCities(context);
        }
        if (cities.isEmpty())
            loadCities(context);
        skipCityLoad = false;

        // The placed ids are fetched again, so the passed appWidgetIds do not decide which widgets
        // are drawn.
        final int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x2WidgetProvider.class));
        if (widgetIds.length == 0) return;
        // The refresh alarm (request 1224) is shared with the digital 2x1 widget.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1224,
                new Intent(context, AlarmReceiverDigital2x2.class), PendingIntent.FLAG_IMMUTABLE);
        // Seconds up to the next multiple of 15: an epoch second with remainder 7 gives 8, and
        // remainder 0 gives 15, never 0.
        long secToNext = 15 - TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) % 15;
        // Before API 31 no permission is needed; from then on, without exact-alarm permission, no
        // alarm is set this round.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            AlarmHelper.setExactAndAllowWhileIdle(alarmManager, System.currentTimeMillis() + 1000L * secToNext, pendingIntent);
        }

        for (int appWidgetId : widgetIds) {
            // updateAppWidget with a blank layout replaces whatever the widget held, and
            // updateWidget then partially updates on top of it.
            views = new RemoteViews(context.getPackageName(), R.layout.widget_digital_2x2);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            updateWidget(context, appWidgetId);
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds22 = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x2WidgetProvider.class));
        int[] widgetIds21 = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x1WidgetProvider.class));
        // As the 2x1: the alarm goes with the last digital widget, the service with the last widget.
        if (widgetIds22.length == 0 && widgetIds21.length == 0) {
            // Built with the same request code, target and flags as in onUpdate, so it matches the
            // scheduled alarm and cancel removes it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1224,
                    new Intent(context, AlarmReceiverDigital2x2.class), PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            int[] analog1x1Ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicAnalog1x1WidgetProvider.class));
            int[] analog2x2Ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicAnalog2x2WidgetProvider.class));
            // The service stops only when no analog widget is left either; a failure to stop is
            // ignored.
            if (analog1x1Ids.length == 0 && analog2x2Ids.length == 0 && WidgetUtils.isServiceRunning(context)) {
                try {
                    context.stopService(new Intent(context, BackgroundService.class));
                } catch (Exception ignored) {
                }
            }
        }
        // Resets the instance state and the static skip flag, so a later update reloads
        // everything.
        savedCities = new ArrayList<>();
        language = "";
        skipCityLoad = false;
    }
}
