/*
 * Static helpers that parse, format and compare dates, turn UTC ISO-8601 strings into local Date
 * values, and split time spans into day, hour, minute and second parts. ISO strings go through
 * parseIsoDate, which picks a seconds-only or a millisecond Joda pattern and returns the current
 * time on failure; formatIsoDate, toDate and toDisplayDateTime all build on it. The public static
 * SimpleDateFormat fields are shared by every caller, while parseWithPattern, formatWithPattern,
 * currentIsoTimestamp and reformatDate build a new formatter per call. Most failures are printed
 * and turned into a fallback value rather than thrown.
 */
package melnevex.lib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import logging.Logger;
import org.joda.time.DateTimeZone;

public class DateUtils2 {
    private static final String DATETIME_LOG_TAG = "dev.test.datetime";
    public static final String DAY_SHOW_KEY = "dayShow";
    public static final String BOOST_TIME_KEY = "boostTime";
    /**
     * The quoted 'Z' is matched and printed as a literal character, not as a zone, so the zone
     * must be set on the formatter or parser that uses these patterns.
     */
    public static final String ISO_MILLIS_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String DATE_TIME_PATTERN = "dd/MM/yyyy HH:mm:ss";
    public static final String SHORT_DATE_TIME_PATTERN = "dd/MM/yy HH:mm";
    public static final String SHORT_DATE_PATTERN = "dd/MM/yy";
    public static final String TIME_PATTERN = "HH:mm:ss";
    /**
     * Shared formatters created with the default locale and time zone at class load; a change one
     * caller makes to any of them, such as setTimeZone, is seen by every other user.
     */
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat(SHORT_DATE_PATTERN);
    public static SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_PATTERN);
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
    public static SimpleDateFormat isoFormat = new SimpleDateFormat(ISO_PATTERN);
    public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat(SHORT_DATE_TIME_PATTERN);
    public static SimpleDateFormat isoMillisFormat = new SimpleDateFormat(ISO_MILLIS_PATTERN);

    /**
     * A dot marks a fractional-seconds part, which selects the millisecond pattern in
     * parseIsoDate.
     */
    private static boolean containsDot(String isoDate) {
        return isoDate.contains(".");
    }

    /**
     * Parses in UTC, moves the instant to the default Joda zone and keeps only its local
     * wall-clock fields for the returned Date. Any failure, including null input or text matching
     * neither pattern, is printed and yields a new Date for the current moment, so callers cannot
     * tell bad input from now.
     */
    public static Date parseIsoDate(String isoDate) {
        try {
            // The seconds-only pattern is the default; Locale.ROOT and the UTC ISO chronology keep
            // parsing independent of device settings.
            org.joda.time.format.DateTimeFormatter fmt = org.joda.time.format.DateTimeFormat.forPattern(ISO_PATTERN).withLocale(Locale.ROOT).withChronology(org.joda.time.chrono.ISOChronology.getInstanceUTC());
            if (containsDot(isoDate)) {
                fmt = org.joda.time.format.DateTimeFormat.forPattern(ISO_MILLIS_PATTERN).withLocale(Locale.ROOT).withChronology(org.joda.time.chrono.ISOChronology.getInstanceUTC());
                // Fractions longer than three digits are cut to three before parsing.
                isoDate = trimMillis(isoDate);
            }
            // Example: with a default zone of UTC+7, "...T10:00:00Z" parses as 10:00 UTC and
            // becomes a Date whose local fields read 17:00.
            Date date = fmt.parseDateTime(isoDate).withZone(DateTimeZone.getDefault()).toLocalDateTime().toDate();
            Logger.log(DATETIME_LOG_TAG, isoDate + " convert to : " + date.toString());
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    // Cuts a longer fraction of seconds down to three digits
    private static String trimMillis(String isoDate) {
        String first = isoDate.substring(0, isoDate.indexOf("."));
        String millis = isoDate.substring(isoDate.indexOf("."));
        // millis keeps the dot and the trailing Z, so a length above 5 means more than three
        // fraction digits: ".123456Z" (length 8) is cut to ".123" and gets its Z back, while
        // ".123Z" (length 5) passes through unchanged.
        if (millis.length() > 5) {
            millis = millis.substring(0, 4);

            return first.concat(millis.concat("Z"));
        }
        return isoDate;
    }

    /**
     * Only the time-of-day fields are set, so the date part is the formatter's default start date;
     * text that does not match HH:mm:ss throws ParseException.
     */
    public static Date parseTime(String time) throws ParseException {
        return parseWithPattern(TIME_PATTERN, time);
    }

    private static Date parseWithPattern(String pattern, String time) throws ParseException {
        // DateFormat.getInstance returns a new formatter with the default locale, cast so
        // applyPattern can replace its pattern; each call works on its own instance rather than a
        // shared field.
        SimpleDateFormat sdfSource = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdfSource.applyPattern(pattern);
        return sdfSource.parse(time);
    }

    /**
     * Declares ParseException even though formatting does not parse, so every caller has to catch
     * it.
     */
    public static String formatWithPattern(String pattern, Date date) throws ParseException {
        SimpleDateFormat sdfSource = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdfSource.applyPattern(pattern);
        return sdfSource.format(date);
    }

    /**
     * Returns [days, hours, minutes, seconds] of endDate minus startDate, each part taken from the
     * full millisecond difference and reduced modulo its unit. Example: 90,061,000 ms gives 1 day,
     * 25 % 24 = 1 hour, 1501 % 60 = 1 minute and 90061 % 60 = 1 second. A negative difference
     * gives non-positive parts, since Java division truncates toward zero. If an exception is
     * thrown, for example on a null date, the list comes back empty.
     */
    public static List<Long> durationParts(Date startDate, Date endDate) {
        List<Long> durations = new ArrayList<>();
        try {
            long different = endDate.getTime() - startDate.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = different / daysInMilli;
            long elapsedHours = different / hoursInMilli % 24;
            long elapsedMinutes = different / minutesInMilli % 60;
            long elapsedSeconds = different / secondsInMilli % 60;

            // The parts are also printed to standard output, with no trailing newline.
            System.out.print(elapsedDays + " days, ");
            System.out.print(elapsedHours + " hours, ");
            System.out.print(elapsedMinutes + " minutes, ");
            System.out.print(elapsedSeconds + " seconds.");

            durations.add(elapsedDays);
            durations.add(elapsedHours);
            durations.add(elapsedMinutes);
            durations.add(elapsedSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durations;
    }

    /**
     * Gives the same counts as durationParts, but strips each whole unit with a remainder before
     * the next division; it only prints, and a null date throws because nothing is caught.
     */
    public static void printDuration(Date date1, Date date2) {

        //milliseconds
        long different = date2.getTime() - date1.getTime();

        System.out.println("startDate : " + date1);
        System.out.println("endDate : " + date2);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String result = String.format("%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
        System.out.print(result);
    }

    public static String currentDateTime() {
        Calendar c = Calendar.getInstance();
        // Formats in the default time zone as dd/MM/yyyy HH:mm:ss using the shared formatter.
        return dateTimeFormat.format(c.getTime());
    }

    public static String currentIsoTimestamp() {
        Calendar c = Calendar.getInstance();
        // A fresh formatter set to UTC, so the literal Z matches the clock it prints and
        // parseIsoDate can read the result back.
        SimpleDateFormat utcFormat = new SimpleDateFormat(ISO_PATTERN);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcFormat.format(c.getTime());
    }

    public static String formatDateTime(Date d) {
        return dateTimeFormat.format(d);
    }

    // **** SPECIFY PARSE **** //
    public static Date parseWithFormat(SimpleDateFormat format, String date) {
        try {
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * adding some days to a date
     * @param dateFormat date format
     * @param date      start date
     * @param days      number of days to add
     * @return          the resulting date, formatted
     */
    public static String addDays(SimpleDateFormat dateFormat, Date date, int days) {
        Logger.log("date_increment", "old date: " + date.toString());
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);
        // Adding to DAY_OF_MONTH carries into the month and year, so 3 days after the 30th of a
        // 31-day month lands on the 2nd of the next; negative days go back in time. The default
        // time zone is used.
        myCal.add(Calendar.DAY_OF_MONTH, days);
        Logger.log("date_increment", "new date: " + dateFormat.format(myCal.getTime()));
        return dateFormat.format(myCal.getTime());
    }

    public static String formatMillis(long timeMillis, SimpleDateFormat sdf) {
        return sdf.format(new Date(timeMillis));
    }
    /**
     * Because parseIsoDate returns the current time on failure, unparseable input is formatted as
     * now instead of being reported.
     */
    public static String formatIsoDate(SimpleDateFormat sdf, String isoDateDeadline) {
        return formatMillis(parseIsoDate(isoDateDeadline).getTime(), sdf);
    }
    public static Date toDate(String isoDateDeadline) {
        return parseIsoDate(isoDateDeadline);
    }
    public static String toDisplayDateTime(String isoDateDeadline) {
        return formatMillis(parseIsoDate(isoDateDeadline).getTime(), dateTimeFormat);
    }

    /**
     * Calculates the number of whole days from the first date to the second
     */
    public static int daysBetween(Date startDate, Date endDate) {
        long startMillis = startDate.getTime();
        long endMillis = endDate.getTime();

        // Integer division truncates toward zero: a 36-hour span gives 1 and a -36-hour span gives
        // -1.
        return (int) ((endMillis - startMillis) / (1000 * 60 * 60 * 24));
    }

    /**
     * Parses fromTime with oldPattern and rewrites it with newPattern, both in the default locale;
     * if parsing fails or the new text is empty, the original string is returned unchanged.
     */
    public static String reformatDate(String fromTime, String oldPattern, String newPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(oldPattern, Locale.getDefault());
        Date stringDate;

        try {
            stringDate = sdf.parse(fromTime);
            SimpleDateFormat newFormatter = new SimpleDateFormat(newPattern, Locale.getDefault());
            if (newFormatter.format(stringDate) != null
                    && !TextUtils.isEmpty(newFormatter.format(stringDate))) {
                fromTime = newFormatter.format(stringDate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromTime;
    }

    /**
     * True only when d2 is strictly later than d1; equal dates give false.
     */
    public static boolean isAfter(Date d1, Date d2) {
        return d2.after(d1);
    }


    /**
     * Drops a zero hour: "00:05:30" becomes "05:30", while "01:05:30" is returned as given. Text
     * that parseTime rejects yields "00:00".
     */
    public static String toShortTime(String time) {
        try {
            Date mTime = parseTime(time);
            return time.startsWith("00") ? formatWithPattern("mm:ss", mTime) : time;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "00:00";
    }
    /**
     * Builds the text from the parsed hour, minute and second without zero padding: "13:05:00"
     * gives "1" then ":5", so "1:5"; "00:00:00" gives an empty string, and unparseable text gives
     * null.
     */
    public static String toDurationText(String time1) {
        try {
            Date time = parseTime(time1);
            String timeText = "";
            Calendar c = Calendar.getInstance();
            c.setTime(time);
            // Calendar.HOUR is the 12-hour clock field (0 to 11), so an hour of 13 reads as 1.
            int h_12 = c.get(Calendar.HOUR);
            int min = c.get(Calendar.MINUTE);
            int sec = c.get(Calendar.SECOND);
            // joins the non-zero parts with ':'
            if (h_12 > 0) {
                timeText += (TextUtils.isEmpty(timeText) ? "" : ":") + h_12;
            }
            if (min > 0) {
                timeText += (TextUtils.isEmpty(timeText) ? "" : ":") + min;
            }

            return sec > 0 ? timeText + (TextUtils.isEmpty(timeText) ? "" : ":") + sec : timeText;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Formats as HH:mm:ss and shortens to mm:ss when the hour is 00, so 00:02:07 gives "02:07";
     * the "00:00" fallback can only follow a ParseException declared by formatWithPattern.
     */
    public static String formatTime(Date time) {
        try {
            String formattedTime = formatWithPattern(TIME_PATTERN, time);
            return formattedTime.startsWith("00") ? formatWithPattern("mm:ss", time) : formattedTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "00:00";
    }
}
