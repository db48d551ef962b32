/*
 * Process-wide holder of the fisheye lens settings. setFishEyeConfig writes all four values in one
 * step under the instance's lock; the result object is public and has no locked getter here.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示鱼眼镜头参数
 */
public class MyFishEyeConfig {
    public MyFishEyeConfigResult result = new MyFishEyeConfigResult();
    public static MyFishEyeConfig INSTANCE = new MyFishEyeConfig();

    public static MyFishEyeConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setFishEyeConfig(short type, short x, short y, short radius) {
        result.setType(type);
        result.setX(x);
        result.setY(y);
        result.setRadius(radius);
    }
}
