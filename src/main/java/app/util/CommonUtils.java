/*
 * Static helpers for date strings, app version lookup and random strings. Each date helper builds
 * a new SimpleDateFormat per call, using the default locale.
 */
package app.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class CommonUtils {
    /**
     * 去掉日期中的“-”及月、日的前导“0”,如2020-06-06，返回202066
     */
    public static String compactDate(String strDate) {
        // Each dash-separated part goes through Integer.parseInt, which drops leading zeros. For
        // example, 2020-06-16 becomes 2020616. Distinct dates can collide: 2020-1-11 and 2020-11-1
        // both give 2020111. A non-numeric part throws NumberFormatException.
        String[] str = strDate.split("-");
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < str.length; i++) {
            stringBuffer.append(Integer.parseInt(str[i]));
        }
        return stringBuffer.toString();
    }

    public static String formatChineseDate(Date date) {
        SimpleDateFormat formattter = new SimpleDateFormat("yyyy年MM月dd日");
        return formattter.format(date);
    }


    /**
     * 获取版本号
     */
    public static String getVersionCode(Context ctx) {
        // Any failure in the lookup is swallowed, and the method then returns the string 0.
        int verion = 0;
        try {
            verion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return verion + "";
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context ctx) {
        // Returns null if the lookup throws.
        String verion = null;
        try {
            verion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return verion;
    }

    /**
     * 生成指定长度的随机字母和数字串
     */
    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // 62 equals the length of the character string, so every index is valid. A length of
            // zero or less returns an empty string.
            sb.append(str.charAt(random.nextInt(62)));
        }
        return sb.toString();
    }


    /**
     * 获取今天的中文日期
     *
     * @return yyyy年MM月dd日
     */
    public static String getTodayChinese() {
        SimpleDateFormat formattter = new SimpleDateFormat("yyyy年MM月dd日");
        return formattter.format(new Date());
    }


    public static Date parseDate(String string) {
        SimpleDateFormat formattter = new SimpleDateFormat("yyyy-MM-dd");
        // A string that does not parse as yyyy-MM-dd leaves date null after the trace is printed,
        // so callers must handle null.
        Date date = null;
        try {
            date = formattter.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
