// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.mapping;

import java.lang.reflect.Field;

/** The field named id, or else the first field; an int or long id is given by SQLite. */
public class PrimaryKeyColumn extends ColumnField {
    public PrimaryKeyColumn(Field field) {
        super(field);
    }

    public boolean isAutoIncrement() {
        Class<?> t = field.getType();
        return "id".equals(columnName) && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }
}
