/*
 * Holds one vehicle terminal message as a flat mutable bean. It has a field for every key of the
 * sample message in the block comment below, named exactly like that key, plus TASKSTATUS, CERTID
 * and ERRDESC. The four coordinates are doubles; every other value is a String kept as given,
 * including numeric codes, 0/1 states, bit strings and a JSON status text. Values enter only
 * through setters and leave through getters or toString, and nothing is checked, parsed or derived
 * from another field.
 */
package com.jallatec.tongxing.entities;

/**
 * Unlike AlarmType, this class has no annotations and is not Serializable. Only the default
 * constructor exists, so each String starts as null and each double as 0.0.
 */
public class CallTheRollInfo {

     /*
     "TRACE":"0",        //消息流水号
    "TRANSFLAG":"0",        //报文体数据是否需要加解密
    "FUNCODE":"M2006",        //请求类功能码
    "MERCID":"",        //商户ID
    "OPERID":"",        //操作员ID
    "SUBCODE":"S2006",        //回传功能码
    "MOBILE":"",        //车载终端的手机号码串
    "POSITIONRESULT":"1",        //定位结果：0：无位置信息 1：超市无结果传回
    "POSMODE":"3",        //定位类型：2：单基站定位 3：3G（CDMA）基站定位 4：3G（WCDMA） 基站定位 5：3G（TD-SCDMA）基站定位 6：GPS 定位 7：GPS 差分定位 
    "TIME":"yyyy-MM-dd HH:mm:ss",        //时间信息
    "LONGITUDE":"106",        //经度
    "LATITUDE":"29",        //纬度
    "MARS_LON":"106",        //火卫星坐标 经度。等于0时，采用LON
    "MARS_LAT":"29",        //火卫星坐标 纬度。等于0时，采用LAT 
    "SPEED":"90",        //GPS速度
    "DIRECTION":"0",        //方向
    "HEIGHT":"1",        //高度信息
    "RECORDER_SPEED":"0",        // 行驶记录装置速度 
    "MILE":"0",        //车辆行驶里程 单位为km
    "CARRYFLAG":"0",        //是否载货：  0-空车,1-重车
    "ACCFLAG":"3",        //ACC 状态
    "BEATERSTATUS":"0",        //辅助加热器开关状态：  0-辅助加热器关闭,1-辅助加热器开启
    "OIL":"0",        //油路状态：  0-断开,1-连通
    "ALARMDESC":"0000",        //报警标识位说明
    "GPRSSTATUS":"00000000000000000000000000000000",        //GPRS 状态说明
    "POSSTATUS":"10000000000000000000000000000000",        //定位状态说明
    "DRIVERED_PCT":"10",        //行车记录仪剩余电量百分比
    "UNDRIVER_DIST":"1000",        //行车记录仪SD 剩余空间（单位：兆）
    "AREAID":"1",        //视频通道顺序标识码
    "ENDTIME":"71010",        //最大查询日期时间 
    "TIME_IN":"1010",        //进出塔杆时间  yymmdd
    "UNLOAD_TIME":"171010",        //卸货方式  1-吊车卸货 2-翻斗汽车卸货 3-皮带输送机卸货
    "UNLOAD_NUM":"600",        //卸货数量 
    "TIP":"60",        //到目的地距离(公里)
    "RESULT":"1",        //状态值 1 表示成功 2 表示失败 3 表示异常
    "SUBMITTRACE":"0",        //原消息流水号
    "POSDESC":"0",        //定位状态
    "CIRCUIT":"0",        //主电路状态： 0-断开,1-连通
    "OILCIRCUIT":"0",        //油路状态(泵控制状态）：  0-断开,1-连通
    "RECORDER_STATE":"0",        //当前行驶记录装置状态： 0-不在线,1-在线
    "HIS_RECORDER_STATE":"0",        //历史行驶记录装置状态： 0-不在线,1-在线
    "STATUS":"0",        //当前取综合状态（Json 类型,参照公共可变信息）
    "DOORSTATUS":"0"        //车门状态：  0-关闭,1-打开
     */

