/*
 * Converts between the labels the app shows and the codes it sends or receives, and sorts vehicles
 * into one shared status code from 0 to 6. The text mappers spell the codes out as flameout,
 * stirring, unloading, static, unknown, already unloaded and offline. The classifiers read GPRS,
 * positioning, first-unload time, drum and ignition fields from several record types, and some
 * first look up the car type through CarListEntitiesController. The int they return is then passed
 * to the color, drawable, image or text mappers further down. No method keeps state, so they can
 * be called in any order.
 */
package com.jallatec.tongxing.utils;

import android.text.TextUtils;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.CallTheRollInfo;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.CarPosMsg;
import com.jallatec.tongxing.entities.ScheduleCarState;
import com.jallatec.tongxing.entities.TracePointInfo;
import com.jallatec.tongxing.entities.UnscheduleCarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：各种转码的方法
 */
public class ParChange {

    private ParChange() {

    }

    /**
     * Maps a work-filter label to its request code: the unload label gives "0", alarm gives "1"
     * and all gives "2". Any other label, including null, gives an empty string.
     */
    public static String getWorkFlag(String wordFlag) {
        String result = "";
        if ("卸料".equals(wordFlag)) {
            result = "0";
        } else if ("报警".equals(wordFlag)) {
            result = "1";
        } else if ("所有".equals(wordFlag)) {
            result = "2";
        }
        return result;
    }

    /**
     * Only the exact "yes" label (是) yields "1"; every other value, null included, yields "0".
     */
    public static String getAccFlag(String accFlag) {
        String result = "0";
        if ("是".equals(accFlag)) {
            result = "1";
        }
        return result;
    }

    /**
     * Returns "1" only for the "not positioned" label and "0" for everything else. Here 1 marks an
     * unpositioned vehicle, whereas getPosBackPosState treats "0" as not positioned.
     */
    public static String getGpsValid(String gpsValid) {
        String result = "0";
        if ("未定位".equals(gpsValid)) {
            result = "1";
        }
        return result;
    }

    /**
     * 获取车辆状态
     *
     * @param stateCode 状态码
     * @return 0:在搅拌站             1:在工地
     * 2:出厂                 3:回厂
     * 其他:未知状态
     */
    public static String getCarStates(String stateCode) {
        // Starts from the unknown-state text, so null or an unlisted code such as "4" falls
        // through unchanged.
        String carStates = "未知状态";
        if ("0".equals(stateCode)) {
            carStates = "在搅拌站";
        } else if ("1".equals(stateCode)) {
            carStates = "在工地";
        } else if ("2".equals(stateCode)) {
            carStates = "出厂";
        } else if ("3".equals(stateCode)) {
            carStates = "回厂";
        }
        return carStates;
    }


    /**
     * 获取点火状态
     *
     * @param accState 点火状态码
     * @return 0:熄火                  其他:点火
     */
    public static String getAccState(String accState) {
        // Defaults to ignition on, so anything other than exactly "0", including null or an empty
        // string, reads as ignition on.
        String accStateStr = "点火";
        if ("0".equals(accState)) {
            accStateStr = "熄火";
        }
        return accStateStr;
    }

    /**
     * 获取GPS状态
     *
     * @return 0:离线                  其他:在线
     */
    public static String getGpsState(String gps) {
        // Same default-on pattern: only "0" reads as offline, and null counts as online.
        String gpsStateStr = "在线";
        if ("0".equals(gps)) {
            gpsStateStr = "离线";
        }
        return gpsStateStr;
    }


    /**
     * 获取定位状态
     *
     * @return 0:未定位                  其他:已定位
     */
    public static String getPosBackPosState(String gps) {
        // Only "0" reads as not positioned; null or any other value reads as positioned.
        String gpsStateStr = "已定位";
        if ("0".equals(gps)) {
            gpsStateStr = "未定位";
        }
        return gpsStateStr;
    }

    /**
     * 获取搅拌状态
     *
     * @param stateCode 状态码
     * @return 0:熄火              1:搅拌
     * 2:卸料             3:停止
     */
    public static String getStirState(String stateCode) {
        // The final else catches "3" as well as null and unknown codes, so every input except "0",
        // "1" or "2" is shown as stopped.
        String carStates = "";
        if ("0".equals(stateCode)) {
            carStates = "熄火";
        } else if ("1".equals(stateCode)) {
            carStates = "搅拌";
        } else if ("2".equals(stateCode)) {
            carStates = "卸料";
        } else {
            carStates = "停止";
        }
        return carStates;
    }


