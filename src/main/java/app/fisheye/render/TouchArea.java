/*
 * Axis-aligned rectangle used to hit-test taps; contains is inclusive on every edge, so the point
 * (x+width, y+height) counts as inside.
 */
package app.fisheye.render;

/**
 * 类描述：可点击的矩形区域
 */
public  class TouchArea {
    public int x, y;
    public int width, height;

    public TouchArea(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(int w, int h) {
        return (w >= x && w <= x + width && h >= y && h <= y + height);
    }
}
