/*
 * Single access point for offline list records: getInstance lazily builds one shared helper that
 * keeps the DaoSession exposed by the application object, and each public method runs one greenDAO
 * operation on the OfflineListData table through that session.
 */
package com.drabero.app.common.db;

import android.content.Context;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.bean.OfflineListData;
import com.drabero.app.dao.DaoSession;
import com.drabero.app.dao.OfflineListDataDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class DBHelper {

    private static Context appContext;
    private static DBHelper instance;
    private DaoSession mDaoSession;

    private DBHelper() {

    }

    /**
     * Only the first call uses the given context; later calls return the cached instance whatever
     * is passed. The application context must be an ArtCircleApp, or the cast throws.
     */
    public static DBHelper getInstance(Context appContext) {

        if (instance == null) {
            instance = new DBHelper();
            if (DBHelper.appContext == null) {
                DBHelper.appContext = appContext.getApplicationContext();
            }
            instance.mDaoSession = ((ArtCircleApp) DBHelper.appContext).getDaoSession();
        }
        return instance;
    }

    private OfflineListDataDao getOffineDao() {
        return mDaoSession.getOfflineListDataDao();
    }

    //----------------------------------------------增加----------------------------------------
    //增加或替换一条离线数据
    public void insertOfflineListData(OfflineListData offlineListData) {
        // Inserts the record, or replaces the row that has the same primary key.
        getOffineDao().insertOrReplace(offlineListData);
    }

    //-----------------------------------------------查询---------------------------------------
    //查询所有离线数据
    public List<OfflineListData> queryAllOfflineListData() {
        List<OfflineListData> data = getOffineDao().queryBuilder().build().list();
        return data;
    }

    //根据条件查询离线数据
    public List<OfflineListData> queryOfflineListData(WhereCondition sear) {
        // Returns only the rows that match the given condition.
        List<OfflineListData> results = getOffineDao().queryBuilder().where(sear).build().list();
        return results;
    }

    //-----------------------------------------------更改---------------------------------------
    //更新一条离线数据
    public void updateOfflineListData(OfflineListData offlineListData) {
        // Updates the row that matches the entity's key.
        getOffineDao().update(offlineListData);
    }

    //-----------------------------------------------删除---------------------------------------
    //删除所有离线数据
    public void deleteAllOfflineListData() {
        // Removes every row in the table.
        getOffineDao().deleteAll();
    }
}
