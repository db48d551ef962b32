package app.session;

/**
 * Shared holder of the playback session state.
 */
public class SessionHolder {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final SessionHolder instance = new SessionHolder();

    public static SessionHolder getInstance() {
        return instance;
    }
}
