// Stand-in for the app's backend data store (the real backend is not reachable here): loads
// backend-data.json, keeps what the app changes (password, nickname, portrait, versions) and
// turns the file's relative times ("now-90", "day-1 08:30", "day-2") into dates around now.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendData {

    /** The portrait every operator starts with (a 16x16 PNG, a blue dot). */
    private static final String DEFAULT_PORTRAIT_PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAOklEQVR42mP4TyJgQONzzviLhvBpwFSNqYeBoGo0PQzEqEbWw0CkarieEauB5GAlJ+LISRrkJD5iAACCpSc74YOwlwAAAABJRU5ErkJggg==";

    private final JSONObject root;
    /** account + "/" + file name → image bytes. */
    private final Map<String, byte[]> portraits = new ConcurrentHashMap<String, byte[]>();
    private final byte[] apk;

    public BackendData(JSONObject root) {
        this.root = root;
        byte[] png = Base64.getDecoder().decode(DEFAULT_PORTRAIT_PNG);
        for (JSONObject op : list("operators")) {
            String head = op.getString("headname");
            if (head != null && head.length() > 0) {
                portraits.put(op.getString("account") + "/" + head, png);
            }
        }
        apk = buildApk();
    }

    /** Reads the file named by -Dbackend.data, else backend-data.json from the class path. */
    public static BackendData load() throws IOException {
        String path = System.getProperty("backend.data");
        InputStream in = path != null && path.length() > 0
                ? new FileInputStream(path) : BackendData.class.getResourceAsStream("/backend-data.json");
        if (in == null) {
            throw new IOException("backend-data.json not found on the class path");
        }
        try {
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            return new BackendData(JSON.parseObject(text, Feature.OrderedField));
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- time

    /** The server's now. Under Robolectric this is the sandbox clock, the same one the app reads. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * "now" and "now-N" (N minutes before now) give "yyyy-MM-dd HH:mm:ss"; "day-N HH:mm" gives that
     * time N days ago; "day-N" gives the date "yyyy-MM-dd". Any other text is returned as it is.
     */
    public static String resolveTime(String v) {
        if (v == null) {
            return null;
        }
        try {
            if (v.equals("now")) {
                return format(now(), "yyyy-MM-dd HH:mm:ss");
            }
            if (v.startsWith("now-")) {
                long minutes = Long.parseLong(v.substring(4).trim());
                return format(now() - minutes * 60000L, "yyyy-MM-dd HH:mm:ss");
            }
            if (v.startsWith("day-")) {
                String rest = v.substring(4).trim();
                String time = null;
                int sp = rest.indexOf(' ');
                if (sp > 0) {
                    time = rest.substring(sp + 1).trim();
                    rest = rest.substring(0, sp);
                }
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(now());
                c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(rest));
                String day = format(c.getTimeInMillis(), "yyyy-MM-dd");
                if (time == null) {
                    return day;
                }
                return day + " " + (time.length() == 5 ? time + ":00" : time);
            }
        } catch (NumberFormatException e) {
            return v;
        }
        return v;
    }

    /** parseTime's answer for empty or unreadable text (times before 1970 are negative, so not -1). */
    public static final long NO_TIME = Long.MIN_VALUE;

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd". A date alone as an end
     * bound means the end of that day, a minute the end of that minute. Returns NO_TIME for empty
     * or unreadable text.
     */
    public static long parseTime(String s, boolean endBound) {
        if (s == null || s.trim().length() == 0) {
            return NO_TIME;
        }
        s = s.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            if (s.length() != p.length()) {
                continue;
            }
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                long t = f.parse(s).getTime();
                if (endBound && p.length() == 10) {
                    t += 24L * 3600 * 1000 - 1;
                } else if (endBound && p.length() == 16) {
                    t += 59999;
                }
                return t;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return NO_TIME;
    }

    /** True when the time text lies in [start, end]; a NO_TIME bound is open. Empty text never does. */
    public static boolean inRange(String time, long start, long end) {
        long t = parseTime(time, false);
        if (t == NO_TIME) {
            return false;
        }
        return (start == NO_TIME || t >= start) && (end == NO_TIME || t <= end);
    }

    /** A copy of the record with every relative time text turned into a date. */
    public static JSONObject resolved(JSONObject o) {
        JSONObject copy = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.entrySet()) {
            Object v = e.getValue();
            copy.put(e.getKey(), v instanceof String ? resolveTime((String) v) : v);
        }
        return copy;
    }

    // ---------------------------------------------------------------- lists

    /** The records under the key, as they are in the file (no copy). */
    public List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray arr = root.getJSONArray(key);
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                out.add(arr.getJSONObject(i));
            }
        }
        return out;
    }

    /** Adds the record under the key (the tests add rows); returns the undo. */
    public Runnable add(String key, JSONObject record) {
        JSONArray arr = root.getJSONArray(key);
        arr.add(record);
        return () -> arr.remove(record);
    }

    /** Copies of the records under the key, times resolved. */
    public List<JSONObject> records(String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : list(key)) {
            out.add(resolved(o));
        }
        return out;
    }

    public JSONObject object(String key) {
        JSONObject o = root.getJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    // ---------------------------------------------------------------- operators

    public synchronized JSONObject operator(String account) {
        if (account == null) {
            return null;
        }
        for (JSONObject op : list("operators")) {
            if (account.equals(op.getString("account"))) {
                return op;
            }
        }
        return null;
    }

    public synchronized boolean checkPassword(String account, String password) {
        JSONObject op = operator(account);
        return op != null && op.getString("password").equals(password);
    }

    public synchronized void setPassword(String account, String password) {
        operator(account).put("password", password);
    }

    public synchronized void setNickname(String account, String nickname) {
        operator(account).put("AppNickname", nickname);
    }

    public synchronized void setPortrait(String account, String name, byte[] image) {
        portraits.put(account + "/" + name, image);
        operator(account).put("headname", name);
    }

    public byte[] portrait(String account, String name) {
        return portraits.get(account + "/" + name);
    }

    // ---------------------------------------------------------------- groups and cars

    public JSONObject group(String id) {
        for (JSONObject g : list("groups")) {
            if (g.getString("id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The group and all groups below it. */
    public Set<String> subtree(String groupId) {
        Set<String> ids = new LinkedHashSet<String>();
        if (groupId == null || group(groupId) == null) {
            return ids;
        }
        ids.add(groupId);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (JSONObject g : list("groups")) {
                if (ids.contains(g.getString("parentId")) && ids.add(g.getString("id"))) {
                    grown = true;
                }
            }
        }
        return ids;
    }

    public List<JSONObject> groupsOf(String account) {
        JSONObject op = operator(account);
        Set<String> ids = subtree(op == null ? null : op.getString("groupid"));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : list("groups")) {
            if (ids.contains(g.getString("id"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** The operator's cars (those in his group and the groups below it), times resolved. */
    public List<JSONObject> carsOf(String account) {
        JSONObject op = operator(account);
        Set<String> ids = subtree(op == null ? null : op.getString("groupid"));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : records("cars")) {
            if (ids.contains(c.getString("groupId"))) {
                out.add(c);
            }
        }
        return out;
    }

    public JSONObject carByCertId(String account, String certId) {
        for (JSONObject c : carsOf(account)) {
            if (c.getString("certId").equals(certId)) {
                return c;
            }
        }
        return null;
    }

    public JSONObject carByMobile(String account, String mobile) {
        for (JSONObject c : carsOf(account)) {
            if (c.getString("mobile").equals(mobile)) {
                return c;
            }
        }
        return null;
    }

    /** A car has a position when it is located ("posStatus" "1"). */
    public static boolean hasPosition(JSONObject car) {
        return "1".equals(car.getString("posStatus"));
    }

    // ---------------------------------------------------------------- areas

    public List<JSONObject> areas() {
        return list("areas");
    }

    public JSONObject area(String id) {
        if (id == null) {
            return null;
        }
        for (JSONObject a : areas()) {
            if (id.equals(a.getString("id")) || id.equals(a.getString("areaId"))) {
                return a;
            }
        }
        return null;
    }

    public String areaName(String id) {
        JSONObject a = area(id);
        return a == null ? "" : a.getString("areaName");
    }

    // ---------------------------------------------------------------- versions and the APK

    public synchronized JSONObject latestVersion() {
        JSONObject best = null;
        for (JSONObject v : list("versions")) {
            if (best == null || v.getIntValue("versionCode") > best.getIntValue("versionCode")) {
                best = v;
            }
        }
        return best;
    }

    /** Newest first. */
    public synchronized List<JSONObject> versions() {
        List<JSONObject> out = records("versions");
        java.util.Collections.sort(out, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("versionCode") - a.getIntValue("versionCode");
            }
        });
        return out;
    }

    /** Makes the given code the newest version (adds it when it is not listed yet). */
    public synchronized void setLatestVersionCode(int versionCode, String message) {
        JSONArray arr = root.getJSONArray("versions");
        for (int i = arr.size() - 1; i >= 0; i--) {
            if (arr.getJSONObject(i).getIntValue("versionCode") > versionCode) {
                arr.remove(i);
            }
        }
        for (int i = 0; i < arr.size(); i++) {
            if (arr.getJSONObject(i).getIntValue("versionCode") == versionCode) {
                return;
            }
        }
        JSONObject v = new JSONObject(true);
        v.put("versionCode", String.valueOf(versionCode));
        v.put("versionName", "1." + (versionCode - 1));
        v.put("updateMessage", message == null ? "版本" + versionCode + "更新" : message);
        v.put("updateTime", format(now(), "yyyy-MM-dd HH:mm:ss"));
        arr.add(v);
    }

    public String apkPath() {
        return object("apk").getString("url");
    }

    public byte[] apk() {
        return apk;
    }

    /** A small zip with one text entry; it only stands in for the download. */
    private byte[] buildApk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("stand-in update package of the local backend\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
