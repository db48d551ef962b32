/*
 * Maps enum constant names to fixed GMT offset strings, finds the one-based position of an offset
 * string in that table, and formats the device's current offset as GMT[+-]HH:MM text.
 * getCurrentTimeZone builds strings in the same shape as Zone's timezone fields, so its result can
 * be passed to cmp. Zone lists 103 constants in ascending offset order except the last two.
 * Several constants share an offset, and cmp returns the first of them.
 */
package com.fennovel.app.common;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtil {
    /**
     * Looks the string up by constant name, such as TZ_068, and builds a TimeZone from that
     * constant's offset text, GMT+05:30. An unknown or null name makes valueOf throw, which is
     * caught and turned into GMT.
     */
    public static TimeZone safe(String timezone) {
        try {
            return TimeZone.getTimeZone(Zone.valueOf(timezone).getTimezone());
        } catch (Exception e) {
            return TimeZone.getTimeZone("GMT");
        }
    }

    /**
     * A fixed table of offsets with display names. A TimeZone built from an offset text like these
     * has no daylight-saving rules, so it keeps one offset all year.
     */
    public enum Zone {

        TZ_001("GMT-12:00", "Dateline" +
                " Standard Time"),
        TZ_002("GMT-11:00", "UTC-11"),
        TZ_003("GMT-10:00", "Hawaiian Standard Time"),
        TZ_004("GMT-09:00", "Alaskan Standard Time"),
        TZ_005("GMT-08:00", "Pacific Standard Time (Mexico)"),
        TZ_006("GMT-08:00", "Pacific Standard Time"),
        TZ_007("GMT-07:00", "US Mountain Standard Time"),
        TZ_008("GMT-07:00", "Mountain Standard Time (Mexico)"),
        TZ_009("GMT-07:00", "Mountain Standard Time"),
        TZ_010("GMT-06:00", "Central America Standard Time"),
        TZ_011("GMT-06:00", "Central Standard Time"),
        TZ_012("GMT-06:00", "Central Standard Time (Mexico)"),
        TZ_013("GMT-06:00", "Canada Central Standard Time"),
        TZ_014("GMT-05:00", "SA Pacific Standard Time"),
        TZ_015("GMT-05:00", "Eastern Standard Time"),
        TZ_016("GMT-05:00", "US Eastern Standard Time"),
        TZ_017("GMT-04:30", "Venezuela Standard Time"),
        TZ_018("GMT-04:00", "Paraguay Standard Time"),
        TZ_019("GMT-04:00", "Atlantic Standard Time"),
        TZ_020("GMT-04:00", "Central Brazilian Standard Time"),
        TZ_021("GMT-04:00", "SA Western Standard Time"),
        TZ_022("GMT-04:00", "Pacific SA Standard Time"),
        TZ_023("GMT-03:30", "Newfoundland Standard Time"),
        TZ_024("GMT-03:00", "E. South America Standard Time"),
        TZ_025("GMT-03:00", "Argentina Standard Time"),
        TZ_026("GMT-03:00", "SA Eastern Standard Time"),
        TZ_027("GMT-03:00", "Greenland Standard Time"),
        TZ_028("GMT-03:00", "Montevideo Standard Time"),
        TZ_029("GMT-03:00", "Bahia Standard Time"),
        TZ_030("GMT-02:00", "UTC-02"),
        TZ_031("GMT-02:00", "Mid-Atlantic Standard Time"),
        TZ_032("GMT-01:00", "Azores Standard Time"),
        TZ_033("GMT-01:00", "Cape Verde Standard Time"),
        TZ_034("GMT-00:00", "Morocco Standard Time"),
        TZ_035("GMT-00:00", "UTC"),
        TZ_036("GMT+00:00", "GMT Standard Time"),
        TZ_037("GMT+00:00", "Greenwich Standard Time"),
        TZ_038("GMT+01:00", "W. Europe Standard Time"),
        TZ_039("GMT+01:00", "Central Europe Standard Time"),
        TZ_040("GMT+01:00", "Romance Standard Time"),
        TZ_041("GMT+01:00", "Central European Standard Time"),
        TZ_042("GMT+01:00", "W. Central Africa Standard Time"),
        TZ_043("GMT+01:00", "Namibia Standard Time"),
        TZ_044("GMT+02:00", "Jordan Standard Time"),
        TZ_045("GMT+02:00", "GTB Standard Time"),
        TZ_046("GMT+02:00", "Middle East Standard Time"),
        TZ_047("GMT+02:00", "Egypt Standard Time"),
        TZ_048("GMT+02:00", "Syria Standard Time"),
        TZ_049("GMT+02:00", "South Africa Standard Time"),
        
        TZ_050("GMT+02:00", "FLE Standard Time"),
        TZ_051("GMT+02:00", "Turkey Standard Time"),
        TZ_052("GMT+02:00", "Israel Standard Time"),
        TZ_053("GMT+02:00", "E. Europe Standard Time"),
        TZ_054("GMT+03:00", "Arabic Standard Time"),
        TZ_055("GMT+03:00", "Kaliningrad Standard Time"),
        TZ_056("GMT+03:00", "Arab Standard Time"),
        TZ_057("GMT+03:00", "E. Africa Standard Time"),
        TZ_058("GMT+03:30", "Iran Standard Time"),
        TZ_059("GMT+04:00", "Arabian Standard Time"),
        TZ_060("GMT+04:00", "Azerbaijan Standard Time"),
        TZ_061("GMT+04:00", "Russian Standard Time"),
        TZ_062("GMT+04:00", "Mauritius Standard Time"),
        TZ_063("GMT+04:00", "Georgian Standard Time"),
        TZ_064("GMT+04:00", "Caucasus Standard Time"),
        TZ_065("GMT+04:30", "Afghanistan Standard Time"),
        TZ_066("GMT+05:00", "Pakistan Standard Time"),
        TZ_067("GMT+05:00", "West Asia Standard Time"),
        TZ_068("GMT+05:30", "India Standard Time"),
        TZ_069("GMT+05:30", "Sri Lanka Standard Time"),
        TZ_070("GMT+05:45", "Nepal Standard Time"),
        TZ_071("GMT+06:00", "Central Asia Standard Time"),
        TZ_072("GMT+06:00", "Bangladesh Standard Time"),
        TZ_073("GMT+06:00", "Ekaterinburg Standard Time"),
        TZ_074("GMT+06:30", "Myanmar Standard Time"),
        TZ_075("GMT+07:00", "SE Asia Standard Time"),
        TZ_076("GMT+07:00", "N. Central Asia Standard Time"),
        TZ_077("GMT+08:00", "China Standard Time"),
        TZ_078("GMT+08:00", "North Asia Standard Time"),
        TZ_079("GMT+08:00", "Singapore Standard Time"),
        TZ_080("GMT+08:00", "W. Australia Standard Time"),
        TZ_081("GMT+08:00", "Taipei Standard Time"),
        TZ_082("GMT+08:00", "Ulaanbaatar Standard Time"),
        TZ_083("GMT+09:00", "North Asia East Standard Time"),
        TZ_084("GMT+09:00", "Tokyo Standard Time"),
        TZ_085("GMT+09:00", "Korea Standard Time"),
        TZ_086("GMT+09:30", "Cen. Australia Standard Time"),
        TZ_087("GMT+09:30", "AUS Central Standard Time"),
        TZ_088("GMT+10:00", "E. Australia Standard Time"),
        TZ_089("GMT+10:00", "AUS Eastern Standard Time"),
        TZ_090("GMT+10:00", "West Pacific Standard Time"),
        TZ_091("GMT+10:00", "Tasmania Standard Time"),
        TZ_092("GMT+10:00", "Yakutsk Standard Time"),
        TZ_093("GMT+11:00", "Central Pacific Standard Time"),
        TZ_094("GMT+11:00", "Vladivostok Standard Time"),
        TZ_095("GMT+12:00", "New Zealand Standard Time"),
        TZ_096("GMT+12:00", "UTC+12"),
        TZ_097("GMT+12:00", "Fiji Standard Time"),
        TZ_098("GMT+12:00", "Magadan Standard Time"),
        TZ_099("GMT+12:00", "Kamchatka Standard Time"),
        TZ_100("GMT+13:00", "Tonga Standard Time"),
        TZ_101("GMT+13:00", "Samoa Standard Time"),

        TZ_102("GMT-03:30", "Newfoundland and Labrador"),
        TZ_103("GMT+10:30", "Lord Howe island");

        private String timezone;
        private String name;

        Zone(String timezone, String name) {
            this.timezone = timezone;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Each constant is a single shared instance, so these setters change the value seen by
         * every caller in the process, including later safe and cmp lookups.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }
    }

    /**
     * Prints the zone that safe builds for TZ_101, whose offset text is GMT+13:00.
     */
    public static void main(String[] args) {
        System.out.println(safe("TZ_101").toString());
    }

    /**
     * Scans Zone in declaration order and returns the ordinal of the first constant whose offset
     * text equals the argument, plus one. For example, GMT+05:30 first matches TZ_068, ordinal 67,
     * so it returns 68. With no match, including a null argument, the result is 103, the same
     * value a match on TZ_103 gives.
     */
    public static int cmp(String dataTimeZone) {
        int index = -1;
        TimeZoneUtil.Zone[] values = TimeZoneUtil.Zone.values();
        for (TimeZoneUtil.Zone single : values) {
            // Set before the check, so a scan that finds nothing ends on the last ordinal, 102.
            index = single.ordinal();
            // Logs the name of every constant visited, up to and including the match.
            LogUtil.log("single.getName()===" + single.getName());
            if (single.getTimezone().equals(dataTimeZone)) {
                index = single.ordinal();
                break;
            }
        }
        // Turns the zero-based ordinal into a one-based position.
        index++;
        return index;
    }

    /**
     * Adds the daylight saving to the raw offset only while the default zone is in daylight time
     * at this moment, so the text follows the current wall clock. For example, a raw offset of
     * -05:00 with a one-hour saving in effect gives GMT-04:00.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        if (tz.inDaylightTime(new Date())) {
            offset += tz.getDSTSavings();
        }
        return TimeZoneUtil.createGmtOffsetString(true, true, offset);
    }

    /**
     * Returns a string in the format GMT[+-]HH:MM.  If {@code includeGmtPrefix}
     * is {@code true}, the string will start with "GMT", otherwise it will be
     * skipped.  If {@code includeMinuteSeparator} is {@code true}, the string will
     * include a colon between hours and minutes.
     */
    public static String createGmtOffsetString(boolean includeGmtPrefix,
                                               boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops any seconds and truncates toward zero before the sign is taken.
        // For example, -16,200,000 ms becomes -270 minutes, so the sign is '-', hours are 4 and
        // minutes are 30, giving GMT-04:30.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        // Zero counts as positive, so a zero offset prints as GMT+00:00, which matches TZ_036 in
        // cmp and never the GMT-00:00 entries.
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Nine characters hold the longest usual output: GMT, the sign, two hour digits, a colon
        // and two minute digits.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmtPrefix) {
            builder.append("GMT");
        }
        builder.append(sign);
        TimeZoneUtil.appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        TimeZoneUtil.appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Appends the digits of {@code value} to {@code builder} with the specified
     * number of {@code minimumDigits}.  Zeros will be prepended if the number of
     * digits in {@code value} is less than {@code minimumDigits}.
     */
    private static void appendNumber(StringBuilder builder, int minimumDigits,
                                     int value) {
        // Adds leading zeros only up to minimumDigits, and longer numbers are appended whole. Both
        // callers pass values that are not negative, because the sign was already removed.
        String string = Integer.toString(value);
        for (int zeros = minimumDigits - string.length(); zeros > 0; zeros--) {
            builder.append('0');
        }
        builder.append(string);
    }
}
