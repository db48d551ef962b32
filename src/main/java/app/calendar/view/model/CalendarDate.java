package app.calendar.view.model;

/**
 * One day of the calendar; month runs 1 to 12.
 */
public class CalendarDate {
    /**
     * All fields are final; a different day needs a new CalendarDate.
     */
    public final int year;
    public final int month;
    public final int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
