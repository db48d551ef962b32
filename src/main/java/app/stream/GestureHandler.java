/*
 * Gesture listener that consumes nothing: single taps and flings fall through to the
 * SimpleOnGestureListener defaults, scrolls return false, and setCallback ignores its argument.
 */
package app.stream;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureHandler extends GestureDetector.SimpleOnGestureListener
{

    public long startTime = 0;
    public long endTime = 0;

    public void setCallback(GestureCallback callback)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }
}
