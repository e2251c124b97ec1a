/*
 * A plain data holder for one city of the city list, filled from its JSON row, or with only index
 * set when a widget's saved city is read back.
 */
package model;

/**
 * One row of the city list asset. index is the row's position in the "Data" array; selected marks
 * a city picked on a configure screen.
 */
public class City {

    /**
     * Key into TimeZoneRegistry.cities and the providers' city lists, so it must equal the row's
     * position.
     */
    public int index;
    public String cityName;
    public String country;
    public String region;
    public String latLong;
    public String currency;
    public String languages;
    public String dialCodes;
    public String timeZoneId;
    public boolean selected;

    public City() {
    }

    public City(int index, String cityName, String country, String region, String latLong,
                String currency, String languages, String dialCodes, String timeZoneId) {
        this.index = index;
        this.cityName = cityName;
        this.country = country;
        this.region = region;
        this.latLong = latLong;
        this.currency = currency;
        this.languages = languages;
        this.dialCodes = dialCodes;
        this.timeZoneId = timeZoneId;
    }
}
