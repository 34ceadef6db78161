/*
 * Owns the SQLite database that caches vehicles, vehicle groups, sites, notifications, plans and
 * alarm types for the controller classes. Creation and upgrade share one path: onCreate hands off
 * to the upgrade logic with a starting version of 1. Any database older than version 6 has all six
 * tables dropped and recreated, so the cached rows are discarded and must be refetched. The
 * database name and version are fixed, whatever a caller passes in.
 */
package com.jallatec.tongxing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.CarListGroup;
import com.jallatec.tongxing.entities.IndiplanMsg;
import com.jallatec.tongxing.entities.NotificationMsg;
import com.jallatec.tongxing.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库创建与升级
 */
public class OrmDBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * 当前数据库版本号
     */
    private static final int CURRENT_VERSION = 6;

    /**
     * 初始数据库版本号（创建数据库时从该版本开始升级建表）
     */
    private static final int START_VERSION = 1;

    /**
     * 数据库名称
     */
    public static final String DB_NAME = "concrete";

    /**
     * 传入的名称与版本号不使用，始终使用DB_NAME与CURRENT_VERSION
     */
    public OrmDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, CURRENT_VERSION);
    }

    public OrmDBHelper(Context context) {
        super(context, DB_NAME, null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // This calls the base class's three-argument onUpgrade, which supplies a connection source
        // and ends up in the four-argument override below. A new database is therefore built by
        // exactly the same code as an upgrade from version 1.
        onUpgrade(database, START_VERSION, CURRENT_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource cs, int oldVersion, int newVersion) {

        Logger.e(oldVersion+ "&&" + newVersion);

        // Both a fresh install (1 to 6) and an upgrade such as 3 to 6 take this branch. An upgrade
        // from 6 to a later version currently changes nothing, so a new schema needs its own
        // branch here.
        if (oldVersion < 6) {
            //首次创建数据库必定会走该if语句，建立所有的表
            try {
                // The true flag ignores errors, so dropping tables that do not exist yet, as on
                // first creation, does not abort the sequence.
                TableUtils.dropTable(cs, CarListGroup.class, true);
                TableUtils.dropTable(cs, CarListEntities.class, true);
                TableUtils.dropTable(cs, BuildingAreaEntity.class, true);
                TableUtils.dropTable(cs, NotificationMsg.class, true);
                TableUtils.dropTable(cs, IndiplanMsg.class, true);
                TableUtils.dropTable(cs, AlarmType.class, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Drop and create are in separate try blocks, so creation runs even if a drop fails.
            // Inside this block, one failing createTable skips every table listed after it, and
            // the error is only printed.
            try {
                TableUtils.createTable(cs, CarListGroup.class);
                TableUtils.createTable(cs, CarListEntities.class);
                TableUtils.createTable(cs, BuildingAreaEntity.class);
                TableUtils.createTable(cs, NotificationMsg.class);
                TableUtils.createTable(cs, IndiplanMsg.class);
                TableUtils.createTable(cs, AlarmType.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

}
