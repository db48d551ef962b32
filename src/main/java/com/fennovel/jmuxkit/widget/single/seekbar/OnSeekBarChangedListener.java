/*
 * Callbacks for a JMSeekBar: changes to the left and right values with a from-user flag, and start
 * and stop of touch tracking, each marked left or not.
 */
package com.fennovel.jmuxkit.widget.single.seekbar;

public interface OnSeekBarChangedListener {

    void onRangeChanged(JMSeekBar seekBar, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(JMSeekBar seekBar, boolean isLeft);

    void onStopTrackingTouch(JMSeekBar seekBar, boolean isLeft);

}