    private String TRACE;
    /**
     * Stored exactly as set; this class neither encrypts nor decrypts anything, whatever the flag
     * says.
     */
    private String TRANSFLAG;
    /**
     * FUNCODE and SUBCODE are text codes, so compare them with equals, since == on Strings tests
     * identity.
     */
    private String FUNCODE;

    /**
     * MERCID and OPERID arrive empty in the sample. An empty string and an unset null are
     * different values here, and both can occur.
     */
    private String MERCID;
    private String OPERID;
    private String SUBCODE;
    /**
     * Held as text, so leading zeros or a plus sign in the number are kept.
     */
    private String MOBILE;

    /**
     * POSITIONRESULT and POSMODE hold their numeric codes as Strings; nothing checks that a value
     * lies in the listed range.
     */
    private String POSITIONRESULT;
    private String POSMODE;
    /**
     * Raw text in the yyyy-MM-dd HH:mm:ss form shown above, and nothing here parses it. In that
     * fixed-width, zero-padded form, string order matches time order.
     */
    private String TIME;
    /**
     * Unlike the other fields these coordinates are doubles, so an unset value reads 0.0 and
     * cannot be told apart from a real zero coordinate.
     */
    private double LONGITUDE;//经度
    private double LATITUDE;//纬度
    /**
     * The note above says a 0 here means LONGITUDE should be used, but this class does not apply
     * that rule. getMARS_LON returns the stored value, 0 included, so callers must fall back
     * themselves.
     */
    private double MARS_LON;//火卫星经度
    private double MARS_LAT;//火卫星纬度

    /**
     * SPEED, DIRECTION and HEIGHT are numbers held as text. Arithmetic on them needs parsing
     * first, and null or non-numeric text fails at that step.
     */
    private String SPEED;//速度
    private String DIRECTION;//方向
    private String HEIGHT;//高度

    private String RECORDER_SPEED;//行驶记录装置速度
    private String MILE;//里程
    private String CARRYFLAG;//是否载货 0-空车,1-重车
    private String ACCFLAG;//ACC 状态
    private String BEATERSTATUS;//辅助加热器开关状态： 0-辅助加热器关闭,1-辅助加热器开启
    /**
     * OIL and OILCIRCUIT are stored independently; setting one never changes the other, so the two
     * can disagree.
     */
    private String OIL;//油路状态： 0-断开,1-连通
    /**
     * Kept as a String so a flag string such as "0000" keeps its leading zeros and each
     * character's position.
     */
    private String ALARMDESC;//报警标识位说明
    /**
     * The sample holds a 32-character string of 0s and 1s. Kept as text, every position survives,
     * including leading zeros that conversion to a number would drop.
     */
    private String GPRSSTATUS;//GPRS 状态说明
    /**
     * Same bit-string form as GPRSSTATUS, and it stays text for the same reason.
     */
    private String POSSTATUS;//定位状态说明
    /**
     * A percentage held as text; nothing keeps it within 0 to 100.
     */
    private String DRIVERED_PCT;//行车记录仪剩余电量百分比
    private String UNDRIVER_DIST;//行车记录仪SD 剩余空间
    private String AREAID;//视频通道顺序标识码
    private String ENDTIME;//最大查询日期时间
    private String TIME_IN;//进出塔杆时间  yymmdd
    private String UNLOAD_TIME;//卸货方式  1-吊车卸货 2-翻斗汽车卸货 3-皮带输送机卸货
    private String UNLOAD_NUM;//卸货数量
    private String TIP;//到目的地距离
    /**
     * TASKSTATUS, CERTID and ERRDESC do not appear in the sample message above, so they stay null
     * unless a setter is called.
     */
    private String TASKSTATUS;//工单任务状态
    private String CERTID;//车辆id
    private String ERRDESC;//错误文字描述

