/*
 * Date and time helpers that work against a server-corrected clock. setServerDate stores the gap
 * between server and device time, and now, today and startOfMonth all add it, as do the
 * remaining-time texts and formatRelativeDay. The remaining-time methods turn the seconds left
 * until a date into localized minute texts, with thresholds at one minute, two minutes and 119
 * minutes. Formatting and parsing use SimpleDateFormat with the device's default locale and time
 * zone.
 */
package app.route;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.quanenor.tma.katowicelider.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import time.DateRange;

public class DateHelper {
    /**
     * Milliseconds to add to device time to get server time; it is zero until setServerDate runs,
     * so until then now equals device time.
     */
    private static long serverOffset = 0;

    public static Date addSeconds(Date date, int seconds){
        long milis = date.getTime();
        return new Date(milis + seconds * 1000);
    }

    public static Date now(){
        Date date = new Date();
        return new Date(date.getTime() + serverOffset);
    }

    public static Date today(){
        return DateHelper.startOfDay(now());
    }

    public static Date startOfMonth(){
        Date date = now();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.DATE, 1);

        // Midnight of the first day, so a range from here holds the whole month.
        return startOfDay(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Setting AM with a 12-hour HOUR of 0 gives midnight, e.g. 15:42:10.500 becomes 00:00:00.000
     * of the same day.
     */
    public static Date startOfDay(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Milliseconds are kept from the input, unlike startOfDay.
     */
    public static Date withTime(Date date, int hour, int minute, int second){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        return calendar.getTime();
    }

    public static String formatDate(java.util.Date date, String format){
        SimpleDateFormat simpleFormat = new SimpleDateFormat(format);
        return simpleFormat.format(date);
    }

    /**
     * Returns null instead of throwing when the value does not match the format or either argument
     * cannot be used.
     */
    public static Date parseDate(String value, String format){
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat(format);
            return simpleFormat.parse(value);
        } catch (Exception ex){
            return null;
        }
    }

    /**
     * Negative when the date has passed; integer division truncates, so 1.9 seconds left gives 1.
     */
    public static long secondsUntil(Context context, Date date) {
        return (date.getTime() - DateHelper.now().getTime()) / 1000;
    }

    /**
     * With infinity false there is no upper cap and any amount becomes a minute count. Past dates
     * fall into the first branch. Example: 150 seconds give 2 minutes and the minutes_1 form; 720
     * seconds give 12 and minutes_2.
     */
    public static String remainingMinutesText(Context context, Date date, boolean infinity){
        long remainingSeconds = (date.getTime() - now().getTime()) / 1000;
        if (remainingSeconds < (1*60)) {
            return context.getString(R.string.less_then_a_minute);
        } else if ((1*60) <= remainingSeconds && remainingSeconds < (2*60)) {
            return context.getString(R.string.one_minute);
        } else if (infinity && remainingSeconds > ((60*60)+(59*60))){
            // more than 119 minutes
            return context.getString(R.string.unknown);
        } else {
            long remainingMinutes = remainingSeconds/60;
            // Numbers ending in 2-4 take the minutes_1 plural form, e.g. 22 or 34, but the teens
            // 12-14 take minutes_2.
            long remainingMinutesLastDigit = remainingMinutes % 10;
            // remainingMinutes % 100 / 10 is the tens digit, e.g. 112 gives 1.
            if ((remainingMinutesLastDigit == 2 || remainingMinutesLastDigit == 3 || remainingMinutesLastDigit == 4) && remainingMinutes % 100 / 10 != 1){
                return String.valueOf(remainingMinutes) + " " + context.getString(R.string.minutes_1);
            } else {
                return String.valueOf(remainingMinutes) + " " + context.getString(R.string.minutes_2);
            }
        }
    }

    /**
     * Same thresholds as remainingMinutesText, always capped at 119 minutes.
     * RouteUtils.toConvertedPair supplies two values. When they compare equal, the exact count is
     * shown with its plural form; otherwise they are shown as a range followed by the minutes
     * abbreviation.
     */
    public static String remainingMinutesRangeText(Context context, Date date){
        long remainingSeconds = (date.getTime() - now().getTime()) / 1000;
        if (remainingSeconds < (1*60)) {
            return context.getString(R.string.less_then_a_minute);
        } else if ((1*60) <= remainingSeconds && remainingSeconds < (2*60)) {
            return context.getString(R.string.one_minute);
        } else if (remainingSeconds > ((60*60)+(59*60))){
            // more than 119 minutes
            return context.getString(R.string.unknown);
        } else {
            long remainingMinutes = remainingSeconds/60;
            Pair<Long, Long> pair = RouteUtils.toConvertedPair(remainingMinutes);

            if (pair.first == pair.second) {
                long remainingMinutesLastDigit = remainingMinutes % 10;
                if ((remainingMinutesLastDigit == 2 || remainingMinutesLastDigit == 3 || remainingMinutesLastDigit == 4) && remainingMinutes % 100 / 10 != 1){
                    return String.valueOf(remainingMinutes) + " " + context.getString(R.string.minutes_1);
                } else {
                    return String.valueOf(remainingMinutes) + " " + context.getString(R.string.minutes_2);
                }
            } else {
                return pair.first + " - " + pair.second + " " + context.getString(R.string.min_abbr);
            }
        }
    }

    /**
     * Compact variant: anything under two minutes reads 1, over 119 minutes reads ?, and a
     * differing pair from RouteUtils.toConvertedPair reads as first-second with no spaces.
     */
    public static String remainingMinutesShort(Date date){
        long remainingSeconds = (date.getTime() - now().getTime()) / 1000;
        if (remainingSeconds < (1*60)) {
            return "1";
        } else if ((1*60) <= remainingSeconds && remainingSeconds < (2*60)) {
            return "1";
        } else if (remainingSeconds > ((60*60)+(59*60))){
            // more than 119 minutes
            return "?";
        } else {
            long remainingMinutes = remainingSeconds/60;
            Pair<Long, Long> pair = RouteUtils.toConvertedPair(remainingMinutes);
            if (pair.first == pair.second) {
                long remainingMinutesLastDigit = remainingMinutes % 10;
                if (remainingMinutesLastDigit == 2 || remainingMinutesLastDigit == 3 || remainingMinutesLastDigit == 4){
                    return String.valueOf(remainingMinutes);
                } else {
                    return String.valueOf(remainingMinutes);
                }
            } else {
                return pair.first + "-" + pair.second;
            }
        }
    }

    /**
     * Chooses the label by whole days between midnights. The same day gives today, one day back
     * gives yesterday, two to six days back gives the weekday name in lower case, and one day
     * ahead gives tomorrow. Every other date, including seven or more days back, falls through to
     * the full dd.MM.yyyy form; every form ends with HH:mm.
     */
    public static String formatRelativeDay(Context context, Date date){
        Date today = DateHelper.today();

        if (DateHelper.startOfDay(date).equals(today)){
            return context.getString(R.string.today) + ", " + new SimpleDateFormat("HH:mm").format(date);
        } else if (date.compareTo(today) < 0){
            long diffInDays = new DateRange(DateHelper.startOfDay(date).getTime(), DateHelper.today().getTime()).getDuration().getDays();
            if (diffInDays == 1) {
                return context.getString(R.string.yesterday) + ", " + new SimpleDateFormat("HH:mm").format(date);
            } else if (diffInDays > 1 && diffInDays <= 6) {
                return new SimpleDateFormat("EEEE, HH:mm").format(date).toLowerCase();
            }
        } else if (new DateRange(DateHelper.today().getTime(), DateHelper.startOfDay(date).getTime()).getDuration().getDays() == 1){
            return context.getString(R.string.tomorrow) + ", " + new SimpleDateFormat("HH:mm").format(date);
        }

        return new SimpleDateFormat("dd.MM.yyyy, HH:mm").format(date);
    }

    /**
     * The offset is fixed at this call, e.g. a value 5000 ms ahead of the device clock makes every
     * later now() 5000 ms ahead too.
     */
    public static void setServerDate(Date value){
        Date date = new Date();
        serverOffset = value.getTime() - date.getTime();
        Log.i(DateHelper.class.getSimpleName(), "ServerDate = " + value + " (offset = " + serverOffset + ")");
    }
}
