// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.sql;

import java.util.HashMap;
import java.util.Map;

/** Entities read in one query scope, by "Class#key". */
public class EntityCache {
    public static long cacheId;
    public static Map<String, Object> cache = new HashMap<>();
}
