/*
 * Static string helpers for Android text. They change the case of the first letter, style TextView
 * text as a coloured link or clickable range, and run regex checks for email, phone numbers,
 * letters, Chinese characters and digits. All validators except isContainChinese go through
 * isMatch, at least in part. isMatch rejects null or empty input, then requires the pattern to
 * cover the whole input.
 */
package com.fennovel.jmsmartutils.string;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class JMString {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }


    /**
     * 描述： 首字母小写
     *
     */
    public static String toLowerCaseFirstOne(String s) {
        // s must be non-empty, since charAt(0) throws for ""; e.g. "Hello" becomes "hello", while
        // "hello" is returned as is.
        if (Character.isLowerCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toLowerCase(s.charAt(0))).append(s.substring(1)).toString();
    }

    /**
     * 描述： 首字母大写
     *
     */
    public static String toUpperCaseFirstOne(String s) {
        // Same precondition; "abc" becomes "Abc". A first character with no case, such as a digit,
        // is not upper case, so an equal new string is built.
        if (Character.isUpperCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
    }

    /**
     * 描述： 设置TextView中的文字为可点击的链接并设置颜色
     */
    public static void formatString(TextView tv, String content, String link, int color) {
        SpannableString sp = new SpannableString(content);
        // The whole content becomes one URL span; with LinkMovementMethod a tap launches a view
        // intent for link.
        sp.setSpan(new URLSpan(link), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // EXCLUSIVE_INCLUSIVE extends the colour to text later inserted at the span's end.
        sp.setSpan(new ForegroundColorSpan(color), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(sp);
        //使链接可以点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 描述： 设置TextView中某一段文字可以点击并且有颜色
     *
     * @ color : 颜色
     * startIndex : 开始下标
     * endIndex : 结束下标
     */
    public static void formatString(TextView tv, String content, int color, final int startIndex, final int endIndex, final View.OnClickListener onClickListener) {

        SpannableString ss = new SpannableString(content);
        // Requires 0 <= startIndex <= endIndex <= content.length(), or setSpan throws; e.g. for
        // content "Read terms", 5 and 10 colour and link "terms".
        ss.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            /**
             * Performs the click action associated with this span.
             */
            @Override
            public void onClick(View widget) {
                // A null listener leaves the range styled and tappable, but a tap does nothing.
                if (onClickListener != null) {
                    onClickListener.onClick(widget);
                }
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        //使链接可以点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 验证邮箱合法性
     */
    public static boolean isEmail(CharSequence input) {
        return isMatch("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", input);
    }

    /**
     * 判断字符串规则
     */
    public static boolean isMatch(String pattern, CharSequence input) {
        return (input != null && input.length() > 0) && Pattern.matches(pattern, input);
    }

    /**
     * 验证是否是手机号
     */
    public static boolean isMobile11(CharSequence input) {
        // Checks only the shape, a 1 followed by exactly ten digits, e.g. "13800000000".
        return isMatch("^[1]\\d{10}$", input);
    }

    /**
     * 验证是否有效电话号码
     */
    public static boolean isPhone(CharSequence input, List<String> phonePrefix) {
        // The fixed prefix pattern is tried first. If it fails, the caller's prefixes are the
        // fallback, and that path requires exactly eleven digit characters.
        if (isMatch("^((13[0-9])|(14[57])|(15[0-35-9])|(16[6])|(17[0135-8])|(18[0-9])|(19[189]))\\d{8}$", input)) {
            return true;
        } else if (phonePrefix == null) {
            return false;
        } else if (input == null || input.length() != 11) {
            return false;
        } else {

            String phoneNo = input.toString();
            char[] chars = phoneNo.toCharArray();
            int count = chars.length;

            for (int index = 0; index < count; ++index) {
                char nn = chars[index];
                if (!Character.isDigit(nn)) {
                    return false;
                }
            }

            Iterator prefixIterator = phonePrefix.iterator();

            while (prefixIterator.hasNext()) {
                String prePhone = (String) prefixIterator.next();
                // Any matching prefix wins. E.g. "19212345678" fails the regex, because 19 must be
                // followed by 1, 8 or 9, but it passes with "192" in the list. An empty prefix
                // matches every eleven-digit input.
                if (phoneNo.startsWith(prePhone)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * 验证是否只是字母
     */
    public static boolean isValidChar(CharSequence input) {
        // The pattern allows zero letters, but isMatch rejects empty input, so at least one letter
        // is needed; "ab1" fails.
        return isMatch("^[a-zA-Z]*", input);
    }

    /**
     * 验证是否包含中文
     */
    public static boolean isContainChinese(CharSequence input) {
        // find succeeds if any single character anywhere in the input lies in U+4E00 to U+9FA5.
        return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(input).find();
    }

    /**
     * 验证是否包含数字
     */
    public static boolean isContainNumber(CharSequence input) {
        // True when at least one digit appears anywhere, e.g. "a1b"; empty input gives false.
        return isMatch(".*\\d+.*", input);
    }


}
