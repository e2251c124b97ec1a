/*
 * Shows each saved city as a card with an analog clock, a digital clock, a short time-zone name
 * and an optional date. onCreateViewHolder inflates the card and caches its child views in a
 * WorldClockViewHolder. onBindViewHolder looks up the city's zone in TimeZoneRegistry, pushes that
 * zone into every clock and formatter, and then attaches a ClockItemClickListener. The secondsMode
 * and showDate fields and the "format24Hours" preference choose the formats, and theme, refreshed
 * on every bind, chooses the drawable set.
 */
package app.worldclock.clocks;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.zones.FragmentHolder;

import androidx.core.content.ContextCompat;

import app.dragswipe.BaseListAdapter;
import app.dragswipe.BaseViewHolder;

import model.City;

import com.pelrebex.worldclock.R;
import com.pelrebex.worldclock.views.AnalogClock.AnalogClock;
import com.pelrebex.worldclock.views.DigitalClock.TextClockTB;

import utils.PreferenceUtils;
import utils.TimeZoneRegistry;
import utils.WidgetUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class WorldClockAdapter extends BaseListAdapter {

    /**
     * Used for inflation, font assets, preferences and drawables, so it must be non-null before
     * the first view holder is created.
     */
    public Context context;

    /**
     * Refreshed from WidgetUtils on each bind; 0 selects the first drawable of every pair below,
     * and any other value selects the second.
     */
    public int theme;
    /**
     * 0 shows hours and minutes only; any other value adds seconds.
     */
    public int secondsMode;
    /**
     * 0 hides the date line; any other value shows it.
     */
    public int showDate;

    public ArrayList<Object> items;

    public FragmentHolder host;

    @Override
    public final BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(this.context).inflate(2131558623, parent, false);

        final WorldClockViewHolder viewHolder = new WorldClockViewHolder(view);

        final RelativeLayout layout = view.findViewById(2131362600);
        viewHolder.container = view.findViewById(R.id.clock_card_header);
        viewHolder.clock = view.findViewById(R.id.mclock);
        viewHolder.cityName = view.findViewById(R.id.city_name);
        viewHolder.timeZoneName = view.findViewById(R.id.time_zone_city_name);
        viewHolder.digitalClock = view.findViewById(R.id.digital_clock);
        viewHolder.amPmClock = view.findViewById(R.id.digital_clock_ampm);
        viewHolder.footer = view.findViewById(R.id.clock_card_footer);
        viewHolder.dateText = view.findViewById(R.id.date_text);

        return viewHolder;
    }

    @Override
    public final int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public final void onBindViewHolder(final BaseViewHolder baseHolder, final int position) {
        // A negative position, such as the -1 RecyclerView uses for no position, leaves the holder
        // untouched.
        if (position < 0) {
            return;
        }

        // Entries that are not City objects are skipped, and the holder keeps whatever it last
        // showed.
        if (this.entries.get(position) instanceof City) {
            final WorldClockViewHolder holder = (WorldClockViewHolder) baseHolder;
            final City entry = (City) this.entries.get(position);
            final Context context = this.context;

            this.theme = WidgetUtils.getThemeMode(context);
            // entry.index selects the registry zone. Its timeZoneId drives both clocks and both date
            // formatters below.
            final String time_zone = TimeZoneRegistry.cities.get(entry.index).timeZoneId;
            AnalogClock clock = holder.clock;
            TextClockTB amPmClock = holder.amPmClock;
            TextClockTB digitalClock = holder.digitalClock;

            clock.setTimeZone(time_zone);

            holder.cityName.setText(entry.cityName);

            TimeZone timeZone = TimeZone.getTimeZone(time_zone);
            boolean inDaylight = timeZone.inDaylightTime(new Date());
            // The short name follows daylight saving at bind time: for "America/New_York" an
            // English locale shows "EDT" in summer and "EST" in winter. The label changes only
            // when the row is bound again.
            holder.timeZoneName.setText(timeZone.getDisplayName(inDaylight, TimeZone.SHORT));

            // Holders are reused for other rows, so each branch sets both format patterns and the
            // AM/PM visibility instead of relying on earlier values.
            try {
                amPmClock.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/montserrat.ttf"));
                digitalClock.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/montserrat.ttf"));
                if (PreferenceUtils.getBoolean(context, "format24Hours", false)) {
                    digitalClock.setFormat12Hour(null);
                    if (this.secondsMode == 0) {
                        // In 24-hour mode 14:05 shows as "14:05", or "14:05:07" with seconds, and
                        // the AM/PM clock is hidden.
                        digitalClock.setFormat24Hour("HH:mm");
                    } else {
                        digitalClock.setFormat24Hour("HH:mm:ss");
                    }
                    amPmClock.setVisibility(View.GONE);
                } else {
                    digitalClock.setFormat24Hour(null);
                    if (this.secondsMode == 0) {
                        // In 12-hour mode the same instant shows as "02:05", or "02:05:07" with
                        // seconds, and the separate AM/PM clock shows "PM".
                        digitalClock.setFormat12Hour("hh:mm");
                    } else {
                        digitalClock.setFormat12Hour("hh:mm:ss");
                    }
                    amPmClock.setFormat12Hour("aa");
                    amPmClock.setFormat24Hour(null);
                    amPmClock.setVisibility(View.VISIBLE);
                    amPmClock.setTimeZone(time_zone);
                }
                digitalClock.setTimeZone(time_zone);
            } catch (final Exception e) {

            }

            if (this.showDate == 0) {
                final AppCompatTextView dateText = holder.dateText;
                dateText.setVisibility(View.GONE);
                // The text is cleared as well as hidden so a reused holder shows no stale date.
                dateText.setText("");
            } else {
                final AppCompatTextView dateText = holder.dateText;
                final StringBuilder dateStringBuilder = new StringBuilder();
                final Date dateToday = Calendar.getInstance().getTime();
                final DateFormat df = new SimpleDateFormat("dd/MM/yy");
                df.setTimeZone(TimeZone.getTimeZone(time_zone));
                final Date datetime = Calendar.getInstance().getTime();
                final SimpleDateFormat df2 = new SimpleDateFormat("EEEE");
                df2.setTimeZone(TimeZone.getTimeZone(time_zone));
                // Both formatters use the city's zone, not the device zone. The line reads
                // two-digit day/month/year, a space and the full weekday name as seen in that
                // city, which can differ from the local date near midnight.
                dateText.setText(dateStringBuilder.append(df.format(dateToday)).append(" ").append(df2.format(datetime)).toString());
                dateText.setVisibility(View.VISIBLE);
            }

            // Face, inner dial and hands come in pairs chosen by theme, while the second hand uses
            // one drawable for both themes.
            final Drawable bigClockDrawable = ContextCompat.getDrawable(context, this.theme == 0 ? 2131231030 : 2131231029);
            clock.setFace(bigClockDrawable);

            final Drawable clockInnerDrawable = ContextCompat.getDrawable(context, this.theme == 0 ? 2131231032 : 2131231031);
            clock.innerDrawable = clockInnerDrawable;
            AnalogClock.prepareDrawable(clockInnerDrawable);

            final Drawable hourHandDrawable = ContextCompat.getDrawable(context, this.theme == 0 ? 2131231043 : 2131231042);
            clock.setHourHand(hourHandDrawable);

            final Drawable minuteHandDrawable = ContextCompat.getDrawable(context, this.theme == 0 ? 2131231159 : 2131231158);
            clock.setMinuteHand(minuteHandDrawable);

            final Drawable secondHandDrawable = ContextCompat.getDrawable(context, 2131231240);
            clock.setSecondHand(secondHandDrawable);
            // A new listener is attached on each bind so that it refers to the current holder and
            // this adapter.
            holder.itemView.setOnClickListener(new ClockItemClickListener(this, holder));
        }
    }

    /**
     * Caches the card's child views; the header container and footer are returned as the row
     * container and row layout.
     */
    public final class WorldClockViewHolder extends BaseViewHolder {

        public AnalogClock clock;
        public TextClockTB digitalClock;
        public TextClockTB amPmClock;
        public AppCompatTextView cityName;
        public AppCompatTextView timeZoneName;
        public RelativeLayout container;
        public LinearLayout footer;
        public AppCompatTextView dateText;

        public WorldClockViewHolder(final View view) {
            super(view);
        }

        @Override
        public final View getRowContainer() {
            return this.container;
        }

        @Override
        public final View getRowLayout() {
            return this.footer;
        }
    }
}
