// Replacement of xUtils 2 (not served): an entity store over SQLite with xUtils' default mapping. A class is one
// table (its name with '.' as '_'), each field of a plain type is a column, and the field "id" (or "_id") is the
// key, numbered by SQLite when it is 0.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = INSTANCES.get(dbName);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // When the version changes and no listener is given, xUtils 2 drops every table before
            // storing the new version; this stub keeps the existing tables and rows.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void dropDb() throws DbException {
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence' AND name <> 'android_metadata'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        for (String table : tables) {
            execNonQuery("DROP TABLE \"" + table + "\"");
        }
        createdTables.clear();
    }

    public void saveOrUpdate(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        if (isUnset(entity, id)) {
            saveBindingId(entity);
        } else {
            createTableIfNotExist(entity.getClass());
            try {
                database.insertWithOnConflict(tableName(entity.getClass()), null, values(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the entity as a new row and writes the number SQLite gave it into its id field. */
    public boolean saveBindingId(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        long rowId;
        try {
            rowId = database.insertOrThrow(tableName(entity.getClass()), null, values(entity, false));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        Field id = idField(entity.getClass());
        try {
            if (id.getType() == int.class || id.getType() == Integer.class) {
                id.set(entity, (int) rowId);
            } else {
                id.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return true;
    }

    /** The matching rows, or null when nothing of that type was ever stored. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableExists(type)) {
            return null;
        }
        List<Object> args = new ArrayList<>();
        String sql = "SELECT * FROM \"" + tableName(type) + "\"" + selector.getWhere(args);
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                result.add((T) read(type, cursor));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    public void delete(Object entity) throws DbException {
        if (entity == null || !tableExists(entity.getClass())) {
            return;
        }
        Field id = idField(entity.getClass());
        try {
            database.delete(tableName(entity.getClass()), "\"" + id.getName() + "\" = ?", new String[]{String.valueOf(id.get(entity))});
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Date.class || type == byte[].class
                || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic() && isColumnType(field.getType())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field field : columns(type)) {
            if (field.getName().equals("id") || field.getName().equals("_id")) {
                return field;
            }
        }
        throw new DbException(type.getName() + " has no id field");
    }

    private static boolean isUnset(Object entity, Field id) throws DbException {
        try {
            Object value = id.get(entity);
            return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "INTEGER";
    }

    private boolean tableExists(Class<?> type) {
        String table = tableName(type);
        if (createdTables.contains(table)) {
            return true;
        }
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                createdTables.add(table);
                return true;
            }
        }
        return false;
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (tableExists(type)) {
            return;
        }
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (\"")
                .append(id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            if (!field.equals(id)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
        }
        execNonQuery(sql.append(")").toString());
        createdTables.add(tableName(type));
    }

    private static ContentValues values(Object entity, boolean withId) throws DbException {
        ContentValues values = new ContentValues();
        Field id = idField(entity.getClass());
        try {
            for (Field field : columns(entity.getClass())) {
                if (field.equals(id) && !withId) {
                    continue;
                }
                Object value = field.get(entity);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static Object read(Class<?> type, Cursor cursor) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = field.getType();
            Object value;
            if (t == String.class) {
                value = cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                value = s.isEmpty() ? '\0' : s.charAt(0);
            } else if (t == Date.class) {
                value = new Date(cursor.getLong(index));
            } else {
                value = cursor.getBlob(index);
            }
            field.set(entity, value);
        }
        return entity;
    }
}
