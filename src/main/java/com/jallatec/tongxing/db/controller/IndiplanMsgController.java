/*
 * Reads and writes IndiplanMsg rows, which hold plan messages, in the shared database through
 * static helpers. It supports insert-or-update, delete, clearing the table, lookup by id, fetching
 * all rows, and fetching the first plan for a given CERTID. As in the other controllers,
 * SQLException is caught and printed. Lookups therefore return null on both a miss and a failure,
 * and queryAll returns an empty list on failure.
 */
package com.jallatec.tongxing.db.controller;

import com.jallatec.tongxing.db.DBController;
import com.jallatec.tongxing.entities.IndiplanMsg;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IndiplanMsgController {

    public static Dao<IndiplanMsg,String> getDao() throws SQLException{
        return DBController.getInstance().getDB().getDao(IndiplanMsg.class);
    }

   /**
     * 增加或者修改
     */
   public static void addOrUpdate(IndiplanMsg tEntities){
       try {
           getDao().createOrUpdate(tEntities);
       } catch (SQLException e) {
           e.printStackTrace();
       }
    }

    /**
     * 增加或者修改
     */
    public static void addOrUpdate(List<IndiplanMsg> lData){
        try {
            if (lData != null && lData.size()>0){
                for (IndiplanMsg d : lData) {
                    // The list is written without a transaction, so an exception here leaves the
                    // table partly updated.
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
    public static void delete(IndiplanMsg tEntities){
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
            TableUtils.clearTable(DBController.getInstance().getDB().getConnectionSource(), IndiplanMsg.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获取
     */
    public static IndiplanMsg queryById(String id){
        try {
            // The id is the String primary key declared on IndiplanMsg. A missing id gives null
            // rather than an exception.
            return getDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取全部
     */
    public static List<IndiplanMsg>  queryAll(){

        List<IndiplanMsg> list = new ArrayList<>();
        try {
            list = getDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    //根据CERTID获取计划信息
    public static IndiplanMsg queryByCertid(String certId){
        try {
            QueryBuilder<IndiplanMsg, String> mQueryBuilder = getDao().queryBuilder();
            // This table is searched on the upper-case column name "CERTID". The name must match
            // the column declared for IndiplanMsg, not the spellings used by the other tables.
            mQueryBuilder.where().in("CERTID", certId);
            // If several plans share one CERTID, only the first row returned is used. The others
            // are ignored.
            return mQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