    /**
     * 获取警报类型
     */
    public static String getWarnTypeStr(ArrayList<String> warnList) {
        // Converts each alarm label to its code with switchTypeDesc and joins the codes with
        // commas, with no comma after the last one. For example, the overspeed and fatigue-driving
        // labels give "3,11". A label with no code adds an empty entry, so overspeed followed by
        // an unknown label gives "3,". An empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < warnList.size(); i++) {
            String alarmType = warnList.get(i);
            if (i != warnList.size() - 1) {
                builder.append(ParChange.switchTypeDesc(alarmType)).append(",");
            } else {//最后一个
                builder.append(ParChange.switchTypeDesc(alarmType));
            }
        }
        return builder.toString();
    }

    /**
     * 用","分割集合
     */
    public static String changeList2Str(List<String> list) {
        // Same join as getWarnTypeStr but without conversion: ["a", "b"] becomes "a,b", a single
        // element gets no comma, and an empty list gives "". StringBuilder appends a null element
        // as the text "null".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String code = list.get(i);
            if (i != list.size() - 1) {
                builder.append(code).append(",");
            } else {// 最后一个
                builder.append(code);
            }
        }
        return builder.toString();
    }

    /**
     * 将描述转换为编码
     */
    public static String switchTypeDesc(String desc) {
        // Exact-match lookup from an alarm label to its type code as a string. The codes are
        // overspeed 3, main power loss 4, fatigue driving 11, area entry 12, area exit 13, route
        // deviation 27, driving in a forbidden period 31, daily driving overtime 36, route entry
        // 39 and route exit 40. An unmatched label returns "".
        String code = "";
        if ("超速报警".equals(desc)) {
            code = "3";
        } else if ("终端主电源掉线".equals(desc)) {
            code = "4";
        } else if ("疲劳驾驶".equals(desc)) {
            code = "11";
        } else if ("进区域报警".equals(desc)) {
            code = "12";
        } else if ("出区域报警".equals(desc)) {
            code = "13";
        } else if ("路线偏离报警".equals(desc)) {
            code = "27";
        } else if ("禁驶时间内行驶报警".equals(desc)) {
            code = "31";
        } else if ("当天累计驾驶超时".equals(desc)) {
            code = "36";
        } else if ("进线路报警".equals(desc)) {
            code = "39";
        } else if ("出线路报警".equals(desc)) {
            code = "40";
        }
        return code;
    }

    /**
     * 将未调度的车辆进行分类
     */
    public static int getUnScheduleCarStatus(UnscheduleCarInfo.CarListBean carListBean) {
        // The offline check comes first, so GPRS status "0" or "5" returns 6 whatever the other
        // fields hold. A null status fails both equals tests and goes on to the car-type branch.
        if ((carListBean.getGprsStatus() != null && "0".equals(carListBean.getGprsStatus())) || "5".equals(carListBean.getGprsStatus())) {//车辆离线
            return 6;
        } else {
            // Only car type "9" goes through the drum logic. Any other value, including null,
            // takes the else branch, where only the ignition flag is read.
            if ("9".equals(carListBean.getCarType())) {//砼车
                if ("1".equals(carListBean.getPosStatus())) {//定位
                    // With no first-unload time, the drum status itself becomes the state, so "1"
                    // gives 1 (stirring) and an empty status gives 4. A non-numeric status makes
                    // Integer.parseInt throw NumberFormatException. A numeric value outside 0 to 6
                    // is returned unchanged and ends up in the mappers' default branches.
                    if (TextUtils.isEmpty(carListBean.getFirstUnload_Time())) {
                        return TextUtils.isEmpty(carListBean.getBeaterStatus()) ? 4 : Integer.parseInt
                                (carListBean.getBeaterStatus());
                    } else {
                        // 当卸料时间有值
                        if (!"2".equals(carListBean.getBeaterStatus())) {
                            return 5;//卸料完毕
                        } else {//卸料状态
                            return Integer.parseInt(carListBean.getBeaterStatus());
                        }
                    }

                } else {//未定位
                    // Without a position fix, the unload time is ignored and the raw drum status
                    // is used, or 4 when it is empty.
                    return TextUtils.isEmpty(carListBean.getBeaterStatus()) ? 4 : Integer.parseInt(carListBean
                            .getBeaterStatus());
                }

            } else {//客车
                // Non-mixer vehicles reuse 1 for ignition on and 0 for off, so they share the
                // stirring and flameout colors and texts. A null flag gives 0.
                return (carListBean.getAccFlag() != null && "1".equals(carListBean.getAccFlag())) ? 1 : 0;//点火 ：熄火
            }

        }
    }

    /**
     * 根据未调度是车辆状态返回文字颜色
     */
    public static int unScheduleCarStatus2Color(UnscheduleCarInfo.CarListBean carListBean) {
        // Classifies the record again on every call, so asking for both color and text runs the
        // decision tree twice. Codes outside 0 to 6 get the unknown color.
        int unScheduleCarStatus = getUnScheduleCarStatus(carListBean);
        switch (unScheduleCarStatus) {
            case 0:
                return R.color.car_state_flameout;
            case 1:
                return R.color.car_state_stir;
            case 2:
                return R.color.car_state_unload;
            case 3:
                return R.color.car_state_static;
            case 4:
                return R.color.car_state_unknown;
            case 5:
                return R.color.car_state_unload_finish;
            case 6:
                return R.color.car_state_offline;
            default:
                return R.color.car_state_unknown;
        }
    }

    /**
     * 根据未调度是车辆状态返回状态文字
     */
    public static String unScheduleCarStatusText(UnscheduleCarInfo.CarListBean carListBean) {
        // Same codes as unScheduleCarStatus2Color, but an out-of-range code shows the offline text
        // here instead of unknown.
        int unScheduleCarStatus = getUnScheduleCarStatus(carListBean);
        switch (unScheduleCarStatus) {
            case 0:
                return "熄火";
            case 1:
                return "搅拌";
            case 2:
                return "卸料";
            case 3:
                return "静止";
            case 4:
                return "未知";
            case 5:
                return "卸过料";
            case 6:
                return "离线";
            default:
                return "离线";
        }
    }

