/*
 * Opens ping.db once per process through a lazily built singleton and creates the PingBean table
 * if it is missing. It wires a DaoSession by hand that holds only the PingBeanDao config. Callers
 * insert, read and clear probes through getPingBeanUtils. The upload state in type is read and
 * written under the instance lock, so each thread sees the others' changes.
 */
package com.fennovel.app.common.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.fennovel.app.MainApplication;
import com.fennovel.app.greendao.gen.DaoSession;
import com.fennovel.app.greendao.gen.PingBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The greenDAO database of the app (failed network probes) and the state of their upload: 0 none
 * running, 1 started, 2 a suggestion upload in progress.
 */
public class DaoUtilsStore {
    private static final String DB_NAME = "ping.db";
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built store to other
     * threads.
     */
    private static volatile DaoUtilsStore instance;
    private final DaoUtils<PingBean> mPingBeanUtils;
    private int type;

    /** Insert and read-all over one DAO. */
    public static class DaoUtils<T> {
        private final AbstractDao<T, ?> mDao;

        DaoUtils(AbstractDao<T, ?> dao) {
            mDao = dao;
        }

        public long insert(T entity) {
            // Returns the new row's id.
            return mDao.insert(entity);
        }

        public List<T> queryAll() {
            return mDao.loadAll();
        }

        public void deleteAll() {
            mDao.deleteAll();
        }
    }

    private DaoUtilsStore() {
        SQLiteDatabase sqLiteDatabase = MainApplication.context.openOrCreateDatabase(DB_NAME, 0, null);
        Database db = new StandardDatabase(sqLiteDatabase);
        // The true argument adds IF NOT EXISTS, so reopening a database that already has the table
        // keeps its rows.
        PingBeanDao.createTable(db, true);
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(PingBeanDao.class, new DaoConfig(db, PingBeanDao.class));
        // The session identity scope caches entities by key, so repeated queries in this session
        // return the same objects for the same rows.
        DaoSession session = new DaoSession(db, IdentityScopeType.Session, configs);
        mPingBeanUtils = new DaoUtils<>(session.getPingBeanDao());
    }

    public static DaoUtilsStore getInstance() {
        if (instance == null) {
            synchronized (DaoUtilsStore.class) {
                if (instance == null) {
                    instance = new DaoUtilsStore();
                }
            }
        }
        return instance;
    }

    public DaoUtils<PingBean> getPingBeanUtils() {
        return mPingBeanUtils;
    }

    public synchronized int getType() {
        return type;
    }

    public synchronized void setType(int type) {
        this.type = type;
    }
}
