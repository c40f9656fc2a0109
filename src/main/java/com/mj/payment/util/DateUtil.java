/*
 * Date arithmetic in the default time zone: addDays shifts a date by whole days, rolling into the
 * next month or year as needed, and addDaysAndFormat formats that shifted date with the given
 * pattern.
 */
package com.mj.payment.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static String addDaysAndFormat(Date date, Integer days, String pattern) {
        return new SimpleDateFormat(pattern).format(addDays(date, days));
    }
}