    /**
     * Compare with the text "1", "2" or "3"; any other value is stored unchanged.
     */
    private String RESULT;//状态值 1 表示成功 2 表示失败 3 表示异常
    /**
     * Text like TRACE, so matching the two needs equals rather than ==.
     */
    private String SUBMITTRACE;//原消息流水号
    private String POSDESC;//定位状态
    private String CIRCUIT;//主电路状态： 0-断开,1-连通
    private String OILCIRCUIT;//油路状态(泵控制状态）： 0-断开,1-连通
    /**
     * Current and history recorder states are separate fields; neither setter updates the other.
     */
    private String RECORDER_STATE;//当前行驶记录装置状态： 0-不在线,1-在线
    private String HIS_RECORDER_STATE;//历史行驶记录装置状态： 0-不在线,1-在线
    /**
     * Holds JSON as an unparsed String; reading its contents needs a JSON parser outside this
     * class.
     */
    private String STATUS;//当前取综合状态（Json 类型,参照公共可变信息）
    /**
     * Like the other 0/1 states this is a String, so a check must compare it with "1" rather than
     * test a boolean.
     */
    private String DOORSTATUS;//车门状态： 0-关闭,1-打开

    public String getTRACE() {
        return TRACE;
    }

    public void setTRACE(String TRACE) {
        this.TRACE = TRACE;
    }

    public String getTRANSFLAG() {
        return TRANSFLAG;
    }

    public void setTRANSFLAG(String TRANSFLAG) {
        this.TRANSFLAG = TRANSFLAG;
    }

    public String getFUNCODE() {
        return FUNCODE;
    }

    public void setFUNCODE(String FUNCODE) {
        this.FUNCODE = FUNCODE;
    }

    public String getMERCID() {
        return MERCID;
    }

    public void setMERCID(String MERCID) {
        this.MERCID = MERCID;
    }

    public String getOPERID() {
        return OPERID;
    }

    public void setOPERID(String OPERID) {
        this.OPERID = OPERID;
    }

    public String getSUBCODE() {
        return SUBCODE;
    }

