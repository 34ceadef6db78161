/*
 * Keeps the vehicle list cached in the CarListEntities table and searches it in several ways: by
 * id, by certId, by mobile, by group, or by a text fragment matched against certId or selfId,
 * optionally limited to one or more groups. Writes are insert-or-update by id. Every method
 * swallows SQLException. Lookups of a single vehicle return null when nothing matches, and list
 * queries return null when the query fails, except queryAll, which returns an empty list. The
 * "WhereSelfIdNotNull" variants leave out vehicles without a usable selfId, meaning one that is
 * null or an empty string.
 */
package com.jallatec.tongxing.db.controller;

import com.jallatec.tongxing.db.DBController;
import com.jallatec.tongxing.entities.CarListEntities;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CarListEntitiesController {

    public static Dao<CarListEntities,String> getDao() throws SQLException{
        return DBController.getInstance().getDB().getDao(CarListEntities.class);
    }

   /**
     * 增加或者修改
     */
   public static void addOrUpdate(CarListEntities tEntities){
       try {
           getDao().createOrUpdate(tEntities);
       } catch (SQLException e) {
           e.printStackTrace();
       }
    }

    /**
     * 增加或者修改
     */
    public static void addOrUpdate(List<CarListEntities> lData){
        try {
            if (lData != null && lData.size()>0){
                for (CarListEntities d : lData) {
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
    public static void delete(CarListEntities tEntities){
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
            TableUtils.clearTable(DBController.getInstance().getDB().getConnectionSource(), CarListEntities.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获取
     */
    public static CarListEntities queryById(String id){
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
    public static List<CarListEntities>  queryAll(){

        List<CarListEntities> list = new ArrayList<>();
        try {
            list = getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    public static List<CarListEntities>  queryAllWhereSelfIdNotNull(){
        try {
            QueryBuilder<CarListEntities, String> mQueryBuilder = getDao().queryBuilder();
            // isNotNull drops rows with no selfId. notIn("") also drops rows whose selfId is an
            // empty string, so both checks are needed.
            mQueryBuilder.where().isNotNull("selfId").and().notIn("selfId", "");
            return mQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CarListEntities queryByCarid(String certId){
        try {
            QueryBuilder<CarListEntities, String> mQueryBuilder = getDao().queryBuilder();
            mQueryBuilder.where().in("certId", certId);
            // Returns the first matching row, or null when no vehicle has this certId.
            return mQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CarListEntities> queryByGroupId(String groupId){
        try {
            QueryBuilder<CarListEntities, String> mQueryBuilder = getDao().queryBuilder();
            mQueryBuilder.where().in("groupId", groupId);
            return mQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<CarListEntities> queryByGroupIdWhereSelfIdNotNull(String groupId) {
        try {
            QueryBuilder<CarListEntities, String> mQueryBuilder = getDao().queryBuilder();
            // All three conditions are joined with AND. A vehicle must be in the group and have a
            // selfId that is neither null nor empty.
            mQueryBuilder.where().in("groupId", groupId).and().isNotNull("selfId").and().notIn("selfId", "");
            return mQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<CarListEntities> queryByCertidOrSelfid(String str) {
        try {
            QueryBuilder<CarListEntities, String> mQueryBuilder = getDao().queryBuilder();
            // The percent signs on both sides make this a substring match. For example, str "12"
            // matches a certId such as "A123" or a selfId such as "512". Any % or _ inside str
            // also acts as a LIKE wildcard.
            mQueryBuilder.where().like("certId", "%" + str + "%").or().like("selfId", "%" + str + "%");
            return mQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CarListEntities> queryByCertidOrSelfidInGroup(String str, String groupId) {
        try {
            QueryBuilder<CarListEntities, String> mQueryBuilder = getDao().queryBuilder();
            Where<CarListEntities, String> where = mQueryBuilder.where();
            where.or(where.like("certId", "%" + str + "%"), where.like("selfId", "%" + str + "%"))
                    .and().eq("groupId", groupId);
            return mQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CarListEntities> queryByCertidOrSelfidInGroupCondition(List<String> groupIdList, String str) {
        try {
            QueryBuilder<CarListEntities, String> mQueryBuilder = getDao().queryBuilder();
            Where<CarListEntities, String> where = mQueryBuilder.where();
            // An empty group list falls back to searching every vehicle. A null list throws
            // NullPointerException here, which this catch does not handle.
            if (groupIdList.size() > 0) {
                where.or(where.like("certId", "%" + str + "%"), where.like("selfId", "%" + str + "%"))
                        .and().in("groupId", groupIdList);
            } else {
                where.like("certId", "%" + str + "%").or().like("selfId", "%" + str + "%");
            }
            return mQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //根据手机号获取车辆，没有时返回null
    public static CarListEntities queryByMobile(String mobile) {
        try {
            QueryBuilder<CarListEntities, String> mQueryBuilder = getDao().queryBuilder();
            // If several vehicles share the mobile number, only the first row returned is used.
            mQueryBuilder.where().in("mobile", mobile);
            List<CarListEntities> list = mQueryBuilder.query();
            if (list.size() > 0) return list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
