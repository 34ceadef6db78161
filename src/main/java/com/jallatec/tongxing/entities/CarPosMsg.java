/*
 * Carries one vehicle position message: identity, time, coordinates, speed and status codes. Every
 * value is a String except the four coordinate doubles. The public constructor fills the fields a
 * caller already has, and every other field stays null (or 0.0 for LN and LT) until its setter is
 * called. This includes FUNCODE, PR and PM, and the block declared after the accessors. Accessors
 * are plain reads and writes with no parsing or checks, and toString prints every field.
 */
package com.jallatec.tongxing.entities;

public class CarPosMsg {
    private String FUNCODE;
    private String M;//M:Mobile,手机号
    private String PR;//PR:用户所在用户树分组Id,为分号（；）分隔的预留字段
    private String PM; // 驾驶员手机号
    private String T;//T:Time,时间
    /**
     * The public constructor does not set these two. They read 0.0 unless setLN or setLT is
     * called, and that value looks the same as a real zero.
     */
    private double LN;//google地图经度
    private double LT;//google地图纬度
    private double MLN;//火星地图经度,
    private double MLT;//火星地图纬度,
    private String S;//S:Speed,速度(Km/H)
    private String D;//D:Direction,方向
    private String H;//H:Height,高度
    private String RS;//RS:Row Speed, 行驶记录仪速度
    private String ML;//ML:Mileage,里程
    private String BS;//BS:Beater Status,脱网状态
    private String CF;//CF:Complate Flag,标志位 status-C
    private String AF;//AF:Area Flag,序号(车速+档位+灯属性+车门状态+雨刮+气压(低字节))
    private String OL;//单位L
    private String GS;//GS:GPS寄存器
    private String PS;//PS:POS状态
    private String CERTID; //车牌号
    private String carType; //车辆图标
    private String UNLOAD_TIME; //出厂时间
    private String AREAID; //区域Id
    /**
     * Package-private no-argument constructor. Only code in this package, or reflection, can
     * create an empty instance, with every field at its default.
     */
    CarPosMsg(){ }
    /**
     * Takes 19 values in the order they are assigned below. All but maLn and maLt are strings, so
     * swapping two string arguments still compiles and stores each value in the wrong field.
     */
    public CarPosMsg(String m,String t,double maLn,double maLt,String s,String d,String h,String rs,String ml,String bs,String cf,String af,String ol,String gs,String ps,String cerid,String cr,String time,String areaid)
    {
        M=m;
        T=t;
        // maLn and maLt fill MLN and MLT only. LN and LT stay at 0.0.
        MLN=maLn;
        MLT=maLt;
        S=s;
        D=d;
        H=h;
        RS=rs;
        ML=ml;
        BS=bs;
        CF=cf;
        AF=af;
        OL=ol;
        GS=gs;
        PS=ps;
        CERTID=cerid;
        // The cr argument is stored in carType, not in the CR field, so getCR still returns null
        // after this constructor.
        carType = cr;
        // time becomes UNLOAD_TIME. It is separate from t, which went to T.
        UNLOAD_TIME=time;
        AREAID=areaid;
    }

    public String getFUNCODE() {
        return FUNCODE;
    }

    public void setFUNCODE(String FUNCODE) {
        this.FUNCODE = FUNCODE;
    }

    public String getM() {
        return M;
    }

    public void setM(String m) {
        M = m;
    }

    public String getPR() {
        return PR;
    }

    public void setPR(String PR) {
        this.PR = PR;
    }

    public String getPM() {
        return PM;
    }

