/*
 * Keeps a 1x1 analog clock home-screen widget showing the current time of a chosen city. onUpdate
 * refreshes the per-locale city list when the language changes and schedules an alarm for the next
 * 15-second boundary. It then resets each widget's RemoteViews and renders it through
 * drawClockWidget. drawClockWidget reads the widget's stored city selection and draws an
 * AnalogClock view off-screen into a bitmap, styled by a saved style number. The result is pushed
 * as a partial widget update. onDeleted cancels the shared alarm once no analog widgets remain,
 * and stops BackgroundService once no digital widgets remain either.
 */
package com.pelrebex.worldclock.views.widget;

import app.worldclock.handlers.AlarmHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class DynamicAnalog1x1WidgetProvider extends AppWidgetProvider {

    /**
     * Locale language code the city list was last loaded for; onUpdate compares it
     * case-insensitively to decide whether to reload cityList.
     */
    public String currentLanguage = "";
    /**
     * Static, so it is shared by every instance of the provider; when set, it suppresses one
     * language-triggered reload in onUpdate, which then clears it.
     */
    public static boolean skipCityLoad;
    public Context context;
    /**
     * Display names in the current language, indexed by position in the asset's "Data" array;
     * refilled in place by loadCityList, never replaced.
     */
    public final ArrayList<City> cityList = new ArrayList<>();
    /**
     * Only the index of each entry is filled in; drawClockWidget rebuilds this list on every call
     * and uses only the first entry.
     */
    public ArrayList<City> selectedCities = new ArrayList<>();
    /**
     * Every widget id of this provider as returned by the AppWidgetManager in the last onUpdate,
     * not the ids passed in by that call.
     */
    public int[] appWidgetIds;
    /**
     * Shared between onUpdate, which installs a fresh instance per widget, and drawClockWidget,
     * which adds its changes to whatever instance is here.
     */
    public RemoteViews remoteViews;
    public AnalogClock analogClock;
    /**
     * Guards drawClockWidget against running again on this instance while a render is under way;
     * it is set before drawing and cleared after the widget update.
     */
    public boolean renderInProgress = false;

    /**
     * Fills cityList from a language-dependent asset and, only when TimeZoneRegistry.cities is
     * empty, fills that shared registry from city_list.json. Any exception is printed and
     * swallowed, so a failure partway leaves the cities parsed so far in the list.
     */
    public final void loadCityList(Context context) {
        cityList.clear();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream istr = assetManager.open(WidgetUtils.getCityListFileName(context));
            // The buffer is sized from available() and filled by one read call, and the whole
            // buffer is then decoded as UTF-8 JSON.
            int size = istr.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            istr.read(buffer);
            istr.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String cityName = jsonObject1
                        .getString("City");
                String cityCountry = jsonObject1.getString("Country");
                String cityState = jsonObject1.getString("State");
                String cityLatLong = jsonObject1.getString("Lat/Long");
                String cityCurrency = jsonObject1.getString("Currency");
                String cityLanguages = jsonObject1.getString("Languages");
                String cityDialCodes = jsonObject1.getString("Dial Codes");
                String cityTZ = jsonObject1.getString("Time Zone");
                // Each city's index is its position in the "Data" array. Stored selections refer
                // to this position, and drawClockWidget uses the same value to look up both
                // cityList and TimeZoneRegistry.cities, so the two files have to list cities in
                // the same order.
                City city = new City(i, cityName, cityCountry, cityState, cityLatLong,
                        cityCurrency, cityLanguages, cityDialCodes, cityTZ);
                cityList.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The time-zone registry is static and outlives this provider, so it is loaded at most
        // until it holds entries; later calls leave it untouched even when the language changes.
        if (TimeZoneRegistry.cities == null || TimeZoneRegistry.cities.isEmpty()) {
            try {
                AssetManager assetManager = context.getAssets();
                InputStream istr = assetManager.open("city_list.json");
                int size = istr.available();
                byte[] buffer = new byte[size];
                //noinspection ResultOfMethodCallIgnored
                istr.read(buffer);
                istr.close();
                String json = new String(buffer, StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String cityName = jsonObject1
                            .getString("City");
                    String cityCountry = jsonObject1.getString("Country");
                    String cityState = jsonObject1.getString("State");
                    String cityLatLong = jsonObject1.getString("Lat/Long");
                    String cityCurrency = jsonObject1.getString("Currency");
                    String cityLanguages = jsonObject1.getString("Languages");
                    String cityDialCodes = jsonObject1.getString("Dial Codes");
                    String cityTZ = jsonObject1.getString("Time Zone");
                    City city = new City(i, cityName, cityCountry, cityState, cityLatLong,
                            cityCurrency, cityLanguages, cityDialCodes, cityTZ);
                    TimeZoneRegistry.cities.add(city);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * SETUP CLOCK WIDGET : START
     * */

    public final void drawClockWidget(Context context, int appWidgetId) {

        // An invalid id or an empty city list draws nothing and leaves the widget as it was.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || cityList.isEmpty()) {
            return;
        }

        // The stored selection is a JSON array under the key "cityName" plus the widget id, for
        // example "cityName42". Each element must carry an integer "index" into cityList.
        selectedCities = new ArrayList<>();
        String cityListString = PreferenceUtils.getString(context, "cityName"
                + appWidgetId, "");
        if (!cityListString.isEmpty() && selectedCities.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(cityListString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    City city = new City();
                    // Only the index is read; name and time zone are looked up later from cityList
                    // and TimeZoneRegistry.cities by this index.
                    city.index = jsonObject.getInt("index");
                    selectedCities.add(city);
                }
            } catch (JSONException e) {
                // A malformed entry stops parsing; entries read before it are kept and used.
                e.printStackTrace();
            }
        }

        // A widget with no saved selection, or an unreadable one, keeps its current look.
        if (selectedCities.isEmpty()) {
            return;
        }

        if (renderInProgress) {
            return;
        }

        // An exception between here and the end of the method leaves this flag set, so later calls
        // on this instance return early.
        renderInProgress = true;

        // onUpdate normally installs a fresh RemoteViews first; a new one is created here only
        // when this instance has none yet, such as on a call from onReceive.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.analog_widget_1x1);
        }

        // Hides the loading indicator and reveals the clock layout on every render.
        remoteViews.setViewVisibility(R.id.progressbar_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.layout_root, View.VISIBLE);

        // Only the first selected city is drawn; an index beyond either list's size throws
        // IndexOutOfBoundsException here.
        String cityName = cityList.get(selectedCities.get(0).index).cityName;
        String timeZoneId = TimeZoneRegistry.cities.get(selectedCities.get(0).index).timeZoneId;

        WidgetUtils.applyLanguage(context);

        // A new AnalogClock view is built on every call and is never attached to a window; it is
        // only measured, laid out and drawn into a bitmap below.
        analogClock = new AnalogClock(context, null);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        analogClock.setTimeZone(timeZoneId);
        // Fields are not zero-padded, so 09:05:07 becomes "9:5:7". WidgetUtils.isDaytime receives
        // the time in this form.
        String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE)
                + ":" + calendar.get(Calendar.SECOND);
        boolean isDay = WidgetUtils.isDaytime(time);

        // Style and colour preferences are read through the field this.context, so onUpdate or
        // onReceive must have set it before this method runs.
        int style = PreferenceUtils.getInt(this.context, "analog1x1ClockStyle", 0);

        // Each style from 0 to 15 picks a day or night face from isDay, a fixed widget background
        // and matching hand drawables. For example, style 1 at a daytime hour uses
        // analog_face_white_noon. Any other value leaves the clock's face and hands as constructed
        // and the background untouched.
        if (style == 2) {
            int drawableId = isDay ? R.drawable.analog_face_eye_meow_noon : R.drawable.analog_face_eye_meow_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_eye_meow);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_eye_meow));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_eye_meow));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_eye_meow));
        } else if (style == 3) {
            int drawableId = isDay ? R.drawable.analog_face_lv_noon : R.drawable.analog_face_lv_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_lv);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_lv));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_lv));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_lv));
        } else if (style == 0) {
            int drawableId = isDay ? R.drawable.analog_face_black_noon : R.drawable.analog_face_black_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_black);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_black));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_black));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_black));
        } else if (style == 1) {
            int drawableId = isDay ? R.drawable.analog_face_white_noon : R.drawable.analog_face_white_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_white);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_white));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_white));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_white));
        } else if (style == 4) {
            int drawableId = isDay ? R.drawable.analog_face_skeleton_noon : R.drawable.analog_face_skeleton_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_skeleton);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_skeleton));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_skeleton));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_skeleton));
        } else if (style == 5) {
            int drawableId = isDay ? R.drawable.analog_face_domain_noon : R.drawable.analog_face_domain_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_domain);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_domain));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_domain));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_domain));
        } else if (style == 6) {
            int drawableId = isDay ? R.drawable.analog_face_cassiopeia_noon : R.drawable.analog_face_cassiopeia_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_cassiopeia);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_cassiopeia));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_cassiopeia));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_cassiopeia));
        } else if (style == 7) {
            int drawableId = isDay ? R.drawable.analog_face_humaboldt_noon : R.drawable.analog_face_humaboldt_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_humaboldt);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_humaboldt));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_humaboldt));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_humaboldt));
        } else if (style == 8) {
            int drawableId = isDay ? R.drawable.analog_face_james_webb_noon : R.drawable.analog_face_james_webb_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_james_webb);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_james_webb));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_james_webb));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_james_webb));
        } else if (style == 9) {
            int drawableId = isDay ? R.drawable.analog_face_arcsec_noon : R.drawable.analog_face_arcsec_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_arcsec);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_arcsec));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_arcsec));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_arcsec));
        } else if (style == 10) {
            int drawableId = isDay ? R.drawable.analog_face_colourful_noon : R.drawable.analog_face_colourful_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_colourful);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_colourful));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_colourful));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_colourful));
        } else if (style == 11) {
            int drawableId = isDay ? R.drawable.analog_face_bunny_noon : R.drawable.analog_face_bunny_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_bunny);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_bunny));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_bunny));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_bunny));
        } else if (style == 12) {
            int drawableId = isDay ? R.drawable.analog_face_droid_noon : R.drawable.analog_face_droid_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_droid);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_droid));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_droid));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_droid));
        } else if (style == 13) {
            int drawableId = isDay ? R.drawable.analog_face_unicorn_noon : R.drawable.analog_face_unicorn_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_unicorn);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_unicorn));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_unicorn));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_unicorn));
        } else if (style == 14) {
            int drawableId = isDay ? R.drawable.analog_face_ball_noon : R.drawable.analog_face_ball_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_ball);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_ball));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_ball));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_ball));
        } else if (style == 15) {
            int drawableId = isDay ? R.drawable.analog_face_watson_noon : R.drawable.analog_face_watson_night;
            analogClock.setFace(ContextCompat.getDrawable(context, drawableId));
            remoteViews.setInt(R.id.clock_analog, "setBackgroundResource", R.drawable.analog_face_watson);
            analogClock.setMinuteHand(ContextCompat.getDrawable(context, R.drawable.analog_minute_watson));
            analogClock.setHourHand(ContextCompat.getDrawable(context, R.drawable.analog_hour_watson));
            analogClock.setSecondHand(ContextCompat.getDrawable(context, R.drawable.analog_second_watson));
        }

        // Defaults to white city text when no colour has been saved.
        int cityTextColor = PreferenceUtils.getInt(this.context,
                "analog1x1CityTextColor", Color.WHITE);
        remoteViews.setTextColor(R.id.tv_analog_city, cityTextColor);

        // The backing rectangle is 40 x 40 dp with 4 dp corners, converted to pixels for this
        // device. The colour defaults to 0, which Android reads as Color.TRANSPARENT.
        int width = (int) WidgetUtils.dpToPx(this.context, 40f);
        int height = (int) WidgetUtils.dpToPx(this.context, 40f);
        int cornerRadius = (int) WidgetUtils.dpToPx(this.context, 4f);
        int backgroundColor = PreferenceUtils.getInt(this.context,
                "analog1x1BackgroundColor", 0);
        Bitmap backgroundBitmap = WidgetUtils.createRoundedBitmap(width, height,
                cornerRadius, backgroundColor);
        remoteViews.setImageViewBitmap(R.id.background_analog, backgroundBitmap);

        // The clock bitmap side is 150 scaled pixels. With scaledDensity 2.0 it is 300 px, so the
        // ARGB_8888 bitmap takes 300 x 300 x 4 = 360,000 bytes.
        int size = (int) (150 * context.getResources().getDisplayMetrics().scaledDensity);
        analogClock.measure(size, size);
        analogClock.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        analogClock.draw(canvas);

        // The scaled copy has the same size as the drawn bitmap, and it is the copy that goes to
        // the widget, so the original can be recycled below.
        Bitmap image = Bitmap.createScaledBitmap(bitmap, size, size, false);
        // If the bitmap is rejected with IllegalArgumentException, the clock image keeps its
        // previous content while the city name and update still go through.
        try {
            remoteViews.setImageViewBitmap(R.id.clock_analog, image);
        } catch (IllegalArgumentException ignore) {
        }
        bitmap.recycle();

        remoteViews.setTextViewText(R.id.tv_analog_city, cityName);

        // A partial update merges these changes into the views already on the home screen instead
        // of replacing the whole layout.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, remoteViews);
        renderInProgress = false;
    }

    /*
     * SETUP CLOCK WIDGET : END
     * */

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // Runs after the system has removed the deleted ids, so the counts below cover only
        // widgets still placed.
        super.onDeleted(context, appWidgetIds);

        // The 1x1 and 2x2 analog providers share one refresh alarm, so it is cancelled only when
        // neither has a widget left.
        int analog_1x1_ids_size = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context,
                DynamicAnalog1x1WidgetProvider.class)
        ).length;

        int analog_2x2_ids_size = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context,
                DynamicAnalog2x2WidgetProvider.class)
        ).length;

        if (analog_1x1_ids_size == 0 && analog_2x2_ids_size == 0) {
            Intent alarmIntent = new Intent(context, AlarmReceiverAnalog2x2.class);
            int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_CANCEL_CURRENT;
            }
            // Built from the same receiver class and request code 1229 as the alarm scheduled in
            // onUpdate, so AlarmManager.cancel matches that alarm.
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
                    context, 1229, alarmIntent, flag
            );
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmPendingIntent);

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName digital_2x1 = new ComponentName(context,
                    DynamicDigital2x1WidgetProvider.class);
            int digital_2x1_ids_size = widgetManager.getAppWidgetIds(digital_2x1).length;

            int digital_2x2_ids_size = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context,
                    DynamicDigital2x2WidgetProvider.class)
            ).length;

            // BackgroundService is stopped only when no analog widget and no 2x1 or 2x2 digital
            // widget remains.
            if (digital_2x1_ids_size == 0 && digital_2x2_ids_size == 0) {
                // Both the stop and the running check happen only on API 26 and above; any
                // exception from stopService is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (WidgetUtils.isServiceRunning(context)) {
                        try {
                            context.stopService(new Intent(context, BackgroundService.class));
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }

        // Clearing currentLanguage makes the next onUpdate's comparison trigger a reload for any
        // non-empty locale language, and skipCityLoad no longer suppresses it.
        selectedCities = new ArrayList<>();
        currentLanguage = "";
        skipCityLoad = false;
    }

    /**
     * Reloads cities on a language change or when cityList is empty, schedules the next 15-second
     * tick, then resets and redraws every widget of this provider.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // drawClockWidget reads preferences through this field, so it has to be set before any
        // render below.
        this.context = context;

        Locale locale = WidgetUtils.getLocale(this.context);
        final String newLanguage = locale.getLanguage();
        if (!currentLanguage.equalsIgnoreCase(newLanguage)) {
            currentLanguage = newLanguage;
            // skipCityLoad only blocks the language-triggered reload; the empty-list check below
            // still loads regardless.
            if (!skipCityLoad) {
                loadCityList(context);
            }
        }
        if (cityList.isEmpty()) {
            loadCityList(context);
        }
        // Cleared on each update, so the flag suppresses at most one reload.
        skipCityLoad = false;

        // The appWidgetIds parameter is not used; every placed instance of this provider is
        // refreshed.
        this.appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                DynamicAnalog1x1WidgetProvider.class)
        );

        if (this.appWidgetIds.length != 0) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiverAnalog2x2.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(
                        context,
                        1229,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        context,
                        1229,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Seconds until the next multiple of 15 in epoch time. At epoch second 1000, 1000 % 15
            // = 10 and the wait is 5 s. At an exact multiple, the remainder 0 gives a full 15 s,
            // never 0. Milliseconds are dropped first, so the trigger lands on the boundary plus
            // the current sub-second fraction.
            long secToNext = 15 - TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis) % 15;
            // api 23
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // api 31
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                    // From API 31 on, no alarm is set at all unless exact alarms are allowed, so
                    // ticks stop until a later onUpdate runs with permission.
                    AlarmHelper.setExactAlarm(alarmManager, secToNext * 1000 + System.currentTimeMillis(), pendingIntent);
                }
                // api below 23
            } else {
                // Before API 23 a plain RTC_WAKEUP alarm is set at the same target time.
                alarmManager.set(AlarmManager.RTC_WAKEUP, secToNext * 1000 + System.currentTimeMillis(), pendingIntent);
            }

            for (int appWidgetId : this.appWidgetIds) {
                // updateAppWidget replaces the whole layout with a fresh one, and the same
                // instance is kept in remoteViews so the partial update in drawClockWidget builds
                // on it.
                appWidgetManager.updateAppWidget(appWidgetId,
                        remoteViews = new RemoteViews(context.getPackageName(),
                                R.layout.analog_widget_1x1));
                drawClockWidget(context, appWidgetId);
            }
        }
    }

    /**
     * super.onReceive dispatches the standard widget broadcasts to onUpdate and onDeleted before
     * this method draws.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        this.context = context;
        // Intents carrying only the plural EXTRA_APPWIDGET_IDS, such as the standard update
        // broadcast, yield INVALID_APPWIDGET_ID here, and drawClockWidget then returns at once.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // Redraws only the single widget named in the intent, reusing the cityList already held by
        // this instance; if the list is empty nothing is drawn.
        drawClockWidget(context, appWidgetId);
    }
}
