/*
 * Formats and parses timestamps with SimpleDateFormat in the device's default time zone, building
 * a new formatter on every call. formatRelativeTime turns epoch milliseconds into a Chinese
 * relative label, and the format methods render epoch milliseconds as date strings. parseTimestamp
 * chains parseDateTime and toMillis to turn "yyyy-MM-dd HH:mm:ss" text back into milliseconds.
 */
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
    public static String formatRelativeTime(long time) {
        String label = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowStr = sdf.format(new Date());

        String timeStr = sdf.format(time);
        Calendar calendar = Calendar.getInstance();
        // The second add works on the already shifted calendar, so it yields two days before now;
        // only the yyyy-MM-dd prefix of each is compared.
        calendar.add(Calendar.DATE, -1);
        String yesterday = sdf.format(calendar.getTime());
        calendar.add(Calendar.DATE, -1);
        String dayBeforeYesterday = sdf.format(calendar.getTime());
        try {
            // Formatting and then reparsing both times drops milliseconds, so the gap is measured
            // in whole seconds; a ParseException leaves the label empty.
            long timeMillis = sdf.parse(timeStr).getTime();
            long nowMillis = sdf.parse(nowStr).getTime();
            long minutes = (nowMillis - timeMillis) / (1000 * 60);
            String dateStr = timeStr.substring(0, 10);
            String yesterdayDate = yesterday.substring(0, 10);
            String dayBeforeDate = dayBeforeYesterday.substring(0, 10);
            // The calendar day wins over elapsed time: at 10:00, a time from 20:00 yesterday is
            // 840 minutes old but is labelled 昨天.
            if (dateStr.equals(yesterdayDate)) {
                label = "昨天";
            } else if (dateStr.equals(dayBeforeDate)) {
                label = "前天";
            } else {

                // A zero or negative gap, including a future time, shows as 1分钟前; 150 minutes
                // gives 150/60 = 2小时前; a day or more shows the date.
                if (minutes <= 0) {
                    minutes = 1;
                    label = minutes + "分钟前";
                } else if (minutes < 60 && minutes > 0) {
                    label = Math.round(minutes) + "分钟前";
                } else if (minutes >= 60 && minutes < 1440) {
                    label = Math.round(minutes / 60) + "小时前";
                } else {
                    label = dateStr;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return label;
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
        if (date == null) return 0L;
        else return toMillis(date);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

}
