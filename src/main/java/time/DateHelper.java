/*
 * Static helpers that parse date strings into Date and Calendar objects, format Calendar, Date,
 * LocalDateTime and LocalTime values as fixed-pattern or localized text, and compare calendars by
 * day or minute. Parsing goes through parseDateWithFormat, which returns null instead of throwing,
 * and the Calendar parsers wrap its result. Date formatting ends in formatDateWith, and clock
 * times go through formatTime or formatLocalTime, which follow the device 24-hour setting.
 * Relative labels such as today, yesterday, day counts and weeks-and-days text come from day
 * differences computed by DateDiff and from Android string and plural resources.
 */
package time;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.britezo.pregnancy.R;
import app.util.DateUtilsKt;

import timber.log.Timber;

public abstract class DateHelper {

    /**
     * Locale.US keeps the digits of these fixed patterns independent of the device locale; both
     * are shared static instances used by the ISO parse and format helpers below.
     */
    public static final DateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final DateFormat ISO_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * TEN_MINUTES_SECONDS is in seconds, unlike the two millisecond constants beside it.
     */
    public static final long WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);
    public static final long TWO_HOURS_MILLIS = TimeUnit.HOURS.toMillis(2);
    public static final long TEN_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(10);

    @Nullable
    public static Calendar parseCalendar(String dateStr, DateFormat df) {
        // Null, empty and unparseable input all come back as null, so a Calendar is built only
        // after a successful parse.
        Date date = parseDateWithFormat(dateStr, df);
        return date == null ? null : dateToCalendar(date);
    }

    @Nullable
    public static Date parseDateWithPattern(String dateStr, String pattern) {
        return parseDateWithFormat(dateStr, new SimpleDateFormat(pattern, Locale.US));
    }

    @Nullable
    public static Date parseDateWithFormat(String dateStr, DateFormat df) {
        Date date = null;
        // Null or empty strings return null without logging; only real parse failures reach
        // Timber.
        if (dateStr != null && !dateStr.isEmpty()) {
            try {
                date = df.parse(dateStr);
            } catch (ParseException e) {
                // The failure is logged and swallowed, so callers only see null and must handle
                // it.
                Timber.e(e);
            }
        }

        return date;
    }

    private static Calendar dateToCalendar(Date date) {
        // Calendar.getInstance uses the default time zone and locale, so field reads on the result
        // follow device settings.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static boolean isInFuture(Calendar calendar) {
        Date date = calendar.getTime();
        Date now = Calendar.getInstance().getTime();
        // Strictly greater, so a calendar equal to the current millisecond is not in the future.
        return date.getTime() > now.getTime();
    }

    public static String formatRelativeDateTime(Context context, String dateTime) {
        LocalDateTime dateTimeLocal;
        String relativeTimeValue;
        String pattern = "yyyy-MM-dd HH:mm:ss";

        try {
            // Input must match the pattern above; a DateTimeParseException makes the method return
            // an empty string instead of throwing.
            dateTimeLocal = DateUtilsKt.parseDateTime(dateTime, pattern);
        } catch (DateTimeParseException ex) {
            return "";
        }

        LocalDateTime now = LocalDateTime.now();
        int diff = DateDiff.daysBetween(dateTimeLocal, now);

        // A difference of 0 shows the clock time with includePadZero true, which selects the
        // unpadded-hour pattern; 1 shows yesterday; every other value, negative ones included,
        // falls through to a localized medium date.
        if (diff == 0) {
            // Today
            relativeTimeValue = formatTime(context, dateTimeLocal, true);
        } else if (diff == 1) {
            relativeTimeValue = context.getString(R.string.yesterday);
        } else {
            // before yesterday
            relativeTimeValue = dateTimeLocal.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
            // For dates in the current year, the year digits and then every comma are removed and
            // the text trimmed, leaving only the month and day parts of the medium date.
            if (dateTimeLocal.getYear() == now.getYear()) {
                String year = String.valueOf(dateTimeLocal.getYear());
                relativeTimeValue = relativeTimeValue.replace(year, "").replace(",", "").trim();
            }
        }
        return relativeTimeValue;
    }

    public static String formatTotalDays(Resources resources, LocalDate startDate, LocalDate endDate, String format, boolean newLine) {
        // Case 1 - we cannot show total days
        if (startDate == null || startDate.isAfter(endDate)) {
            return "";
        }

        // totalDays chooses among the first three cases, while period supplies the calendar months
        // and years for the last two.
        int totalDays = DateDiff.daysBetweenDates(startDate, endDate);

        Period period = Period.between(startDate, endDate);
        // weeks counts only the day part left after whole months, e.g. a period of 3 months and 17
        // days gives 17 / 7 = 2 weeks, and the remaining 3 days are not shown.
        int weeks = period.getDays() / 7;

        String result;

        // Case 2 - up to 28 days: display total days
        if (totalDays <= 0) {
            // A zero or negative count is always rendered with the zero-quantity plural.
            result = resources.getQuantityString(R.plurals.days_total, 0, 0);
        } else if (totalDays <= 28) {
            result = resources.getQuantityString(R.plurals.days_total, totalDays, totalDays);
        } else if (totalDays <= 84) {
            // Case 3 - up to 84 days: display weeks and days
            result = formatWeeksAndDays(totalDays, format, resources);
        } else if (period.getYears() < 1) {
            // Case 4 - under 1 year: display months and weeks

            String monthLabel = resources.getQuantityString(R.plurals.monthsPlural, period.getMonths());
            // Labels are fetched without format arguments, so only the word comes back; format
            // must take count, label, count, label in that order.
            String weekLabel = resources.getQuantityString(R.plurals.weeksPlural, weeks);

            result = String.format(
                    format,
                    period.getMonths(), monthLabel,
                    weeks, weekLabel
            );
        } else {
            // Case 5 - [1 year, inf): display years and months

            int years = period.getYears();
            // Months left after whole years, e.g. 2 years and 5 months gives 29 − 24 = 5.
            int months = (int)(period.toTotalMonths() - Period.ofYears(years).toTotalMonths());
            String yearLabel = resources.getQuantityString(R.plurals.yearsPlural, years);
            String monthLabel = resources.getQuantityString(R.plurals.monthsPlural, months );
            result = String.format(format, years, yearLabel, months, monthLabel);
        }

        // newLine only changes case here: true returns the whole text lowercased with the default
        // locale.
        return newLine ? result.toLowerCase() : result;

    }

    public static String formatTimestamp(Calendar date) {
        // Goes through formatDate, so the US locale is used, matching the ISO date-time layout.
        return formatCalendar(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static int daysBetween(Date firstDate, Date secondDay) {
        // A null date gives 0, the same as a same-day pair, so callers cannot tell the two apart.
        if ((firstDate == null) || (secondDay == null)) {
            return 0;
        }

        try {
            LocalDateTime firstDateTime = DateUtilsKt.dateToLocalDateTime(firstDate);
            LocalDateTime lastDateTime = DateUtilsKt.dateToLocalDateTime(secondDay);
            return DateDiff.daysBetween(firstDateTime, lastDateTime);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static String formatWeeksAndDays(int totalDays, String format, Resources resources) {
        // Negative counts produce an empty string; zero passes through as 0 weeks and 0 days.
        if (totalDays < 0) {
            return "";
        } else {
            int daysLastWeek;
            Integer weeks;
            weeks = totalDays / 7;
            // Remainder days, e.g. 45 days gives 6 weeks and 45 − 42 = 3 days.
            daysLastWeek = totalDays - weeks* 7;
            String weekLabel = resources.getQuantityString(R.plurals.weeksPlural, weeks);
            String dayLabel = resources.getQuantityString(R.plurals.daysPlural, daysLastWeek);
            return String.format(format, weeks, weekLabel, daysLastWeek, dayLabel);
        }
    }

    public static String formatWeeksBetween(LocalDateTime firstDate, LocalDateTime secondDate, String format, Resources resources) {
        // Sign and rounding come from DateDiff.daysBetween; a negative count makes
        // formatWeeksAndDays return an empty string.
        int totalDays = DateDiff.daysBetween(firstDate, secondDate);
        return formatWeeksAndDays(totalDays, format, resources);
    }

    public static String formatMinutesOfDay(Context context, int minutesOfDay) {
        // Zero (midnight) and negative values return an empty string; values must stay below 1440
        // so the hour fits withHour's 0–23 range. Example: 615 gives hour 10 and minute 15.
        if (minutesOfDay > 0) {
            LocalDateTime localDateTime = LocalDateTime.now()
                    .withHour(minutesOfDay / 60)
                    .withMinute(minutesOfDay % 60);
            // includePadZero false selects the zero-padded 12-hour pattern unless the device uses
            // 24-hour time.
            return formatTime(context, localDateTime, false);
        }
        return "";
    }

    public static Calendar parseIsoCalendar(String dateStr) {
        return parseCalendar(dateStr, ISO_DATE_FORMAT);
    }

    public static String todayIsoDate() {
        // Today in the default time zone, since Calendar.getInstance uses it.
        return formatIsoDate(Calendar.getInstance());
    }

    public static String formatIsoDate(Calendar calendar) {
        return ISO_DATE_FORMAT.format(calendar.getTime());
    }

    public static Calendar parseCalendarWithPattern(String dateStr, String pattern) {
        Date date = parseDateWithPattern(dateStr, pattern);
        return date == null ? null : dateToCalendar(date);
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        return formatDate(calendar.getTime(), pattern);
    }

    public static String formatCalendarWith(Calendar calendar, DateFormat format) {
        return formatDateWith(calendar.getTime(), format);
    }

    public static String formatDate(Date date, String pattern) {
        return formatDateWithLocale(date, pattern, Locale.US);
    }

    public static String formatDateWithLocale(Date date, String pattern, Locale locale) {
        // A new SimpleDateFormat is built per call, so each caller can pick its own pattern and
        // locale.
        DateFormat df = new SimpleDateFormat(pattern, locale);
        return formatDateWith(date, df);
    }

    public static String formatDateWith(Date date, DateFormat format) {
        return format.format(date);
    }

    public static String formatTime(Context context, LocalDateTime dateTime, boolean includePadZero) {
        String pattern1 = "hh:mm a";
        String pattern2 = "h:mm a";
        String pattern3 = "HH:mm";
        // h:mm drops the leading zero of the hour: 1:00 instead of 01:00
        String pattern = includePadZero ?  pattern2 : pattern1;
        // The device 24-hour setting takes precedence: it always yields HH:mm, e.g. 13:05, and
        // includePadZero is then ignored.
        String result = android.text.format.DateFormat.is24HourFormat(context) ? pattern3 : pattern;
        // ofPattern uses the default locale, so the AM/PM marker follows the device language.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(result);
        return dateTime.format(formatter);
    }

    /**
     * Same pattern selection as formatTime, applied to a LocalTime.
     */
    public static String formatLocalTime(Context context, LocalTime dateTime, boolean includePadZero) {
        String pattern1 = "hh:mm a";
        String pattern2 = "h:mm a";
        String pattern3 = "HH:mm";
        // h:mm drops the leading zero of the hour: 1:00 instead of 01:00
        String pattern = includePadZero ?  pattern2 : pattern1;
        String result = android.text.format.DateFormat.is24HourFormat(context) ? pattern3 : pattern;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(result);
        return dateTime.format(formatter);
    }

    public static String formatRelativeDay(Resources resources, LocalDateTime recordedTime) {
        int relativeDays = DateDiff.daysBetween(recordedTime, LocalDateTime.now());

        String formattedDay;
        // 0 gives today and 1 yesterday; any other value below 4, negatives included, uses the
        // relative-days plural with that count; 4 or more shows an "MMM d" date in the default
        // locale.
        if (relativeDays == 0) {
            formattedDay = resources.getString(R.string.today);
        } else if (relativeDays == 1) {
            formattedDay = resources.getString(R.string.yesterday);
        } else if (relativeDays < 4) {
            formattedDay = resources.getQuantityString(R.plurals.days_relative, relativeDays, relativeDays);
        } else {
            formattedDay = recordedTime.format(DateTimeFormatter.ofPattern("MMM d"));
        }

        return formattedDay;
    }

    public static boolean isSameDate(Calendar calendar, int year, int month, int day) {
        // month uses Calendar's zero-based numbering, so January is 0, and callers must pass it
        // that way.
        return calendar.get(Calendar.YEAR) == year
                && calendar.get(Calendar.MONTH) == month
                && calendar.get(Calendar.DAY_OF_MONTH) == day;
    }

    public static boolean isSameDayAs(Calendar left, Calendar right) {
        // Either side null yields false.
        if (left == null || right == null) {
            return false;
        }

        return isSameDate(left,
                right.get(Calendar.YEAR),
                right.get(Calendar.MONTH),
                right.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Seconds are not compared, so two times in the same minute with different seconds return
     * true.
     */
    public static boolean isSameMinute(Calendar left, Calendar right) {
        // A null side makes isSameDayAs false and short-circuits, so the hour and minute reads
        // never run on null.
        return isSameDayAs(left, right)
                && left.get(Calendar.HOUR_OF_DAY) == right.get(Calendar.HOUR_OF_DAY)
                && left.get(Calendar.MINUTE) == right.get(Calendar.MINUTE);
    }

    public static boolean isToday(Calendar date) {
        // Compares the calendar's instant against the current day as DateUtils defines it.
        return DateUtils.isToday(date.getTimeInMillis());
     }

    public static boolean isTodayOrFuture(Calendar date) {
        // Accepts earlier hours of the current day, which isInFuture alone rejects.
        return isToday(date) || isInFuture(date);
    }

    public static int minutesOfDay(Calendar c) {
        // Hours converted to minutes plus the minute field, e.g. 14:30 gives 840 + 30 = 870, the
        // form formatMinutesOfDay takes.
        return (int)(TimeUnit.MINUTES.convert(c.get(Calendar.HOUR_OF_DAY), TimeUnit.HOURS)
                + c.get(Calendar.MINUTE));
    }
}
