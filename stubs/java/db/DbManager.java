// Replacement for the small xUtils-style ORM in package db (not in the sources, no published library):
// only the members app.camera.CameraUtils and app.stream.YuvRenderer call, over Android SQLite.
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.camera.CameraUtils;

import db.exception.DbOperationException;
import db.mapping.ColumnField;
import db.mapping.TableInfo;
import db.sql.Condition;
import db.sql.Selector2;
import db.sql.SqlStatement;

import java.util.HashMap;
import java.util.Map;

/** One SQLite database file; the INSERT, DELETE and entity reading are CameraUtils'. */
public class DbManager {
    static final Map<String, DbManager> managers = new HashMap<>();
    public boolean debugMode;
    public boolean transactional;
    final SQLiteDatabase database;

    DbManager(Context context, String name) {
        database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static synchronized DbManager getInstance(Context context, String name) {
        DbManager m = managers.get(name);
        if (m == null) {
            m = new DbManager(context.getApplicationContext(), name);
            managers.put(name, m);
        }
        return m;
    }

    public void createTable(TableInfo table) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.tableName).append(" (")
                .append(table.primaryKey.columnName).append(table.primaryKey.isAutoIncrement() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + table.primaryKey.sqlType() + " PRIMARY KEY");
        for (ColumnField f : table.fields.values()) {
            sb.append(", ").append(f.columnName).append(' ').append(f.sqlType());
        }
        database.execSQL(sb.append(")").toString());
    }

    public void save(Object entity) {
        try {
            SqlStatement st = CameraUtils.buildInsertStatement(this, entity);
            if (st != null) database.execSQL(st.sql, st.args.toArray());
        } catch (RuntimeException e) {
            throw new DbOperationException(e);
        }
    }

    public void delete(Class<?> type, Condition condition) {
        try {
            SqlStatement st = CameraUtils.buildDeleteStatement(this, type, condition);
            if (condition != null && condition.clauses.size() > 0) {
                database.execSQL(st.sql, condition.args.toArray());
            } else {
                database.execSQL(st.sql);
            }
        } catch (RuntimeException e) {
            throw new DbOperationException(e);
        }
    }

    public <T> T findFirst(Selector2<T> selector) {
        TableInfo table = TableInfo.get(this, selector.type);
        String sql = "SELECT * FROM " + table.tableName;
        String[] args = new String[0];
        if (selector.condition != null) {
            sql += " WHERE " + selector.condition;
            args = new String[selector.condition.args.size()];
            for (int i = 0; i < args.length; i++) args[i] = String.valueOf(selector.condition.args.get(i));
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql + " LIMIT 1", args);
            return cursor.moveToNext() ? CameraUtils.queryEntity(this, cursor, selector.type, System.nanoTime()) : null;
        } catch (RuntimeException e) {
            throw new DbOperationException(e);
        } finally {
            CameraUtils.closeQuietly(cursor);
        }
    }
}
