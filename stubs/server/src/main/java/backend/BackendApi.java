// Stand-in for the app's backend endpoints (the real backend is not reachable here): each reply
// is computed from the request and BackendData, in the shapes the app's models parse.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendApi {

    /** Every app call below starts with this prefix (Urls.HOST_GENERAL + "/rest/driver/app"). */
    public static final String REST = "/hdhnt/rest/driver/app";

    /** One HTTP call as the server hands it over. */
    public static class Req {
        public String path;                       // below REST, e.g. "/login/doLogin"
        public Map<String, String> params = new HashMap<String, String>();
        public Map<String, String> files = new HashMap<String, String>();
        public String account;                    // the session's account, null without a session
        public String session;                    // the session cookie's value
        public String host = "127.0.0.1";         // Host header without the port

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private final BackendData data;
    private final BackendServer server;

    public BackendApi(BackendData data, BackendServer server) {
        this.data = data;
        this.server = server;
    }

    // ---------------------------------------------------------------- envelopes

    static JSONObject ok(Object payload) {
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("message", "");
        if (payload != null) {
            o.put("data", payload);
        }
        return o;
    }

    static JSONObject okMessage(String message) {
        JSONObject o = ok(null);
        o.put("message", message);
        return o;
    }

    /** A failure: no "total", no "data". */
    static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("success", false);
        o.put("erroCode", "1");
        o.put("message", message);
        return o;
    }

    static JSONObject noSession() {
        JSONObject o = fail("登录已失效，请重新登录");
        o.put("erroCode", "-1");
        return o;
    }

    /** Rows start..start+limit of the list, with "total" the size of the whole list. */
    static JSONObject page(List<?> rows, Req r) {
        int start = toInt(r.params.get("start"), 0);
        int limit = toInt(r.params.get("limit"), rows.size());
        start = Math.max(0, Math.min(start, rows.size()));
        int end = limit <= 0 ? rows.size() : Math.min(rows.size(), start + limit);
        JSONObject o = ok(new JSONArray(new ArrayList<Object>(rows.subList(start, end))));
        o.put("total", String.valueOf(rows.size()));
        return o;
    }

    /** A whole list without paging; "total" is its size. */
    static JSONObject all(List<?> rows) {
        JSONObject o = ok(new JSONArray(new ArrayList<Object>(rows)));
        o.put("total", String.valueOf(rows.size()));
        return o;
    }

    // ---------------------------------------------------------------- request helpers

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double toDouble(Object s) {
        try {
            return Double.parseDouble(String.valueOf(s).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String mile(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** Turns every \\uXXXX escape back into its character. */
    static String unescape(String s) {
        Matcher m = UNICODE.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            char c = (char) Integer.parseInt(m.group(1), 16);
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(c)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The "filter" param: a JSON array of {property, value}, maybe \\uXXXX-escaped. */
    static Map<String, String> filter(Req r) {
        Map<String, String> f = new LinkedHashMap<String, String>();
        String raw = r.params.get("filter");
        if (raw == null || raw.trim().length() == 0) {
            return f;
        }
        JSONArray arr = JSON.parseArray(unescape(raw));
        for (int i = 0; i < arr.size(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Object v = o.get("value");
            f.put(o.getString("property"), v == null ? "" : String.valueOf(v));
        }
        return f;
    }

    /** Params the app URL-encodes itself arrive encoded twice; the server has undone one. */
    static String decodeAgain(String v) {
        if (v == null || v.indexOf('%') < 0) {
            return v;
        }
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return v;
        }
    }

    static Set<String> split(String list) {
        Set<String> out = new LinkedHashSet<String>();
        if (list == null) {
            return out;
        }
        for (String s : list.split(",")) {
            if (s.trim().length() > 0 && !"null".equals(s.trim())) {
                out.add(s.trim());
            }
        }
        return out;
    }

    static String get(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    /** The account's cars named in certIds, else those in the listed groups, else all of them. */
    List<JSONObject> selectCars(String account, String certIds, String groupIds) {
        List<JSONObject> cars = data.carsOf(account);
        Set<String> certs = split(certIds);
        Set<String> groups = new LinkedHashSet<String>();
        for (String g : split(groupIds)) {
            groups.addAll(data.subtree(g));
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : cars) {
            if (!certs.isEmpty()) {
                if (certs.contains(c.getString("certId"))) {
                    out.add(c);
                }
            } else if (groups.isEmpty() || groups.contains(c.getString("groupId"))) {
                out.add(c);
            }
        }
        return out;
    }

    static Map<String, JSONObject> byCertId(List<JSONObject> cars) {
        Map<String, JSONObject> m = new LinkedHashMap<String, JSONObject>();
        for (JSONObject c : cars) {
            m.put(c.getString("certId"), c);
        }
        return m;
    }

    static void sortBy(List<JSONObject> rows, final String key, final boolean descending) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String x = a.getString(key) == null ? "" : a.getString(key);
                String y = b.getString(key) == null ? "" : b.getString(key);
                return descending ? y.compareTo(x) : x.compareTo(y);
            }
        });
    }

    // ---------------------------------------------------------------- routing

    /** The reply to one call below REST. */
    public JSONObject handle(Req r) {
        String p = r.path;
        if (p.equals("/login/doLogin")) {
            return login(r);
        }
        if (r.account == null) {
            return noSession();
        }
        try {
            switch (p) {
                case "/login/logout":
                    server.closeSession(r.session);
                    return okMessage("注销成功");
                case "/login/changePwd":
                    return changePwd(r);
                case "/login/actSession":
                    return okMessage("会话已激活");
                case "/operator/updateNickName":
                    return updateNickName(r);
                case "/operator/update":
                    return uploadPortrait(r);
                case "/version/getVersion":
                    return ok(new JSONArray(new ArrayList<Object>(data.versions())));
                case "/building":
                    return buildings(r);
                case "/building/getRoute":
                    return buildingRoute(r);
                case "/route/getAllRoute":
                    return allRoutes();
                case "/schedule/indiplan/getPlanData":
                    return planData(r);
                case "/schedule/indiplan/getNoPlanData":
                    return noPlanData(r);
                case "/transport/TransportTimes":
                    return transportTimes(r);
                case "/transport/TransportDetails":
                    return transportDetails(r);
                case "/unload/UnloadTimes":
                    return unloadTimes(r);
                case "/unload/UnloadDetails":
                    return unloadDetails(r);
                case "/orderIn/InStationOrder":
                    return queue(r, "in");
                case "/orderOut/OutStationOrder":
                    return queue(r, "out");
                case "/unloadOver/UnloadOverTime":
                    return overtime(r);
                case "/trace/histraceBack":
                    return trace(r);
                case "/video/sendPlayVideo.do":
                    return playVideo(r);
                case "/video/sendClosePlayVideo.do":
                    return server.streams.remove(r.param("mobile") + "/" + toInt(r.param("cameraids"), 0))
                            ? okMessage("视频已关闭") : fail("该通道未在播放");
                case "/mile/dailyMileage":
                    return dailyMileage(r);
                case "/mile/mileageStatis":
                    return mileageStatis(r);
                case "/alarm/alarmInfo":
                    return alarms(r);
                case "/sendData/sendCarMonitoring":
                    return carMonitoring(r);
                case "/sendData/sendJson":
                    return sendJson(r);
                default:
                    if (p.startsWith("/building/")) {
                        JSONObject a = data.area(p.substring("/building/".length()));
                        return a == null ? fail("区域不存在") : ok(a);
                    }
                    return null;
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            return fail("请求参数格式错误");
        }
    }

    // ---------------------------------------------------------------- login and the operator

    private JSONObject login(Req r) {
        String user = r.param("user");
        if (!data.checkPassword(user, r.param("password"))) {
            return fail("用户名或密码错误");
        }
        JSONObject op = data.operator(user);
        r.session = server.openSession(user);
        JSONObject operator = new JSONObject(true);
        operator.put("account", user);
        operator.put("AppNickname", op.getString("AppNickname"));
        operator.put("headname", op.getString("headname"));
        operator.put("groupid", op.getString("groupid"));
        operator.put("randomKey", server.newRandomKey(user));
        operator.put("sysid", op.getString("sysid"));
        JSONObject dics = new JSONObject(true);
        dics.put("alarmTypes", new JSONArray(new ArrayList<Object>(data.list("alarmTypes"))));
        JSONObject payload = new JSONObject(true);
        payload.put("operator", operator);
        payload.put("dics", dics);
        payload.put("carList", new JSONArray(new ArrayList<Object>(data.carsOf(user))));
        payload.put("groups", new JSONArray(new ArrayList<Object>(data.groupsOf(user))));
        JSONObject o = ok(payload);
        o.put("message", "登录成功");
        return o;
    }

    private JSONObject changePwd(Req r) {
        if (!data.checkPassword(r.account, r.param("oldPwd"))) {
            return fail("原密码错误");
        }
        if (r.param("newPwd").length() == 0) {
            return fail("新密码不能为空");
        }
        data.setPassword(r.account, r.param("newPwd"));
        return okMessage("密码修改成功，请重新登录");
    }

    private JSONObject updateNickName(Req r) {
        String name = r.param("appNickname").trim();
        if (name.length() == 0) {
            return fail("昵称不能为空");
        }
        data.setNickname(r.account, name);
        return okMessage("昵称修改成功");
    }

    private JSONObject uploadPortrait(Req r) {
        String tmp = r.files.get("header");
        if (tmp == null) {
            return fail("请选择头像文件");
        }
        String name = r.param("header");
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (name.length() == 0) {
            name = "header.jpg";
        }
        try {
            InputStream in = new FileInputStream(new File(tmp));
            try {
                data.setPortrait(r.account, name, BackendData.readAll(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return fail("头像保存失败");
        }
        return okMessage("头像上传成功");
    }

    // ---------------------------------------------------------------- areas and routes

    private JSONObject buildings(Req r) {
        Map<String, String> f = filter(r);
        String groupId = get(f, "groupId");
        if (groupId.length() == 0) {
            groupId = data.operator(r.account).getString("groupid");
        }
        Set<String> groups = data.subtree(groupId);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : data.areas()) {
            if (groups.contains(a.getString("groupId"))) {
                rows.add(a);
            }
        }
        return all(rows);
    }

    private static JSONObject areaBean(JSONObject a) {
        if (a == null) {
            return null;
        }
        JSONObject b = new JSONObject(true);
        b.put("areaId", a.get("areaId"));
        b.put("areaName", a.getString("areaName"));
        b.put("areaType", a.get("areaType"));
        b.put("mars_Points", a.getString("mars_Points"));
        b.put("radius", a.get("radius"));
        return b;
    }

    private JSONObject buildingRoute(Req r) {
        String dasherId = r.param("dasherId");
        String buildingId = r.param("buildingId");
        JSONObject dasher = data.area(dasherId);
        JSONObject building = data.area(buildingId);
        if (dasher == null && building == null) {
            return fail("未找到搅拌站和工地");
        }
        JSONArray route = new JSONArray();
        for (JSONObject line : data.list("routes")) {
            if (dasherId.equals(line.getString("dasherId")) && buildingId.equals(line.getString("buildingId"))) {
                JSONArray points = new JSONArray();
                JSONArray src = line.getJSONArray("points");
                for (int i = 0; i < src.size(); i++) {
                    JSONObject p = new JSONObject(true);
                    p.put("lat", src.getJSONObject(i).getString("lat"));
                    p.put("lng", src.getJSONObject(i).getString("lng"));
                    points.add(p);
                }
                JSONObject bean = new JSONObject(true);
                bean.put("points", points);
                route.add(bean);
            }
        }
        JSONObject payload = new JSONObject(true);
        payload.put("route", route);
        payload.put("dasher", areaBean(dasher));
        payload.put("building", areaBean(building));
        return ok(payload);
    }

    private JSONArray lines() {
        JSONArray lines = new JSONArray();
        for (JSONObject line : data.list("routes")) {
            JSONObject bean = new JSONObject(true);
            bean.put("points", line.getJSONArray("points"));
            lines.add(bean);
        }
        return lines;
    }

    private JSONObject allRoutes() {
        JSONObject payload = new JSONObject(true);
        payload.put("railways", new JSONArray(new ArrayList<Object>(data.list("railways"))));
        payload.put("lines", lines());
        return ok(payload);
    }

    // ---------------------------------------------------------------- schedules and queues

    private JSONObject planData(Req r) {
        String groupId = get(filter(r), "groupId");
        Map<String, JSONObject> cars = byCertId(data.carsOf(r.account));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : data.records("schedules")) {
            JSONObject car = cars.get(s.getString("certId"));
            JSONObject dasher = data.area(s.getString("dasher_Id"));
            if (car == null || dasher == null || !dasher.getString("groupId").equals(groupId)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("operId", r.account);
            row.put("certId", car.getString("certId"));
            row.put("selfId", car.getString("selfId"));
            row.put("mobile", car.getString("mobile"));
            row.put("certColor", car.getIntValue("certColor"));
            row.put("carType", String.valueOf(car.get("carType")));
            row.put("gprsStatus", car.getString("gprsStatus"));
            row.put("accFlag", car.getString("accFlag"));
            row.put("beaterStatus", car.getString("beaterStatus"));
            row.put("firstUnload_Time", car.getString("firstUnload_Time"));
            row.put("driverName", car.getString("login_PosName"));
            row.put("groupId", dasher.getString("groupId"));
            row.put("dasher_Name", dasher.getString("areaName"));
            row.put("building_Name", data.areaName(s.getString("building_Id")));
            row.put("posTime", car.getString("mars_loctime"));
            row.putAll(s);
            rows.add(row);
        }
        return all(rows);
    }

    private JSONObject noPlanData(Req r) {
        Set<String> groups = data.subtree(r.param("groupId"));
        Set<String> planned = new LinkedHashSet<String>();
        for (JSONObject s : data.list("schedules")) {
            planned.add(s.getString("certId"));
        }
        Map<String, JSONArray> bySite = new LinkedHashMap<String, JSONArray>();
        for (JSONObject car : data.carsOf(r.account)) {
            if (!groups.contains(car.getString("groupId")) || planned.contains(car.getString("certId"))) {
                continue;
            }
            String where = data.areaName(car.getString("atAreaId"));
            if (where.length() == 0) {
                where = "在途";
            }
            JSONObject bean = new JSONObject(true);
            for (String k : new String[]{"selfId", "certId", "mobile", "gprsStatus", "posStatus",
                    "firstUnload_Time", "beaterStatus", "accFlag"}) {
                bean.put(k, car.getString(k));
            }
            bean.put("carType", String.valueOf(car.get("carType")));
            if (!bySite.containsKey(where)) {
                bySite.put(where, new JSONArray());
            }
            bySite.get(where).add(bean);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : bySite.entrySet()) {
            JSONObject site = new JSONObject(true);
            site.put("build_name", e.getKey());
            site.put("carList", e.getValue());
            out.add(site);
        }
        return ok(out);
    }

    private JSONObject queue(Req r, String type) {
        String groupId = get(filter(r), "groupId");
        Map<String, JSONObject> cars = byCertId(data.carsOf(r.account));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject q : data.records("queues")) {
            JSONObject car = cars.get(q.getString("certId"));
            if (car == null || !type.equals(q.getString("type")) || !q.getString("groupId").equals(groupId)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("certId", car.getString("certId"));
            row.put("traceNo", q.getString("traceNo"));
            row.put("selfId", car.getString("selfId"));
            row.put("statusChangeTime", q.getString("statusChangeTime"));
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return toInt(a.getString("traceNo"), 0) - toInt(b.getString("traceNo"), 0);
            }
        });
        return page(rows, r);
    }

    // ---------------------------------------------------------------- statistics

    private JSONObject transportTimes(Req r) {
        Map<String, String> f = filter(r);
        long start = BackendData.parseTime(get(f, "startTime"), false);
        long end = BackendData.parseTime(get(f, "endTime"), true);
        List<JSONObject> trips = data.records("trips");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject car : selectCars(r.account, get(f, "certIds"), get(f, "group_ids"))) {
            int times = 0;
            double miles = 0;
            for (JSONObject t : trips) {
                if (t.getString("certId").equals(car.getString("certId"))
                        && BackendData.inRange(t.getString("outtimeDasher"), start, end)) {
                    times++;
                    miles += toDouble(t.get("mile"));
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("transportTimes", String.valueOf(times));
            row.put("mileageTotal", times == 0 ? "" : mile(miles));
            row.put("certId", car.getString("certId"));
            row.put("selfId", car.getString("selfId"));
            row.put("groupId", car.getString("groupId"));
            rows.add(row);
        }
        return page(rows, r);
    }

    private JSONObject transportDetails(Req r) {
        String certId = decodeAgain(r.param("certId"));
        JSONObject car = data.carByCertId(r.account, certId);
        long start = BackendData.parseTime(r.param("startTime"), false);
        long end = BackendData.parseTime(r.param("endTime"), true);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (car != null) {
            for (JSONObject t : data.records("trips")) {
                if (!certId.equals(t.getString("certId")) || !BackendData.inRange(t.getString("outtimeDasher"), start, end)) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("certId", certId);
                row.put("selfId", car.getString("selfId"));
                for (String k : new String[]{"intimeDasher", "outtimeDasher", "intimeBuilding", "unloadTime",
                        "unloadEndtime", "outtimeBuilding"}) {
                    row.put(k, t.getString(k));
                }
                rows.add(row);
            }
        }
        sortBy(rows, "outtimeDasher", false);
        return page(rows, r);
    }

    private static long seconds(String begin, String end) {
        long b = BackendData.parseTime(begin, false);
        long e = BackendData.parseTime(end, false);
        return b == BackendData.NO_TIME || e == BackendData.NO_TIME || e < b ? 0 : (e - b) / 1000;
    }

    private JSONObject unloadTimes(Req r) {
        Map<String, String> f = filter(r);
        long start = BackendData.parseTime(get(f, "startTime"), false);
        long end = BackendData.parseTime(get(f, "endTime"), true);
        String type = get(f, "unloadType");
        List<JSONObject> unloads = data.records("unloads");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject car : selectCars(r.account, get(f, "certIds"), get(f, "group_ids"))) {
            Map<String, JSONObject> byArea = new LinkedHashMap<String, JSONObject>();
            for (JSONObject u : unloads) {
                if (!u.getString("certId").equals(car.getString("certId"))
                        || (type.length() > 0 && !type.equals(u.getString("unloadType")))
                        || !BackendData.inRange(u.getString("unloadBeginTime"), start, end)) {
                    continue;
                }
                String key = u.getString("unloadType") + "|" + u.getString("areaId");
                JSONObject row = byArea.get(key);
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("certId", car.getString("certId"));
                    row.put("selfId", car.getString("selfId"));
                    row.put("areaId", u.getString("areaId"));
                    row.put("unloadType", u.getString("unloadType"));
                    row.put("groupId", car.getString("groupId"));
                    row.put("DischargingTimes", 0);
                    row.put("totalTime", 0L);
                    byArea.put(key, row);
                }
                row.put("DischargingTimes", row.getIntValue("DischargingTimes") + 1);
                row.put("totalTime", row.getLongValue("totalTime")
                        + seconds(u.getString("unloadBeginTime"), u.getString("unloadEndTime")));
            }
            for (JSONObject row : byArea.values()) {
                row.put("DischargingTimes", row.getString("DischargingTimes"));
                row.put("totalTime", row.getString("totalTime"));
                rows.add(row);
            }
        }
        return page(rows, r);
    }

    private JSONObject unloadDetails(Req r) {
        String certId = decodeAgain(r.param("certId"));
        JSONObject car = data.carByCertId(r.account, certId);
        long start = BackendData.parseTime(r.param("startTime"), false);
        long end = BackendData.parseTime(r.param("endTime"), true);
        String areaId = r.param("areaId");
        String type = r.param("unloadType");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (car != null) {
            for (JSONObject u : data.records("unloads")) {
                if (!certId.equals(u.getString("certId"))
                        || (areaId.length() > 0 && !areaId.equals(u.getString("areaId")))
                        || (type.length() > 0 && !type.equals(u.getString("unloadType")))
                        || !BackendData.inRange(u.getString("unloadBeginTime"), start, end)) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("certId", certId);
                row.put("selfId", car.getString("selfId"));
                row.put("unloadBeginTime", u.getString("unloadBeginTime"));
                row.put("unloadEndTime", u.getString("unloadEndTime"));
                row.put("unloadType", u.getString("unloadType"));
                String name = data.areaName(u.getString("areaId"));
                row.put("areaName", name.length() == 0 ? "工地外" : name);
                rows.add(row);
            }
        }
        sortBy(rows, "unloadBeginTime", false);
        return page(rows, r);
    }

    private JSONObject overtime(Req r) {
        Map<String, String> f = filter(r);
        long start = BackendData.parseTime(get(f, "startTime"), false);
        long end = BackendData.parseTime(get(f, "endTime"), true);
        String selfId = get(f, "selfId");
        Map<String, JSONObject> cars = byCertId(selectCars(r.account, get(f, "certIds"), get(f, "group_ids")));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : data.records("overtimes")) {
            JSONObject car = cars.get(o.getString("certId"));
            if (car == null || (selfId.length() > 0 && !selfId.equals(car.getString("selfId")))
                    || !BackendData.inRange(o.getString("alarmTime"), start, end)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("certId", car.getString("certId"));
            row.put("selfId", car.getString("selfId"));
            row.put("groupId", car.getString("groupId"));
            row.put("areaName", o.getString("areaName"));
            row.put("areaEntrance", o.getString("areaEntrance"));
            row.put("alarmTime", o.getString("alarmTime"));
            rows.add(row);
        }
        sortBy(rows, "alarmTime", true);
        return page(rows, r);
    }

    /** Daily mileage of one car, oldest first: {startTime: "yyyy-MM-dd", dailyMileage}. */
    private List<JSONObject> days(String certId, long start, long end) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray km = data.object("dailyMileage").getJSONArray(certId);
        if (km == null) {
            return rows;
        }
        for (int i = km.size() - 1; i >= 0; i--) {
            String day = BackendData.resolveTime("day-" + i);
            if (BackendData.inRange(day, start, end)) {
                JSONObject row = new JSONObject(true);
                row.put("startTime", day);
                row.put("dailyMileage", mile(toDouble(km.get(i))));
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject dailyMileage(Req r) {
        Map<String, String> f = filter(r);
        String certId = get(f, "certId");
        if (data.carByCertId(r.account, certId) == null) {
            return all(new ArrayList<JSONObject>());
        }
        long start = BackendData.parseTime(get(f, "startTime"), false);
        long end = BackendData.parseTime(get(f, "endTime"), true);
        return page(days(certId, start, end), r);
    }

    private JSONObject mileageStatis(Req r) {
        Map<String, String> f = filter(r);
        long start = BackendData.parseTime(get(f, "startTime"), false);
        long end = BackendData.parseTime(get(f, "endTime"), true);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject car : selectCars(r.account, get(f, "certIds"), "")) {
            double sum = 0;
            for (JSONObject d : days(car.getString("certId"), start, end)) {
                sum += toDouble(d.get("dailyMileage"));
            }
            JSONObject row = new JSONObject(true);
            row.put("certid", car.getString("certId"));
            row.put("selfid", car.getString("selfId"));
            row.put("starttime", get(f, "startTime"));
            row.put("endtime", get(f, "endTime"));
            row.put("totalmile", mile(sum));
            row.put("certColor", String.valueOf(car.get("certColor")));
            row.put("groupId", car.getString("groupId"));
            rows.add(row);
        }
        return page(rows, r);
    }

    String alarmName(String code) {
        for (JSONObject t : data.list("alarmTypes")) {
            if (t.getString("alarmId").equals(code)) {
                return t.getString("alarmName");
            }
        }
        return code;
    }

    private JSONObject alarms(Req r) {
        Map<String, String> f = filter(r);
        long start = BackendData.parseTime(get(f, "startTime"), false);
        long end = BackendData.parseTime(get(f, "endTime"), true);
        Set<String> types = split(get(f, "alarmTypes"));
        List<JSONObject> cars = selectCars(r.account, get(f, "certIds"), "");
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject car : cars) {
            List<JSONObject> ofCar = new ArrayList<JSONObject>();
            for (JSONObject a : data.records("alarms")) {
                if (!a.getString("certId").equals(car.getString("certId"))
                        || (!types.isEmpty() && !types.contains(a.getString("alarmType")))
                        || !BackendData.inRange(a.getString("alarmtime"), start, end)) {
                    continue;
                }
                JSONObject bean = new JSONObject(true);
                bean.put("certid", car.getString("certId"));
                bean.put("selfid", car.getString("selfId"));
                bean.put("alarmid", alarmName(a.getString("alarmType")));
                bean.put("alarmtime", a.getString("alarmtime"));
                bean.put("alarmdetail", a.getString("alarmdetail"));
                bean.put("lon", a.getString("lon"));
                bean.put("lat", a.getString("lat"));
                bean.put("speed", a.getString("speed"));
                bean.put("recorder_speed", a.getString("speed"));
                bean.put("address", a.getString("address"));
                bean.put("beaterStatus", a.getString("beaterStatus"));
                bean.put("accflag", a.getString("accflag"));
                ofCar.add(bean);
            }
            sortBy(ofCar, "alarmtime", true);
            hits.addAll(ofCar);
        }
        int from = Math.max(0, Math.min(toInt(r.params.get("start"), 0), hits.size()));
        int limit = toInt(r.params.get("limit"), hits.size());
        int to = limit <= 0 ? hits.size() : Math.min(hits.size(), from + limit);
        Map<String, JSONArray> grouped = new LinkedHashMap<String, JSONArray>();
        for (JSONObject bean : hits.subList(from, to)) {
            String certId = bean.getString("certid");
            if (!grouped.containsKey(certId)) {
                grouped.put(certId, new JSONArray());
            }
            grouped.get(certId).add(bean);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : grouped.entrySet()) {
            JSONObject section = new JSONObject(true);
            section.put("certid", e.getKey());
            section.put("tAlarms", e.getValue());
            out.add(section);
        }
        JSONObject o = ok(out);
        o.put("total", String.valueOf(hits.size()));
        return o;
    }

    // ---------------------------------------------------------------- trace and video

    private JSONObject trace(Req r) {
        Map<String, String> f = filter(r);
        String certId = get(f, "certId");
        if (data.carByCertId(r.account, certId) == null) {
            return fail("车辆不存在");
        }
        long start = BackendData.parseTime(get(f, "startTime"), false);
        long end = BackendData.parseTime(get(f, "endTime"), true);
        String work = get(f, "workflag");
        boolean dropAccOff = "1".equals(get(f, "accflag"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : tracePoints(certId)) {
            if (!BackendData.inRange(t.getString("time"), start, end)
                    || ("0".equals(work) && !"2".equals(t.getString("beaterStatus")))
                    || ("1".equals(work) && (t.getString("alarmdetail") == null || t.getString("alarmdetail").length() == 0))
                    || (dropAccOff && "0".equals(t.getString("accflag")))) {
                continue;
            }
            JSONObject p = new JSONObject(true);
            p.put("lon", t.getDoubleValue("lon"));
            p.put("lat", t.getDoubleValue("lat"));
            p.put("lasttime", t.getString("time"));
            p.put("speed", t.getString("speed"));
            p.put("direction", String.valueOf(t.getIntValue("direction")));
            p.put("mile", t.getString("mile"));
            p.put("accflag", t.getString("accflag"));
            p.put("beaterStatus", t.getString("beaterStatus"));
            p.put("alarmdetail", t.getString("alarmdetail") == null ? "" : t.getString("alarmdetail"));
            p.put("doorstatus", t.getString("doorstatus"));
            p.put("recorderspeed", t.getString("recorderspeed"));
            p.put("recorder_state", t.getString("recorder_state"));
            p.put("oil", t.getString("oil"));
            p.put("reason", t.getString("reason"));
            rows.add(p);
        }
        // the app draws a trace from its first point: a time without one is answered as a failure
        return rows.isEmpty() ? fail("该时间段内没有轨迹数据") : all(rows);
    }

    /** The car's trace points, oldest first, times resolved. */
    List<JSONObject> tracePoints(String certId) {
        List<JSONObject> points = new ArrayList<JSONObject>();
        for (JSONObject t : data.records("trace")) {
            if (certId.equals(t.getString("certId"))) {
                points.add(t);
            }
        }
        sortBy(points, "time", false);
        return points;
    }

    private JSONObject playVideo(Req r) {
        JSONObject car = data.carByMobile(r.account, r.param("mobile"));
        if (car == null) {
            return fail("车辆不存在");
        }
        int channel = toInt(r.param("cameraids"), 0);
        String cams = car.getString("cameraids") == null ? "" : car.getString("cameraids");
        if (channel < 1 || channel > cams.length() || cams.charAt(channel - 1) != '1') {
            return fail("该通道没有摄像头");
        }
        String mobile = car.getString("mobile");
        server.streams.add(mobile + "/" + channel);
        return ok(mobile + "_@" + mobile + "_" + channel + "_@rtmp://" + r.host + ":1935/live");
    }

    // ---------------------------------------------------------------- commands answered by pushes

    private JSONObject carMonitoring(Req r) {
        JSONObject cmd = JSON.parseObject(r.param("jsonData"));
        if (cmd == null) {
            return fail("缺少jsonData");
        }
        JSONObject car = data.carByMobile(r.account, cmd.getString("MOBILE"));
        if (car == null) {
            return fail("车辆不存在");
        }
        String fun = cmd.getString("FUNCODE");
        if ("MONCANCEL".equals(fun)) {
            server.stopMonitor(r.account, car.getString("mobile"));
            return okMessage("已取消跟踪");
        }
        if ("MONSET".equals(fun) || "MONUPDATE".equals(fun)) {
            int interval = toInt(cmd.getString("INTERVAL"), 10);
            int total = toInt(cmd.getString("TOTAL"), 2);
            server.startMonitor(r.account, car.getString("certId"), interval, total);
            return okMessage("已开始跟踪");
        }
        return fail("不支持的功能码");
    }

    private JSONObject sendJson(Req r) {
        JSONObject cmd = JSON.parseObject(r.param("jsonData"));
        if (cmd == null) {
            return fail("缺少jsonData");
        }
        String fun = cmd.getString("FUNCODE");
        if ("GETLASTPOS".equals(fun)) {
            for (JSONObject car : data.carsOf(r.account)) {
                if (BackendData.hasPosition(car)) {
                    server.deliver(r.account, envelope(posBack(car, null)));
                }
            }
            return okMessage("");
        }
        if ("POSQUERY".equals(fun)) {
            String mobile = cmd.getString("MOBILE");
            server.deliver(r.account, envelope(posQuery(r.account, mobile, data.carByMobile(r.account, mobile))));
            return okMessage("");
        }
        return fail("不支持的功能码");
    }

    // ---------------------------------------------------------------- push messages

    static String envelope(JSONObject inner) {
        JSONObject o = new JSONObject(true);
        o.put("DATATYPE", "2");
        o.put("DATA", inner);
        return o.toJSONString();
    }

    static String offline(String text) {
        JSONObject o = new JSONObject(true);
        o.put("DATATYPE", "0");
        o.put("DATA", text);
        return o.toJSONString();
    }

    /** A POSBACK for the car, at the point (a trace record) or, when null, at its last position. */
    static JSONObject posBack(JSONObject car, JSONObject point) {
        double lon = point == null ? toDouble(car.get("mars_lon")) : toDouble(point.get("lon"));
        double lat = point == null ? toDouble(car.get("mars_lat")) : toDouble(point.get("lat"));
        JSONObject m = new JSONObject(true);
        m.put("FUNCODE", "POSBACK");
        m.put("M", car.getString("mobile"));
        m.put("PR", car.getString("groupId"));
        m.put("PM", "");
        m.put("T", point == null ? car.getString("mars_loctime") : BackendData.format(BackendData.now(), "yyyy-MM-dd HH:mm:ss"));
        m.put("LN", lon);
        m.put("LT", lat);
        m.put("MLN", lon);
        m.put("MLT", lat);
        m.put("S", point == null ? car.getString("speed") : point.getString("speed"));
        m.put("D", point == null ? car.getString("direction") : String.valueOf(point.getIntValue("direction")));
        m.put("H", car.getString("height"));
        m.put("RS", point == null ? car.getString("recorder_speed") : point.getString("speed"));
        m.put("ML", point == null ? car.getString("last_total_mile") : point.getString("mile"));
        m.put("BS", point == null ? car.getString("beaterStatus") : point.getString("beaterStatus"));
        m.put("CF", car.getString("carryflag"));
        m.put("AF", point == null ? car.getString("accFlag") : point.getString("accflag"));
        m.put("OL", car.getString("oil"));
        m.put("ALM", car.getString("alarmDesc"));
        m.put("GS", car.getString("gprsStatus"));
        m.put("PS", car.getString("posStatus"));
        m.put("DRV_PCT", car.getString("drivered_pct"));
        m.put("UDRV_DIST", car.getString("undriver_dist"));
        m.put("AREAID", car.getString("areaId"));
        m.put("ET", "");
        m.put("TIP", "");
        m.put("TASKSTATUS", "0");
        m.put("OCR", "");
        m.put("CERTID", car.getString("certId"));
        m.put("CR", "");
        m.put("RST", "");
        m.put("DS", "0");
        m.put("carType", String.valueOf(car.get("carType")));
        m.put("UNLOAD_TIME", car.getString("firstUnload_Time"));
        return m;
    }

    /** The roll-call reply: RESULT "0" with the car's last position, else "1" with ERRDESC. */
    static JSONObject posQuery(String account, String mobile, JSONObject car) {
        JSONObject m = new JSONObject(true);
        m.put("TRACE", "0");
        m.put("TRANSFLAG", "0");
        m.put("FUNCODE", "POSQUERY");
        m.put("MERCID", "");
        m.put("OPERID", account);
        m.put("SUBCODE", "0");
        m.put("MOBILE", mobile);
        if (car == null) {
            m.put("RESULT", "1");
            m.put("ERRDESC", "车辆不存在");
            return m;
        }
        m.put("CERTID", car.getString("certId"));
        if (!BackendData.hasPosition(car)) {
            m.put("RESULT", "1");
            m.put("POSITIONRESULT", "0");
            m.put("ERRDESC", "该车辆暂无位置信息");
            return m;
        }
        double lon = toDouble(car.get("mars_lon"));
        double lat = toDouble(car.get("mars_lat"));
        m.put("RESULT", "0");
        m.put("ERRDESC", "");
        m.put("POSITIONRESULT", "1");
        m.put("POSMODE", "6");
        m.put("TIME", car.getString("mars_loctime"));
        m.put("LONGITUDE", lon);
        m.put("LATITUDE", lat);
        m.put("MARS_LON", lon);
        m.put("MARS_LAT", lat);
        m.put("SPEED", car.getString("speed"));
        m.put("DIRECTION", car.getString("direction"));
        m.put("HEIGHT", car.getString("height"));
        m.put("RECORDER_SPEED", car.getString("recorder_speed"));
        m.put("MILE", car.getString("last_total_mile"));
        m.put("CARRYFLAG", car.getString("carryflag"));
        m.put("ACCFLAG", car.getString("accFlag"));
        m.put("BEATERSTATUS", car.getString("beaterStatus"));
        m.put("OIL", car.getString("oil"));
        m.put("ALARMDESC", car.getString("alarmDesc"));
        m.put("GPRSSTATUS", car.getString("gprsStatus"));
        m.put("POSSTATUS", car.getString("posStatus"));
        m.put("DRIVERED_PCT", car.getString("drivered_pct"));
        m.put("UNDRIVER_DIST", car.getString("undriver_dist"));
        m.put("AREAID", car.getString("areaId"));
        m.put("UNLOAD_TIME", car.getString("firstUnload_Time"));
        m.put("TASKSTATUS", "0");
        m.put("TIP", "");
        m.put("POSDESC", car.getString("posDesc"));
        m.put("RECORDER_STATE", car.getString("recorder_state"));
        m.put("DOORSTATUS", car.getString("doorStatus"));
        return m;
    }

    /** An ALARMBACK (all values text, no "_id") for the alarm record on the account's car. */
    JSONObject alarmBack(String account, JSONObject car, JSONObject alarm, int trace) {
        JSONObject m = new JSONObject(true);
        m.put("FUNCODE", "ALARMBACK");
        m.put("TRACE", String.valueOf(trace));
        m.put("CERTID", car.getString("certId"));
        m.put("SELFID", car.getString("selfId"));
        m.put("OPERID", account);
        m.put("SUBCODE", alarm.getString("alarmType"));
        m.put("MOBILE", car.getString("mobile"));
        m.put("POSITIONRESULT", "1");
        m.put("ALARMSOURCE", "1");
        m.put("TIME", BackendData.format(BackendData.now(), "yyyy-MM-dd HH:mm:ss"));
        m.put("DETAIL", alarmName(alarm.getString("alarmType")) + "：" + alarm.getString("alarmdetail"));
        m.put("LONGITUDE", alarm.getString("lon"));
        m.put("LATITUDE", alarm.getString("lat"));
        m.put("MARS_LON", alarm.getString("lon"));
        m.put("MARS_LAT", alarm.getString("lat"));
        m.put("SPEED", alarm.getString("speed"));
        m.put("DIRECTION", car.getString("direction"));
        m.put("HEIGHT", car.getString("height"));
        m.put("RECORDER_SPEED", alarm.getString("speed"));
        m.put("MILE", car.getString("last_total_mile"));
        m.put("CARRYFLAG", car.getString("carryflag"));
        m.put("ACCFLAG", alarm.getString("accflag"));
        m.put("BEATERSTATUS", alarm.getString("beaterStatus"));
        m.put("CHECKFLAG", "0");
        m.put("SERIOUSFLAG", "0");
        m.put("CERTCOLOR", String.valueOf(car.get("certColor")));
        m.put("GROUPID", car.getString("groupId"));
        m.put("USERNAME", car.getString("userName"));
        m.put("POSDESC", alarm.getString("address"));
        return m;
    }

    /** The next ALARMBACK for the account: its cars' alarm records in turn, null without any. */
    String nextAlarm(String account, int trace) {
        Map<String, JSONObject> cars = byCertId(data.carsOf(account));
        List<JSONObject> alarms = new ArrayList<JSONObject>();
        for (JSONObject a : data.records("alarms")) {
            if (cars.containsKey(a.getString("certId"))) {
                alarms.add(a);
            }
        }
        if (alarms.isEmpty()) {
            return null;
        }
        JSONObject a = alarms.get(trace % alarms.size());
        return envelope(alarmBack(account, cars.get(a.getString("certId")), a, trace));
    }
}
