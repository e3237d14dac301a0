/*
 * Stand-in for the positioning service's POP account/API server, as far as the SDK's jobs call
 * it: an HTTP server on 127.0.0.1 (port: setting "wz.pop.port", default 8000, POPClientPolicy's
 * port) taking the form POSTs to /router/rest that HttpConnectRequestCallable sends. Each call must
 * carry a registered appKey and a valid sign (MD5 of secret + sorted key/value pairs + secret),
 * else it gets code 404 (illegal app key). APIs:
 *  - ntrip.sdk.acquireAccount: issues (or returns the already issued) NTRIP account of the
 *    app's device, registers it with the NtripCaster stand-in; code 1016 once the app's device
 *    limit is reached;
 *  - sdk.core.getSdkServerConfig: the SDK configuration this server holds;
 *  - sdk.log.addAppLogInfo, sdk.log.addSdkLogInfo, shadow.location.uploadTrack,
 *    shadow.location.uploadWaypoints, shadow.log.uploadCloudLogs,
 *    shadow.flow.uploadNetworkFlows: stored per app key (received(appKey, api) reads them back);
 *  - any other API: code 4001.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class PopAccountServer {

    public static final int CODE_OK = 0;
    public static final int CODE_ILLEGAL_APP_KEY = 404;
    public static final int CODE_MAX_NTRIP_USER = 1016;
    public static final int CODE_UNKNOWN_API = 4001;

    static final String DEFAULT_SERVER_CONFIG = "{\"needUploadLocation\":true,\"needUploadLog\":true,"
            + "\"quickUploadLocationSecond\":10,\"slowUploadLocationSecond\":30,\"uploadLocationSecond\":60,"
            + "\"uploadLogLevel\":\"DEBUG\",\"uploadLogSecond\":60,\"quickUploadMinDistance\":50,"
            + "\"slowUploadMinDistance\":100,\"waypointSendTime\":300,\"cloudLogSendTime\":300,"
            + "\"networkFlowSendTime\":300,\"sendGGASendTime\":60,\"isUploadWaypoint\":true,"
            + "\"locationUploadMinTime\":10,\"locationUploadMinDistance\":50,\"isUploadCloudLog\":true,"
            + "\"isUploadNetworkFlow\":true,\"isUploadWarning\":true,\"userSetGGATime\":120}";

    static final class App {
        final String secret;
        final int maxDevices;
        final Map<String, Map<String, Object>> accounts = new LinkedHashMap<String, Map<String, Object>>();

        App(String secret, int maxDevices) {
            this.secret = secret;
            this.maxDevices = maxDevices;
        }
    }

    private final int port;
    private final NtripCaster caster;
    private final Map<String, App> apps = new ConcurrentHashMap<String, App>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();
    private final AtomicLong nextAccountId = new AtomicLong(1);
    private final Random random = new Random();
    private volatile String serverConfig = DEFAULT_SERVER_CONFIG;
    private HttpServer server;

    public PopAccountServer(int port, NtripCaster caster) {
        this.port = port;
        this.caster = caster;
    }

    public static PopAccountServer fromSettings(NtripCaster caster) {
        return new PopAccountServer(Integer.getInteger("wz.pop.port", 8000), caster);
    }

    /** Registers an application that may ask for NTRIP accounts for up to maxDevices devices. */
    public void registerApp(String appKey, String appSecret, int maxDevices) {
        apps.put(appKey, new App(appSecret, maxDevices));
    }

    public void setServerConfig(String json) {
        serverConfig = json;
    }

    /** What was uploaded through the given API by the given app, as JSON texts. */
    public List<String> received(String appKey, String api) {
        List<String> list = received.get(appKey + "|" + api);
        return list == null ? Collections.<String>emptyList() : new ArrayList<String>(list);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/router/rest", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    answer = JSON.toJSONString(answer(parseForm(readAll(exchange.getRequestBody()))));
                } catch (RuntimeException e) {
                    answer = JSON.toJSONString(result(-1, "internal error: " + e.getMessage()));
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    Map<String, Object> answer(Map<String, String> params) {
        String appKey = params.get("appKey");
        App app = appKey == null ? null : apps.get(appKey);
        if (app == null || !sign(params, app.secret).equals(params.get("sign"))) {
            return result(CODE_ILLEGAL_APP_KEY, "illegal app key or signature");
        }
        String api = params.get("api");
        if ("ntrip.sdk.acquireAccount".equals(api)) {
            return acquireAccount(app, params.get("deviceId"));
        }
        if ("sdk.core.getSdkServerConfig".equals(api)) {
            Map<String, Object> result = result(CODE_OK, "ok");
            result.put("serverConfig", serverConfig);
            return result;
        }
        String[] uploads = {"sdk.log.addAppLogInfo", "sdk.log.addSdkLogInfo", "shadow.location.uploadTrack",
                "shadow.location.uploadWaypoints", "shadow.log.uploadCloudLogs", "shadow.flow.uploadNetworkFlows"};
        for (String upload : uploads) {
            if (upload.equals(api)) {
                String key = appKey + "|" + api;
                List<String> list = received.get(key);
                if (list == null) {
                    list = Collections.synchronizedList(new ArrayList<String>());
                    received.put(key, list);
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!isEnvelope(entry.getKey())) {
                        list.add(entry.getValue());
                    }
                }
                return result(CODE_OK, "ok");
            }
        }
        return result(CODE_UNKNOWN_API, "unknown api " + api);
    }

    private Map<String, Object> acquireAccount(App app, String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return result(CODE_UNKNOWN_API, "deviceId missing");
        }
        synchronized (app) {
            Map<String, Object> account = app.accounts.get(deviceId);
            if (account == null) {
                if (app.accounts.size() >= app.maxDevices) {
                    return result(CODE_MAX_NTRIP_USER, "max ntrip users reached");
                }
                long id = nextAccountId.getAndIncrement();
                account = new LinkedHashMap<String, Object>();
                account.put("id", id);
                account.put("name", "ntrip" + id);
                account.put("password", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
                account.put("expireTime", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
                account.put("toExpire", false);
                app.accounts.put(deviceId, account);
                caster.addUser((String) account.get("name"), (String) account.get("password"));
            }
            Map<String, Object> result = result(CODE_OK, "ok");
            result.put("data", account);
            return result;
        }
    }

    private static boolean isEnvelope(String key) {
        return key.equals("api") || key.equals("protocol") || key.equals("appKey") || key.equals("deviceId")
                || key.equals("userToken") || key.equals("timestamp") || key.equals("sign")
                || key.startsWith("context") || key.equals("ntripUserId") || key.equals("trackId");
    }

    private static Map<String, Object> result(int code, String message) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("code", code);
        result.put("message", message);
        return result;
    }

    /** MD5 of secret + each key followed by its value, ordered by key+value text, + secret. */
    static String sign(Map<String, String> params, String secret) {
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                pairs.add(entry.getKey() + entry.getValue());
            }
        }
        Collections.sort(pairs, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        });
        StringBuilder sb = new StringBuilder(secret);
        for (String pair : pairs) {
            sb.append(pair);
        }
        sb.append(secret);
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
