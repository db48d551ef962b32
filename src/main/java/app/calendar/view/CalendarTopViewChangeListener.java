/*
 * Declares no methods; used as the parameter type of setCalendarTopViewChangeListener.
 */
package app.calendar.view;

public interface CalendarTopViewChangeListener {
}
