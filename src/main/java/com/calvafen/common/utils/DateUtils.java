/*
 * Turns epoch milliseconds or Date values into Chinese display strings, using either fixed
 * patterns or chat-style labels that depend on how far the time lies from now. Each relative
 * method builds one Calendar for now and one for the target, and checks the year first. Within the
 * year, the day-of-year difference and, in some methods, WEEK_OF_YEAR choose between a clock time,
 * 昨天, a weekday from dateToWeek or a month-day pattern. dateSuffix supplies a period-of-day word,
 * and the 12/24-hour choice reads the system setting through AppApplication.sContext. Every call
 * builds its own SimpleDateFormat, so no formatter is shared.
 */
package com.calvafen.common.utils;

import android.text.format.DateFormat;

import com.calvafen.syx.AppApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Expects English day and month abbreviations followed by a literal GMT, which is why the
     * parser is pinned to Locale.US and the GMT zone. The result is re-rendered as 14 digits in
     * the device's default zone, so at UTC+8 an input hour of 08 comes out as 16. Returns null
     * when parsing fails.
     */
    public static String gmtToDate(String str) {
        String strDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = dateFormat.parse(str);
            SimpleDateFormat s_dateFmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            strDate = s_dateFmt.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }
    public static String getStringDate(long dateTime) {
        Date date = new Date(dateTime);
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return dateFmt.format(date);
    }

    /**
     * Differs from getStringDateR only in the last character, 号 against 日. Both pad month and day,
     * so month 3 day 5 gives 03月05号 here.
     */
    public static String getStringDates(long dateTime) {
        Date date = new Date(dateTime);
        SimpleDateFormat dateFmt = new SimpleDateFormat("MM月dd号", Locale.getDefault());
        return dateFmt.format(date);
    }

    public static String getStringDateR(long dateTime) {
        Date date = new Date(dateTime);
        SimpleDateFormat dateFmt = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        return dateFmt.format(date);
    }


    /**
     * Calendar.MONTH counts from 0, hence the +1, and the month is not padded: month index 2 gives
     * 3月 after the year.
     */
    public static String getStringDateYM(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
    }

    public static String getStringDateY(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) + "年";
    }

    //微信风格的会话时间
    public static String getwxConversationDate(long time) {
        // Conversation-list label: today shows only the clock, yesterday 昨天, another day of the
        // same week its weekday, an earlier day this year M月d日, and any other year the full date
        // with year.
        Date now = new Date(System.currentTimeMillis());
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(now);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        String strDate = null;
        if (calendar.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {
            // An offset of zero means today, and a negative offset means a later day this year;
            // both show a clock time. Example: target on day 40 and now on day 42 give offset 2,
            // which falls through to the week test.
            int offset = calendarNow.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            // WEEK_OF_YEAR follows the default locale's first day of the week, so whether two days
            // count as the same week, and so show a weekday, can differ between locales.
            int week = calendarNow.get(Calendar.WEEK_OF_YEAR);
            int calendarWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            if (offset <= 0) {  //今天
                // In a Chinese default locale the 'a' field yields 上午 or 下午, and the morning
                // marker is then shown as 早上.
                SimpleDateFormat s_dateFmt = DateFormat.is24HourFormat(AppApplication.sContext) ? new SimpleDateFormat("HH:mm", Locale.getDefault()) : new SimpleDateFormat("ah:mm", Locale.getDefault());
                strDate = s_dateFmt.format(date).replace("上午", "早上");
            } else if (offset == 1) {
                strDate = "昨天";
            } else if (week == calendarWeek) {
                strDate = dateToWeek(date);
            } else {
                SimpleDateFormat s_dateFmt = new SimpleDateFormat("M月d日", Locale.getDefault());
                strDate = s_dateFmt.format(date);
            }

        } else {
            SimpleDateFormat s_dateFmt = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
            strDate = s_dateFmt.format(date);
        }
        return strDate;
    }

    //微信风格的消息时间
    public static String getwxMessageDate(long time) {
        // Same branches as getwxConversationDate, but every branch carries a clock time, and the
        // result passes through the marker rewrite at the end.
        Date now = new Date(System.currentTimeMillis());
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(now);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        String strDate = null;
        if (calendar.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {
            int offset = calendarNow.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            int week = calendarNow.get(Calendar.WEEK_OF_YEAR);
            int calendarWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            if (offset <= 0) {  //今天
                SimpleDateFormat s_dateFmt = DateFormat.is24HourFormat(AppApplication.sContext) ? new SimpleDateFormat("HH:mm", Locale.getDefault()) : new SimpleDateFormat("ah:mm", Locale.getDefault());
                strDate = s_dateFmt.format(date);
            } else if (offset == 1) {
                // Yesterday always uses 24-hour HH:mm, whatever the system setting.
                SimpleDateFormat s_dateFmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
                strDate = "昨天 " + s_dateFmt.format(date);
            } else if (week == calendarWeek) {
                String week1 = dateToWeek(date);
                SimpleDateFormat s_dateFmt = DateFormat.is24HourFormat(AppApplication.sContext) ? new SimpleDateFormat("HH:mm", Locale.getDefault()) : new SimpleDateFormat("ah:mm", Locale.getDefault());
                strDate = week1 + " " + s_dateFmt.format(date);
            } else {
                // The period word from dateSuffix becomes a literal in the pattern, because
                // SimpleDateFormat only treats ASCII letters as fields. For hour 20 the pattern
                // becomes M月d日 晚上HH:mm.
                SimpleDateFormat s_dateFmt = new SimpleDateFormat("M月d日 " + dateSuffix(calendar) + "HH:mm", Locale.getDefault());
                strDate = s_dateFmt.format(date);
            }
        } else {
            SimpleDateFormat s_dateFmt = new SimpleDateFormat("yyyy年M月d日 " + dateSuffix(calendar) + "HH:mm", Locale.getDefault());
            strDate = s_dateFmt.format(date);
        }
        // Swaps the locale's 上午/下午 marker for the finer period of the message's own hour, then
        // renames 早上 to 上午. Traces in 12-hour mode: 20:15 goes from 下午8:15 to 晚上8:15; 09:00 goes
        // from 上午9:00 to 早上9:00 and back to 上午9:00; 03:00 becomes 凌晨3:00. Only Chinese markers are
        // matched.
        strDate = strDate.replace("上午", dateSuffix(calendar)).replace("下午", dateSuffix(calendar)).replace("早上", "上午");
        return strDate;
    }

    //判断是星期几
    private static String dateToWeek(Date datetime) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
        // Sunday-first array.
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        cal.setTime(datetime);
        return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    //判断是一天中的哪个时段
    private static String dateSuffix(Calendar calendar) {
        // Buckets the 24-hour hour: 0–5 gives 凌晨, 6–11 早上, only 12 中午, 13–17 下午 and 18–23 晚上.
        String strDate;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 6)
            strDate = "凌晨";
        else if (hour < 12)
            strDate = "早上";
        else if (hour == 12)
            strDate = "中午";
        else if (hour < 18)
            strDate = "下午";
        else
            strDate = "晚上";
        return strDate;
    }

    /**
     * Relative label with no weekday branch: within the current year it gives a time-ago phrase or
     * N天前, otherwise the full date.
     */
    public static String getDate(Date date) {
        String strDate;
        //今天 昨天 N天前 年月日
        Date now = new Date(System.currentTimeMillis());
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(now);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        if (calendar.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {
            int offset = calendarNow.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            if (offset <= 0) {  //今天
                // Now and the target are both rendered as HH:mm and split, so hours and minutes
                // are compared as clock digits rather than as elapsed time. Traces: now 10:05 and
                // target 09:50 give 1小时前; now 10:20 and target 10:05 give 15分钟前; an equal minute
                // or a later time today gives 刚刚.
                String s = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                String[] bs = s.split(":");
                String ds1 = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
                String[] bdp = ds1.split(":");
                //先比较小时，再比较分钟
                if (Integer.parseInt(bs[0]) > Integer.parseInt(bdp[0])) {
                    int h = Integer.parseInt(bs[0]) - Integer.parseInt(bdp[0]);
                    strDate = h + "小时前";
                } else if (Integer.parseInt(bs[1]) > Integer.parseInt(bdp[1])) {
                    int m = Integer.parseInt(bs[1]) - Integer.parseInt(bdp[1]);
                    strDate = m + "分钟前";

                } else strDate = "刚刚";
            } else if (offset == 1) {
                strDate = "昨天";
            } else {
                // Covers any other earlier day this year, however far back: offset 5 gives 5天前,
                // and offset 60 gives 60天前.
                strDate = offset + "天前";
            }

        } else {
            SimpleDateFormat s_dateFmt = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
            strDate = s_dateFmt.format(date);
        }
        return strDate;
    }

    /**
     * Like getwxMessageDate, but every clock uses 24-hour HH:mm regardless of the system setting.
     * Only the 早上 period word is renamed to 上午, so other words inserted by dateSuffix stay as they
     * are.
     */
    public static String getwxPayTime(long time) {
        //今天 昨天 周几 年月日
        Date now = new Date(System.currentTimeMillis());
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(now);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        String strDate = null;
        if (calendar.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {
            int offset = calendarNow.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            int week = calendarNow.get(Calendar.WEEK_OF_YEAR);
            int calendarWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            if (offset <= 0) {  //今天
                SimpleDateFormat s_dateFmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
                strDate = s_dateFmt.format(date);
            } else if (offset == 1) {
                SimpleDateFormat s_dateFmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
                strDate = "昨天 " + s_dateFmt.format(date);
            } else if (week == calendarWeek) {
                SimpleDateFormat s_dateFmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String week1 = dateToWeek(date);
                strDate = week1 + " " + s_dateFmt.format(date);
            } else {
                SimpleDateFormat s_dateFmt = new SimpleDateFormat("M月d日 " + dateSuffix(calendar) + "HH:mm", Locale.getDefault());
                strDate = s_dateFmt.format(date);
            }
        } else {
            SimpleDateFormat s_dateFmt = new SimpleDateFormat("yyyy年M月d日 " + dateSuffix(calendar) + "HH:mm", Locale.getDefault());
            strDate = s_dateFmt.format(date);
        }
        dateSuffix(calendar);
        strDate = strDate.replace("早上", "上午");
        return strDate;
    }

    public static String getwxBillTimes(long time) {

        Date now = new Date(System.currentTimeMillis());
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(now);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);

        // The current time is not consulted. The result is always the full zero-padded form,
        // however recent time is.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        return sf.format(date);
    }

    public static String getDateTips(long time) {
        Date now = new Date(System.currentTimeMillis());
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(now);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);

        // Another year shows the padded year, month and day. Within the year, day-of-year is
        // compared: zero or less shows just HH:mm, one shows 昨天, and anything larger shows the
        // padded month and day.
        if (calendar.get(Calendar.YEAR) != calendarNow.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(date);
        }
        int offset = calendarNow.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);

        if (offset <= 0) {  //今天
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return sf.format(date);
        } else if (offset == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } else {
            SimpleDateFormat s_dateFmt = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
            return s_dateFmt.format(date);
        }
    }
}