/*********************已调度**********************************/
    /**
     * 将已经调度的车辆进行分类
     */
    public static int getScheduleCarStatus(ScheduleCarState carListBean) {
        // Same decision tree as getUnScheduleCarStatus, applied to a scheduled-vehicle record.
        if ((carListBean.getGprsStatus() != null && "0".equals(carListBean.getGprsStatus())) || "5".equals(carListBean.getGprsStatus())) {
            //车辆离线
            return 6;
        } else {
            // Unlike the unscheduled classifier, a null car type is also sent through the mixer
            // branch, so a record without a type still gets the drum logic.
            if ("9".equals(carListBean.getCarType()) || carListBean.getCarType() == null) {//砼车
                if ("1".equals(carListBean.getPosStatus())) {//定位
                    if (TextUtils.isEmpty(carListBean.getFirstUnload_Time())) {
                        return TextUtils.isEmpty(carListBean.getBeaterStatus()) ? 4 : Integer.parseInt
                                (carListBean.getBeaterStatus());
                    } else {
                        if (!"2".equals(carListBean.getBeaterStatus())) {
                            return 5;//卸料完毕
                        } else {//卸料状态
                            return Integer.parseInt(carListBean.getBeaterStatus());
                        }
                    }

                } else {//未定位
                    return TextUtils.isEmpty(carListBean.getBeaterStatus()) ? 4 : Integer.parseInt(carListBean
                            .getBeaterStatus());
                }

            } else {//客车
                return (carListBean.getAccFlag() != null && "1".equals(carListBean.getAccFlag())) ? 1 : 0;//点火 ：熄火
            }

        }
    }

    /**
     * 根据已调度是车辆状态返回文字颜色
     */
    public static int scheduleCarStatus2Color(ScheduleCarState carListBean) {
        // Logs every computed status through Logger.e before mapping it. The mapping matches
        // unScheduleCarStatus2Color, with unknown for out-of-range values.
        int scheduleCarStatus = getScheduleCarStatus(carListBean);
        Logger.e("状态：" + scheduleCarStatus);
        switch (scheduleCarStatus) {
            case 0:
                return R.color.car_state_flameout;
            case 1:
                return R.color.car_state_stir;

            case 2:
                return R.color.car_state_unload;
            case 3:
                return R.color.car_state_static;
            case 4:
                return R.color.car_state_unknown;
            case 5:
                return R.color.car_state_unload_finish;
            case 6:
                return R.color.car_state_offline;
            default:
                return R.color.car_state_unknown;
        }
    }
    /**
     * 根据已调度是车辆状态返回状态文字
     */
    public static String scheduleCarStatusText(ScheduleCarState carListBean) {
        // Out-of-range codes show the offline text, as in unScheduleCarStatusText.
        int scheduleCarStatus = getScheduleCarStatus(carListBean);
        switch (scheduleCarStatus) {
            case 0:
                return "熄火";
            case 1:
                return "搅拌";
            case 2:
                return "卸料";
            case 3:
                return "静止";
            case 4:
                return "未知";
            case 5:
                return "卸过料";
            case 6:
                return "离线";
            default:
                return "离线";
        }
    }

