/*
 * Stores strings in a local database as a simple cache, keyed by numeric ids that the caller
 * chooses. One shared instance wraps a DbUtils handle on a database named DBCache. Saving an id
 * that already exists replaces its data, and reads return null for an unknown id or a database
 * error.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.exception.DbException;

/**
 * 数据库缓存管理类
 */
public class DBCacheManager {
    private DbUtils mDBUtils;
    private static DBCacheManager mInstance;

    public static class CacheDataBean {
        /**
         * The caller sets the id instead of the database generating it, which lets saveOrUpdate
         * replace the row with the same id.
         */
        @NoAutoIncrement
        public long id;
        public String data;
    }

    /**
     * Fixed ids under which each cached dataset is saved; saving again under one overwrites that
     * entry.
     */
    public static class CacheDataIdConstant {
        public static final long ECC_HOME_DATA_ID = 101;
        public static final long ECC_HOME_BANNER_DATA_ID = 102;
        public static final long ECC_RESERVE_INIT_DATA = 103;
        public static final long ECC_HOME_DATA_ID_NEW = 104;
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls,
     * whatever ctx they pass.
     */
    public static DBCacheManager getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DBCacheManager(ctx);
        }

        return mInstance;
    }

    private DBCacheManager(Context ctx) {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(ctx);
        config.setDbName("DBCache");
        config.setDbVersion(1);
        mDBUtils = DbUtils.create(config);
    }

    /**
     * Returns true once the row is written, and false when the database reports a DbException,
     * which is only printed.
     */
    public boolean saveCacheData(long id, String data) {
        boolean result = false;
        CacheDataBean b = new CacheDataBean();
        b.id = id;
        b.data = data;
        try {
            mDBUtils.saveOrUpdate(b);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getCacheData(long id) {
        String bean = null;
        try {
            CacheDataBean b = mDBUtils.findById(CacheDataBean.class, id);
            if (b != null) bean = b.data;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public void close() {
        mDBUtils.close();
    }

}
