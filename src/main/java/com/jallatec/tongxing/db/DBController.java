/*
 * Hands out one shared OrmDBHelper built on the application context. It builds a new one when none
 * exists or when that context changes.
 */
package com.jallatec.tongxing.db;

import android.content.Context;

import com.jallatec.tongxing.common.CustomApplication;

/**
 * 数据库入口：整个应用共用一个OrmDBHelper
 */
public class DBController {

    private static DBController instance = new DBController();

    private OrmDBHelper mDBHelper;
    private Context mContext;

    private DBController() {
    }

    public static DBController getInstance() {
        return instance;
    }

    /**
     * 返回应用上下文对应的数据库帮助类，第一次调用时创建
     */
    public synchronized OrmDBHelper getDB() {
        Context context = CustomApplication.gContext;
        // If gContext is still null, for example before Application.onCreate, the helper is built
        // with a null context.
        if (mDBHelper == null || mContext != context) {
            mContext = context;
            mDBHelper = new OrmDBHelper(context);
        }
        return mDBHelper;
    }
}
