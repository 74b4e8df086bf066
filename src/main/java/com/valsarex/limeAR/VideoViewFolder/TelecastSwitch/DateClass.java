/*
 * Keeps process-wide static clock state for converting between device time and GMT+3 time, plus
 * formatting helpers. The millisecond offset timeDiffMskDev is added to the device clock in
 * getMoscowTime and subtracted again in getDevDateFromMskCal and getDevCalFromMskCal, so those
 * conversions round-trip. addHoursDifference shifts a calendar by hoursDifference minutes unless
 * the shared ignore flag is set. initIgnoreHoursDifference must run before it, because that flag
 * starts as null. Apart from the AtomicBoolean, none of the static fields is synchronized.
 */
package com.valsarex.limeAR.VideoViewFolder.TelecastSwitch;

import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateClass {

    /**
     * Amount added in Calendar.MINUTE units by addHoursDifference; it is public, so any code may
     * change it.
     */
    public static int hoursDifference;
    private static AtomicBoolean ignoreHoursDifference;
    private static long timeDiffMskDev;

    private static boolean flag_restart;

    public static void setTim(long t) {
        timeDiffMskDev = t;
    }

    /**
     * Copies the wall-clock fields into a UTC DateTime, adding 1 because Calendar months start at
     * 0 and Joda's at 1. Seconds and the calendar's zone are dropped, so 14:30 in a GMT+3 calendar
     * becomes 14:30 UTC.
     */
    public static DateTime toMyDateTime(Calendar calendar) {
        return new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), DateTimeZone.forOffsetHours(0));
    }

    public static void setTimeDiffMskDev(long timeDiffMskDev) {
        DateClass.timeDiffMskDev = timeDiffMskDev;
    }

    public static Calendar getMoscowTime(){
        // Создаём экземпляр DateTime с ручной корректировкой часового пояса (на данный момент это GMT+3)
        DateTime mySd = new DateTime(System.currentTimeMillis() + timeDiffMskDev, DateTimeZone.forOffsetHours(3));

        // Переводим результат в формат GregorianCalendar
        return mySd.toGregorianCalendar();
    }

    public static String getMyTimeFormat(Calendar c){
        // A null locale applies no localization, so 9:05 renders as 09:05 with ASCII digits.
        return String.format((Locale) null, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public static String getPeriodFormat(Calendar start, Calendar end) {
        return String.format("%s - %s", getMyTimeFormat(start), getMyTimeFormat(end));
    }

    public static long getTimeDiffMskDev() {
        return timeDiffMskDev;
    }

    public static Date getDevDateFromMskCal(Calendar cl) {
        return new Date(cl.getTimeInMillis() - timeDiffMskDev);
    }

    /**
     * Gives the GMT+3 calendar date of the instant, so an instant at 22:00 UTC yields the
     * following day's yyyyMMdd.
     */
    public static String format(long t) {
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyyMMdd");
        simpleDF.setTimeZone(TimeZone.getTimeZone("GMT+3:00"));
        return simpleDF.format(new Date(t));
    }

    public static String format(Calendar date) {
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyyMMdd");
        simpleDF.setTimeZone(date.getTimeZone());
        return simpleDF.format(date.getTime());
    }

    /**
     * Same shift as getDevDateFromMskCal, returned as a Calendar in the device's default zone.
     */
    public static Calendar getDevCalFromMskCal(Calendar cl) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( cl.getTimeInMillis()-timeDiffMskDev );
        return c;
    }

    @Nullable
    public static AtomicBoolean getIgnoreHoursDifference(){
        return ignoreHoursDifference;
    }

    public static void initIgnoreHoursDifference(boolean b){
        ignoreHoursDifference = new AtomicBoolean(b);
    }

    /**
     * Mutates and returns the same calendar; with hoursDifference 90, 14:00 becomes 15:30.
     */
    public static Calendar addHoursDifference(Calendar date) {
        if(!getIgnoreHoursDifference().get()) {
            date.add(Calendar.MINUTE,hoursDifference);
        }
        return date;
    }

    public static void setRestartPlaylist(boolean flag){
        flag_restart = flag;
    }
    public static boolean isFlag_restart(){
        return flag_restart;
    }
}
