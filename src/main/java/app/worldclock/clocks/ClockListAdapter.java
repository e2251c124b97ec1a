/*
 * Binds City entries from the inherited entries list into clock rows. Each row shows the city
 * name, the short zone name followed by its offset from the device zone, a ticking clock set to
 * the city's zone and, depending on dateDisplayMode, the city's date and weekday. The
 * format24Hours preference, showSeconds and dateDisplayMode choose the formats. The caller sets
 * these and context before any binding, because inflation, strings and fonts all read context.
 * ClockViewHolder hands its row container and row layout to BaseViewHolder through two overrides.
 */
package app.worldclock.clocks;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.zones.SecondFragmentHolder;

import com.pelrebex.worldclock.R;
import com.pelrebex.worldclock.views.DigitalClock.TextClockTB;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.dragswipe.BaseListAdapter;
import app.dragswipe.BaseViewHolder;
import model.City;
import utils.PreferenceUtils;
import utils.TimeZoneRegistry;
import utils.WidgetUtils;

public final class ClockListAdapter extends BaseListAdapter {
    /**
     * A value of 0 hides the date line and separator; any other value shows the date with the
     * weekday.
     */
    public int dateDisplayMode;
    public Context context;
    /**
     * A value of 0 drops seconds from the clock format; any other value adds ":ss".
     */
    public int showSeconds;
    public SecondFragmentHolder host;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.item_clock, parent, false);
        final ClockViewHolder holder = new ClockViewHolder(rootView);
        holder.cityName = rootView.findViewById(R.id.tvTimeZoneCityName);
        holder.timeZoneName = rootView.findViewById(R.id.tvTimeZoneName);
        holder.offsetText = rootView.findViewById(R.id.tvOffset);
        holder.amPmClock = rootView.findViewById(R.id.am_pm_clock);
        holder.clock = rootView.findViewById(R.id.clock);
        holder.rowContainer = rootView.findViewById(R.id.main_container);
        holder.rowLayout = rootView.findViewById(R.id.clock_layout);
        holder.accentView = rootView.findViewById(R.id.bottom_view);
        holder.dateText = rootView.findViewById(R.id.tvDate);
        holder.separatorView = rootView.findViewById(R.id.seperator);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {

        // A negative position returns without binding anything.
        if (position < 0 ) {
            return;
        }
        // An entry that is not a City is left as it was inflated.
        if (entries.get(position) instanceof City) {
            final ClockViewHolder viewHolder = (ClockViewHolder) baseViewHolder;

            City city = (City) entries.get(position);
            viewHolder.cityName.setText(city.cityName);
            // The City index is used as an index into TimeZoneRegistry.cities, so it must be a
            // valid position in that list.
            String ID = TimeZoneRegistry.cities.get(city.index).timeZoneId;
            TimeZone tz = TimeZone.getTimeZone(ID);
            boolean daylightSavings = tz.inDaylightTime(new Date());
            // Stays empty if the call throws, or if the difference is nonzero but shorter than one
            // minute.
            String diffVal = "";
            // Offset of the city's time zone relative to the device time zone
            try {
                Calendar currentLocalTime = Calendar.getInstance();
                long time = System.currentTimeMillis();
                // Offsets are in milliseconds, so 8.64E07 below is one day and 3.6E06 one hour;
                // each part truncates toward zero.
                double deviceOffset = currentLocalTime.getTimeZone().getOffset(time);
                double cityOffset = TimeZone.getTimeZone(ID).getOffset(time);
                double diff = cityOffset - deviceOffset;
                int diffDays = (int) (diff / 8.64E07);
                double remainder = diff - 86400000 * diffDays;
                int diffHours = (int) (remainder / 3.6E06);
                // Example: city at +5:30 (19,800,000 ms) and device at UTC give diff 19,800,000, 0
                // days, 5 hours and (19,800,000 − 18,000,000) / 60000 = 30 minutes, which yields
                // "5:30" followed by the hrs string.
                int diffMin = (int) (remainder - 3600000 * diffHours) / 60000;
                if (diff > 0) {
                    // Parts equal to zero are left out, so a one-day difference with no hours or
                    // minutes yields just "1".
                    if (diffDays > 0) {
                        diffVal = "" + diffDays;
                        if (diffHours > 0) {
                            diffVal += " " + context.getString(R.string.days) + " " + diffHours;
                            if (diffMin > 0) {
                                diffVal += ":" + diffMin;
                            }
                            diffVal += " " + context.getString(R.string.hrs);
                        } else if (diffMin > 0) {
                            diffVal += " " + context.getString(R.string.days) + " " + diffMin + " "
                                    + context.getString(R.string.mins);
                        }
                    } else if (diffHours > 0) {
                        diffVal = "" + diffHours;
                        if (diffMin > 0) {
                            diffVal += ":" + diffMin;
                        }
                        diffVal += " " + context.getString(R.string.hrs);
                    } else if (diffMin > 0) {
                        diffVal = diffMin + " " + context.getString(R.string.mins);
                    }
                } else if (diff < 0) {
                    // Truncation gives every part the same sign as diff, so removing "-" from the
                    // text gives its magnitude. Example: device at +1 h and city at −4 h give diff
                    // −18,000,000, hours −5 and 0 minutes, which yields "5" followed by
                    // hrs_behind.
                    int diffDays_t = Integer.parseInt(String.valueOf(diffDays).replace("-", ""));
                    int diffHours_t = Integer.parseInt(String.valueOf(diffHours).replace("-", ""));
                    int diffMin_t = Integer.parseInt(String.valueOf(diffMin).replace("-", ""));

                    if (diffDays_t > 0) {
                        diffVal = "" + diffDays_t;
                        if (diffHours_t > 0) {
                            diffVal += " " + context.getString(R.string.days) + " " + diffHours_t;
                            if (diffMin_t > 0) {
                                diffVal += ":" + diffMin_t;
                            }
                            diffVal += " " + context.getString(R.string.hrs_behind);
                        } else if (diffMin_t > 0) {
                            diffVal += " " + context.getString(R.string.days) + " " + diffMin_t + " "
                                    + context.getString(R.string.mins_behind);
                        }
                    } else if (diffHours_t > 0){
                        diffVal = "" + diffHours_t;
                        if (diffMin_t > 0) {
                            diffVal += ":" + diffMin_t;
                        }
                        diffVal += " " + context.getString(R.string.hrs_behind);
                    } else if (diffMin_t > 0) {
                        diffVal = diffMin_t + " " + context.getString(R.string.mins_behind);
                    }
                } else {
                    // This literal is the marker that the checks below compare with to drop the
                    // offset suffix and hide the offset and separator views.
                    diffVal = "Same time";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Digits are localized before the marker checks, and the converted text is what the
            // label shows.
            diffVal = WidgetUtils.localizeDigits(this.context, diffVal.toCharArray());
            if (!diffVal.equalsIgnoreCase("Same time")) {
                viewHolder.timeZoneName.setText(tz.getDisplayName(daylightSavings, TimeZone.SHORT) + " " + diffVal);
            } else {
                viewHolder.timeZoneName.setText(tz.getDisplayName(daylightSavings, TimeZone.SHORT));
            }

            // The same asset font is loaded once for the AM/PM clock and again for the main clock.
            Typeface thin = Typeface.createFromAsset(context.getAssets(),
                    "fonts/montserrat.ttf");
            final TextClockTB tvCurTimeAmPmb = viewHolder.amPmClock;
            tvCurTimeAmPmb.setTypeface(thin);

            thin = Typeface.createFromAsset(context.getAssets(),
                    "fonts/montserrat.ttf");
            final TextClockTB tvCurTimeb = viewHolder.clock;
            tvCurTimeb.setTypeface(thin);
            // In 24-hour mode the 12-hour pattern is cleared and the AM/PM clock is hidden. In
            // 12-hour mode it shows "aa" in the city's zone beside the main clock.
            if (PreferenceUtils.getBoolean(this.context, "format24Hours", false)) {
                tvCurTimeb.setFormat12Hour(null);
                if (showSeconds == 0)
                    tvCurTimeb.setFormat24Hour("HH:mm");
                else
                    tvCurTimeb.setFormat24Hour("HH:mm:ss");
                tvCurTimeAmPmb.setVisibility(View.GONE);
            } else {
                tvCurTimeb.setFormat24Hour(null);
                if (showSeconds == 0) {
                    tvCurTimeb.setFormat12Hour("hh:mm");
                } else {
                    tvCurTimeb.setFormat12Hour("hh:mm:ss");
                }
                tvCurTimeAmPmb.setFormat12Hour("aa");
                tvCurTimeAmPmb.setFormat24Hour(null);
                tvCurTimeAmPmb.setVisibility(View.VISIBLE);
                tvCurTimeAmPmb.setTimeZone(ID);
            }

            // Setting the zone makes the clock tick in the city's local time rather than the
            // device's.
            tvCurTimeb.setTimeZone(ID);
            if (dateDisplayMode == 0) {
                viewHolder.dateText.setVisibility(View.GONE);
                viewHolder.dateText.setText("");
                viewHolder.separatorView.setVisibility(View.GONE);

                // INVISIBLE keeps the offset view's space in the layout, while GONE removes it.
                if (diffVal.equalsIgnoreCase("Same time")) {
                    viewHolder.offsetText.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.offsetText.setVisibility(View.GONE);
                    viewHolder.offsetText.setText(diffVal);
                }
            } else {
                StringBuilder dateBuilder = new StringBuilder();
                Date now = Calendar.getInstance().getTime();
                // The date is formatted in the city's zone, so near midnight it can differ from
                // the device date; the weekday from formatDayName follows it.
                DateFormat formatter = new SimpleDateFormat("dd/MM/yy");

                formatter.setTimeZone(TimeZone.getTimeZone(ID));
                viewHolder.dateText.setText(dateBuilder.append(formatter.format(now)).append(" ")
                        .append(this.formatDayName(ID)).toString());
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.offsetText.setVisibility(View.GONE);
                // The separator appears only when there is an offset to separate from the date.
                if (diffVal.equalsIgnoreCase("Same time")) {
                    viewHolder.separatorView.setVisibility(View.GONE);
                } else {
                    viewHolder.separatorView.setVisibility(View.VISIBLE);
                }
            }

            // A new listener holding this holder is attached on each bind.
            viewHolder.itemView.setOnClickListener(new ListClickListener(this, viewHolder));
        }
    }

    /**
     * Returns the full weekday name (pattern EEEE, default locale) for the current moment in the
     * given zone.
     */
    public final String formatDayName(String timeZone) {
        DateFormat formatter = new SimpleDateFormat("EEEE");
        Date dateNow = Calendar.getInstance().getTime();

        formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
        return formatter.format(dateNow);
    }

    /**
     * Every row uses the same view type, so a single layout serves all of them.
     */
    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    /**
     * onCreateViewHolder fills in the views. getRowContainer and getRowLayout return the
     * main_container and clock_layout views.
     */
    public final class ClockViewHolder extends BaseViewHolder {
        public AppCompatTextView cityName;
        public AppCompatTextView timeZoneName;
        public AppCompatTextView offsetText;
        public TextClockTB amPmClock;
        public TextClockTB clock;
        public LinearLayout rowLayout;
        public RelativeLayout rowContainer;
        public View accentView;
        public AppCompatTextView dateText;
        public AppCompatTextView separatorView;

        public ClockViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public final View getRowContainer() {
            return this.rowContainer;
        }

        @Override
        public final View getRowLayout() {
            return this.rowLayout;
        }
    }
}
