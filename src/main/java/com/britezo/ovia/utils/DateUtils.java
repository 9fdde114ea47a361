package com.britezo.ovia.utils;

import android.content.Context;
import android.content.res.Resources;

import com.britezo.ovia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Static date helpers; string patterns default to "yyyy-MM-dd", and every formatter here is built
 * with Locale.US.
 */
public class DateUtils {

    /**
     * Locale.US keeps digits and separators ASCII whatever the device language is.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Clears the time out of a date
     *
     * @param calendar the calendar to update
     */
    public static void clearTime(Calendar calendar) {
        // A null calendar is left unchanged instead of throwing.
        if (calendar == null) {
            return;
        }

        // HOUR_OF_DAY rather than HOUR, so the result is midnight whatever the AM/PM field held.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Parse a date string
     *
     * @param date the date string
     * @return the parsed date
     */
    public static Date parseDate(String date) {
        return parseDate(date, "yyyy-MM-dd");
    }

    /**
     * Parse a date string used formatted pattern
     *
     * @param date    the date string to parse
     * @param pattern the pattern to use for SimpleDateformat
     * @return the parsed date
     */
    public static Date parseDate(String date, String pattern) {
        // Null input returns null. Unparseable input also returns null, after the stack trace is
        // printed, so callers must null-check.
        if (date == null) {
            return null;
        }

        // A new formatter per call, because SimpleDateFormat instances hold mutable parse state.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        Date parsed = null;
        try {
            // Parsing is lenient by default, so "2021-13-01" rolls over into January of the next
            // year instead of failing. Text after a matching prefix is ignored, so "2021-01-05xyz"
            // also parses.
            parsed = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;
    }

    /**
     * Parses a date string into a calendar object
     *
     * @param date date string to parse, expected format is "yyyy-MM-dd"
     * @return a calendar
     */
    public static Calendar parseCalendar(String date) {
        return parseCalendar(date, "yyyy-MM-dd");
    }

    /**
     * Parses a date string into a calendar object using the format pattern
     *
     * @param date    the date string to parse
     * @param pattern the pattern to use for SimpleDateformat
     * @return a calendar
     */
    public static Calendar parseCalendar(String date, String pattern) {
        final Date parsedDate = parseDate(date, pattern);
        // A null or unparseable string comes back as a null Calendar.
        if (parsedDate == null) {
            return null;
        }

        // The calendar uses the default time zone and locale; only the instant comes from the
        // parsed date.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsedDate);
        return calendar;
    }

    /**
     * Converts a date string parsed using one pattern to another pattern
     *
     * @param date        the date string to parse
     * @param srcPattern  pattern used to parse the date
     * @param destPattern pattern used to output as string
     * @return a date string in the destination pattern
     */
    public static String convertDateString(String date, String srcPattern, String destPattern) {
        // Stays null when the date does not match srcPattern.
        String converted = null;
        final DateFormat srcFormat = new SimpleDateFormat(srcPattern, Locale.US);
        Date parsed = null;
        try {
            parsed = srcFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (parsed != null) {
            converted = formatDate(parsed, destPattern);
        }

        return converted;
    }

    /**
     * Converts a date assuming it's formatted with yyyy-MM-dd date pattern
     *
     * @param date        the date string to parse
     * @param destPattern the pattern to use to convert the date
     * @return a date string in the destination pattern
     */
    public static String convertDefaultDateString(String date, String destPattern) {
        return convertDateString(date, "yyyy-MM-dd", destPattern);
    }

    /**
     * Formats a calendar using a custom date pattern
     *
     * @param calendar the calendar to use
     * @param pattern  the pattern to use
     * @return a date string in the destination pattern
     */
    public static String formatCalendar(Calendar calendar, String pattern) {
        // The calendar must be non-null.
        return formatDate(calendar.getTime(), pattern);
    }

    /**
     * Formats the date using a custom pattern
     *
     * @param date    the date to format
     * @param pattern formatted pattern
     * @return a date string in the destination pattern
     */
    public static String formatDate(Date date, String pattern) {
        // Names come out in English whatever the device language is, e.g. "MMM" gives "Jan".
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Format a calendar in standard format
     *
     * @param calendar the calendar to use
     * @return a date string in the format yyyy-MM-dd
     */
    public static String formatCalendar(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * @return a string for today in format yyyy-MM-dd
     */
    public static String getToday() {
        // "Today" is taken in the device's current time zone.
        return formatCalendar(Calendar.getInstance());
    }

    /**
     * Check if date is in the future
     *
     * @param year  the date's year to check
     * @param month the date's month to check
     * @param day   the date's day to check
     * @return if the date is in the future
     */
    public static boolean isFutureDate(int year, int month, int day) {
        // Month is zero-based as in Calendar (0 = January). The time of day stays at the current
        // moment, so today's date compares against a clock read later and gives false.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return isInFuture(calendar);
    }

    /**
     * Check if calendar is in the future
     *
     * @param calendar the calendar to check
     * @return if the specified calendar is in the future
     */
    public static boolean isInFuture(Calendar calendar) {
        final Date calDate = calendar.getTime();
        final Date currentDate = Calendar.getInstance().getTime();
        // Strictly greater, so the current instant does not count as future.
        return calDate.getTime() > currentDate.getTime();
    }

    /**
     * Checks if a calendar is on or before a day
     *
     * @param day  day to check before
     * @param date date to check against
     * @return if date is on or before day
     */
    public static boolean isOnOrBeforeDay(Calendar day, Calendar date) {
        // Works on a copy, so the caller's day calendar is not modified.
        final Calendar convertedCal = Calendar.getInstance();
        convertedCal.setTime(day.getTime());
        convertedCal.set(Calendar.HOUR, 11);
        convertedCal.set(Calendar.MINUTE, 59);
        convertedCal.set(Calendar.SECOND, 59);

        // True when date is strictly before the adjusted day or falls on the same calendar date.
        return date.before(convertedCal) || isSameDay(convertedCal, date);
    }

    /**
     * Check if the given birth year is valid
     * Valid birth years lie strictly between
     * currentYear - 60 and currentYear - 12
     *
     * @param year the year to check
     * @return if the specified year is valid
     */
    public static boolean isValidBirthYear(int year) {
        final Calendar now = Calendar.getInstance();
        // Both bounds are exclusive. With current year Y, only Y-59 through Y-13 pass.
        return year > now.get(Calendar.YEAR) - 60 && year < now.get(Calendar.YEAR) - 12;
    }

    /**
     * Checks if both calendars are the same day
     *
     * @param calendar the main calendar
     * @param other    the calendar to check
     * @return if both calendars are the same date
     */
    public static boolean isSameDay(Calendar calendar, Calendar other) {
        // A null on either side gives false instead of throwing.
        return calendar != null && other != null && DateUtils.isSameDate(
                calendar, other.get(Calendar.YEAR), other.get(Calendar.MONTH),
                other.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Checks if the specified calendar falls on a date
     *
     * @param calendar the calendar to use
     * @param year     the year to check
     * @param month    the month to check
     * @param day      the date to check
     * @return if the specified date is the same as the calendar's date
     */
    public static boolean isSameDate(Calendar calendar, int year, int month, int day) {
        // Month is zero-based, as returned by Calendar.MONTH.
        return calendar.get(Calendar.YEAR) == year
                && calendar.get(Calendar.MONTH) == month
                && calendar.get(Calendar.DAY_OF_MONTH) == day;
    }

    /**
     * Checks if a calendar object falls within today's date
     *
     * @param calendar the calendar to check
     * @return if the calendar is today or not
     */
    public static boolean isToday(Calendar calendar) {
        // Compared against the current day in the default time zone, not the calendar's own zone.
        return android.text.format.DateUtils.isToday(calendar.getTimeInMillis());
    }

    /**
     * Checks if both calendars are the same month
     *
     * @param calendar1 the main calendar
     * @param calendar2 the calendar to check
     * @return if both calendars are the same month and year
     */
    public static boolean isSameMonth(Calendar calendar1, Calendar calendar2) {
        // Both calendars must be non-null; there is no null guard as in isSameDay.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    /**
     * Given two dates, determine the number of elapsed days. This number ignores time.
     *
     * @param start start date
     * @param end   end date
     * @return number of elapsed days
     */
    public static int daysBetween(Date start, Date end) {
        int diff = 0;
        // An IllegalArgumentException yields 0, which callers cannot tell apart from a same-day
        // result.
        try {
            diff = Days.daysBetween(new DateTime(start).toLocalDate(), new DateTime(end).toLocalDate()).getDays();
        } catch (IllegalArgumentException e) {
            // fall back to 0
        }
        return diff;
    }

    /**
     * Format elapsed days between two dates in a weeks and days format.
     *
     * @param start        the start date for computing the diff
     * @param end          the end date for computing the diff
     * @param format       The format to use
     * @param resources    used for getting plurals
     * @return formatted string
     */
    public static String formatElapsedDays(Date start, Date end, String format, Resources resources) {
        int diff = DateUtils.daysBetween(start, end);
        return formatWeeksAndDays(diff, format, resources);
    }

    /**
     * Format elapsed days in a weeks and days format.
     * Returns an empty string for a negative number of days.
     *
     * @param diff         The number of elapsed days between 2 date
     * @param format       The format to use
     * @param resources    Used for getting plurals
     * @return formatted string
     */
    public static String formatWeeksAndDays(int diff, String format, Resources resources) {
        // Negative input returns an empty string before any plurals are looked up.
        if (diff < 0) {
            return "";
        }

        // Example: 17 days gives 2 weeks and 3 days.
        final int weeks = diff / 7;
        final int days = diff - (weeks * 7);

        final String todaysWeeksDesc = resources.getQuantityString(R.plurals.weeks_cap, weeks);
        final String todaysDaysDesc = resources.getQuantityString(R.plurals.days_cap, days);

        // The format receives four arguments in this order: weeks, weeks label, days, days label,
        // e.g. "%d %s %d %s".
        return String.format(format, weeks, todaysWeeksDesc, days, todaysDaysDesc);
    }

    /**
     * Format elapsed time from a date until now
     *
     * @param resources used for getting plurals
     * @param selectedDate  the start date
     * @return formatted elapsed time
     */
    public static String formatElapsed(Resources resources, Date selectedDate) {
        return formatElapsedBetween(resources, selectedDate, new Date(), "%d %s %d %s");
    }

    /**
     * Format elapsed time between two dates as days, weeks and days,
     * months and weeks, or years and months
     *
     * @param resources used for getting plurals
     * @param startDate the start date
     * @param endDate   the end date
     * @param format the format to use
     * @return formatted string, empty if there is no start date or it is after the end date
     */
    public static String formatElapsedBetween(Resources resources,
                                              Date startDate,
                                              Date endDate,
                                              String format) {
        // A null start, or a start after the end, returns empty. endDate must be non-null because
        // after() is called with it.
        if (startDate == null || startDate.after(endDate)) {
            return "";
        }
        final DateTime start = new DateTime(startDate.getTime());
        final DateTime end = new DateTime(endDate);

        String diffStr;

        final int diff = daysBetween(startDate, endDate);
        final Period interval = new Interval(start.toInstant(), end.toInstant()).toPeriod();
        // Tiers: up to 28 days shows days, up to 84 shows weeks and days, and beyond that months
        // and weeks or years and months. Zero or negative counts show 0 days.
        if (diff <= 0) {
            diffStr = resources.getQuantityString(R.plurals.days_cap_num, 0, 0);
        } else if (diff <= 28) {
            diffStr = resources.getQuantityString(R.plurals.days_cap_num, diff, diff);
        } else if (diff <= 84) {
            // Example: 40 days gives 5 weeks and 5 days.
            diffStr = formatWeeksAndDays(diff, format, resources);
        } else {

            if (interval.getYears() < 1) {
                final String todaysMonthsDesc = resources.getQuantityString(
                        R.plurals.months_cap, interval.getMonths());
                final String todaysWeeksDesc = resources.getQuantityString(
                        R.plurals.weeks_cap, interval.getWeeks());
                diffStr = String.format(format,
                        interval.getMonths(), todaysMonthsDesc,
                        interval.getWeeks(), todaysWeeksDesc);
            } else {
                final int months = Months.monthsBetween(start.toInstant(), end.toInstant()).getMonths();
                // Example: 27 months splits into 2 years and 3 remaining months.
                final int years = months / 12;
                final int remainingMonths = months - (years * 12);
                final String todaysYearsDesc = resources.getQuantityString(
                        R.plurals.years_cap, years);
                final String todaysMonthsDesc = resources.getQuantityString(
                        R.plurals.months_cap, remainingMonths);

                diffStr = String.format(format,
                        years, todaysYearsDesc,
                        remainingMonths, todaysMonthsDesc);
            }
        }

        // Lower-case the abbreviated units
        if (format.equals("%d%1.1s %d%1.1s")) {
            // Only this exact pattern is lowered; any other format keeps the plural strings'
            // casing.
            diffStr = diffStr.toLowerCase();
        }
        return diffStr;
    }

    /**
     * Time elapsed from a date until now
     *
     * @param context the context to use
     * @param date    the date to use
     * @return a formatted string between the specified date and now
     */
    public static String formatTimeAgo(Context context, Date date) {
        // date must be non-null.
        final DateTime timeFromDate = new DateTime(date.getTime());
        final DateTime now = DateTime.now();

        final Period period = new Period(timeFromDate, now, PeriodType.dayTime());
        final PeriodFormatterBuilder formatterBuilder = new PeriodFormatterBuilder();

        // Only one unit label is appended; the first positive count in this chain wins.
        if (period.getDays() > 0) {
            formatterBuilder.appendDays().appendSuffix(" "
                    + context.getResources().getQuantityString(
                    R.plurals.days, period.getDays()));
        } else if (period.getHours() > 0) {
            formatterBuilder.appendHours().appendSuffix(" "
                    + context.getResources().getQuantityString(
                    R.plurals.hours, period.getHours()));
        } else if (period.getMinutes() > 0) {
            formatterBuilder.appendMinutes().appendSuffix(" "
                    + context.getResources().getQuantityString(
                    R.plurals.minutes, period.getMinutes()));
        } else if (period.getSeconds() > 0) {
            formatterBuilder.appendSeconds().appendSuffix(" "
                    + context.getResources().getQuantityString(
                    R.plurals.seconds, period.getSeconds()));
        } else {
            // When every checked count is zero or negative, as for a date in the future, the "now"
            // string is returned without "ago".
            return context.getString(R.string.now);
        }

        formatterBuilder.appendSuffix(" " + context.getString(R.string.ago));
        formatterBuilder.toPrinter();

        return formatterBuilder.toFormatter().print(period);
    }

    /**
     * Formats a time from a calendar object
     *
     * @param context  used for checking the 24-hour setting
     * @param calendar the calendar to use
     * @return a formatted time
     */
    public static String formatClockTime(Context context, Calendar calendar) {
        // Follows the device 24-hour setting. The 12-hour form always uses English AM/PM, because
        // formatCalendar formats with Locale.US.
        final String format = android.text.format.DateFormat.is24HourFormat(context) ?
                "HH:mm" : "hh:mm a";
        return formatCalendar(calendar, format);
    }
}
