package com.eldero.android.platform.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /*
     * 转换时间显示格式
     *
     */
    public static String formatRelativeTime(long currentTime) {
        String timesstr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String secsStr = sdf.format(new Date());

        // Both times are formatted, then parsed back, so the difference drops milliseconds.
        String currtimeliStr = sdf.format(currentTime);
        Calendar a = Calendar.getInstance();
        a.add(Calendar.DATE, -1);
        String yestoday = sdf.format(a.getTime());
        a.add(Calendar.DATE, -1);
        String yesyestoday = sdf.format(a.getTime());
        try {
            long beforestr = sdf.parse(currtimeliStr).getTime();
            long secondtimeliStr = sdf.parse(secsStr).getTime();
            // The gap in whole minutes. For example, 90 seconds gives 1 and 3 hours gives 180.
            long d = (secondtimeliStr - beforestr) / (1000 * 60);
            String currtimeistr = currtimeliStr.substring(0, 10);
            String secondtimeistr = yestoday.substring(0, 10);
            String threetimeistr = yesyestoday.substring(0, 10);
            // The yesterday and day-before checks compare only the yyyy-MM-dd prefix. They take
            // precedence over the minute and hour labels.
            if (currtimeistr.equals(secondtimeistr)) {
                timesstr = "昨天";
            } else if (currtimeistr.equals(threetimeistr)) {
                timesstr = "前天";
            } else {

                // Future timestamps and gaps under one minute both show as "1分钟前".
                if (d <= 0) {
                    d = 1;
                    timesstr = d + "分钟前";
                } else if (d < 60 && d > 0) {
                    timesstr = Math.round(d) + "分钟前";
                } else if (d >= 60 && d < 1440) {
                    // Integer division happens before rounding, so 119 minutes shows as 1 hour.
                    timesstr = Math.round(d / 60) + "小时前";
                } else {
                    // Anything 24 hours or older, and not yesterday or the day before, shows as
                    // its date.
                    timesstr = currtimeistr;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timesstr;
    }

    /**
     * 将时间戳转成 yyyy-MM-dd
     *
     * @param time 时间戳(millisecond)
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    /**
     * 将时间戳转成中文日期
     *
     * @param time 时间戳(millisecond)
     */
    public static String formatChineseDate(long time) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(time);
    }

    public static Date parseDateTime(String datetime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.parse(datetime);
    }

    public static long parseTimestamp(String timestamp) throws Exception {
        Date date = parseDateTime(timestamp);
        // parse either returns a date or throws ParseException, so the 0 branch never runs.
        if (date == null) return 0L;
        else return toMillis(date);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

}
