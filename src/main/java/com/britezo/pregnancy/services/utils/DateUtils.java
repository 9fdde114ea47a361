package com.britezo.pregnancy.services.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * It's helper class for dates
 */
public class DateUtils {

    /**
     * Pattern for timestamps with a 24-hour clock (HH), unlike the date-only patterns below.
     */
    public static final String TIMELINE_RESPONSE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Full month name and zero-padded day, in the device's default locale.
     */
    public static final String DISPLAY_DATE_FORMAT = "MMMM dd, yyyy";

    /**
     * Abbreviated month name and unpadded day, in the device's default locale.
     */
    public static final String SHORT_DISPLAY_DATE_FORMAT = "MMM d, yyyy";

    /**
     * get Date from string
     *
     * @param dateString - string value of the date
     * @return - the Date object
     */
    public static Date parseDate(String dateString) {
        return parseDate(dateString, DEFAULT_DATE_FORMAT);
    }

    /**
     * get Date from string
     *
     * @param dateString - string value of the date
     * @param currentDateFormat - the date format in the string
     * @return - the Date object
     */
    public static Date parseDate(String dateString, String currentDateFormat) {
        // A new SimpleDateFormat is built on every call because one instance must not be shared
        // between threads, so these static helpers can run on any thread.
        DateFormat currentFormat = new SimpleDateFormat(currentDateFormat);
        Date date = null;
        try {
            date = currentFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when the text does not match the pattern; the ParseException is only printed.
        return date;
    }

    /**
     * parses string date into Calendar
     * @param dateString
     * @return
     */

    public static Calendar parseCalendar(String dateString) {
        return parseCalendar(dateString, DEFAULT_DATE_FORMAT);
    }

    /**
     * parses string date into Calendar
     * @param dateString
     * @param format
     * @return
     */
    public static Calendar parseCalendar(String dateString, String format) {
        Date date = parseDate(dateString, format);
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * get the formatted string representation of a date
     * @param date - the date to format
     * @param currentFormat - the current date format in the dateString
     * @param targetFormat - the target format
     * @return - the formatted string
     */
    public static String getFormattedDate(String date, String currentFormat, String targetFormat) {
        DateFormat current = new SimpleDateFormat(currentFormat);
        Date currentDate = null;
        try {
            currentDate = current.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when the input does not match currentFormat, so callers must check before showing
        // the result.
        return currentDate != null ? getFormattedDate(currentDate, targetFormat) : null;
    }

    /**
     * get the formatted string representation of a date
     * @param date - the date to format
     * @param targetFormat - the target format
     * @return - the formatted string
     */
    public static String getFormattedDate(String date, String targetFormat) {
        return getFormattedDate(date, DEFAULT_DATE_FORMAT, targetFormat);
    }

    /**
     * get the formatted string representation of a date
     * @param calendar - the calendar object
     * @param targetFormat - the target format
     * @return - the formatted string
     */
    public static String getFormattedDate(Calendar calendar, String targetFormat) {
        Date date = calendar.getTime();
        return getFormattedDate(date, targetFormat);
    }

    /**
     * get the formatted string representation of a date
     * @param date - the date object
     * @param targetFormat - the target format
     * @return - the formatted string
     */
    public static String getFormattedDate(Date date, String targetFormat) {
        DateFormat target = new SimpleDateFormat(targetFormat);
        return target.format(date);
    }

    /**
     * get a string representation of a date in default format
     * @param calendar - the date to format
     * @return - the formatted string
     */
    public static String getFormattedDate(Calendar calendar) {
        DateFormat df = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
        return df.format(calendar.getTime());
    }

    /**
     * get a string representation of current date in default format
     * @return - the formatted string
     */
    public static String getFormattedDate() {
        return getFormattedDate(Calendar.getInstance());
    }

    /**
     * check if the date specified is in the future or not
     * @param year - year
     * @param month - month
     * @param day - day
     * @return - if the date specified is in the future
     */
    public static boolean afterToday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January. Only year, month and day are
        // replaced; the time of day stays at the current clock values.
        calendar.set(year, month, day);
        return afterToday(calendar);
    }

    /**
     * check if the date specified is in the future or not
     * @param calendar - the date to check
     * @return - if the date specified is in the future
     */
    public static boolean afterToday(Calendar calendar) {
        Date date = calendar.getTime();
        Calendar today = Calendar.getInstance();
        Date todayDate = today.getTime();
        // Compares exact instants to the millisecond, not calendar days.
        return date.getTime() > todayDate.getTime();
    }

    /**
     * check if the date specified is in the past or not
     * @param year - year
     * @param month - month
     * @param day - day
     * @return - if the date specified is in the past
     */
    public static boolean beforeToday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return beforeToday(calendar);
    }

    /**
     * check if the date specified is in the past or not
     * @param calendar - the date to check
     * @return - if the date specified is in the past
     */
    public static boolean beforeToday(Calendar calendar) {
        Date date = calendar.getTime();
        Calendar today = Calendar.getInstance();
        Date todayDate = today.getTime();
        return date.getTime() < todayDate.getTime();
    }

    /**
     * check if the date is today or later
     * @param calendar - the date to check
     * @return - if the date is today or later
     */
    public static boolean isTodayOrLater(Calendar calendar) {
        // Adds the rest of today, which afterToday alone excludes because it compares against the
        // current instant.
        return isToday(calendar) || afterToday(calendar);
    }

    /**
     * check if the date is today or earlier
     * @param calendar - the date to check
     * @return - if the date is today or earlier
     */
    public static boolean isTodayOrEarlier(Calendar calendar) {
        return isToday(calendar) || beforeToday(calendar);
    }

    /**
     * check if the date specified is in lower/upper limits specified
     * @param input - the date to check
     * @param lowerLimitInDays - lower limit from today
     * @param upperLimitInDays - upper limit from today
     * @return
     */
    public static boolean isInRange(Calendar input, int lowerLimitInDays, int upperLimitInDays) {
        // Both limits are counted in days from the current instant, not from midnight.
        Calendar left = Calendar.getInstance();
        left.add(Calendar.DAY_OF_YEAR, -1 * lowerLimitInDays);
        Calendar right = Calendar.getInstance();
        right.add(Calendar.DAY_OF_YEAR, upperLimitInDays);

        // A positive limit requires the input to be strictly after now minus that many days. Zero
        // or a negative value means "not before today". For example, limits 0 and 7 accept any
        // time today up to, but not including, now plus seven days.
        boolean isInLowerLimit = lowerLimitInDays > 0 ? left.before(input) : isTodayOrLater(input);
        boolean isInUpperLimit = upperLimitInDays > 0 ? right.after(input) : isTodayOrEarlier(input);

        return isInLowerLimit && isInUpperLimit;
    }

    /**
     * compare two dates
     * @param target
     * @param year
     * @param month
     * @param day
     * @return - if the dates are the same
     */
    public static boolean isEqual(Calendar target, int year, int month, int day) {
        // The month argument must be zero-based to match Calendar.MONTH.
        int targetYear = target.get(Calendar.YEAR);
        int targetMonth = target.get(Calendar.MONTH);
        int targetDay = target.get(Calendar.DAY_OF_MONTH);
        return targetYear == year && targetMonth == month && targetDay == day;
    }

    /**
     * checks if date specified is today or not
     * @param calendar
     * @return
     */
    public static boolean isToday(Calendar calendar) {
        // The day is judged in the device's default time zone.
        return android.text.format.DateUtils.isToday(calendar.getTimeInMillis());
    }

    /**
     * Returns date2 minus date1, positive when date2 is later. The conversion truncates, so 36
     * hours in DAYS gives 1. A null date gives 0.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        try {
            long diffInMillies = date2.getTime() - date1.getTime();
            return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
        }
        catch (NullPointerException exc) {
            return 0L;
        }
    }
}
