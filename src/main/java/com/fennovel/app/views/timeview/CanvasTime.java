package com.fennovel.app.views.timeview;

/**
 * One video segment on the time wheel: its start as text and in milliseconds, its length in
 * seconds and its position on the wheel.
 */
public class CanvasTime {

    public String time;
    public long timeMills;
    public float duration;
    /**
     * Position on the wheel; the constructor leaves it, and duration, at 0.
     */
    public float currentValue;

    public CanvasTime(String time, long timeMills) {
        this.time = time;
        this.timeMills = timeMills;
    }
}
