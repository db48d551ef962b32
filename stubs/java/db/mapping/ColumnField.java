// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.mapping;

import android.database.Cursor;

import java.lang.reflect.Field;

/** One field of an entity stored in the column of the same name. */
public class ColumnField {
    public interface Reader {
        Object read(Cursor cursor, int index);
    }

    public final Field field;
    public String columnName;
    public int columnIndex = -1;
    public Reader reader;

    public ColumnField(Field field) {
        this.field = field;
        this.columnName = field.getName();
        field.setAccessible(true);
        final Class<?> t = field.getType();
        this.reader = (cursor, index) -> {
            if (cursor.isNull(index)) return null;
            if (t == int.class || t == Integer.class) return cursor.getInt(index);
            if (t == long.class || t == Long.class) return cursor.getLong(index);
            if (t == boolean.class || t == Boolean.class) return cursor.getInt(index) != 0;
            if (t == double.class || t == Double.class) return cursor.getDouble(index);
            if (t == float.class || t == Float.class) return cursor.getFloat(index);
            if (t == byte[].class) return cursor.getBlob(index);
            return cursor.getString(index);
        };
    }

    public String sqlType() {
        Class<?> t = field.getType();
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "TEXT";
    }

    public Object getValue(Object entity) {
        try {
            Object v = field.get(entity);
            return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public Object defaultValue() {
        return null;
    }

    public void setValue(Object entity, Cursor cursor, int index) {
        Object v = reader.read(cursor, index);
        if (v == null && field.getType().isPrimitive()) return;
        try {
            field.set(entity, v);
        } catch (IllegalAccessException e) {
            // not writable
        }
    }
}
