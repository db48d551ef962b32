// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.mapping;

import android.database.Cursor;

import java.lang.reflect.Field;

/** A field holding another entity; it has no column of its own and is left as it is. */
public class RelationColumn extends ColumnField {
    public RelationColumn(Field field) {
        super(field);
    }

    @Override
    public void setValue(Object entity, Cursor cursor, int index) {
    }
}