    public void setPM(String PM) {
        this.PM = PM;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public double getLN() {
        return LN;
    }

    public void setLN(double LN) {
        this.LN = LN;
    }

    public double getLT() {
        return LT;
    }

    public void setLT(double LT) {
        this.LT = LT;
    }

    public double getMLN() {
        return MLN;
    }

    public void setMLN(double MLN) {
        this.MLN = MLN;
    }

    public double getMLT() {
        return MLT;
    }

    public void setMLT(double MLT) {
        this.MLT = MLT;
    }

    public String getS() {
        return S;
    }

    public void setS(String s) {
        S = s;
    }

    public String getD() {
        return D;
    }

    public void setD(String d) {
        D = d;
    }

    public String getH() {
        return H;
    }

    public void setH(String h) {
        H = h;
    }

    public String getRS() {
        return RS;
    }

    public void setRS(String RS) {
        this.RS = RS;
    }

    public String getML() {
        return ML;
    }

    public void setML(String ML) {
        this.ML = ML;
    }

    public String getBS() {
        return BS;
    }

    public void setBS(String BS) {
        this.BS = BS;
    }

    public String getCF() {
        return CF;
    }

    public void setCF(String CF) {
        this.CF = CF;
    }

    public String getAF() {
        return AF;
    }

    public void setAF(String AF) {
        this.AF = AF;
    }

    public String getOL() {
        return OL;
    }

    public void setOL(String OL) {
        this.OL = OL;
    }

    public String getALM() {
        return ALM;
    }

    public void setALM(String ALM) {
        this.ALM = ALM;
    }

    public String getGS() {
        return GS;
    }

    public void setGS(String GS) {
        this.GS = GS;
    }

    public String getPS() {
        return PS;
    }

    public void setPS(String PS) {
        this.PS = PS;
    }

    public String getDRV_PCT() {
        return DRV_PCT;
    }

    public void setDRV_PCT(String DRV_PCT) {
        this.DRV_PCT = DRV_PCT;
    }

    public String getUDRV_DIST() {
        return UDRV_DIST;
    }

    public void setUDRV_DIST(String UDRV_DIST) {
        this.UDRV_DIST = UDRV_DIST;
    }

    public String getAREAID() {
        return AREAID;
    }

    public void setAREAID(String AREAID) {
        this.AREAID = AREAID;
    }

    public String getET() {
        return ET;
    }

    public void setET(String ET) {
        this.ET = ET;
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

    public String getOCR() {
        return OCR;
    }

    public void setOCR(String OCR) {
        this.OCR = OCR;
    }

    public String getCERTID() {
        return CERTID;
    }

    public void setCERTID(String CERTID) {
        this.CERTID = CERTID;
    }

    /**
     * Reads the CR field, which only setCR fills. It is unrelated to getCarType.
     */
    public String getCR() {
        return CR;
    }

    public void setCR(String CR) {
        this.CR = CR;
    }

    public String getRST() {
        return RST;
    }

    public void setRST(String RST) {
        this.RST = RST;
    }

    public String getDS() {
        return DS;
    }

    public void setDS(String DS) {
        this.DS = DS;
    }

    /**
     * Returns the value passed as cr to the public constructor, or the value set by setCarType.
     */
    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getUNLOAD_TIME() {
        return UNLOAD_TIME;
    }

    public void setUNLOAD_TIME(String UNLOAD_TIME) {
        this.UNLOAD_TIME = UNLOAD_TIME;
    }

    /**
     * These are declared after the accessors, which Java allows. None of them has a constructor
     * parameter, so each stays null until its setter runs.
     */
    private String ALM; //报警状态
    private String DRV_PCT;
    private String UDRV_DIST;
    private String ET;
    private String TIP;
    private String TASKSTATUS; //运行状态
    private String OCR;
    private String CR;
    private String RST;
    private String DS; //驾驶员状态, 0舒适，1轻度疲劳， 2中度疲劳，3重度疲劳

    /**
     * Coordinates print as doubles, showing 0.0 when unset. Null strings print in quotes, for
     * example FUNCODE='null'.
     */
    @Override
    public String toString() {
        return "CarPosMsg{" +
                "FUNCODE='" + FUNCODE + '\'' +
                ", M='" + M + '\'' +
                ", PR='" + PR + '\'' +
                ", PM='" + PM + '\'' +
                ", T='" + T + '\'' +
                ", LN=" + LN +
                ", LT=" + LT +
                ", MLN=" + MLN +
                ", MLT=" + MLT +
                ", S='" + S + '\'' +
                ", D='" + D + '\'' +
                ", H='" + H + '\'' +
                ", RS='" + RS + '\'' +
                ", ML='" + ML + '\'' +
                ", BS='" + BS + '\'' +
                ", CF='" + CF + '\'' +
                ", AF='" + AF + '\'' +
                ", OL='" + OL + '\'' +
                ", ALM='" + ALM + '\'' +
                ", GS='" + GS + '\'' +
                ", PS='" + PS + '\'' +
                ", DRV_PCT='" + DRV_PCT + '\'' +
                ", UDRV_DIST='" + UDRV_DIST + '\'' +
                ", AREAID='" + AREAID + '\'' +
                ", ET='" + ET + '\'' +
                ", TIP='" + TIP + '\'' +
                ", TASKSTATUS='" + TASKSTATUS + '\'' +
                ", OCR='" + OCR + '\'' +
                ", CERTID='" + CERTID + '\'' +
                ", CR='" + CR + '\'' +
                ", RST='" + RST + '\'' +
                ", DS='" + DS + '\'' +
                ", carType='" + carType + '\'' +
                ", UNLOAD_TIME='" + UNLOAD_TIME + '\'' +
                '}';
    }
}
