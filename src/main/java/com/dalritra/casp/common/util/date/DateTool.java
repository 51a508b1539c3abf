/*
 * Formats and parses dates as GregorianCalendar values and checks whether the current time falls
 * inside access rules. A rule has a date part and an hour list joined by "#". checkDay takes a
 * weekday range such as "Monday:Friday#09,10", and checkDate takes a date range such as
 * "2017-03-01:2017-03-31#08,09". Both allow access only when today lies in the range and the
 * current two-digit hour is listed. The parse helpers return null on bad input, and checkDate
 * relies on toDateCalendar to read both ends of its range.
 */
package com.dalritra.casp.common.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间封装工具
 */
public class DateTool {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Splits a rule into its date or weekday part and its hour list.
     */
    public static final String SEP = "#";

    /**
     * Regex-escaped form of SEP_SIGN, for use with String.split.
     */
    public static final String SEP_UNSIGN = "\\$";

    public static final String SEP_SIGN = "$";

    /**
     * Separates the start and the end of a range inside a rule.
     */
    public static final String SEP_DATE = ":";

    /**
     * Separates the hours in a rule's hour list.
     */
    public static final String SEP_CLOCK = ",";

    public static final String dataMode_date = "date";

    public static final String dataMode_cycle = "cycle";

    /**
     * 将GregorianCalendar转化成字符串
     * 
     * @param calendar 被操作的GregorianCalendar式时间
     * @return 转化后的字符串
     */
    public static String toStr(GregorianCalendar calendar) {
        // A new formatter is made on each call, since SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 将GregorianCalendar转化成字符串
     * 
     * @param calendar 被操作的GregorianCalendar式时间
     * @return 转化后的字符串
     */
    public static String toDateStr(GregorianCalendar calendar) {
        // A null calendar gives an empty string rather than an exception, unlike toStr.
        if (calendar == null) {
            return "";
        }
        SimpleDateFormat dateDayFormat = new SimpleDateFormat(DATE_DAY_FORMAT);
        return dateDayFormat.format(calendar.getTime());
    }

    /**
     * 将字符转化成GregorianCalendar类型
     *
     * @param calendarStr 被操作的字符串
     * @return 转化后的GregorianCalendar式时间
     */
    public static GregorianCalendar toCalendar(String calendarStr) {
        if (calendarStr == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        try {
            // Input must match yyyy-MM-dd HH:mm:ss, and parse failures are printed and give null
            // below.
            Date date = dateFormat.parse(calendarStr);

            GregorianCalendar rv = new GregorianCalendar();
            rv.setTime(date);
            return rv;
        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符转化成GregorianCalendar类型
     * 
     * @param calendarStr 被操作的字符串
     * @return 转化后的GregorianCalendar式时间
     */
    public static GregorianCalendar toDateCalendar(String calendarStr) {
        if (calendarStr == null) {
            return null;
        }
        SimpleDateFormat dateDayFormat = new SimpleDateFormat(DATE_DAY_FORMAT);
        try {
            Date date = dateDayFormat.parse(calendarStr);
            GregorianCalendar rv = new GregorianCalendar();
            rv.setTime(date);
            return rv;
        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将GregorianCalendar加上指定的天数
     * 
     * @param dateField 被操作的GregorianCalendar对象
     * @param days 要加的天数
     * @return 加上天数后的GregorianCalendar
     */
    public static GregorianCalendar addDay(GregorianCalendar dateField, int days) {
        long dateTime = dateField.getTimeInMillis();
        // A negative count returns the same instance unchanged, not a copy.
        if (days < 0) {
            return dateField;
        }
        // The 24L keeps the product in long, because in int arithmetic 25 days would already
        // exceed Integer.MAX_VALUE at 2,160,000,000 ms.
        long daysTime = days * 24L * 60 * 60 * 1000;
        long newDateTime = dateTime + daysTime;
        GregorianCalendar newDate = new GregorianCalendar();
        newDate.setTimeInMillis(newDateTime);
        return newDate;
    }

    /**
     * 比较两个日期差 两天时间比较天数<br>
     * 时分秒自动变成00:00:00
     * 
     * @param afterDate
     * @param beforeDate
     * @return
     */
    public static int subDate(GregorianCalendar afterDate, GregorianCalendar beforeDate) {
        // Only -1 can be negative in the result, so it signals that the arguments are in the wrong
        // order.
        if (afterDate.before(beforeDate)) { return -1; }
        int afterYEAR = afterDate.get(Calendar.YEAR);
        int afterMONTH = afterDate.get(Calendar.MONTH);
        int afterDATE = afterDate.get(Calendar.DATE);
        // Rebuilding each date at midnight drops the time of day, so 23:00 on one day minus 01:00
        // on the previous day gives 1, not 0.
        GregorianCalendar newAfterDate = new GregorianCalendar(afterYEAR, afterMONTH, afterDATE);
        int beforeYEAR = beforeDate.get(Calendar.YEAR);
        int beforeMONTH = beforeDate.get(Calendar.MONTH);
        int beforeDATE = beforeDate.get(Calendar.DATE);
        GregorianCalendar newBeforeDate = new GregorianCalendar(beforeYEAR, beforeMONTH, beforeDATE);
        long afterDateTime = newAfterDate.getTimeInMillis();
        long beforeDateTime = newBeforeDate.getTimeInMillis();
        long newTime = afterDateTime - beforeDateTime;
        // Across a daylight-saving change the midnight gap is 23 h or 25 h, so the gap is rounded
        // to whole days.
        return (int) Math.round(newTime / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Maps an English day name to its Calendar constant, from SUNDAY as 1 to SATURDAY as 7. Any
     * other text gives 0, which no DAY_OF_WEEK value equals.
     */
    private static int changeDay(String day) {
        if ("Monday".equals(day)) { return Calendar.MONDAY; }
        if ("Tuesday".equals(day)) { return Calendar.TUESDAY; }
        if ("Wednesday".equals(day)) { return Calendar.WEDNESDAY; }
        if ("Thursday".equals(day)) { return Calendar.THURSDAY; }
        if ("Friday".equals(day)) { return Calendar.FRIDAY; }
        if ("Saturday".equals(day)) { return Calendar.SATURDAY; }
        if ("Sunday".equals(day)) { return Calendar.SUNDAY; }
        return 0;
    }

    /**
     * 验证当前时间是否可以访问
     * 
     * @param allowCycleTime
     * @return
     */
    public static boolean checkDay(String allowCycleTime) {
        String cycle[] = allowCycleTime.split(SEP);
        // String.split never returns null, and a rule without "#" yields one element and is
        // refused.
        if (cycle == null || cycle.length == 1) { return false; }
        GregorianCalendar nowDate = new GregorianCalendar();
        String date = cycle[0];
        String time = cycle[1];
        String startEndDay[] = date.split(SEP_DATE);
        int startDay = changeDay(startEndDay[0]);
        // The weekday part must contain ":", or else index 1 is out of bounds.
        int endDay = changeDay(startEndDay[1]);
        String clockStr[] = time.split(SEP_CLOCK);
        int nowDay = nowDate.get(Calendar.DAY_OF_WEEK);
        // 判断起始周和截止周，如果开始周小于截止周 则从开始周和截止周之间寻找
        if (startDay <= endDay) {
            if (nowDay >= startDay && nowDay <= endDay) {
                int hour = nowDate.get(Calendar.HOUR_OF_DAY);
                // Hours are compared as two-digit text, so at 09:30 hourStr is "09" and the list
                // must say 09, not 9.
                String hourStr = hour + "";
                if (hour < 10) {
                    hourStr = "0" + hourStr;
                }
                // 检查时间
                for (int i = 0; i < clockStr.length; i++) {
                    if (hourStr.equals(clockStr[i])) { return true; }
                }
                return false;
            }
        } else {
            // 开始周大于截止周，在截止周与开始周之间以外的时间都为可以通过的时间
            if (nowDay >= startDay || nowDay <= endDay) {
                int hour = nowDate.get(Calendar.HOUR_OF_DAY);
                String hourStr = hour + "";
                if (hour < 10) {
                    hourStr = "0" + hourStr;
                }
                // 检查时间
                for (int i = 0; i < clockStr.length; i++) {
                    if (hourStr.equals(clockStr[i])) { return true; }
                }
                return false;
            }
        }
        // Today lies outside the weekday range.
        return false;
    }

    /**
     * 验证当前时间是否可以访问
     * 
     * @param allowDateTime
     * @return
     */
    public static boolean checkDate(String allowDateTime) {
        String dateTime[] = allowDateTime.split(SEP);
        if (dateTime == null || dateTime.length == 1) { return false; }
        GregorianCalendar nowDate = now();
        // The hour is taken before the time fields are cleared below.
        int hour = nowDate.get(Calendar.HOUR_OF_DAY);
        String hourStr = hour + "";
        // 去除时分秒
        nowDate.set(Calendar.AM_PM, Calendar.AM);
        nowDate.set(Calendar.HOUR, 0);
        nowDate.set(Calendar.MINUTE, 0);
        nowDate.set(Calendar.SECOND, 0);
        nowDate.set(Calendar.MILLISECOND, 0);
        String date = dateTime[0];
        String time = dateTime[1];
        String startDate = date.split(SEP_DATE)[0];
        String endDate = date.split(SEP_DATE)[1];
        String clockStr[] = time.split(SEP_CLOCK);
        // 判断当前日期是否在起始日期和截止日期之间
        if (nowDate.compareTo(toDateCalendar(startDate)) >= 0
                && nowDate.compareTo(toDateCalendar(endDate)) <= 0) {
            if (hour < 10) {
                hourStr = "0" + hourStr;
            }
            // 检查时间
            for (int i = 0; i < clockStr.length; i++) {
                if (hourStr.equals(clockStr[i])) { return true; }
            }
            return false;
        }
        return false;
    }

    /**
     * 将字符转化成GregorianCalendar类型 为无时分秒的日期 时分秒为零 格式yyyy-MM-dd
     * 
     * @param calendarStr 被操作的字符串
     * @return 转化后的GregorianCalendar式时间
     */
    public static GregorianCalendar toDayCalendar(String calendarStr) {
        // A null argument becomes the text "null 00:00:00", which fails to parse, so the result is
        // null.
        calendarStr += " 00:00:00";
        return toCalendar(calendarStr);
    }

    /**
     * 不需要行参返回当前默认时间
     * 
     * @return GregorianCalendar形式的时间
     */
    public static GregorianCalendar now() {
        // The current time in the JVM's default time zone and locale.
        return new GregorianCalendar();
    }

    public static String nowStr() {
        return toStr(now());
    }

    // 转化成当前时间日期
    public static String nowDateStr() {
        return toDateStr(now());
    }

    /**
     * 转为加固策略的日期格式 2017/03/12 从方法内部进行转化
     * 
     * @param date
     * @return
     */
    public static String toFortPolicyDate(String date) {
        if (null == date || "".equals(date))// 为null 直接返回
            return "";
        // replaceAll treats "-" as a literal here and turns every hyphen into a slash.
        return date.replaceAll("-", "/");
    }

}
