/*
 * Validates text typed into TextViews. On failure it shakes the view with a shared animation,
 * shows a localized Toast and returns a boolean. The singleton loads that animation from the
 * MainApplication context when it is first created. The return value means opposite things:
 * isEmpty and isEmptys return true when a check fails, while the other checks return true when it
 * passes. The password-simplicity checks reject text that repeats one character or is a run of
 * digits counting up or down.
 */
package com.fennovel.app.common;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;

/**
 * 校验类
 */
@SuppressWarnings({"UnusedReturnValue", "SameParameterValue", "SpellCheckingInspection"})
public class CheckForm {
    private Animation mAnim;
    private static CheckForm INSTANCE;
    // String.matches must match the whole text, so this is true only for non-empty text containing
    // no whitespace at all; "a b" fails.
    public final String regex1 = "\\S+";// 空格判断
    // Requires exactly 11 digits: 13x, 15x with any digit except 4 (the class excludes 4, comma
    // and non-digits), 18x, 170 or 147, followed by 8 more digits.
    public final String regex2 = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|170|147)\\d{8}$";// 电话号码判断
    public final String regex3 = "^\\d{6}$";// 6位数字
    // Unlike the other patterns, this one is static and not final, so reassigning it changes
    // isEmailNo for every caller.
    public static String regex4 = "^\\w([^@]*\\w)?@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)" +
            "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";// 邮箱格式判断
    // Six two-digit hexadecimal pairs in either letter case, separated by colons.
    public final String regex5 = "^([A-Fa-f0-9]{2}[:]){5}[A-Fa-f0-9]{2}$";// MAC格式判断

    private CheckForm() {
        // 校验失败时组件的抖动动画
        mAnim = AnimationUtils.loadAnimation(MainApplication.getInstance(), R.anim.common_shake);
    }

    // The check and the creation are not synchronized, so two threads calling this at the same
    // moment could each create an instance.
    public static CheckForm getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CheckForm();
        }
        return INSTANCE;
    }

    private String getText(TextView et) {
        // The text is trimmed, so input made only of whitespace counts as empty, and length checks
        // ignore spaces at either end.
        return et.getText().toString().trim();
    }

    /**
     * 判断EditText是否有输入内容
     */
    public boolean isEmpty(TextView et) {
        // Only this check and isEmptys request focus; the regex-based checks only animate the view
        // and show the Toast.
        if (getText(et).toString().trim().length() == 0) {
            et.startAnimation(mAnim);
            Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_is_null"), Toast.LENGTH_LONG).show();
            et.requestFocus();
            return true;
        } else
            return false;
    }

    /**
     * 密码长度不能小于6
     */
    public boolean isGreater6(TextView... editts) {
        for (TextView editText : editts) {
            // The length is taken after trimming. The loop stops at the first field that is too
            // short, so only that field shakes and takes focus.
            if (getText(editText).length() < 6) {
                editText.startAnimation(mAnim);
                Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_is_least_than_6"), Toast.LENGTH_LONG).show();
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * 判断电话号码
     */
    public boolean isMobileNo(TextView et) {
        // This and the other regex wrappers return false on a mismatch. A null view counts as
        // valid, because regex treats null as a pass.
        return regex(et, regex2, LanguageUtil.getInstance().getString("common_input_phone_no"));
    }

    public boolean isMacNo(TextView et) {
        return regex(et, regex5, LanguageUtil.getInstance().getString("sensor_info_mac_hint_02"));
    }

    /**
     * 判断email
     */
    public boolean isEmailNo(TextView et) {
        return regex(et, regex4, LanguageUtil.getInstance().getString("common_input_email_no"));
    }


    /**
     * 必须是6位数字
     */
    public boolean isNumber6(TextView editText) {
        return regex(editText, regex3, LanguageUtil.getInstance().getString("common_input2_is_least_than_6"));
    }

    /**
     * 只要有一个编辑框为空就提示
     */
    public boolean isEmptys(TextView... editTexts) {
        // Stops at the first empty field, so later fields get no warning until that one is filled
        // in.
        for (TextView editText : editTexts) {
            if (isEmpty(editText)) {
                return true;
            }
        }
        return false;
    }

    /*** 验证 */
    public boolean regex(String input, String regex) {
        // A null input throws NullPointerException.
        return input.matches(regex);
    }

    public boolean regex(TextView et, String regex, String message) {
        if (et != null && !regex(getText(et), regex)) {
            et.startAnimation(mAnim);
            Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_LONG).show();
            return false;
        } else
            return true;
    }

    /**
     * 两个编辑框都为空就提示
     */
    public boolean among(TextView et1, TextView et2) {
        // Fails only when both fields fail regex1, meaning each is empty or contains inner
        // whitespace. If either one is a single run of non-whitespace characters, the check
        // passes.
        if (!regex(getText(et1), regex1) && !regex(getText(et2), regex1)) {
            et1.startAnimation(mAnim);
            et2.startAnimation(mAnim);
            Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_is_required"), Toast.LENGTH_LONG).show();
            return false;
        } else
            return true;
    }

    /**
     * 两个编辑框必须相等
     */
    public boolean equality(TextView et1, TextView et2) {
        // The comparison is case-sensitive and made after trimming both sides, so "abc " and "abc"
        // count as equal.
        if (getText(et1).equals(getText(et2)))
            return true;
        et1.startAnimation(mAnim);
        et2.startAnimation(mAnim);
        Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_must_same"), Toast.LENGTH_LONG).show();
        return false;
    }

    public boolean simplePassword(TextView edt) {
        String psw = edt.getText().toString().trim();
        // Returns true when the password is too simple. An empty password throws
        // StringIndexOutOfBoundsException inside equalStr, so emptiness has to be checked first.
        return equalStr(psw) || isOrderNumeric(psw) || isOrderNumeric_(psw);
    }

    /**
     * 密码过于简单就提示
     */
    public boolean simplePasswords(TextView... editTexts) {
        // Stops at the first simple password and returns false. That view shakes but does not get
        // focus.
        for (TextView editText : editTexts) {
            if (simplePassword(editText)) {
                editText.startAnimation(mAnim);
                Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_pwd_is_easy"), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    //判断字符串中是否都是相同的字符或者数字，如aaaaaa,111111，222222
    public static boolean equalStr(String pwd) {
        boolean flag = true;
        // The input must be non-empty, because charAt(0) throws on an empty string. A
        // one-character string is always true.
        char str = pwd.charAt(0);
        for (int i = 0; i < pwd.length(); i++) {
            if (str != pwd.charAt(i)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    //判断字符串是否连号递增，如123456
    public static boolean isOrderNumeric(String pwd) {
        //如果全部是数字
        boolean flag = true;
        // The first loop requires every character to be a digit. The second requires each digit to
        // be exactly one more than the digit before it: "123456" is true, and "1235" fails at 5.
        // An empty string is true, since both loops run zero times.
        for (int i = 0; i < pwd.length(); i++) {
            if (!Character.isDigit(pwd.charAt(i))) {
                flag = false;
                break;
            }
        }
        if (flag) {
            for (int i = 0; i < pwd.length(); i++) {
                if (i > 0) {
                    // There is no wrap-around: "90" is false because 0 is not 9 + 1.
                    if (Integer.parseInt("" + pwd.charAt(i)) != Integer.parseInt("" + pwd.charAt(i - 1)) + 1) {
                        flag = false;
                        break;
                    }
                }
            }

        }
        return flag;

    }

    //判断字符串是否连号递减，如654321
    public static boolean isOrderNumeric_(String pwd) {
        //如果全部是数字
        boolean flag = true;
        int i;
        // This mirrors isOrderNumeric but requires each digit to be one less than the one before,
        // so "654321" and "10" are true, while "012" is false.
        for (i = 0; i < pwd.length(); i++) {
            if (!Character.isDigit(pwd.charAt(i))) {
                flag = false;
                break;
            }
        }
        if (flag) {
            for (i = 0; i < pwd.length(); i++)
                if (i > 0) {
                    if (Integer.parseInt("" + pwd.charAt(i)) != Integer.parseInt("" + pwd.charAt(i - 1)) - 1) {
                        flag = false;
                        break;
                    }
                }
        }
        return flag;

    }
}
