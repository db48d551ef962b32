/*
 * Lazily creates one shared xUtils DbUtils handle for the "tujun.db" database at version 2, using
 * the application instance as its context.
 */
package com.fennovel.app.common;

import com.fennovel.app.MainApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class DataBase {


    public static String DB_NAME = "tujun.db";


    public static int DB_VERSION = 2;

    public static DbUtils mDB;


    public static void init() {
        // The outer check skips the lock once mDB is set. The inner check stops a thread that
        // waited on the lock from building a second handle.
        if (mDB == null) {
            synchronized (DataBase.class) {
                if (mDB == null) {
                    mDB = DbUtils.create(MainApplication.getInstance(), DB_NAME, DB_VERSION, new DbUtils.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                            try {
                                dbUtils.execNonQuery((String) null);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        }


    }


}
