/*
 * Stores and looks up site records in the BuildingAreaEntity table of the shared database. Writes
 * are insert-or-update by id. Reads cover lookup by id, all rows, the first row for an area id,
 * and rows filtered to mixing plants. All SQL errors are printed and swallowed. The filtered
 * queries return null on failure, while queryAll returns an empty list, so callers must check for
 * null separately.
 */
package com.jallatec.tongxing.db.controller;

import com.jallatec.tongxing.db.DBController;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BuildingAreaEntityController {

    public static Dao<BuildingAreaEntity,String> getDao() throws SQLException{
        return DBController.getInstance().getDB().getDao(BuildingAreaEntity.class);
    }

   /**
     * 增加或者修改
     */
   public static void addOrUpdate(BuildingAreaEntity tEntities){
       try {
           getDao().createOrUpdate(tEntities);
       } catch (SQLException e) {
           e.printStackTrace();
       }
    }

    /**
     * 增加或者修改
     */
    public static void addOrUpdate(List<BuildingAreaEntity> lData){
        try {
            if (lData != null && lData.size()>0){
                // The rows are written one at a time with no transaction. An exception part way
                // through leaves the earlier rows saved and skips the rest.
                for (BuildingAreaEntity d : lData) {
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
    public static void delete(BuildingAreaEntity tEntities){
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
            TableUtils.clearTable(DBController.getInstance().getDB().getConnectionSource(), BuildingAreaEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获取
     */
    public static BuildingAreaEntity queryById(String id){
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
    public static List<BuildingAreaEntity>  queryAll(){

        List<BuildingAreaEntity> list = new ArrayList<>();
        try {
            // A successful query replaces the preset empty list. On failure the empty list is
            // returned.
            list = getDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }
    //根据areaId获取工地，没有时返回null
    public static BuildingAreaEntity queryEntity(String areaId) {
        try {
            QueryBuilder<BuildingAreaEntity, String> mQueryBuilder = getDao().queryBuilder();
            Where<BuildingAreaEntity, String> where = mQueryBuilder.where();
            where.in("areaId", areaId);
            List<BuildingAreaEntity> list = getDao().query(mQueryBuilder.prepare());
            // An empty result falls through to the null return, which is also what a query error
            // produces.
            if (list.size() > 0) return list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取全部搅拌站（customer_type为1，purpose为0）
    public static List<BuildingAreaEntity> queryMixingPlant(){
        try {
            QueryBuilder<BuildingAreaEntity, String> mQueryBuilder = getDao().queryBuilder();

            // The two conditions are joined with AND, and both values are given as strings, so
            // they must match how the columns are stored. For example, customer_type "1" with
            // purpose "0" matches, but customer_type "1" with purpose "1" does not.
            mQueryBuilder.where().in("customer_type", "1").and().in("purpose", "0");
            // An empty list means no matching row. Null means the query threw.
            return mQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

}
