/*
 * Builds the city detail screen from TimeZoneRegistry. The intent extra is used as an index into
 * the loaded city list, and every text view is filled from that City through formatted string
 * resources. The zone's short name is chosen for the current instant, so the daylight name shows
 * while daylight time is in effect. A TextClockTB then keeps the local time ticking in the city's
 * zone.
 */
package com.pelrebex.worldclock;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrebex.worldclock.views.DigitalClock.TextClockTB;

import java.util.Date;
import java.util.TimeZone;

import app.worldclock.handlers.ViewClickListener;
import model.City;
import utils.TimeZoneRegistry;
import utils.WidgetUtils;

/**
 * One city's details: name, country, region, time zone with its local time, lat/long, currency,
 * languages and dial codes. The city's index comes in extra "cityName"; back returns.
 */
public class DetailActivity extends AppCompatActivity {

    public int themeMode;
    public City city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeMode = WidgetUtils.getThemeMode(this);
        // The theme is set before setContentView so the inflated views take it. A themeMode of 0
        // picks the light theme, and any other value picks the dark one.
        setTheme(themeMode == 0 ? R.style.AppTheme_NoActionBar : R.style.AppTheme_NoActionBarDark);
        WidgetUtils.applyLanguage(this);
        setContentView(R.layout.activity_detail);

        // The registry is loaded before the lookup. A missing extra falls back to index 0, the
        // first loaded city.
        TimeZoneRegistry.loadCities(this);
        city = TimeZoneRegistry.cities.get(getIntent().getIntExtra("cityName", 0));
        TimeZone timeZone = TimeZone.getTimeZone(city.timeZoneId);
        // This is evaluated once at creation. The short zone name shown is not updated if a
        // daylight change happens while the screen is open.
        boolean inDaylight = timeZone.inDaylightTime(new Date());

        ((TextView) findViewById(R.id.detailCityName)).setText(city.cityName);
        ((TextView) findViewById(R.id.detailCountry)).setText(getString(R.string.detail_country, city.country));
        ((TextView) findViewById(R.id.detailRegion)).setText(getString(R.string.detail_region, city.region));
        ((TextView) findViewById(R.id.detailTimeZone)).setText(getString(R.string.detail_time_zone,
                city.timeZoneId, timeZone.getDisplayName(inDaylight, TimeZone.SHORT)));
        ((TextView) findViewById(R.id.detailLatLong)).setText(getString(R.string.detail_lat_long, city.latLong));
        ((TextView) findViewById(R.id.detailCurrency)).setText(getString(R.string.detail_currency, city.currency));
        ((TextView) findViewById(R.id.detailLanguages)).setText(getString(R.string.detail_languages, city.languages));
        ((TextView) findViewById(R.id.detailDialCodes)).setText(getString(R.string.detail_dial_codes, city.dialCodes));

        // The city's local time, in the app's 12/24-hour setting.
        TextClockTB localTime = findViewById(R.id.detailLocalTime);
        if (WidgetUtils.is24HourFormat(this)) {
            // The other format is cleared so only the chosen pattern applies. For example, 14:05
            // shows as 14:05 in 24-hour mode and as 02:05 PM in 12-hour mode.
            localTime.setFormat12Hour(null);
            localTime.setFormat24Hour("HH:mm");
        } else {
            localTime.setFormat24Hour(null);
            localTime.setFormat12Hour("hh:mm aa");
        }
        localTime.setTimeZone(city.timeZoneId);

        findViewById(R.id.imgBack).setOnClickListener(new ViewClickListener(this, 0));
    }
}
