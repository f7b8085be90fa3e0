package com.qualario.agscontrols.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date conversions and texts shared by the screens. Recorders keep their dates in UTC; the screens
 * show them in the device's time zone.
 */
public class DateHelper
{
    /**
     * Lazily built; the synchronized getter keeps two threads from each making one.
     */
    private static DateHelper instance = null;

    synchronized public static DateHelper instance()
    {
        if (instance == null)
            instance = new DateHelper();

        return instance;
    }

    /**
     * A new date shifted from UTC to the local time zone; the argument is left unchanged.
     */
    public Date dateUTCToLocal(Date date)
    {
        // Adds the zone offset at that instant, e.g. in UTC+2 it adds 7,200,000 ms.
        return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * A new date shifted from the local time zone to UTC; the argument is left unchanged.
     */
    public Date dateLocalToUTC(Date date)
    {
        return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * A new formatter each call keeps calls from different threads apart, as SimpleDateFormat
     * instances aren't thread-safe. Patterns use the device's default time zone.
     */
    public String toClasicDateStr(Date date)
    {
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    public String toClasicDateHourStr(Date date)
    {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
    }

    public String toClasicLongDateHourStr(Date date)
    {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
    }

    public String toLongDateStr(Date date)
    {
        // Month names and order follow the default locale, which App.applyLanguage may change.
        return DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }

    public String toHourStr(Date date)
    {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * Minutes since midnight, e.g. 14:30 gives 870.
     */
    public int toMinutesOfDay(Date date)
    {
        return getHour(date) * 60 + getMinute(date);
    }

    public int getDay(Date date)
    {
        return get(date, Calendar.DAY_OF_MONTH);
    }

    public int getHour(Date date)
    {
        return get(date, Calendar.HOUR_OF_DAY);
    }

    public int getMinute(Date date)
    {
        return get(date, Calendar.MINUTE);
    }

    /**
     * Unset dates are read back as the epoch (see PreferencesBase.getDate).
     */
    public boolean isDateNull(Date date)
    {
        return date == null || date.getTime() == 0;
    }

    public Date now()
    {
        return new Date();
    }

    /**
     * Sets the time of day of the given date itself; milliseconds become 0.
     */
    public Date setHour(Date date, int hour, int minute, int second)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        date.setTime(calendar.getTimeInMillis());
        return date;
    }

    /**
     * Adds to the given date itself.
     */
    public Date addSeconds(Date date, int seconds)
    {
        return add(date, Calendar.SECOND, seconds);
    }

    /**
     * Adds to the given date itself.
     */
    public Date addYears(Date date, int years)
    {
        return add(date, Calendar.YEAR, years);
    }

    /**
     * Fields are read in the device's default time zone and calendar.
     */
    private int get(Date date, int field)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    /**
     * Calendar.add carries overflow into larger fields, e.g. 90 seconds added to 10:00:30 gives
     * 10:02:00.
     */
    private Date add(Date date, int field, int amount)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        date.setTime(calendar.getTimeInMillis());
        return date;
    }
}
