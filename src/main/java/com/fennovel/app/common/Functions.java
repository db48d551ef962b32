package com.fennovel.app.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.fennovel.app.entitys.DeviceLocation;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import android.view.inputmethod.InputMethodManager;
import java.util.regex.Pattern;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers the screens share: views, screen metrics, network state, locale and input checks.
 */
public class Functions {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findViewById(View view, int id) {
        return view == null ? null : view.findViewById(id);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 0 without a connection, 1 on Wi-Fi, 2 on any other network. */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the phone counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every type but Wi-Fi, mobile or otherwise, counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /** The phone's offset from UTC, in minutes. */
    public static int getTimeZone() {
        // The offset at this moment, daylight saving included, e.g. UTC+8 gives 28800000 / 60000 =
        // 480.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    public static boolean isEmpty(String str) {
        // Null, "" and text of only spaces all count as empty.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    /** True when any of the strings is empty or blank. */
    public static boolean isEmptys(String... strs) {
        // No arguments gives false.
        for (String str : strs) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEquals(String str1, String str2) {
        // A null first string gives false, even when both are null.
        return str1 != null && str1.equals(str2);
    }

    /**
     * Whether the text is an account for this map type's region: an email address for the Google
     * (international) build, else an email address or an 11-digit mobile number.
     */
    public static boolean accountMatch(String mapType, String account) {
        boolean email = account.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
        // A null map type takes the other branch.
        if ("google".equalsIgnoreCase(mapType)) {
            return email;
        }
        // The number is 11 digits beginning with 1, nothing before or after.
        return email || account.matches("^1\\d{10}$");
    }

    private static long lastClickTime;

    /** True when called again within half a second, so a double tap acts once. */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // The time starts at 0, so the first call gives false; one timestamp serves every caller
        // in the app.
        boolean fast = time - lastClickTime < 500;
        // Stored even on a fast tap, so taps every 400 ms keep giving true.
        lastClickTime = time;
        return fast;
    }

    private static long lastFastClickTime;

    /** True when a button is tapped again within half a second of the last tap, so it acts once. */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A timestamp of its own, so this and isFastDoubleClick don't affect each other.
        boolean fast = time - lastFastClickTime < 500;
        lastFastClickTime = time;
        return fast;
    }

    /** Idle time in ms as days, hours or minutes with their label, as DeviceLocation.getIdelTiem reads it. */
    public static String getIdelTiem(String idelTiem) {
        // A throwaway DeviceLocation, only to reuse its conversion.
        DeviceLocation location = new DeviceLocation();
        location.idelTiem = idelTiem;
        return location.getIdelTiem();
    }

    /** Whether the signed-in account is an experience (demo) account, which may not change data. */
    public static boolean isTasteAccount(Context context) {
        // Any other value, null too, is a regular account.
        return "1".equals(SharedPre.getInstance(context).getUserInfo().isExperience);
    }

    /** The time in ms as text in the given pattern (DateToStringUtils.longToDateFormat). */
    public static String formatLongToStr(long time, String pattern) {
        return DateToStringUtils.longToDateFormat(time, pattern);
    }

    /** The time in ms as "yyyy-MM-dd HH:mm:ss", the form the platform's time parameters take. */
    public static String longToDateFormat2(long time) {
        return DateToStringUtils.longToDateFormat(time, "yyyy-MM-dd HH:mm:ss");
    }


    /** The time in ms as "yyyy-MM-dd", the day form the trip screens use. */
    public static String longToDateFormat1(long time) {
        return DateToStringUtils.longToDateFormat(time, "yyyy-MM-dd");
    }

    /** "yyyyMMddHHmmss" as ms since the epoch, in the phone's time zone. */
    public static long strToMillis(String time) {
        Date date = DateToStringUtils.dateStr2Date(time, "yyyyMMddHHmmss");
        // A null date from dateStr2Date gives 0, the epoch.
        return date == null ? 0 : date.getTime();
    }

    /** Whether the phone's own locale is English. */
    public static boolean isEngLanguageLocation(Context context) {
        // Only the language code is compared, so every English region matches.
        return "en".equals(getLanguage(context));
    }

    /** A password holds at least one digit and one ASCII letter (the length is checked by the callers). */
    public static boolean checkPassword(String password) {
        // Digit and letter may be anywhere: "abc1" passes, "abcd" doesn't; \d here matches ASCII
        // digits only.
        return Pattern.compile("\\d").matcher(password).find() && Pattern.compile("[A-Za-z]").matcher(password).find();
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void closeIMM(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The first frame of a video file, or null when it can't be read. */
    public static android.graphics.Bitmap getVideoBitmap(String path) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Released in finally, so the retriever's resources are freed on failure too.
                retriever.release();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
    }

    /** Writes the bitmap as a JPEG to path + ".jpg"; returns that file's path, or "" when it can't be written. */
    public static String saveBitmap(android.graphics.Bitmap bitmap, String path) {
        java.io.File file = new java.io.File(path + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // JPEG quality 90 of 100.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (java.io.IOException e) {
            LogUtil.e(e.toString());
            return "";
        }
    }


    /** Decodes the image file and writes it as a JPEG to savePath; false when it can't be read or written. */
    public static boolean compressImageToJpg(String filePath, String savePath) {
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        if (bm == null) {
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(savePath)) {
            // Quality 80; the result is compress's own success flag.
            return bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /** A small dialog holding only the message (e.g. "added to the transfer list"); the caller shows and dismisses it. */
    public static android.app.Dialog createAddTransimDialog(Context context, String msg) {
        android.app.Dialog dialog = new android.app.Dialog(context);
        // Must come before setContentView, which Android requires for window features.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        android.widget.TextView text = new android.widget.TextView(context);
        int padding = dip2px(context, 16);
        text.setPadding(padding, padding, padding, padding);
        text.setText(msg);
        dialog.setContentView(text);
        return dialog;
    }
}