/*****************************car列表状态*************************************/

    /**
     * 根据未调度车辆状态返回圆圈drawable
     *
     */
    public static int unScheduleCarStatusbg(UnscheduleCarInfo.CarListBean carListBean) {
        // Code 6 has no case of its own and shares the gray default with every unlisted code.
        int unScheduleCarStatus = getUnScheduleCarStatus(carListBean);
        switch (unScheduleCarStatus) {
            case 0:
                return R.drawable.new_unschedule_red_shape;
            case 1:
                return R.drawable.new_unschedule_green_shape;
            case 2:
                return R.drawable.new_unschedule_yellow_shape;
            case 3:
                return R.drawable.new_unschedule_pink_shape;
            case 4:
                return R.drawable.new_unschedule_violet_shape;
            case 5:
                return R.drawable.new_unschedule_blue_shape;
            default:
                return R.drawable.new_unschedule_gray_shape;
        }
    }
    /**
     * 根据未调度车辆状态返回imageRes
     *
     */
    public static int unScheduleCarStatusImage(UnscheduleCarInfo.CarListBean carListBean) {
        // Likewise, 6 and any code outside 0 to 5 fall to the default offline image.
        int unScheduleCarStatus = getUnScheduleCarStatus(carListBean);
        switch (unScheduleCarStatus) {
            case 0:
                return R.mipmap.new_unschedule_flameout;
            case 1:
                return R.mipmap.new_unschedule_stir;
            case 2:
                return R.mipmap.new_unschedule_unload;
            case 3:
                return R.mipmap.new_unschedule_static;
            case 4:
                return R.mipmap.new_unschedule_unknown;
            case 5:
                return R.mipmap.new_unschedule_unload_finish;
            default:
                return R.mipmap.new_unschedule_offline;
        }
    }


    /*车辆回访状态转搅拌状态*/
    public static int getCarStateByPosBack(CarPosMsg posBack) {
        // Runs the CarListEntitiesController lookup by getCERTID() before the offline check, so
        // the lookup happens even for offline vehicles. The int car type comes from the returned
        // record, not from the message.
        CarListEntities listEntities = CarListEntitiesController.queryByCarid(posBack.getCERTID());
        // Same decision tree as getUnScheduleCarStatus. getGS() values "0" or "5" give 6, and
        // getPS() "1" selects the positioned branch. getUNLOAD_TIME() and getBS() drive the drum
        // logic, and getAF() "1" gives 1 for other vehicles.
        if ((posBack.getGS() != null && "0".equals(posBack.getGS())) || "5".equals(posBack.getGS())) {//车辆离线
            return 6;
        } else {
            if (9 == listEntities.getCarType()) {//砼车
                if ("1".equals(posBack.getPS())) {//定位
                    if (TextUtils.isEmpty(posBack.getUNLOAD_TIME())) {
                        return TextUtils.isEmpty(posBack.getBS()) ? 4 : Integer.parseInt(posBack.getBS());
                    } else {
                        if (!"2".equals(posBack.getBS())) {
                            return 5;//卸料完毕
                        } else {//卸料状态
                            return Integer.parseInt(posBack.getBS());
                        }
                    }

                } else {//未定位
                    return TextUtils.isEmpty(posBack.getBS()) ? 4 : Integer.parseInt(posBack.getBS());
                }

            } else {//客车
                return (posBack.getAF() != null && "1".equals(posBack.getAF())) ? 1 : 0;//点火 ：熄火
            }

        }
    }


