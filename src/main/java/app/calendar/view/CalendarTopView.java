/*
 * Contract for a top view that reports its item height and current selection, and accepts a change
 * listener.
 */
package app.calendar.view;

public interface CalendarTopView {
    /**
     * 对外提供方法，供内部监听回调
     */
    void setCalendarTopViewChangeListener(CalendarTopViewChangeListener calendarTopViewChangeListener);


    /**
     * 获取顶部视图每个item 的高
     */
    int getItemHeight();


    /**
     * 获取当前选中的position
     */
    int[] getCurrentSelectPosition();
}
