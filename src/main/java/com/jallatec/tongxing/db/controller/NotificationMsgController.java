/*
 * Saves, deletes and reads NotificationMsg rows through an ORMLite DAO that is fetched again from
 * the DBController singleton's database on every call, so the class keeps no state of its own.
 * Every method except getDao catches SQLException, prints its stack trace and falls back to doing
 * nothing, null, an empty list or 0. Callers therefore cannot tell a failure from a genuinely
 * empty result. Queries filter on the account column, some also on CERTID, and three of them order
 * by TIME with the newest first.
 */
package com.jallatec.tongxing.db.controller;

import com.jallatec.tongxing.db.DBController;
import com.jallatec.tongxing.entities.NotificationMsg;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NotificationMsgController {

    /**
     * The String type argument means rows are keyed by a String id, the same id queryById looks
     * up. Any SQLException from the lookup propagates to the caller.
     */
    public static Dao<NotificationMsg, String> getDao() throws SQLException {

        return DBController.getInstance().getDB().getDao(NotificationMsg.class);
    }

    public static void addOrUpdate(NotificationMsg msg) {

        try {

            // createOrUpdate inserts the row when no row has msg's id yet and updates that row
            // otherwise, so saving the same message twice leaves one row.
            getDao().createOrUpdate(msg);

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public static void addOrUpdate(List<NotificationMsg> msgList) {

        try {

            // A null or empty list returns at once without touching the database.
            if (null == msgList || msgList.size() <= 0) {

                return;
            }

            // Each message is written by its own call with no surrounding transaction. If one
            // write throws, the loop stops: earlier messages stay saved and the rest are skipped.
            for (NotificationMsg msg : msgList) {

                getDao().createOrUpdate(msg);
            }
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public static void delete(NotificationMsg msg) {

        try {

            getDao().delete(msg);

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public static void clearTable() {

        try {

            // Deletes every row of the table but leaves the table itself in place.
            TableUtils.clearTable(DBController.getInstance().getDB().getConnectionSource(), NotificationMsg.class);

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public static NotificationMsg queryById(String id) {

        try {

            // ORMLite returns null when no row has this id, which is the same value a caught
            // SQLException leads to below.
            return getDao().queryForId(id);

        } catch (SQLException e) {

            e.printStackTrace();
        }

        return null;
    }

    public static List<NotificationMsg> queryAll() {

        List<NotificationMsg> notificationMsgList = new ArrayList<>();

        try {

            // On failure the empty list built above is returned instead of null.
            notificationMsgList = getDao().queryForAll();

        } catch (SQLException e) {

            e.printStackTrace();
        }

        return notificationMsgList;
    }


    /**
     * 根据时间降序（时间最新的在最前）
     *
     * @param account 用户账号
     */
    public static ArrayList<NotificationMsg> queryAllAtPointedAccountByTimeDesc(String account) {

        ArrayList<NotificationMsg> list = new ArrayList<>();

        try {

            QueryBuilder<NotificationMsg, String> queryBuilder = getDao().queryBuilder();

            // false selects descending order, so the newest TIME comes first.
            queryBuilder.orderBy("TIME", false);
            // in() with a single value matches rows whose account equals it.
            queryBuilder.where().in("account", account);

            list = (ArrayList<NotificationMsg>) getDao().query(queryBuilder.prepare());
        } catch (SQLException e) {

            e.printStackTrace();
        }


        return list;
    }

    /**
     * 按车辆分组并按时间降序（时间最新的在最前）
     *
     * @param account 用户账号
     */
    public static ArrayList<NotificationMsg> queryAllAtPointedCarByTimeDesc(String account) {

        ArrayList<NotificationMsg> list = new ArrayList<>();

        try {

            QueryBuilder<NotificationMsg, String> queryBuilder = getDao().queryBuilder();

            // Each CERTID yields one row, ordered by the group's newest TIME. With MAX as the
            // query's one aggregate, SQLite returns the group's row that holds that newest TIME.
            queryBuilder.orderByRaw("MAX(TIME) DESC");
            queryBuilder.groupBy("CERTID");
            // The account filter runs before grouping, so only this account's messages form the
            // CERTID groups.
            queryBuilder.where().in("account", account);

            list = (ArrayList<NotificationMsg>) getDao().query(queryBuilder.prepare());
        } catch (SQLException e) {

            e.printStackTrace();
        }


        return list;
    }


    /**
     * 查询该车的告警数量
     *
     * @param account 用户账号
     * @param certid  车辆id
     */
    public static long queryAllAtPointedCarAccount(String account, String certid) {

        try {

            QueryBuilder<NotificationMsg, String> queryBuilder = getDao().queryBuilder();

            // Counts rows whose account matches and whose CERTID equals certid; a certid with no
            // messages gives 0.
            queryBuilder.where().in("account", account).and().eq("CERTID", certid);

            return queryBuilder.countOf();
        } catch (SQLException e) {

            e.printStackTrace();
        }


        return 0;
    }

    /**
     * 查询该车的告警列表
     *
     * @param account 用户账号
     * @param certid  车辆id
     */
    public static ArrayList<NotificationMsg> queryAllAtPointedCarList(String account, String certid) {

        ArrayList<NotificationMsg> list = new ArrayList<>();

        try {

            QueryBuilder<NotificationMsg, String> queryBuilder = getDao().queryBuilder();

            // Same filter as the count above, but returns the rows themselves, newest TIME first.
            queryBuilder.orderBy("TIME", false);
            queryBuilder.where().in("account", account).and().eq("CERTID", certid);

            list = (ArrayList<NotificationMsg>) getDao().query(queryBuilder.prepare());


        } catch (SQLException e) {

            e.printStackTrace();
        }


        return list;
    }


    /**
     * Counts this account's rows whose isRead column is false, returning 0 both when none match
     * and when the query fails.
     */
    public static long queryUnreadNum(String account) {

        try {

            QueryBuilder<NotificationMsg, String> queryBuilder = getDao().queryBuilder();

            Where<NotificationMsg, String> where = queryBuilder.where();
            if (null != where) {

                try {
                    where.in("account", account).and().in("isRead", false);

                } catch (NullPointerException e) {

                    return 0;
                }
            }

            return queryBuilder.countOf();

        } catch (SQLException e) {

            e.printStackTrace();
        }

        return 0;
    }
}
