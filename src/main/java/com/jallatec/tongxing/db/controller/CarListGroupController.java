/*
 * Manages the CarListGroup table, which holds vehicle groups, through static helpers on the shared
 * database: insert-or-update, delete, clearing the table, lookup by id, fetching all rows, and
 * finding one group by certid. SQL failures are printed and never thrown. Single-row lookups
 * return null both on a miss and on an error, and queryAll returns an empty list if the query
 * fails.
 */
package com.jallatec.tongxing.db.controller;

import com.jallatec.tongxing.db.DBController;
import com.jallatec.tongxing.entities.CarListGroup;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CarListGroupController {

    public static Dao<CarListGroup, String> getDao() throws SQLException {
        return DBController.getInstance().getDB().getDao(CarListGroup.class);
    }

    /**
     * 增加或者修改
     */
    public static void addOrUpdate(CarListGroup tEntities) {
        try {
            getDao().createOrUpdate(tEntities);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加或者修改
     */
    public static void addOrUpdate(List<CarListGroup> lData) {
        try {
            if (lData != null && lData.size() > 0) {
                for (CarListGroup d : lData) {
                    // Each group is written separately. A failure stops the loop, and the groups
                    // already saved are kept.
                    getDao().createOrUpdate(d);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     */
    public static void delete(CarListGroup tEntities) {
        try {
            getDao().delete(tEntities);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空表
     */
    public static void clearTable() {
        try {
            // Removes every row but keeps the table itself. This differs from the drop-and-create
            // done on upgrade.
            TableUtils.clearTable(DBController.getInstance().getDB().getConnectionSource(), CarListGroup.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获取
     */
    public static CarListGroup queryById(String id) {
        try {
            return getDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取全部
     */
    public static List<CarListGroup> queryAll() {

        List<CarListGroup> list = new ArrayList<>();
        try {
            // On success this replaces the empty list made above, which is what remains if the
            // query throws.
            list = getDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    public static CarListGroup queryByCarid(String certId) {
        try {
            QueryBuilder<CarListGroup, String> mQueryBuilder = getDao().queryBuilder();
            // This table is searched on the column name "certid", all lower case. The name has to
            // match this table's column as declared in CarListGroup, and it is spelled differently
            // from the "certId" used for CarListEntities.
            mQueryBuilder.where().in("certid", certId);
            // Returns only the first matching group, or null when none has this certid.
            return mQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