    public void setSUBCODE(String SUBCODE) {
        this.SUBCODE = SUBCODE;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public String getPOSITIONRESULT() {
        return POSITIONRESULT;
    }

    public void setPOSITIONRESULT(String POSITIONRESULT) {
        this.POSITIONRESULT = POSITIONRESULT;
    }

    public String getPOSMODE() {
        return POSMODE;
    }

    public void setPOSMODE(String POSMODE) {
        this.POSMODE = POSMODE;
    }

    /**
     * Returns the raw text; turning it into a date needs a formatter with the pattern yyyy-MM-dd
     * HH:mm:ss.
     */
    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public double getLONGITUDE() {
        return LONGITUDE;
    }

    /**
     * Takes a double, so text such as "106" from a message must be converted before it is set.
     * Double.parseDouble does that and throws on non-numeric text.
     */
    public void setLONGITUDE(double LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    public double getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(double LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public double getMARS_LON() {
        return MARS_LON;
    }

    public void setMARS_LON(double MARS_LON) {
        this.MARS_LON = MARS_LON;
    }

    public double getMARS_LAT() {
        return MARS_LAT;
    }

    public void setMARS_LAT(double MARS_LAT) {
        this.MARS_LAT = MARS_LAT;
    }

    public String getSPEED() {
        return SPEED;
    }

    public void setSPEED(String SPEED) {
        this.SPEED = SPEED;
    }

    public String getDIRECTION() {
        return DIRECTION;
    }

    public void setDIRECTION(String DIRECTION) {
        this.DIRECTION = DIRECTION;
    }

    public String getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(String HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public String getRECORDER_SPEED() {
        return RECORDER_SPEED;
    }

    public void setRECORDER_SPEED(String RECORDER_SPEED) {
        this.RECORDER_SPEED = RECORDER_SPEED;
    }

    public String getMILE() {
        return MILE;
    }

    public void setMILE(String MILE) {
        this.MILE = MILE;
    }

    public String getCARRYFLAG() {
        return CARRYFLAG;
    }

    public void setCARRYFLAG(String CARRYFLAG) {
        this.CARRYFLAG = CARRYFLAG;
    }

    public String getACCFLAG() {
        return ACCFLAG;
    }

    public void setACCFLAG(String ACCFLAG) {
        this.ACCFLAG = ACCFLAG;
    }

    public String getBEATERSTATUS() {
        return BEATERSTATUS;
    }

    public void setBEATERSTATUS(String BEATERSTATUS) {
        this.BEATERSTATUS = BEATERSTATUS;
    }

    public String getOIL() {
        return OIL;
    }

    public void setOIL(String OIL) {
        this.OIL = OIL;
    }

    public String getALARMDESC() {
        return ALARMDESC;
    }

    public void setALARMDESC(String ALARMDESC) {
        this.ALARMDESC = ALARMDESC;
    }

    public String getGPRSSTATUS() {
        return GPRSSTATUS;
    }

    public void setGPRSSTATUS(String GPRSSTATUS) {
        this.GPRSSTATUS = GPRSSTATUS;
    }

    public String getPOSSTATUS() {
        return POSSTATUS;
    }

    public void setPOSSTATUS(String POSSTATUS) {
        this.POSSTATUS = POSSTATUS;
    }

    public String getDRIVERED_PCT() {
        return DRIVERED_PCT;
    }

    public void setDRIVERED_PCT(String DRIVERED_PCT) {
        this.DRIVERED_PCT = DRIVERED_PCT;
    }

    public String getUNDRIVER_DIST() {
        return UNDRIVER_DIST;
    }

    public void setUNDRIVER_DIST(String UNDRIVER_DIST) {
        this.UNDRIVER_DIST = UNDRIVER_DIST;
    }

    public String getAREAID() {
        return AREAID;
    }

    public void setAREAID(String AREAID) {
        this.AREAID = AREAID;
    }

    public String getENDTIME() {
        return ENDTIME;
    }

    public void setENDTIME(String ENDTIME) {
        this.ENDTIME = ENDTIME;
    }

    public String getTIME_IN() {
        return TIME_IN;
    }

    public void setTIME_IN(String TIME_IN) {
        this.TIME_IN = TIME_IN;
    }

    public String getUNLOAD_TIME() {
        return UNLOAD_TIME;
    }

    public void setUNLOAD_TIME(String UNLOAD_TIME) {
        this.UNLOAD_TIME = UNLOAD_TIME;
    }

    public String getUNLOAD_NUM() {
        return UNLOAD_NUM;
    }

    public void setUNLOAD_NUM(String UNLOAD_NUM) {
        this.UNLOAD_NUM = UNLOAD_NUM;
    }

    public String getTIP() {
        return TIP;
    }

    public void setTIP(String TIP) {
        this.TIP = TIP;
    }

    public String getTASKSTATUS() {
        return TASKSTATUS;
    }

    public void setTASKSTATUS(String TASKSTATUS) {
        this.TASKSTATUS = TASKSTATUS;
    }

    public String getCERTID() {
        return CERTID;
    }

    public void setCERTID(String CERTID) {
        this.CERTID = CERTID;
    }

    public String getERRDESC() {
        return ERRDESC;
    }

    public void setERRDESC(String ERRDESC) {
        this.ERRDESC = ERRDESC;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getSUBMITTRACE() {
        return SUBMITTRACE;
    }

    public void setSUBMITTRACE(String SUBMITTRACE) {
        this.SUBMITTRACE = SUBMITTRACE;
    }

    public String getPOSDESC() {
        return POSDESC;
    }

    public void setPOSDESC(String POSDESC) {
        this.POSDESC = POSDESC;
    }

    public String getCIRCUIT() {
        return CIRCUIT;
    }

    public void setCIRCUIT(String CIRCUIT) {
        this.CIRCUIT = CIRCUIT;
    }

    public String getOILCIRCUIT() {
        return OILCIRCUIT;
    }

    public void setOILCIRCUIT(String OILCIRCUIT) {
        this.OILCIRCUIT = OILCIRCUIT;
    }

    public String getRECORDER_STATE() {
        return RECORDER_STATE;
    }

    public void setRECORDER_STATE(String RECORDER_STATE) {
        this.RECORDER_STATE = RECORDER_STATE;
    }

    public String getHIS_RECORDER_STATE() {
        return HIS_RECORDER_STATE;
    }

    public void setHIS_RECORDER_STATE(String HIS_RECORDER_STATE) {
        this.HIS_RECORDER_STATE = HIS_RECORDER_STATE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getDOORSTATUS() {
        return DOORSTATUS;
    }

    public void setDOORSTATUS(String DOORSTATUS) {
        this.DOORSTATUS = DOORSTATUS;
    }

    /**
     * Quotes every String field but not the four doubles. A null String prints as null in quotes,
     * just like the literal text null, and a double prints in Java's form, e.g. 106.0 for 106.
     */
    @Override
    public String toString() {
        return "CallTheRollInfo{" +
                "TRACE='" + TRACE + '\'' +
                ", TRANSFLAG='" + TRANSFLAG + '\'' +
                ", FUNCODE='" + FUNCODE + '\'' +
                ", MERCID='" + MERCID + '\'' +
                ", OPERID='" + OPERID + '\'' +
                ", SUBCODE='" + SUBCODE + '\'' +
                ", MOBILE='" + MOBILE + '\'' +
                ", POSITIONRESULT='" + POSITIONRESULT + '\'' +
                ", POSMODE='" + POSMODE + '\'' +
                ", TIME='" + TIME + '\'' +
                ", LONGITUDE=" + LONGITUDE +
                ", LATITUDE=" + LATITUDE +
                ", MARS_LON=" + MARS_LON +
                ", MARS_LAT=" + MARS_LAT +
                ", SPEED='" + SPEED + '\'' +
                ", DIRECTION='" + DIRECTION + '\'' +
                ", HEIGHT='" + HEIGHT + '\'' +
                ", RECORDER_SPEED='" + RECORDER_SPEED + '\'' +
                ", MILE='" + MILE + '\'' +
                ", CARRYFLAG='" + CARRYFLAG + '\'' +
                ", ACCFLAG='" + ACCFLAG + '\'' +
                ", BEATERSTATUS='" + BEATERSTATUS + '\'' +
                ", OIL='" + OIL + '\'' +
                ", ALARMDESC='" + ALARMDESC + '\'' +
                ", GPRSSTATUS='" + GPRSSTATUS + '\'' +
                ", POSSTATUS='" + POSSTATUS + '\'' +
                ", DRIVERED_PCT='" + DRIVERED_PCT + '\'' +
                ", UNDRIVER_DIST='" + UNDRIVER_DIST + '\'' +
                ", AREAID='" + AREAID + '\'' +
                ", ENDTIME='" + ENDTIME + '\'' +
                ", TIME_IN='" + TIME_IN + '\'' +
                ", UNLOAD_TIME='" + UNLOAD_TIME + '\'' +
                ", UNLOAD_NUM='" + UNLOAD_NUM + '\'' +
                ", TIP='" + TIP + '\'' +
                ", TASKSTATUS='" + TASKSTATUS + '\'' +
                ", CERTID='" + CERTID + '\'' +
                ", ERRDESC='" + ERRDESC + '\'' +
                ", RESULT='" + RESULT + '\'' +
                ", SUBMITTRACE='" + SUBMITTRACE + '\'' +
                ", POSDESC='" + POSDESC + '\'' +
                ", CIRCUIT='" + CIRCUIT + '\'' +
                ", OILCIRCUIT='" + OILCIRCUIT + '\'' +
                ", RECORDER_STATE='" + RECORDER_STATE + '\'' +
                ", HIS_RECORDER_STATE='" + HIS_RECORDER_STATE + '\'' +
                ", STATUS='" + STATUS + '\'' +
                ", DOORSTATUS='" + DOORSTATUS + '\'' +
                '}';
    }
}