/*车辆回访状态转搅拌状态*/
/**
 * @param carType 9：砼车 != 9客车
 */
    public static int getCarStateByPosBackQuerys(CarPosMsg posBack, int carType) {
        // Takes the car type from the caller instead of a lookup, so no stored record is read. 9
        // selects the mixer branch and any other number selects the ignition branch.
        if ((posBack.getGS() != null && "0".equals(posBack.getGS())) || "5".equals(posBack.getGS())) {//车辆离线
            return 6;
        } else {
            if (9 == carType) {//砼车
                if ("1".equals(posBack.getPS())) {//定位
                    if (TextUtils.isEmpty(posBack.getUNLOAD_TIME())) {
                        return TextUtils.isEmpty(posBack.getBS()) ? 4 : Integer.parseInt(posBack.getBS());
                    } else {
                        if (!"2".equals(posBack.getBS())) {
                            return 5;//卸料完毕
                        } else {//卸料状态
                            return Integer.parseInt(posBack.getBS());
                        }
                    }

                } else {//未定位
                    return TextUtils.isEmpty(posBack.getBS()) ? 4 : Integer.parseInt(posBack.getBS());
                }

            } else {//客车
                return (posBack.getAF() != null && "1".equals(posBack.getAF())) ? 1 : 0;//点火 ：熄火
            }

        }
    }

/*车辆回访状态转搅拌状态*/
    public static int getCarStateByPosBackQuery(CarPosMsg posBack) {
        // Same as getCarStateByPosBack, except that the stored record is found by getM() instead
        // of getCERTID().
        CarListEntities listEntities = CarListEntitiesController.queryByMobile(posBack.getM());
        if ((posBack.getGS() != null && "0".equals(posBack.getGS())) || "5".equals(posBack.getGS())) {//车辆离线
            return 6;
        } else {
            if (9 == listEntities.getCarType()) {//砼车
                if ("1".equals(posBack.getPS())) {//定位
                    if (TextUtils.isEmpty(posBack.getUNLOAD_TIME())) {
                        return TextUtils.isEmpty(posBack.getBS()) ? 4 : Integer.parseInt(posBack.getBS());
                    } else {
                        if (!"2".equals(posBack.getBS())) {
                            return 5;//卸料完毕
                        } else {//卸料状态
                            return Integer.parseInt(posBack.getBS());
                        }
                    }

                } else {//未定位
                    return TextUtils.isEmpty(posBack.getBS()) ? 4 : Integer.parseInt(posBack.getBS());
                }

            } else {//客车
                return (posBack.getAF() != null && "1".equals(posBack.getAF())) ? 1 : 0;//点火 ：熄火
            }

        }
    }

    /*车辆列表状态转搅拌状态*/
    public static int getStateByCarList(CarListEntities listEntity) {
        // The car type comes from the record found by this entity's mobile number, not from
        // listEntity itself. Every other field tested below comes from the passed entity.
        CarListEntities listEntities = CarListEntitiesController.queryByMobile(listEntity.getMobile());
        if ((listEntity.getGprsStatus() != null && "0".equals(listEntity.getGprsStatus())) || "5".equals(listEntity.getGprsStatus())) {//车辆离线
            return 6;
        } else {
            if (9 == listEntities.getCarType()) {//砼车
                if ("1".equals(listEntity.getPosStatus())) {//定位
                    if (TextUtils.isEmpty(listEntity.getFirstUnload_Time())) {
                        return TextUtils.isEmpty(listEntity.getBeaterStatus()) ? 4 : Integer.parseInt
                                (listEntity.getBeaterStatus());
                    } else {
                        // 当卸料时间有值
                        if (!"2".equals(listEntity.getBeaterStatus())) {
                            return 5;//卸料完毕
                        } else {//卸料状态
                            return Integer.parseInt(listEntity.getBeaterStatus());
                        }
                    }

                } else {//未定位
                    return TextUtils.isEmpty(listEntity.getBeaterStatus()) ? 4 : Integer.parseInt(listEntity
                            .getBeaterStatus());
                }

            } else {//客车
                return (listEntity.getAccFlag() != null && "1".equals(listEntity.getAccFlag())) ? 1 : 0;//点火 ：熄火
            }

        }
    }


