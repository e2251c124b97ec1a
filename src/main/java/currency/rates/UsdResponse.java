/*
 * Holds one response record made of a base string, a date string, a Rates table and a long update
 * time, each tagged with its key. Only the rates and the update time have getters; base and date
 * can be reached only through toString.
 */
package currency.rates;

import androidx.activity.d_2;

public final class UsdResponse {
    @P4.b_2("base")
    private String base;
    @P4.b_2("date")
    private String date;
    @P4.b_2("rates")
    private Rates rates;
    @P4.b_2("time_last_updated")
    private long timeLastUpdated;

    public final Rates getRates() {
        return this.rates;
    }

    public final long getTimeLastUpdated() {
        return this.timeLastUpdated;
    }

    @Override
    public final String toString() {
        return d_2.d(new StringBuilder("USDResponse{\n")
            .append("date = '")
            .append(this.date)
            .append("\n,rates = '")
            .append(this.rates)
            .append("\n,time_last_updated = '")
            .append(this.timeLastUpdated)
            .append("\n,base = '"), this.base, "\n}");
    }
}
