package com.prinevio.ichframework.Utills;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Purpose: converts dates between the forms the app uses.
 * <ul>
 * <li>server: ISO-8601 in UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" (also read without milliseconds);</li>
 * <li>medium: "MMM dd, yyyy" (with time "MMM dd, yyyy hh:mm a"), as typed into and shown in fields;</li>
 * <li>short: "MM/dd/yyyy" (with time "MM/dd/yyyy hh:mm a");</li>
 * <li>yyyy-MM-dd: plain dates such as birth dates.</li>
 * </ul>
 * Plain methods treat server strings as UTC moments and show them in the device time zone. The
 * "WithoutTimeZone" / "WithoutUTC" methods keep the wall-clock fields as written (a date-only value
 * such as "2020-05-12T00:00:00.000Z" stays May 12 everywhere). Parse failures give null (or the
 * input, for string conversions).
 */
public class DateUtils {

    private static final String SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String SERVER_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String MEDIUM = "MMM dd, yyyy";
    private static final String MEDIUM_DATE_TIME = "MMM dd, yyyy hh:mm a";
    private static final String SHORT = "MM/dd/yyyy";
    private static final String SHORT_DATE_TIME = "MM/dd/yyyy hh:mm a";
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    private static final String TIME = "hh:mm a";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** Pattern of the dates the graphs send and receive (server format). */
    public static final String GRAPH_DATE_FORMAT = SERVER;
    public static final SimpleDateFormat graphSimpleDateFormat = format(SERVER, UTC);
    public static final SimpleDateFormat mDefaultServerDateFormat = format(SERVER, UTC);

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, pattern.contains("'T'") ? Locale.US : Locale.getDefault());
        if (zone != null) sdf.setTimeZone(zone);
        return sdf;
    }

    private static String format(String pattern, Date date) {
        return date == null ? "" : format(pattern, (TimeZone) null).format(date);
    }

    private static Date parse(String pattern, String value, TimeZone zone) {
        if (value == null) return null;
        try {
            return format(pattern, zone).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** A server string as a moment (utc) or with its wall-clock fields read in the device zone. */
    private static Date parseServer(String value, boolean utc) {
        Date date = parse(SERVER, value, utc ? UTC : null);
        return date != null ? date : parse(SERVER_NO_MILLIS, value, utc ? UTC : null);
    }

    private static Calendar calendar(Date date) {
        if (date == null) return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    private static boolean isSameDay(Date date, Calendar day) {
        Calendar cal = calendar(date);
        return cal != null && cal.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    // ---- to the server ----

    public static String convertDateToServerFormat(Date date) {
        return date == null ? "" : format(SERVER, UTC).format(date);
    }

    /** Same server form; used by the graph and Google Fit code. */
    public static String convertDateToServerFormat2(Date date) {
        return convertDateToServerFormat(date);
    }

    /** The local calendar day as midnight in server form, e.g. "2024-01-05T00:00:00.000Z". */
    public static String convertDateToServerFormatWithoutTime(Date date) {
        return date == null ? "" : format(YYYY_MM_DD, date) + "T00:00:00.000Z";
    }

    public static String convertDateToServerFormatWithoutTimeZone(Date date) {
        return format(SERVER, date);
    }

    public static String getCurrentDateInServerFormat() {
        return convertDateToServerFormat(new Date());
    }

    public static String getServerDateWithoutTimeZoneFromNow() {
        return convertDateToServerFormatWithoutTimeZone(new Date());
    }

    public static String convertMediumFormatToServerFormat(String medium) {
        Date date = parse(MEDIUM, medium, null);
        return date == null ? medium : convertDateToServerFormat(date);
    }

    public static String convertMediumFormatToServerFormatWithoutTimeZone(String medium) {
        Date date = parse(MEDIUM, medium, null);
        return date == null ? medium : convertDateToServerFormatWithoutTimeZone(date);
    }

    public static String convertMediumDateTimeToServerFormat(String mediumDateTime) {
        Date date = parse(MEDIUM_DATE_TIME, mediumDateTime, null);
        return date == null ? mediumDateTime : convertDateToServerFormat(date);
    }

    /** Reads the date of a medium text (a time after it is ignored) and keeps it as written. */
    public static String convertMediumDateTimeToServerFormatWithoutTimeZone(String medium) {
        return convertMediumFormatToServerFormatWithoutTimeZone(medium);
    }

    public static String convertShortFormatToServerFormat(String shortDate) {
        Date date = parse(SHORT, shortDate, null);
        return date == null ? shortDate : convertDateToServerFormat(date);
    }

    /** A short date as the start (00:00) or the end (23:59:59.999) of that local day, graph form. */
    public static String convertShortFormatToGraphFormat(String shortDate, boolean isStartDate) {
        Calendar cal = calendar(parse(SHORT, shortDate, null));
        if (cal == null) return shortDate;
        if (!isStartDate) {
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
        }
        return convertDateToServerFormat(cal.getTime());
    }

    /** A medium date shown to the user, sent as "yyyy-MM-dd". */
    public static String convertYYYY_MM_DDToServerFormat(String medium) {
        Date date = parse(MEDIUM, medium, null);
        return date == null ? medium : format(YYYY_MM_DD, date);
    }

    public static String convertDateToYYYY_MM_DD_FORMATWithoutTimeZone(Date date) {
        return format(YYYY_MM_DD, date);
    }

    public static String convertTimeTo24Hours(Date date) {
        return format("HH:mm", date);
    }

    /** The time in the locale's short time form, e.g. "9:30 AM". */
    public static String convertTimeToSystemTimeFormat(Calendar calendar) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime());
    }

    // ---- from the server, for display ----

    public static Date getDateFromServerFormat(String server) {
        return parseServer(server, true);
    }

    public static Calendar getCalendarFromServerFormat(String server) {
        return calendar(parseServer(server, true));
    }

    public static Calendar getCalendarFromServerFormatLocalTimeZone(String server) {
        return getCalendarFromServerFormat(server);
    }

    /** The calendar day as the server wrote it (its UTC fields), whatever the device zone. */
    public static Calendar getCalendarFromServerFormatIFCalendarReturnInUTC(String server) {
        return calendar(parseServer(server, false));
    }

    public static String getMediumDateFormat(String server) {
        return format(MEDIUM, parseServer(server, true));
    }

    public static String getDateTimeInMediumFormat(CharSequence server) {
        return format(MEDIUM_DATE_TIME, parseServer(server == null ? null : server.toString(), true));
    }

    /** e.g. "Friday, Jan 05, 2024". */
    public static String getDateDayInMediumFormat(String server) {
        return format("EEEE, " + MEDIUM, parseServer(server, true));
    }

    public static String getShortDateFormat(String server) {
        return format(SHORT, parseServer(server, true));
    }

    public static String getDateTimeInShortFormat(String server) {
        return format(SHORT_DATE_TIME, parseServer(server, true));
    }

    public static String getTimeStringFromServerFormat(String server) {
        return format(TIME, parseServer(server, true));
    }

    /** Weekday and time in the device zone, e.g. "Fri 09:30 AM". */
    public static String getTimeWithWeekDayStringFromServerFormat(String server) {
        return format("EEE " + TIME, parseServer(server, true));
    }

    /** The time of day, in the device zone, of a date read with the given format. */
    public static String getTimeString(SimpleDateFormat serverFormat, String date) {
        try {
            return format(TIME, serverFormat.parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMediumFormatWithoutTimeZone(String server) {
        return format(MEDIUM, parseServer(server, false));
    }

    public static String getShortFormatWithoutTimeZone(String server) {
        return format(SHORT, parseServer(server, false));
    }

    /**
     * The date of a server string as written (no zone change): with the time, the medium date
     * and/or the weekday name as asked; "" when it cannot be read.
     */
    public static String getDateStringFromServerWithoutUTC(String server, boolean withTime, boolean withDate, boolean withDay) {
        Date date = parseServer(server, false);
        if (date == null) return "";
        String pattern = (withDay ? "EEEE" : "") + (withDay && withDate ? ", " : "") + (withDate ? MEDIUM : "");
        pattern = pattern + (withTime ? (pattern.isEmpty() ? "" : " ") + TIME : "");
        return pattern.isEmpty() ? "" : format(pattern, date);
    }

    /** {day of month, short month name}, e.g. {"05", "Jan"}. */
    public static String[] getDDMMFromServerFormat(String server) {
        Date date = parseServer(server, true);
        return date == null ? null : new String[]{format("dd", date), format("MMM", date)};
    }

    /** "Today 9:30 AM", "Yesterday 9:30 AM", else "01/05/2024 09:30 AM". */
    public static String getUpdatedDateTime(Context context, String server) {
        Date date = parseServer(server, true);
        if (date == null) return "";
        String day = dayWord(context, date);
        return day != null ? day + " " + format(TIME, date) : format(SHORT_DATE_TIME, date);
    }

    /** "Today", "Yesterday", else the short date. */
    public static String getUpdatedDays(Context context, String server) {
        Date date = parseServer(server, true);
        if (date == null) return "";
        String day = dayWord(context, date);
        return day != null ? day : format(SHORT, date);
    }

    private static String dayWord(Context context, Date date) {
        Calendar day = Calendar.getInstance();
        if (isSameDay(date, day)) return context.getString(R.string.today);
        day.add(Calendar.DATE, -1);
        return isSameDay(date, day) ? context.getString(R.string.yesterday) : null;
    }

    public static boolean isToday(String server) {
        return isSameDay(parseServer(server, true), Calendar.getInstance());
    }

    public static boolean isTodayWithoutTimeZone(String server) {
        return isSameDay(parseServer(server, false), Calendar.getInstance());
    }

    // ---- display forms ----

    public static String convertDateToMediumFormat(Date date) {
        return format(MEDIUM, date);
    }

    public static String convertDateToMediumFormatWithoutTimeZone(Date date) {
        return format(MEDIUM, date);
    }

    public static String convertDateTimeToMediumFormat(Date date) {
        return format(MEDIUM_DATE_TIME, date);
    }

    public static String convertDateToShortFormat(Date date) {
        return format(SHORT, date);
    }

    public static String convertDateTimeToShortFormat(Date date) {
        return format(SHORT_DATE_TIME, date);
    }

    public static String appendDateWithTime(String date, String time) {
        return time == null || time.isEmpty() ? date : date + " " + time;
    }

    public static Calendar getCalendarFromMediumFormat(String medium) {
        return calendar(parse(MEDIUM, medium, null));
    }

    public static Calendar getCalendarFromShortFormat(String shortDate) {
        return calendar(parse(SHORT, shortDate, null));
    }

    public static Date getDateFromYYYY_MM_DDFormat(String value) {
        return parse(YYYY_MM_DD, value, null);
    }

    public static Calendar getCalendarFromYYYY_MM_DDFormat(String value) {
        return calendar(getDateFromYYYY_MM_DDFormat(value));
    }

    public static String getYYYY_MM_DDToMediumFormat(String value) {
        return format(MEDIUM, getDateFromYYYY_MM_DDFormat(value));
    }

    public static String getShortDateFormatFromGraphFormat(String graphDate) {
        return getShortDateFormat(graphDate);
    }

    /** Re-formats a date read with {@code fromPattern} (a UTC server/graph form); unreadable input is returned as is. */
    public static String convertDateFormat(String date, String fromPattern, SimpleDateFormat to) {
        Date parsed = parse(fromPattern, date, UTC);
        return parsed == null ? date : to.format(parsed);
    }

    // ---- time zone shifts ----

    /** Reads the wall clock of a UTC time that was taken as local, as the local time it stands for. */
    public static Date convertToLocalTimeZone(Date date) {
        return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
    }

    /** The calendar moved so that its local wall clock shows the UTC time of its moment. */
    public static Calendar convertTimeToUtc(Calendar calendar) {
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.MILLISECOND, -TimeZone.getDefault().getOffset(calendar.getTimeInMillis()));
        return cal;
    }

    public static boolean isBeforeDateTime(Date first, Date second) {
        return first.before(second);
    }
}