/*车辆点名状态转变*/
/**
 * @param carType 9：砼车 != 9客车
 */
    public static int getCarStateByPosQuerys(CallTheRollInfo posQuery, int carType) {
        // Roll-call variant with the car type supplied by the caller. The field tests mirror
        // getCarStateByPosBackQuerys, using the upper-case getters.
        if ((posQuery.getGPRSSTATUS() != null && "0".equals(posQuery.getGPRSSTATUS())) || "5".equals(posQuery.getGPRSSTATUS())) {//车辆离线
            return 6;
        } else {
            if (9 == carType) {//砼车
                if ("1".equals(posQuery.getPOSSTATUS())) {//定位
                    if (TextUtils.isEmpty(posQuery.getUNLOAD_TIME())) {
                        return TextUtils.isEmpty(posQuery.getBEATERSTATUS()) ? 4 : Integer.parseInt(posQuery
                                .getBEATERSTATUS());
                    } else {
                        // 当卸料时间有值
                        if (!"2".equals(posQuery.getBEATERSTATUS())) {
                            return 5;//卸料完毕
                        } else {//卸料状态
                            return Integer.parseInt(posQuery.getBEATERSTATUS());
                        }
                    }

                } else {//未定位
                    return TextUtils.isEmpty(posQuery.getBEATERSTATUS()) ? 4 : Integer.parseInt(posQuery
                            .getBEATERSTATUS());
                }

            } else {//客车
                return (posQuery.getACCFLAG() != null && "1".equals(posQuery.getACCFLAG())) ? 1 : 0;//点火 ：熄火
            }

        }
    }


