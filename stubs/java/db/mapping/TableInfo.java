// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db.mapping;

import db.DbManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/** The table of an entity class: its key and columns, made from the class's instance fields. */
public class TableInfo {
    static final Map<Class<?>, TableInfo> tables = new LinkedHashMap<>();
    public String tableName;
    public PrimaryKeyColumn primaryKey;
    public Map<String, ColumnField> fields = new LinkedHashMap<>();
    public Map<String, RelationColumn> relations = new LinkedHashMap<>();

    public static synchronized TableInfo get(DbManager db, Class<?> type) {
        TableInfo t = tables.get(type);
        if (t != null) return t;
        t = new TableInfo();
        t.tableName = EntityMapper.getTableName(type);
        Field key = null;
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            if (key == null || "id".equals(f.getName())) key = f;
        }
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f == key) continue;
            if (f.getType().isPrimitive() || f.getType().getName().startsWith("java.") || f.getType() == byte[].class) {
                t.fields.put(f.getName(), new ColumnField(f));
            } else {
                t.relations.put(f.getName(), new RelationColumn(f));
            }
        }
        t.primaryKey = new PrimaryKeyColumn(key);
        db.createTable(t);
        tables.put(type, t);
        return t;
    }
}
