package com.fennovel.jmuxkit.widget.bean;

/**
 * One step of a horizontal step bar: its label and its state (STEP_COMPLETED, STEP_CURRENT or
 * STEP_UNDO).
 */
public class StepBean {
    /**
     * States are compared by number. A state that is none of these three is drawn as not yet
     * reached.
     */
    public static final int STEP_UNDO = -1;//未完成
    public static final int STEP_CURRENT = 0;//正在进行
    public static final int STEP_COMPLETED = 1;//已完成

    private String name;
    private int state;

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
