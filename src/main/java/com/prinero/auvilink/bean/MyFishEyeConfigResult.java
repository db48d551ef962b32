package com.prinero.auvilink.bean;

/**
 * Fisheye lens settings of a camera: lens type, centre and radius in the picture.
 */
public class MyFishEyeConfigResult {
    /**
     * Values are stored exactly as given, with no range checks in the setters.
     */
    public short type;
    public short x;
    public short y;
    public short radius;

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public short getX() {
        return x;
    }

    public void setX(short x) {
        this.x = x;
    }

    public short getY() {
        return y;
    }

    public void setY(short y) {
        this.y = y;
    }

    public short getRadius() {
        return radius;
    }

    public void setRadius(short radius) {
        this.radius = radius;
    }
}
