package com.tencent.bugly.nativecrashreport;

/**
 * 预编译资源类
 *
 */
public final class R
{
    private R()
    {
    }

    /**
     * 字符串资源定义
     */
    public static final class string
    {
        private string()
        {
        }

        public static final int app_name = 2131820623;
    }
}
