/*
 * Date helpers built on SimpleDateFormat, using the default locale and time zone, plus two
 * instance methods that compare two timestamps given in seconds. plusDateTime renders the gap
 * between them as days, hours and minutes, using string resources from the stored Context.
 * plusDiff returns the same gap in milliseconds. Both methods catch any failure and return an
 * empty string or 0.
 */
package com.drabero.app.live.util;

import android.content.Context;

import com.drabero.app.R;
import com.drabero.utils.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownTimeUtil {
    private Context mContext;

    public DownTimeUtil(Context mContext) {
        this.mContext = mContext;
    }

    public static String dateToString(Date date, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * Formats and then re-parses with the template, which drops anything finer than the template
     * shows. With "yyyy-MM-dd HH:mm:ss", the milliseconds become 0.
     */
    public static Date longToDate(long time, String template) throws ParseException {
        Date date = new Date(time);
        String rq = dateToString(date, template);
        Date dt = stringToDate(rq, template);
        return dt;
    }

    public static Date stringToDate(String datetime, String template) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(template);
        return sdf.parse(datetime);
    }

    public String plusDateTime(long t1, long t2) {
        try {
            // The inputs are seconds, scaled to milliseconds here.
            Date d1 = longToDate(t1 * 1000, "yyyy-MM-dd HH:mm:ss");
            Date d2 = longToDate(t2 * 1000, "yyyy-MM-dd HH:mm:ss");
            long diff = d2.getTime() - d1.getTime();//差值单位为毫秒
            ToolUtils.log_e("diff di = " + d1 + "; d2 = " + d2 + "; diff = " + diff);
            // Example: t1 = 0 and t2 = 93780 give diff = 93,780,000 ms, so days = 1, hours =
            // 7,380,000 / 3,600,000 = 2 and minutes = 180,000 / 60,000 = 3. Leftover seconds are
            // dropped.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            // Leading zero units are left out: with no days only hours and minutes appear, and
            // with neither only minutes. A negative diff gives negative parts.
            if (days == 0) {
                if (hours == 0) {
                    return minutes + mContext.getResources().getString(R.string.live_fen);
                }
                return hours + mContext.getResources().getString(R.string.live_shi) + minutes + mContext.getResources().getString(R.string.live_fen);
            }
            return days + mContext.getResources().getString(R.string.live_tian) + hours + mContext.getResources().getString(R.string.live_shi) + minutes + mContext.getResources().getString(R.string.live_fen);
        } catch (Exception e) {
            return "";
        }
    }

    public long plusDiff(long t1, long t2) {
        try {
            Date d1 = longToDate(t1 * 1000, "yyyy-MM-dd HH:mm:ss");
            Date d2 = longToDate(t2 * 1000, "yyyy-MM-dd HH:mm:ss");
            long diff = d2.getTime() - d1.getTime();//差值单位为毫秒
            return diff;
        } catch (Exception e) {
            return 0;
        }
    }

}
