// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.mapping;

public class EntityMapper {
    /** The table of an entity class is named after the class. */
    public static String getTableName(Class<?> type) {
        return type.getSimpleName();
    }
}
