package unnamed;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;

import mobi.evtalor.R;

/**
 * Formats a last-visit or message time: the time alone for today, "yesterday" with the time, else
 * the date with the time.
 */
public final class LastVisitFormatter {

    public final Calendar calendar = Calendar.getInstance();
    public final Calendar nowCalendar = Calendar.getInstance();
    public final DateFormat timeFormat;
    public final DateFormat dateFormat;
    public final String yesterdayText;
    public final String unknownTime;

    public LastVisitFormatter(Context context) {
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        dateFormat = android.text.format.DateFormat.getDateFormat(context);
        yesterdayText = context.getString(R.string.yesterday);
        unknownTime = context.getString(R.string.unknown_time);
    }

    public String format(long millis) {
        calendar.setTimeInMillis(millis);
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        final boolean sameYear = nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
        final int days = nowCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
        final String time = timeFormat.format(calendar.getTime());
        if (sameYear && days == 0) {
            return time;
        }
        return (sameYear && days == 1 ? yesterdayText : dateFormat.format(calendar.getTime())) + " " + time;
    }
}
