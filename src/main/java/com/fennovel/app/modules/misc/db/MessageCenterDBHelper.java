/*
 * Creates and versions the SQLite database that holds message rows keyed by username and device,
 * handing out one shared helper through getInstance. onCreate builds the message table from
 * TABLE_CREATE, and onUpgrade drops that table and rebuilds it, so any version bump discards every
 * stored row.
 */
package com.fennovel.app.modules.misc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageCenterDBHelper extends SQLiteOpenHelper{
    private static String DATABASE = "Tuqian";
    private static String TABLE = "message";
    private static int VERSION = 1;
    /**
     * The column order here (_id, username, device, stype, status, duration, time, notes, url) is
     * the index order the DAO reads with cursor.getX(0..8); reordering columns breaks those reads.
     */
    private static String TABLE_CREATE = "CREATE TABLE "+TABLE+" (\n" +
            "  `_id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "  `username` TEXT NOT NULL,\n" +
            "  `device` TEXT NOT NULL,\n" +
            "  `stype` INTEGER NOT NULL DEFAULT '0',\n" +
            "  `status` INTEGER NOT NULL DEFAULT '0',\n" +
            "  `duration` INTEGER NOT NULL DEFAULT '0',\n" +
            "  `time` INTEGER NOT NULL,\n" +
            "  `notes` TEXT,\n" +
            "  `url` TEXT\n" +
            ");";
    private static String TABLE_DROP = "drop table "+TABLE+";";
    private static String UPDATE_INSERT = "alter table "+TABLE+" add column username text;";

    private static volatile MessageCenterDBHelper instance;

    /**
     * Double-checked locking on the volatile field: the first caller's context, with the fixed
     * name and version, creates the helper, and later callers get that same instance whatever
     * context they pass.
     */
    public static MessageCenterDBHelper getInstance(Context context) {

        if (null == instance) {
            synchronized (MessageCenterDBHelper.class) {
                if (null == instance) {
                    instance = new MessageCenterDBHelper(context, DATABASE, null, VERSION);
                }
            }
        }
        return instance;
    }

    public MessageCenterDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate is needed because TABLE_CREATE has no IF NOT EXISTS and would
        // fail on the existing table.
        db.execSQL(TABLE_DROP);
        onCreate(db);
    }
}
