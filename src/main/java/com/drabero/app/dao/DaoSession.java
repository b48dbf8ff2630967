/*
 * Holds one greenDAO session over a SQLiteDatabase with a DAO for each of five entity types:
 * Article, SchemaVersion, ApimapConfigModel, Search and OfflineListData. The constructor copies
 * each entity's DaoConfig from the shared map and gives the copy an identity scope of the
 * requested type. It then builds the DAO on that copy and registers it under its entity class. The
 * getters return these same DAO instances for the session's lifetime, and clear() empties their
 * identity caches.
 */
package com.drabero.app.dao;

import android.database.sqlite.SQLiteDatabase;

import com.drabero.app.bean.ApimapConfigModel;
import com.drabero.app.bean.Article;
import com.drabero.app.bean.OfflineListData;
import com.drabero.app.bean.SchemaVersion;
import com.drabero.app.bean.Search;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs; each carries this session's own identity scope, so
     * entity caches are not shared between sessions.
     */
    private final DaoConfig articleDaoConfig;
    private final DaoConfig schemaVersionDaoConfig;
    private final DaoConfig apimapConfigModelDaoConfig;
    private final DaoConfig searchDaoConfig;
    private final DaoConfig offlineListDataDaoConfig;

    private final ArticleDao articleDao;
    private final SchemaVersionDao schemaVersionDao;
    private final ApimapConfigModelDao apimapConfigModelDao;
    private final SearchDao searchDao;
    private final OfflineListDataDao offlineListDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the shared map entry. If a DAO
        // class is missing from the map, get returns null and the constructor fails with
        // NullPointerException.
        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        schemaVersionDaoConfig = daoConfigMap.get(SchemaVersionDao.class).clone();
        schemaVersionDaoConfig.initIdentityScope(type);

        apimapConfigModelDaoConfig = daoConfigMap.get(ApimapConfigModelDao.class).clone();
        apimapConfigModelDaoConfig.initIdentityScope(type);

        searchDaoConfig = daoConfigMap.get(SearchDao.class).clone();
        searchDaoConfig.initIdentityScope(type);

        offlineListDataDaoConfig = daoConfigMap.get(OfflineListDataDao.class).clone();
        offlineListDataDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, since each DAO takes its
        // config and this session.
        articleDao = new ArticleDao(articleDaoConfig, this);
        schemaVersionDao = new SchemaVersionDao(schemaVersionDaoConfig, this);
        apimapConfigModelDao = new ApimapConfigModelDao(apimapConfigModelDaoConfig, this);
        searchDao = new SearchDao(searchDaoConfig, this);
        offlineListDataDao = new OfflineListDataDao(offlineListDataDaoConfig, this);

        // Registering by entity class lets the inherited generic session methods find the matching
        // DAO.
        registerDao(Article.class, articleDao);
        registerDao(SchemaVersion.class, schemaVersionDao);
        registerDao(ApimapConfigModel.class, apimapConfigModelDao);
        registerDao(Search.class, searchDao);
        registerDao(OfflineListData.class, offlineListDataDao);
    }
    
    /**
     * Drops cached entity instances from all five identity scopes without touching database rows.
     */
    public void clear() {
        articleDaoConfig.getIdentityScope().clear();
        schemaVersionDaoConfig.getIdentityScope().clear();
        apimapConfigModelDaoConfig.getIdentityScope().clear();
        searchDaoConfig.getIdentityScope().clear();
        offlineListDataDaoConfig.getIdentityScope().clear();
    }

    public ApimapConfigModelDao getApimapConfigModelDao() {
        return apimapConfigModelDao;
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public OfflineListDataDao getOfflineListDataDao() {
        return offlineListDataDao;
    }

    public SchemaVersionDao getSchemaVersionDao() {
        return schemaVersionDao;
    }

    public SearchDao getSearchDao() {
        return searchDao;
    }

}
