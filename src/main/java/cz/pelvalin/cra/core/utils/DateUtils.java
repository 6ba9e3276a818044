/*
 * Static helpers that convert between epoch milliseconds, Calendar objects, ISO 8601 datetime and
 * duration strings, the HTTP Date header and display text. The nested Iso8601 class covers the ISO
 * formats. parseIsoDate tries two patterns through parseWithPattern, and every duration method
 * goes through parseDurationParts, which yields hours, minutes and seconds. Each formatter builds
 * a fresh SimpleDateFormat per call, so no formatter state is shared between calls. The outer
 * methods handle the server clock offset, plain yyyy-MM-dd dates and a strip of day filters built
 * around a given day.
 */
package cz.pelvalin.cra.core.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.FilterItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    private static final String TAG = DateUtils.class.getSimpleName();

    public static final class Iso8601 {
        /**
         * Parses an ISO 8601 datetime to a readable string format.
         * @param datetime the ISO 8601 formatted datetime
         * @param time set to true if result string should also contain hours and minutes
         * @return readable string format
         */
        public static String formatDateTime(String datetime,boolean time) {
            // Null or empty input returns the empty string without any parsing.
            String formatedDate = "";
            if(datetime!=null && !datetime.isEmpty()) {
                // parseIsoDate returns null when the string matches neither ISO pattern, and such
                // input yields the empty string.
                Calendar cal = parseIsoDate(datetime);
                if (cal == null) return formatedDate;
                Date date = cal.getTime();
                if(time) {
                    formatedDate = new SimpleDateFormat("dd.MM.yyyy" + " HH:mm").format(date);
                }else {
                    formatedDate = new SimpleDateFormat("dd.MM.yyyy").format(date);
                }
            }

            return formatedDate;
        }

        /**
         * formats datetime to readable hour and minutes
         * @param time time of datetime
         * @return datetime in HH:mm format
         */
        public static String formatHourMinute(long time) {
            Date date = new Date(time);
            return new SimpleDateFormat("HH:mm").format(date);
        }

        /**
         * formats ISO 8601 duration string to readable string format
         * @param duration ISO 8601 formatted duration string
         * @return string with minutes if duration has hours or minutes, string with seconds otherwise
         */
        public static String formatDurationText(Context context,String duration) {
            if (duration == null) return "";
            // Hours are folded into minutes: "PT1H5M" gives parts {1,5,0} and 1*60+5 = 65 for the
            // minutes text. Seconds are shown only when hours and minutes are both zero, so
            // "PT45S" gives 45.
            int[] parts = parseDurationParts( duration);

            if (parts[0] != 0 || parts[1] != 0) {
                return context.getString(R.string.product_detail_minutes_duration_format,((parts[0] * 60) + parts[1]));
            } else if (parts[2] > 0) {
                return context.getString(R.string.product_detail_seconds_duration_format,parts[2]);
            }
            // A zero duration such as "PT0S" yields the empty string.
            return "";
        }

        private static Calendar parseWithPattern(String date, String pattern) {
            // Parses with the device's default locale and time zone. A ParseException is printed
            // and turned into a null return, which parseIsoDate uses as the signal to try its next
            // pattern.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Calendar calendar = null;
            try {
                calendar = Calendar.getInstance();
                calendar.setTime(format.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
                calendar = null;
            }
            return calendar;
        }

        public static Calendar toLocalTime(@Nullable Calendar utcTime) {
            if (utcTime != null) {
                // Shifts the calendar in place by the default zone's offset at that instant, in
                // whole minutes, and returns the same object. An offset of 3,600,000 ms adds 60
                // minutes, and null passes through unchanged.
                int minutes = TimeZone.getDefault().getOffset(utcTime.getTimeInMillis()) / (1000 * 60);
                utcTime.add(Calendar.MINUTE, minutes);
            }
            return utcTime;
        }

        /**
         * parses ISO 8601 formatted duration string to its hours, minutes and seconds
         *
         * @param duration - ISO 8601 formatted duration string
         * @return array of hours, minutes and seconds; all -1 for null duration
         */
        public static int[] parseDurationParts(String duration) {
            // All -1 marks a null input, which keeps it apart from the zeros of a parsed string.
            int[] parts = {-1, -1, -1};
            if (duration == null) return parts;

            // parts missing in the duration string count as zero
            parts = new int[]{0, 0, 0};

            // Removing "PT" leaves a body such as "1H30M15.5S", which is split below one unit at a
            // time.
            duration = duration.replace("PT", "");

            // lastSplit turns false once a unit designator ends the string, so the later checks
            // are skipped. "2H" splits to ["2"], which leaves no minutes or seconds to read.
            boolean lastSplit = true;

            if (duration.contains("H")) {
                String[] hours = duration.split("H");
                parts[0] = Integer.parseInt(hours[0]);

                if (hours.length == 1) {
                    lastSplit = false;
                } else {
                    duration = hours[1];
                }
            }
            // After the hour split, duration holds only the remainder, so an "M" here can only be
            // minutes.
            if (duration.contains("M") && lastSplit) {

                String[] minutes = duration.split("M");
                parts[1] = Integer.parseInt(minutes[0]);
                if (minutes.length == 1) {
                    lastSplit = false;
                } else {
                    duration = minutes[1];
                }
            }
            if (duration.contains("S") && lastSplit) {

                String[] seconds = duration.split("S");
                // Seconds may carry a fraction: "15.5" parses as a double and is truncated to 15.
                parts[2] = Double.valueOf(Double.parseDouble(seconds[0])).intValue();
            }

            return parts;
        }

        /**
         * parses ISO 8601 formatted duration string to second representation of duration
         * @param duration ISO 8601 formatted duration string
         * @return duration in seconds
         */
        public static int parseDurationSeconds(String duration) {
            int[] parts = parseDurationParts(duration);

            // Trace: "PT1H2M3S" gives 3600 + 120 + 3 = 3723. A null input yields -1 parts and
            // therefore -3661.
            return (int) (TimeUnit.HOURS.toSeconds(parts[0]) +
                    TimeUnit.MINUTES.toSeconds(parts[1]) +
                    TimeUnit.SECONDS.toSeconds(parts[2]));
        }

        /**
         * parses ISO 8601 formatted duration string to millisecond representation of duration
         * @param duration ISO 8601 formatted duration string
         * @return duration in milliseconds
         */
        public static long parseDurationMillis(String duration) {
            int[] parts = parseDurationParts(duration);

            // Same sum, but in milliseconds and kept as a long, so "PT1H" gives 3,600,000.
            return TimeUnit.HOURS.toMillis(parts[0]) +
                    TimeUnit.MINUTES.toMillis(parts[1]) +
                    TimeUnit.SECONDS.toMillis(parts[2]);
        }

        /**
         * converts unix time to ISO 8601 format
         * @param timeframe unix time in milliseconds
         * @return ISO 8601 formatted datetime
         */
        public static String formatIsoDateUtc(long timeframe) {
            DateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The pattern writes 'Z' as literal text, so the zone has to be forced to UTC for the
            // output to mean UTC. For example, 0 formats as 1970-01-01T00:00:00Z.
            isoDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            return isoDate.format(timeframe);
        }

        /**
         * parses ISO 8601 date time in utc
         * @param date date in ISO 8601 format
         * @return calendar containing the date or null if parsing failed
         */
        public static Calendar parseIsoDate(String date) {
            // The pattern without a fraction is tried first. On failure the two-digit fraction
            // pattern is tried, and null comes back if both fail.
            Calendar cal = parseWithPattern(date, "yyyy-MM-dd'T'HH:mm:ss'Z'");
            if (cal == null) {
                cal = parseWithPattern(date, "yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
            }
            return cal;
        }

        /**
         * converts duration in milliseconds to ISO 8601 duration string representation
         * @param milliseconds time duration in milliseconds
         * @return ISO 8601 formatted duration string
         */
        public static String toDurationString(long milliseconds) {
            // Trace for 3,723,450 ms: millis 450, second 3, minute 62 % 60 = 2, hour 1, which
            // builds "PT1H2M3.450S".
            long millis = milliseconds % 1000;
            long second = (milliseconds / 1000) % 60;
            long minute = (milliseconds / (1000 * 60)) % 60;
            long hour = (milliseconds / (1000 * 60 * 60));

            StringBuilder b = new StringBuilder();
            b.append("PT");

            if (hour != 0) {
                b.append(hour);
                b.append('H');
            }

            // b already holds "PT" (length 2), so length > 1 is always true and minutes are always
            // written. For example, 5000 ms gives "PT0M5S".
            if (b.length() > 1 || (minute != 0)) {
                b.append(minute);
                b.append('M');
            }

            // Seconds are always written, so 0 ms gives "PT0M0S".
            b.append(second);

            if (millis != 0) {
                b.append('.');
                b.append(String.format(Locale.US, "%03d", millis));
            }

            b.append('S');

            return b.toString();
        }

        /**
         * Calculates the number of minutes between two Calendar objects
         * @param start start calendar
         * @param end end calendar
         * @return number of minutes
         */
        public static int minutesBetween(Calendar start,Calendar end) {
            // Subtracts field by field and borrows on underflow. Start 23:50 and end 00:10 the
            // next day give minute -40 → 20 with a borrowed hour, hour -24 → 0 with a borrowed
            // day, days 1 - 1 = 0, for a result of 20. DAY_OF_YEAR is used, and the length of each
            // year passed is added when the calendars are in different years.
            int minute = end.get(Calendar.MINUTE) - start.get(Calendar.MINUTE);
            int hour = end.get(Calendar.HOUR_OF_DAY) - start.get(Calendar.HOUR_OF_DAY);
            int days = end.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
            Calendar year = (Calendar) start.clone();
            while (year.get(Calendar.YEAR) < end.get(Calendar.YEAR)) {
                days += year.getActualMaximum(Calendar.DAY_OF_YEAR);
                year.add(Calendar.YEAR, 1);
            }
            if (minute < 0) {
                minute = 60 + minute;
                hour--;
            }
            if (hour < 0) {
                hour = 24 + hour;
                days--;
            }
            return minute + hour * 60 + days * 60 * 24;
        }
    }

    /**
     * returns server time offset in minutes
     * (server offset - local offset + difference between server and local time)
     * @param headers network request headers
     * @return offset in minutes
     */
    public static int getServerTimeOffsetMinutes(Map<String,String> headers) {
        long serverTime = parseHeaderDate(headers);
        // Integer division truncates toward zero, so a server that is 90 seconds ahead counts as 1
        // minute.
        int secondsDiff = (int) ((serverTime - System.currentTimeMillis()) / (1000*60));
        int localOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60);
        // Both zone offsets come from the default zone, taken at the server instant and at now.
        // They cancel unless a DST change falls between them, so a server 5 minutes ahead normally
        // yields 5.
        int serverOffset = TimeZone.getDefault().getOffset(serverTime) / (1000 * 60);

        return serverOffset - localOffsetMinutes + secondsDiff;
    }

    /**
     * parses Date (RFC 1123) header
     * @param headers request headers
     * @return  time of server in milliseconds or current time if parsing failed
     */
    private static long parseHeaderDate(Map<String, String> headers) {
        String dateInString = headers.get("Date");
        if (dateInString == null) {
            return Calendar.getInstance().getTimeInMillis();
        }
        // Locale.ENGLISH lets English day and month names such as "Tue" and "Nov" parse whatever
        // the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        long timeInMillis;
        try {
            Date d = format.parse(dateInString);
            timeInMillis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // If the header fails to parse, the current time is used, which makes the computed
            // offset close to zero.
            timeInMillis = Calendar.getInstance().getTimeInMillis();
        }
        return timeInMillis;
    }

    /**
     * formats duration in seconds to readable string format
     * @param seconds seconds to be parsed
     * @return time in format hh:mm:ss
     */
    public static String formatDurationSeconds(int seconds) {
        // 3725 gives hours 1, minutes 2 and seconds 5, which prints as "01:02:05". Hours are not
        // wrapped at 24.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * builds readable time range for datetime range
     * @param start start of time range
     * @param end end of time range
     * @return dateTime in format: start_HH:mm - end_HH:mm
     */
    public static String formatTimeRange(long start, long end) {
        // Both ends are printed as 24-hour times in the default zone with no date, for example
        // "09:00 - 10:30".
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(start);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(end);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        assert startDate != null;
        String startText = format.format(startDate.getTime());
        assert endDate != null;
        return startText + " - " + format.format(endDate.getTime());
    }

    /**
     * formats date in yyyy-MM-dd format
     * @param date date to format
     * @return formatted date
     */
    public static String formatDate(Date date) {
        // Formats in the default time zone, the same form that parseDate reads back.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     *
     * @param date a date in yyyy-MM-dd format
     * @return Calendar of requested date or null if parsing failed
     */
    public static Calendar parseDate(String date) {
        // On success the result is the local midnight of that day. A ParseException gives null.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            calendar = null;
        }
        return calendar;
    }

    public static Calendar clearTime(Calendar calendar){
        // Mutates and returns the same calendar, so the caller's object is left at the midnight of
        // its day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * returns filter items of following days
     * each filter item contains a date in yyyy-MM-dd format and a label of the day
     * @return array of filter items for days widget
     */
    public static FilterItem[] buildDayFilters(Context context,Calendar today,int days) {
        // Works on a clone so the caller's today calendar stays unchanged.
        Calendar calendar = (Calendar) today.clone();
        Calendar actualCalendar = Calendar.getInstance();
        // The "today" label is matched against the real current date, not against the passed-in
        // today.
        int todayDay = actualCalendar.get(Calendar.DAY_OF_YEAR);

        if (days > 8) {
            // Strips longer than 8 days start before today. For 14 days the start moves back 14/2
            // - 1 = 6 days, so today is item 6 of 0..13. Shorter strips start at today itself.
            calendar.add(Calendar.DAY_OF_YEAR, -((days / 2) - 1));
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, 0);
        }

        FilterItem[] dayArray = new FilterItem[days];

        // Labels other than today read like "5. 3.". Each item's value is the yyyy-MM-dd string
        // from formatDate.
        SimpleDateFormat filterFormat = new SimpleDateFormat("d. M.");

        for (int i = 0; i < dayArray.length; i++) {
            Date currentDay = calendar.getTime();
            if (calendar.get(Calendar.DAY_OF_YEAR) == todayDay) {
                dayArray[i] = new FilterItem(formatDate(currentDay), context.getString(R.string.epg_header_today));
            } else {
                dayArray[i] = new FilterItem(formatDate(currentDay), filterFormat.format(currentDay));
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return dayArray;
    }
}
