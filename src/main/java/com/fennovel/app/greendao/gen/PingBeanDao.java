/*
 * greenDAO mapping between PingBean objects and the PING_BEAN SQLite table, which has an
 * autoincrement id key and four nullable text columns. The Properties indexes 0–4 fix the column
 * order used throughout. createTable declares the columns in that order, bindValues writes fields
 * to statement slots 1–5 (index plus one), and readEntity reads cursor columns at offset plus
 * index. A null id is left unbound so SQLite assigns one, and updateKeyAfterInsert copies it back.
 */
package com.fennovel.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennovel.app.common.greendao.PingBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PING_BEAN".
*/
public class PingBeanDao extends AbstractDao<PingBean, Long> {

    public static final String TABLENAME = "PING_BEAN";

    /**
     * Properties of entity PingBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key, stored in the "_id" column. The other properties map to
         * upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Method = new Property(1, String.class, "method", false, "METHOD");
        public final static Property GoogleStatus = new Property(2, String.class, "googleStatus", false, "GOOGLE_STATUS");
        public final static Property Client = new Property(3, String.class, "client", false, "CLIENT");
        public final static Property TrackSolidStatus = new Property(4, String.class, "trackSolidStatus", false, "TRACK_SOLID_STATUS");
    }


    public PingBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PingBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "PING_BEAN"
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PING_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"METHOD\" TEXT," + // 1: method
                "\"GOOGLE_STATUS\" TEXT," + // 2: googleStatus
                "\"CLIENT\" TEXT," + // 3: client
                "\"TRACK_SOLID_STATUS\" TEXT);"); // 4: trackSolidStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PING_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PingBean entity) {
        // Bindings are cleared first because the statement is reused. A null field is then left
        // unbound, so it is stored as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(2, method);
        }
 
        String googleStatus = entity.getGoogleStatus();
        if (googleStatus != null) {
            stmt.bindString(3, googleStatus);
        }
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(4, client);
        }
 
        String trackSolidStatus = entity.getTrackSolidStatus();
        if (trackSolidStatus != null) {
            stmt.bindString(5, trackSolidStatus);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PingBean entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement. The slot
        // order must stay identical in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(2, method);
        }
 
        String googleStatus = entity.getGoogleStatus();
        if (googleStatus != null) {
            stmt.bindString(3, googleStatus);
        }
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(4, client);
        }
 
        String trackSolidStatus = entity.getTrackSolidStatus();
        if (trackSolidStatus != null) {
            stmt.bindString(5, trackSolidStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it is read at offset + 0. A NULL
        // id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PingBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the column order. Each NULL column becomes a null
        // field.
        PingBean entity = new PingBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // method
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // googleStatus
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // client
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // trackSolidStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PingBean entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructing
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMethod(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoogleStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClient(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTrackSolidStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PingBean entity, long rowId) {
        // Stores the row id that the insert assigned. For example, a new row id of 7 makes getId()
        // return 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PingBean entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PingBean entity) {
        // True only when id is set. Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
