package app.storage;

/**
 * Folders under external storage for downloaded photos, videos and screenshots; JJCarCamera
 * sets them as "/name/".
 */
public class StoragePaths {
    /**
     * All three share one folder until reassigned; getPath appends the name directly.
     */
    public static String IMAGE_DIR = "/JJCarCamera/";
    public static String MOVIE_DIR = "/JJCarCamera/";
    public static String SHOT_DIR = "/JJCarCamera/";
}
