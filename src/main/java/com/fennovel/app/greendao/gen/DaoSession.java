/*
 * greenDAO session that builds and registers the one DAO for PingBean entities. It gives that DAO
 * its own copy of the table configuration, with an identity scope of the requested type. clear()
 * empties that scope.
 */
package com.fennovel.app.greendao.gen;

import com.fennovel.app.common.greendao.PingBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pingBeanDaoConfig;

    private final PingBeanDao pingBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so the identity scope set up on the next line
        // belongs to this session alone. The map must hold an entry for PingBeanDao.
        pingBeanDaoConfig = daoConfigMap.get(PingBeanDao.class).clone();
        pingBeanDaoConfig.initIdentityScope(type);

        pingBeanDao = new PingBeanDao(pingBeanDaoConfig, this);

        registerDao(PingBean.class, pingBeanDao);
    }
    
    public void clear() {
        pingBeanDaoConfig.clearIdentityScope();
    }

    public PingBeanDao getPingBeanDao() {
        return pingBeanDao;
    }

}
