package app.fisheye.render;

/**
 * Highest pitch the fisheye views may turn to, in degrees.
 */
public class Limits {
    /**
     * A mutable static, so any assignment changes the limit for every reader at once.
     */
    public static float fRxMax = 180f;
}
