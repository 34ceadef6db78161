/*
 * Holds the client's fixed settings: the server address, every HTTP and WebSocket endpoint built
 * from it, a logging switch and the list page size. All fields of an interface are implicitly
 * public, static and final, so each URL is a constant string that callers read directly. The
 * strings are joined once, when the interface is first initialised. After that, changing the
 * system property has no effect on any URL.
 */
package com.jallatec.tongxing.common;

public interface Urls {

    public static boolean LOG_ENABLE = false;
    //服务器地址(host:port)，可用系统属性tongxing.server指定，例如 -Dtongxing.server=127.0.0.1:9090
    String BASE_GENERAL = System.getProperty("tongxing.server", "203.0.113.26:9090");
    /**
     * The WebSocket endpoint reuses the same host:port as the REST calls, only with the ws scheme
     * instead of http.
     */
    String WEBSOCKET = "ws://" + BASE_GENERAL + "/hdhnt/websocket";
    /**
     * Every REST endpoint below is this prefix plus a path. Changing the context path here moves
     * all of them together.
     */
    String HOST_GENERAL = "http://" + BASE_GENERAL + "/hdhnt";

    /**
     * This reads the same tongxing.server property as BASE_GENERAL. When the property is set,
     * version checks go to the same host as everything else. Only when it is unset do the two
     * hosts use their own separate defaults.
     */
    String HOST_VERSION_CHECK = "http://" + System.getProperty("tongxing.server", "203.0.113.27:9090");
    /**
     * This is the only endpoint built on HOST_VERSION_CHECK, and the only one under the hdgps
     * context rather than hdhnt.
     */
    String VERSION_CHECK = HOST_VERSION_CHECK + "/hdgps/driver/app/version/getLastAppVersion.do";   // app版本检测
    String LOGIN = HOST_GENERAL +"/rest/driver/app/login/doLogin";
    String LOGOUT = HOST_GENERAL +"/rest/driver/app/login/logout";
    String CHANGE_PWD = HOST_GENERAL +"/rest/driver/app/login/changePwd";
    String ACT_SESSION = HOST_GENERAL +"/rest/driver/app/login/actSession";
    String GET_NO_PLAN_DATA = HOST_GENERAL +"/rest/driver/app/schedule/indiplan/getNoPlanData";
    String GET_ALL_LINE = HOST_GENERAL +"/rest/driver/app/route/getRoute";
    String GET_ALL_RAILWAY = HOST_GENERAL +"/rest/driver/app/route/getRailway";
    String GET_ROUTE = HOST_GENERAL +"/rest/driver/app/building/getRoute";
    String GET_ALL_ROUTE = HOST_GENERAL + "/rest/driver/app/route/getAllRoute";
    String UPDATE = HOST_GENERAL +"/rest/driver/app/operator/update";
    String VERSION_INFO = HOST_GENERAL +"/rest/driver/app/version/getVersion";
    String UPDATE_NICK_NAME = HOST_GENERAL +"/rest/driver/app/operator/updateNickName";
    String INDIPLAN = HOST_GENERAL +"/rest/driver/app/schedule/indiplan/getPlanData";
    String TRANSPOR_TTIMES = HOST_GENERAL +"/rest/driver/app/transport/TransportTimes";
    String TRANSPORT_DETAILS = HOST_GENERAL +"/rest/driver/app/transport/TransportDetails";
    String BUILDING = HOST_GENERAL +"/rest/driver/app/building";
    String UNLOAD_TIMES = HOST_GENERAL +"/rest/driver/app/unload/UnloadTimes";
    String UNLOAD_DETAILS = HOST_GENERAL +"/rest/driver/app/unload/UnloadDetails";
    String IN_STATION_ORDER = HOST_GENERAL +"/rest/driver/app/orderIn/InStationOrder";
    String OUT_STATION_ORDER = HOST_GENERAL +"/rest/driver/app/orderOut/OutStationOrder";
    String UNLOAD_OVER_TIME = HOST_GENERAL +"/rest/driver/app/unloadOver/UnloadOverTime";
    /**
     * Ends with a slash, so callers append a file name directly to form a head image URL.
     */
    String QUERY_HEADER = HOST_GENERAL+"/upload/head/";
    String SEARCH_HIS_TRACE = HOST_GENERAL +"/rest/driver/app/trace/histraceBack";
    String SEND_PLAY_VIDEO = HOST_GENERAL +"/rest/driver/app/video/sendPlayVideo.do";
    String SEND_CLOSE_PLAY_VIDEO = HOST_GENERAL +"/rest/driver/app/video/sendClosePlayVideo.do";
    String DAILY_MILEAGE = HOST_GENERAL +"/rest/driver/app/mile/dailyMileage";
    String SEARCH_MILES = HOST_GENERAL +"/rest/driver/app/mile/mileageStatis";
    String SEARCH_WARN = HOST_GENERAL +"/rest/driver/app/alarm/alarmInfo";

    String CAR_TRACK = HOST_GENERAL +"/rest/driver/app/sendData/sendCarMonitoring";

    String SEND_JSON = HOST_GENERAL +"/rest/driver/app/sendData/sendJson";

    //页码控制，每页包含20条数据
    int PAGE_SIZE = 20;
}
