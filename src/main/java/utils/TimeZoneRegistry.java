/*
 * Loads the city list asset into City objects and keeps two static lists: every city at the
 * position equal to its index, and the main screen's chosen zones in saved order. loadCities fills
 * the shared list only once, so it keeps the language of its first load, while readCities reads
 * the asset again on every call. loadSelectedZones loads the cities first and then looks up each
 * saved index.
 */
package utils;

import android.content.Context;

import model.City;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The cities of "city_list.json", each at the list position given by its index, and the zones of
 * the main screen in their saved order.
 */
public final class TimeZoneRegistry {

    public static ArrayList<City> cities = new ArrayList<>();
    public static ArrayList<City> selectedZones = new ArrayList<>();

    private TimeZoneRegistry() {
    }

    /**
     * Fills cities from the city list asset of the language while it is empty.
     */
    public static void loadCities(Context context) {
        if (cities.isEmpty()) {
            cities.addAll(readCities(context));
        }
    }

    /**
     * The cities of the city list asset of the language, each at its position in "Data". A read or
     * parse failure is logged and keeps the rows read before it.
     */
    public static ArrayList<City> readCities(Context context) {
        ArrayList<City> list = new ArrayList<>();
        // try-with-resources closes the stream even when reading or parsing throws.
        try (InputStream inputStream = context.getAssets().open(WidgetUtils.getCityListFileName(context))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads the whole asset into memory in 8 KiB chunks before parsing it.
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONArray data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8))
                    .getJSONArray("Data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                // i serves as both the index and the list position, which is what
                // cities.get(index) relies on; a row missing a key throws JSONException and ends
                // the loop.
                list.add(new City(i, row.getString("City"), row.getString("Country"),
                        row.getString("State"), row.getString("Lat/Long"), row.getString("Currency"),
                        row.getString("Languages"), row.getString("Dial Codes"), row.getString("Time Zone")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rebuilds selectedZones from the preference "alreadySelected", a comma-separated list of city
     * indexes (empty by default), in that order.
     */
    public static void loadSelectedZones(Context context) {
        loadCities(context);
        selectedZones.clear();
        String alreadySelected = PreferenceUtils.getString(context, "alreadySelected", "");
        // Example: "3,,7" gives 3, an empty piece that is skipped, and 7; the default "" gives one
        // empty piece and so an empty list. A non-number or an index past the list throws.
        for (String index : alreadySelected.split(",")) {
            if (!index.trim().isEmpty()) {
                selectedZones.add(cities.get(Integer.parseInt(index.trim())));
            }
        }
    }
}
