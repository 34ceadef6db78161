// Stand-in for the app's backend server and its WebSocket push (the real one is not reachable
// here): HTTP and the WebSocket /hdhnt/websocket on one port of 127.0.0.1, sessions by cookie,
// pushes to the socket an account bound with its randomKey, and a small admin path for pushes.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

public class BackendServer {

    /**
     * The server binds only to the loopback address, so it can be reached only from the same
     * machine, unlike a backend that phones connect to over the network.
     */
    public static final String HOST = "127.0.0.1";
    public static final String WEBSOCKET_PATH = "/hdhnt/websocket";
    public static final String HEAD_PATH = "/hdhnt/upload/head/";
    public static final String VERSION_CHECK_PATH = "/hdgps/driver/app/version/getLastAppVersion.do";
    public static final String ADMIN_PUSH_PATH = "/admin/push";
    public static final String SESSION_COOKIE = "JSESSIONID";
    /** Server replies pushed while the account has no socket yet wait this long for one. */
    private static final long PENDING_MILLIS = 15000;
    /** A MONSET never pushes more than this many positions. */
    private static final int MONITOR_MAX_PUSHES = 200;

    private final BackendData data;
    private final BackendApi api;
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();   // token → account
    private final Map<String, String> randomKeys = new ConcurrentHashMap<String, String>(); // key → account
    private final Map<String, Socket> sockets = new ConcurrentHashMap<String, Socket>();    // account → newest socket
    private final Map<String, List<String>> pending = new HashMap<String, List<String>>();
    private final Map<String, ScheduledFuture<?>> monitors = new ConcurrentHashMap<String, ScheduledFuture<?>>();
    private final AtomicInteger alarmTrace = new AtomicInteger();
    private final Object socketLock = new Object();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "backend-push");
            t.setDaemon(true);
            return t;
        }
    });

    private final Http http;
    /** The paths of the HTTP calls served, in order (read by the tests). */
    public final List<String> served = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** The video channels being played, "mobile/channel" (read by the tests). */
    public final java.util.Set<String> streams = ConcurrentHashMap.newKeySet();
    /** Paths below REST whose next call is answered with an HTTP 500 (set by the tests). */
    public final java.util.Set<String> failNext = ConcurrentHashMap.newKeySet();

    private BackendServer(int port, BackendData data) {
        this.data = data;
        this.api = new BackendApi(data, this);
        this.http = new Http(port);
    }

    // ---------------------------------------------------------------- the Java API (tests, main)

    /** Starts on 127.0.0.1 at the port (0 = any free port) with backend-data.json, and prints its address. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port, BackendData.load());
        // No socket read timeout: an idle WebSocket must stay open.
        server.http.start(0, true);
        System.out.println("backend listening on http://" + server.address()
                + "  (run the app with -Dtongxing.server=" + server.address() + ")");
        return server;
    }

    public int port() {
        return http.getListeningPort();
    }

    /** host:port, the value for -Dtongxing.server. */
    public String address() {
        return HOST + ":" + port();
    }

    public BackendData data() {
        return data;
    }

    /** Stops listening, closes every connection and ends the position timers. */
    public void stop() {
        for (ScheduledFuture<?> f : monitors.values()) {
            f.cancel(false);
        }
        monitors.clear();
        timer.shutdownNow();
        http.stop();
    }

    /** Sends the text (a whole push envelope) on the account's socket; false when it has none open. */
    public boolean push(String account, String json) {
        Socket s = account == null ? null : sockets.get(account);
        if (s == null || !s.isOpen()) {
            return false;
        }
        try {
            s.send(json);
            return true;
        } catch (IOException e) {
            sockets.remove(account, s);
            return false;
        }
    }

    /** Pushes the next ALARMBACK built from the data's alarm records of the account's cars. */
    public boolean pushAlarm(String account) {
        String msg = api.nextAlarm(account, alarmTrace.getAndIncrement());
        return msg != null && push(account, msg);
    }

    /** Pushes the forced-offline message {"DATATYPE":"0","DATA":text} and ends the account's sessions. */
    public boolean kickoff(String account, String text) {
        boolean sent = push(account, BackendApi.offline(text));
        expireSessions(account);
        return sent;
    }

    /** Ends the account's sessions, as a timeout does: its next calls are answered with erroCode "-1". */
    public void expireSessions(String account) {
        sessions.values().removeIf(a -> a.equals(account));
    }

    public boolean isConnected(String account) {
        Socket s = sockets.get(account);
        return s != null && s.isOpen();
    }

    /** Waits (real time) until the account has bound a socket; true when it has. */
    public boolean awaitConnected(String account, long timeoutMillis) throws InterruptedException {
        long waited = 0;
        while (!isConnected(account) && waited < timeoutMillis) {
            Thread.sleep(20);
            waited += 20;
        }
        return isConnected(account);
    }

    /** Makes versionCode the newest app version the version check returns. */
    public void setLatestVersionCode(int versionCode) {
        data.setLatestVersionCode(versionCode, null);
    }

    // ---------------------------------------------------------------- sessions and keys (BackendApi)

    String openSession(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    void closeSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    String newRandomKey(String account) {
        String key = UUID.randomUUID().toString().replace("-", "");
        randomKeys.put(key, account);
        return key;
    }

    /** Pushes a reply to the account; without a socket yet it waits a little for one to bind. */
    void deliver(final String account, final String json) {
        timer.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (socketLock) {
                    if (push(account, json)) {
                        return;
                    }
                    List<String> list = pending.get(account);
                    if (list == null) {
                        list = new ArrayList<String>();
                        pending.put(account, list);
                    }
                    list.add(json);
                }
                timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (socketLock) {
                            List<String> list = pending.get(account);
                            if (list != null) {
                                list.remove(json);
                            }
                        }
                    }
                }, PENDING_MILLIS, TimeUnit.MILLISECONDS);
            }
        });
    }

    /** Pushes the car's positions (its trace points in turn) every interval seconds for total minutes. */
    void startMonitor(final String account, String certId, int intervalSeconds, int totalMinutes) {
        final JSONObject car = data.carByCertId(account, certId);
        final List<JSONObject> points = api.tracePoints(certId);
        final String key = account + "/" + car.getString("mobile");
        stopMonitor(account, car.getString("mobile"));
        int interval = Math.max(1, intervalSeconds);
        final int count = Math.max(1, Math.min(MONITOR_MAX_PUSHES, Math.max(1, totalMinutes) * 60 / interval));
        final AtomicInteger sent = new AtomicInteger();
        ScheduledFuture<?> f = timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                int i = sent.getAndIncrement();
                if (i >= count) {
                    ScheduledFuture<?> self = monitors.remove(key);
                    if (self != null) {
                        self.cancel(false);
                    }
                    return;
                }
                JSONObject point = points.isEmpty() ? null : points.get(i % points.size());
                push(account, BackendApi.envelope(BackendApi.posBack(car, point)));
            }
        }, 0, interval, TimeUnit.SECONDS);
        monitors.put(key, f);
    }

    void stopMonitor(String account, String mobile) {
        ScheduledFuture<?> f = monitors.remove(account + "/" + mobile);
        if (f != null) {
            f.cancel(false);
        }
    }

    // ---------------------------------------------------------------- HTTP and WebSocket

    /** HTTP and the WebSocket on one port. */
    private class Http extends NanoWSD {

        Http(int port) {
            super(HOST, port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            served.add(session.getUri());
            if (isWebsocketRequested(session) && !WEBSOCKET_PATH.equals(session.getUri())) {
                return text(Response.Status.NOT_FOUND, "no WebSocket here");
            }
            return super.serve(session);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new Socket(handshake);
        }

        private Response text(Response.IStatus status, String body) {
            return newFixedLengthResponse(status, "text/plain; charset=UTF-8", body);
        }

        private Response json(JSONObject body) {
            return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", body.toJSONString());
        }

        private Response bytes(String mime, byte[] body) {
            return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(body), body.length);
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            String uri = session.getUri();
            Map<String, String> files = new HashMap<String, String>();
            try {
                if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                    session.parseBody(files);
                }
            } catch (IOException | ResponseException e) {
                return text(Response.Status.BAD_REQUEST, "bad body: " + e.getMessage());
            }
            Map<String, String> params = session.getParms();

            if (uri.startsWith(BackendApi.REST + "/")) {
                BackendApi.Req r = new BackendApi.Req();
                r.path = uri.substring(BackendApi.REST.length());
                if (failNext.remove(r.path)) {
                    return text(Response.Status.INTERNAL_ERROR, "server error");
                }
                r.params.putAll(params);
                r.files.putAll(files);
                r.session = session.getCookies().read(SESSION_COOKIE);
                r.account = r.session == null ? null : sessions.get(r.session);
                String host = session.getHeaders().get("host");
                if (host != null && host.length() > 0) {
                    r.host = host.startsWith("[") ? host.substring(0, host.indexOf(']') + 1) : host.split(":")[0];
                }
                String before = r.session;
                JSONObject reply = api.handle(r);
                if (reply == null) {
                    return text(Response.Status.NOT_FOUND, "unknown path " + uri);
                }
                Response resp = json(reply);
                if (r.session != null && !r.session.equals(before)) {
                    resp.addHeader("Set-Cookie", SESSION_COOKIE + "=" + r.session + "; Path=/; HttpOnly");
                }
                return resp;
            }
            if (uri.equals(VERSION_CHECK_PATH)) {
                JSONObject latest = data.latestVersion();
                JSONObject v = new JSONObject(true);
                v.put("url", data.apkPath());
                v.put("versionCode", latest == null ? "1" : latest.getString("versionCode"));
                v.put("versionName", latest == null ? "" : latest.getString("versionName"));
                v.put("updateMessage", latest == null ? "" : latest.getString("updateMessage"));
                return json(BackendApi.ok(v));
            }
            if (uri.equals(data.apkPath())) {
                return bytes("application/vnd.android.package-archive", data.apk());
            }
            if (uri.startsWith(HEAD_PATH)) {
                String[] parts = uri.substring(HEAD_PATH.length()).split("/", 2);
                byte[] img = parts.length == 2 ? data.portrait(parts[0], parts[1]) : null;
                if (img == null) {
                    return text(Response.Status.NOT_FOUND, "no portrait");
                }
                String name = parts[1].toLowerCase();
                String mime = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                        : name.endsWith(".webp") ? "image/webp" : "image/jpeg";
                return bytes(mime, img);
            }
            if (uri.equals(ADMIN_PUSH_PATH)) {
                return json(admin(params));
            }
            return text(Response.Status.NOT_FOUND, "unknown path " + uri);
        }

        /** POST /admin/push: account plus type=alarm, type=kickoff (text) or json (a raw envelope). */
        private JSONObject admin(Map<String, String> p) {
            String account = p.get("account");
            String type = p.get("type") == null ? "" : p.get("type");
            boolean sent;
            if (type.equals("alarm")) {
                sent = pushAlarm(account);
            } else if (type.equals("kickoff")) {
                sent = kickoff(account, p.get("text") == null ? "您的账号已在其他设备登录" : p.get("text"));
            } else if (p.get("json") != null) {
                try {
                    JSON.parseObject(p.get("json"));
                } catch (RuntimeException e) {
                    return BackendApi.fail("json is not a JSON object");
                }
                sent = push(account, p.get("json"));
            } else {
                return BackendApi.fail("type=alarm|kickoff or json= is needed");
            }
            return sent ? BackendApi.okMessage("sent to " + account) : BackendApi.fail(account + " has no open WebSocket");
        }
    }

    /** One app connection; its first text frame is the randomKey that binds it to an account. */
    private class Socket extends NanoWSD.WebSocket {
        private volatile String account;

        Socket(NanoHTTPD.IHTTPSession handshake) {
            super(handshake);
        }

        @Override
        protected void onOpen() {
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame frame) {
            if (account != null) {
                return;
            }
            String acc = randomKeys.get(frame.getTextPayload().trim());
            if (acc == null) {
                try {
                    close(NanoWSD.WebSocketFrame.CloseCode.PolicyViolation, "unknown randomKey", false);
                } catch (IOException e) {
                    // already gone
                }
                return;
            }
            List<String> waiting;
            Socket old;
            synchronized (socketLock) {
                account = acc;
                old = sockets.put(acc, this);
                waiting = pending.remove(acc);
            }
            if (old != null && old != this) {
                try {
                    old.close(NanoWSD.WebSocketFrame.CloseCode.GoingAway, "replaced by a newer connection", false);
                } catch (IOException e) {
                    // already gone
                }
            }
            if (waiting != null) {
                for (String json : waiting) {
                    push(acc, json);
                }
            }
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            if (account != null) {
                sockets.remove(account, this);
            }
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            if (account != null) {
                sockets.remove(account, this);
            }
        }
    }

    // ---------------------------------------------------------------- command line

    /**
     * [port]                                    start (default 9090) and run until stopped
     * push-alarm ACCOUNT [host:port]            push the next ALARMBACK to a running server's user
     * kickoff ACCOUNT TEXT [host:port]          push the forced-offline message
     * push ACCOUNT JSON [host:port]             push a raw envelope
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0 || args[0].matches("\\d+")) {
            BackendServer server = start(args.length == 0 ? 9090 : Integer.parseInt(args[0]));
            new CountDownLatch(1).await();
            server.stop();
            return;
        }
        String cmd = args[0];
        Map<String, String> form = new HashMap<String, String>();
        String target = null;
        if (cmd.equals("push-alarm") && args.length >= 2) {
            form.put("type", "alarm");
            form.put("account", args[1]);
            target = args.length > 2 ? args[2] : null;
        } else if (cmd.equals("kickoff") && args.length >= 3) {
            form.put("type", "kickoff");
            form.put("account", args[1]);
            form.put("text", args[2]);
            target = args.length > 3 ? args[3] : null;
        } else if (cmd.equals("push") && args.length >= 3) {
            form.put("account", args[1]);
            form.put("json", args[2]);
            target = args.length > 3 ? args[3] : null;
        } else {
            System.err.println("usage: [port] | push-alarm ACCOUNT [host:port] | kickoff ACCOUNT TEXT [host:port]"
                    + " | push ACCOUNT JSON [host:port]");
            System.exit(2);
        }
        if (target == null) {
            target = System.getProperty("tongxing.server", HOST + ":9090");
        }
        System.out.println(post("http://" + target + ADMIN_PUSH_PATH, form));
    }

    private static String post(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = form.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            if (it.hasNext()) {
                body.append('&');
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(BackendData.readAll(in), StandardCharsets.UTF_8);
    }
}
