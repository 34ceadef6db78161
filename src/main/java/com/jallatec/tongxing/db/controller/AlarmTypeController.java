/*
 * Wraps the AlarmType table in static helpers that go through the shared database from
 * DBController. Every method catches SQLException and prints it instead of throwing. Callers
 * therefore have to tell "no data" from "failed" by return value alone: the single-row lookup
 * returns null, and the full list falls back to an empty list.
 */
package com.jallatec.tongxing.db.controller;

import com.jallatec.tongxing.db.DBController;
import com.jallatec.tongxing.entities.AlarmType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlarmTypeController {

    public static Dao<AlarmType,String> getDao() throws SQLException{
        // The DAO is looked up again on each call rather than held in a field, so it always comes
        // from the current database helper.
        return DBController.getInstance().getDB().getDao(AlarmType.class);
    }

   /**
     * 增加或者修改
     */
   public static void addOrUpdate(AlarmType tEntities){
       try {
           getDao().createOrUpdate(tEntities);
       } catch (SQLException e) {
           e.printStackTrace();
       }
    }

    /**
     * 增加或者修改
     */
    public static void addOrUpdate(List<AlarmType> lData){
        try {
            if (lData != null && lData.size()>0){
                // Each item is an insert-or-update keyed on its id. If one item throws, the loop
                // stops, and the items before it stay written.
                for (AlarmType d : lData) {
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
    public static void delete(AlarmType tEntities){
        try {
            getDao().delete(tEntities);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空表
     */
    public static void clearTable(){
        try {
            TableUtils.clearTable(DBController.getInstance().getDB().getConnectionSource(), AlarmType.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获取
     */
    public static AlarmType queryById(String id){
        try {
            // Null means either that no row has this id or that the query failed. Both cases look
            // the same to the caller.
            return getDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取全部
     */
    public static List<AlarmType>  queryAll(){

        // Starts as an empty list so that a failed query returns an empty result instead of null.
        List<AlarmType> list = new ArrayList<>();
        try {
            list = getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

}
