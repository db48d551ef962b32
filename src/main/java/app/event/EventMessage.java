package app.event;

import android.os.Bundle;

/**
 * Event posted on the EventBus between the stream classes and JJCarCamera; action names the event.
 */
public class EventMessage {
    public String action;
    public int code;
    /**
     * Empty rather than null by default; extras stays null until setExtras is called.
     */
    public String title = "";
    public Bundle extras;

    public EventMessage(String action) {
        this.action = action;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
