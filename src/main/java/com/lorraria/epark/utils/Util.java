/*
 * Static helpers for the app's screens: a network check, one shared blocking loading dialog, regex
 * validators for phone numbers, amounts and plate characters, lenient number and money conversion,
 * time formatting, and flattening a JSON array into string maps. ShowLoadingDialog and
 * CancelLoadingDialog share the static dialog field, so only one loading dialog is tracked at a
 * time and each show replaces the last. GetYue, GetTime and GetDate all go through toDate, which
 * accepts epoch seconds, epoch milliseconds or three date-time text layouts. StringToInt,
 * StringToDouble, doubleMoney and JsonStringToArrayList return a fallback value instead of
 * throwing on bad input.
 */
package com.lorraria.epark.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lorraria.epark.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 公共工具方法
 */
public class Util {

    /**
     * The one loading dialog tracked across calls; null before the first show and after
     * CancelLoadingDialog.
     */
    private static AlertDialog dialog;

    /**
     * 没有可用网络时返回 true，有网络时返回 false
     */
    public static boolean isNetworkUnavailable(Context context) {
        // A missing ConnectivityManager, no active network, or a network that exists but is not
        // connected all make the method return true.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return !(info != null && info.isConnected());
    }

    /**
     * 显示加载框（全屏、不可取消），hintString 不使用
     */
    public static void ShowLoadingDialog(Context context, String hintString) {
        // Any dialog still showing is cancelled first so it is not left on screen once the field
        // points at the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        // Content and full-screen size are set after show(); AlertDialog installs its own content
        // when first shown, which would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * 关闭加载框，没有显示时什么也不做
     */
    public static void CancelLoadingDialog(Context context, String hintString) {
        // The field is cleared even when the dialog was already hidden, so the next
        // ShowLoadingDialog starts from nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }
    }

    /**
     * 11位手机号：1开头，第二位3-9
     */
    public static boolean isMobileNumber(String mobiles) {
        // Whole-string match of exactly 11 digits, so a number starting 12, or one with 10 or 12
        // digits, fails.
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 金额：整数或最多两位小数
     */
    public static boolean isNumber(String str) {
        // Digits, then optionally a dot and one or two digits: 5, 5.5 and 5.50 pass; 5., .5, -5
        // and 5.555 fail.
        return str != null && str.matches("\\d+(\\.\\d{1,2})?");
    }

    /**
     * 保留两位小数，无法解析时返回 "0.00"
     */
    public static String doubleMoney(String money) {
        try {
            // Rounds half up to two places and prints without exponent: 12.345 gives 12.35, 7
            // gives 7.00. Null input fails at trim and, like any unparsable text, lands in the
            // catch.
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * 时长 "时:分钟"（或纯分钟数）转为 "x小时x分钟"，其他格式原样返回
     */
    public static String HourAndMinitus(String carTime) {
        // trim runs before the try, so only number format errors are caught and return the input
        // unchanged.
        String s = carTime.trim();
        try {
            int hour;
            int minute;
            // An ASCII colon is looked for first, then a full-width one; text before it is hours,
            // after it minutes.
            int i = s.indexOf(':') >= 0 ? s.indexOf(':') : s.indexOf('：');
            if (i >= 0) {
                hour = Integer.parseInt(s.substring(0, i).trim());
                minute = Integer.parseInt(s.substring(i + 1).trim());
            } else {
                // Without a colon the whole value is minutes: 90 gives 1 hour and 30 minutes.
                int all = Integer.parseInt(s);
                hour = all / 60;
                minute = all % 60;
            }
            // Zero hours drops the hour part, so 0:45 and 45 both give 45分钟, while 2:05 gives
            // 2小时5分钟.
            if (hour == 0) {
                return minute + "分钟";
            }
            return hour + "小时" + minute + "分钟";
        } catch (NumberFormatException e) {
            return carTime;
        }
    }

    /**
     * 时间（yyyy-MM-dd HH:mm:ss 或时间戳）的月份，无法解析时返回 0
     */
    public static int GetYue(String time) {
        // Calendar months count from 0, hence the +1 below, which leaves 0 free to mean the time
        // could not be read.
        Date date = toDate(time);
        if (date == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * 将时间戳转化为时间 HH:mm，空值返回 ""
     */
    public static String GetTime(String time) {
        Date date = toDate(time);
        // Formats in the device's default time zone.
        return date == null ? "" : new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * 将时间戳转化为日期 yyyy-MM-dd，空值返回 ""
     */
    public static String GetDate(String time) {
        Date date = toDate(time);
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Shared parser for the time helpers: exactly 10 digits are epoch seconds, 11 or more digits
     * epoch milliseconds, anything else is tried against text layouts; null, blank or unreadable
     * input gives null.
     */
    private static Date toDate(String time) {
        if (time == null || "".equals(time.trim())) {
            return null;
        }
        String s = time.trim();
        try {
            if (s.matches("\\d{10}")) {
                return new Date(Long.parseLong(s) * 1000);
            }
            if (s.matches("\\d{11,}")) {
                return new Date(Long.parseLong(s));
            }
        } catch (NumberFormatException e) {
            // A digit run too long for a long ends here with null instead of reaching the text
            // layouts.
            return null;
        }
        // parse reads from the start and ignores trailing text, so a shorter layout would also
        // accept a longer value but drop its time; trying the longest layout first keeps it.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern).parse(s);
            } catch (Exception e) {
                // 换下一种格式
            }
        }
        return null;
    }

    /**
     * 当前时间，用于列表的刷新时间
     */
    public static String getCurrTime() {
        // Device-local time at minute precision, the GetDate layout followed by the GetTime
        // layout.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * isShuZi 为true，则是数字
     */
    public static boolean isShuZi(String str) {
        // One or more ASCII digits and nothing else; empty text fails.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * isABC为true，则是字母
     */
    public static boolean isABC(String str) {
        // Matches exactly one ASCII letter; a longer string such as AB returns false.
        return str != null && str.matches("[a-zA-Z]");
    }

    /**
     * isWord 为true，则是字符（汉字），车牌第二位以后不允许出现
     */
    public static boolean isWord(String str) {
        // Matches exactly one character in the CJK range 4E00 to 9FA5; longer text returns false.
        return str != null && str.matches("[\u4e00-\u9fa5]");
    }

    /**
     * 车牌中含有大写字母 I 或 O 时返回 true
     */
    public static boolean isHaveIAndO(String str) {
        // Case-sensitive: lowercase i or o do not count.
        return str.contains("I") || str.contains("O");
    }

    /**
     * 8位新能源车牌：省份 + 字母 + (D或F + 字母或数字 + 4位数字 | 5位数字 + D或F)
     */
    public static boolean isTrueCarNum(String carNum) {
        // Exactly 8 characters: 京AD12345 and 京A12345F pass, while the 7-character 京A12345 and
        // 京AX12345 fail.
        return carNum != null
                && carNum.matches("[\u4e00-\u9fa5][A-Z](([DF][A-Z0-9][0-9]{4})|([0-9]{5}[DF]))");
    }

    /**
     * 转 int，空值或无法解析时为 0
     */
    public static int StringToInt(String str) {
        // Trims first, so " 42 " gives 42; decimals such as 1.5, values past int range and null
        // all give 0.
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 转 double，空值或无法解析时为 0
     */
    public static double StringToDouble(String str) {
        try {
            // Trimmed input such as " 2.5 " gives 2.5; null or text Double cannot parse gives 0.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * String.valueOf receives the boxed Double as an Object, so null gives the text null and 2.0
     * gives 2.0.
     */
    public static String DoubleToString(Double d) {
        return String.valueOf(d);
    }

    /**
     * JSON 数组（每项为平铺的对象）转为 ArrayList，空串或解析失败时为空列表
     */
    public static ArrayList<HashMap<String, String>> JsonStringToArrayList(String json) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // Whitespace-only text is not caught here; it reaches the parser, fails and also ends as
        // an empty list.
        if (json == null || "".equals(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Every element must be an object; a number or nested array element throws and
                // empties the whole result.
                JSONObject obj = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // JSON null becomes a Java null value; numbers become their string form and
                    // nested objects or arrays their JSON text.
                    map.put(key, obj.isNull(key) ? null : obj.get(key).toString());
                }
                list.add(map);
            }
        } catch (Exception e) {
            // Clearing drops rows parsed before the failure, so the caller gets all rows or none.
            list.clear();
        }
        return list;
    }

    /**
     * 截取显示用的收费规则（去掉首尾空白）
     */
    public static String JiequString(String str) {
        return str.trim();
    }
}
