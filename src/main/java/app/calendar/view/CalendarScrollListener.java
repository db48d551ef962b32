/*
 * Declares no methods; used as the type of the owner's scroll listener field.
 */
package app.calendar.view;

public interface CalendarScrollListener {
}