/**
 * 点名状态转搅拌状态
 */
    public static int getCarStateByPosQuery(CallTheRollInfo posQuery) {
        // Same as getCarStateByPosQuerys, but the car type comes from the record looked up by
        // getMOBILE().
        CarListEntities listEntities = CarListEntitiesController.queryByMobile(posQuery.getMOBILE());
        if ((posQuery.getGPRSSTATUS() != null && "0".equals(posQuery.getGPRSSTATUS())) || "5".equals(posQuery.getGPRSSTATUS())) {//车辆离线
            return 6;
        } else {
            if (9 == listEntities.getCarType()) {//砼车
                if ("1".equals(posQuery.getPOSSTATUS())) {//定位
                    if (TextUtils.isEmpty(posQuery.getUNLOAD_TIME())) {
                        return TextUtils.isEmpty(posQuery.getBEATERSTATUS()) ? 4 : Integer.parseInt(posQuery
                                .getBEATERSTATUS());
                    } else {
                        // 当卸料时间有值
                        if (!"2".equals(posQuery.getBEATERSTATUS())) {
                            return 5;//卸料完毕
                        } else {//卸料状态
                            return Integer.parseInt(posQuery.getBEATERSTATUS());
                        }
                    }

                } else {//未定位
                    return TextUtils.isEmpty(posQuery.getBEATERSTATUS()) ? 4 : Integer.parseInt(posQuery
                            .getBEATERSTATUS());
                }

            } else {//客车
                return (posQuery.getACCFLAG() != null && "1".equals(posQuery.getACCFLAG())) ? 1 : 0;//点火 ：熄火
            }

        }
    }

    /*轨迹状态状态转搅拌状态*/
    public static int getCarStateByTracePoint(TracePointInfo posQuery, int carType) {
        // Track points skip the offline, positioning and unload-time checks. A mixer (9) returns
        // its drum status directly, or 4 when it is empty, so 5 or 6 appears only when the drum
        // status itself holds that number.
        if (9 == carType) {//砼车
            return TextUtils.isEmpty(posQuery.getBeaterStatus()) ? 4 : Integer.parseInt(posQuery.getBeaterStatus());
        } else {//客车
            return (posQuery.getAccflag() != null && "1".equals(posQuery.getAccflag())) ? 1 : 0;//点火 ：熄火
        }

    }

    /**
     * 报警状态转搅拌状态
     */
    public static int getCarStateByWarningInfo(String beaterStatus, int carType) {
        // Mixer trucks use the drum status as the other classifiers do, with 4 when it is empty.
        if (carType == 9) {//砼车
            return TextUtils.isEmpty(beaterStatus) ? 4 : Integer.parseInt(beaterStatus);
        } else {//客车
            // Other vehicles also read beaterStatus here rather than an ignition flag. "0" gives
            // 0, any other non-empty text gives 1, and empty or null gives 4.
            if (!TextUtils.isEmpty(beaterStatus)) {
                switch (beaterStatus) {
                    case "0"://0:熄火
                        return 0;
                    default:
                        return 1;
                }
            } else {
                return 4;
            }
        }
    }

    /**
     * 卸料类型转换
     */
    public static String unloadType(String unloadType) {
        String type;
        // Only "0" means on-site unloading; every other value, null included, is reported as
        // off-site unloading.
        if ("0".equals(unloadType)) {
            type = "工地内卸料";
        } else {
            type = "工地外卸料";
        }
        return type;
    }

    /**
     * 根据车辆状态设置对应的背景（小车 大车）
     */
    public static int getDrawableByCarState(int carState) {
        // Background for status codes 0 to 6; any other value uses the unknown background.
        switch (carState) {
            case 0:
                return R.drawable.car_state_flameout;
            case 1:
                return R.drawable.car_state_stir;
            case 2:
                return R.drawable.car_state_unload;
            case 3:
                return R.drawable.car_state_static;
            case 4:
                return R.drawable.car_state_unknown;
            case 5:
                return R.drawable.car_state_unload_finish;
            case 6:
                return R.drawable.car_state_offline;
            default:
                return R.drawable.car_state_unknown;
        }
    }

    /**
     * 根据车辆状态设置对应的背景（重点车辆小车图标）
     */
    public static int getSmallByCarState(int carState) {
        // Small key-vehicle icon for each status; unlisted codes use the unknown icon.
        switch (carState) {
            case 0:
                return R.mipmap.new_car_flameout;
            case 1:
                return R.mipmap.new_car_stir;
            case 2:
                return R.mipmap.new_car_unload;
            case 3:
                return R.mipmap.new_car_static;
            case 4:
                return R.mipmap.new_car_unknown;
            case 5:
                return R.mipmap.new_car_unload_finish;
            case 6:
                return R.mipmap.new_car_offline;
            default:
                return R.mipmap.new_car_unknown;
        }
    }


    /**
     * 根据车辆状态设置对应的背景（实心圆）
     */
    public static int newCarSolidState(int carState) {
        // Solid circle for each status. Code 6 gets the solid gray circle, while unlisted codes
        // get the non-solid new_circle_gray_shape.
        switch (carState) {
            case 0:
                return R.drawable.new_circle_solid_red_shape;
            case 1:
                return R.drawable.new_circle_solid_green_shape;
            case 2:
                return R.drawable.new_circle_solid_yellow_shape;
            case 3:
                return R.drawable.new_circle_solid_pink_shape;
            case 4:
                return R.drawable.new_circle_solid_violet_shape;
            case 5:
                return R.drawable.new_circle_solid_blue_shape;
            case 6:
                return R.drawable.new_circle_solid_gray_shape;
            default:
                return R.drawable.new_circle_gray_shape;
        }
    }

    /**
     * 根据状态 获取颜色
     */
    public static int newGetColorByCarState(int carState) {
        // Unlike the other color mappers, 6 and every unlisted code map to the offline color
        // rather than unknown.
        switch (carState) {
            case 0:
                return R.color.car_state_flameout;
            case 1:
                return R.color.car_state_stir;
            case 2:
                return R.color.car_state_unload;
            case 3:
                return R.color.car_state_static;
            case 4:
                return R.color.car_state_unknown;
            case 5:
                return R.color.car_state_unload_finish;
            default:
                return R.color.car_state_offline;
        }
    }

    /**
     * 根据状态 获取圆形背景
     */
    public static int newGetDrawableByCarState(int carState) {
        // Code 0 uses the plain new_circle_shape, and 6 shares the gray default with unlisted
        // codes.
        switch (carState) {
            case 0:
                return R.drawable.new_circle_shape;
            case 1:
                return R.drawable.new_circle_green_shape;
            case 2:
                return R.drawable.new_circle_yellow_shape;
            case 3:
                return R.drawable.new_circle_pink_shape;
            case 4:
                return R.drawable.new_circle_violet_shape;
            case 5:
                return R.drawable.new_circle_blue_shape;
            default:
                return R.drawable.new_circle_gray_shape;
        }
    }
}
