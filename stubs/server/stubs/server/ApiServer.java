/*
 * Stand-in for the app's own HTTP API (the "user/", "family/", "device/", "task/", "media/",
 * "message/", "Soft/" ... paths under ApiConstants.apiBaseUrl and ApiUrls.baseUrl). It keeps all
 * state in memory, listens on 127.0.0.1 only, on a free port, and answers in the JSON shapes the
 * controllers parse ("result" = code, 0 ok). The app is pointed at it through the system property
 * hipanda.api.base = baseUrl(). The content catalogue, device types and task templates come from
 * stubs/server/catalogue.json, and so do the outside hosts' pages (HTML at outside/<host>/<path>). Under cssp/<bucket>/<key> it is also the object store the album
 * photos travel through (signed GET/PUT of raw bytes, com.iflytek.cssp client), and under
 * outside/meepo-<x>.xf-yun.com the speech cloud's host of dictated audio (see speechAudio). Its pushes (the key-change push
 * 14003 when a bound device's data changes) go to the sink set with onPush.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApiServer {

    /** One request as the handlers see it: path after the base, merged parameters, JSON body. */
    public static class Req {
        public String path;
        public final Map<String, String> params = new HashMap<>();
        /** The JSON body (raw JSON post or params["json_string"]), or an empty object. */
        public JsonElement json = new JsonObject();
        public String token;

        /** A parameter from the query/form, else a top-level member of the JSON body. */
        public String s(String key) {
            String v = params.get(key);
            if (v != null) return v;
            if (json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(key);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String s(String key, String def) {
            String v = s(key);
            return v == null ? def : v;
        }

        public JsonElement j(String key) {
            if (json.isJsonObject() && json.getAsJsonObject().has(key)) return json.getAsJsonObject().get(key);
            String v = params.get(key);
            if (v == null) return null;
            try {
                return JsonParser.parseString(v);
            } catch (Exception e) {
                return null;
            }
        }
    }

    private HttpServer http;
    private final ApiState state = new ApiState();
    /** A header (name, value) that every answer of the API carries, or null; see answerHeader. */
    private volatile String[] answerHeader;

    public ApiServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        state.setBase(baseUrl());
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** From now on every API answer carries this header (its value goes out in ISO-8859-1, as the JDK's server writes it). */
    public void answerHeader(String name, String value) {
        answerHeader = new String[]{name, value};
    }

    /** The last SMS code sent to this phone (register, phone change, reset, WeChat bind), or null. */
    public String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    /** The operator pushes a message to every parent (push_message/get_msgs_by_userid). */
    public void pushMessage(int id, String title, String description, boolean popup) {
        pushMessage(id, title, description, popup, "");
    }

    /** The same, for the devices of the given type (the first four characters of their id): those pop it up on the main screen. */
    public void pushMessage(int id, String title, String description, boolean popup, String deviceType) {
        pushMessage(id, title, description, popup, deviceType, "", null);
    }

    /** The same, with the link its detail opens and an image (served under push/) when given. */
    public void pushMessage(int id, String title, String description, boolean popup, String deviceType, String link, byte[] image) {
        JsonObject m = new JsonObject();
        m.addProperty("jump_url", link);
        if (image != null) m.addProperty("img_url", baseUrl() + "tyrobot/downloadFile?object_name=push/" + id + ".png");
        m.addProperty("acceptor_device_type", deviceType);
        m.addProperty("msg_id", id);
        m.addProperty("need_popup", popup ? 1 : 0);
        m.addProperty("title", title);
        m.addProperty("description", description);
        m.addProperty("push_time", ApiState.now(ApiState.ISO));
        m.addProperty("out_effect_time", "2099-01-01T00:00:00");
        synchronized (state) {
            state.pushedMsgs.add(m);
            if (image != null) state.files.put("push/" + id + ".png", image);
        }
    }

    /** A new app version: soft/getversion answers this code, name (VersionId) and notes, and its SoftUrl serves the package. */
    public void publishVersion(int versionCode, String versionName, String description, byte[] apk) {
        synchronized (state) {
            state.publishedVersion = String.valueOf(versionCode);
            state.publishedName = versionName;
            state.publishedDescription = description;
            state.files.put("app/app.apk", apk);
        }
    }

    /** Where the server's pushes go (the key-change push 14003 when a bound device's data changes), as the push channel carries their content. */
    public void onPush(java.util.function.Consumer<String> sink) {
        synchronized (state) {
            state.pushSink = sink;
        }
    }

    /** The device played the catalogue track the given number of days ago (what media/get_device_like_recommend_list lists). */
    public void devicePlayed(String deviceId, String resId, int daysAgo) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        synchronized (state) {
            state.plays.computeIfAbsent(deviceId, k -> new java.util.ArrayList<>()).add(new String[]{resId, new java.text.SimpleDateFormat(ApiState.DAY, Locale.US).format(c.getTime())});
        }
    }

    /** The air purifier reports what its sensors read (air_purifier/get_data answers the last reading). */
    public void reportAir(String deviceId, int temperature, int co2, int pm25, int tvoc, int humidity) {
        JsonObject a = new JsonObject();
        a.addProperty("temperature", temperature);
        a.addProperty("co2", co2);
        a.addProperty("pm25", pm25);
        a.addProperty("tvoc", tvoc);
        a.addProperty("humidity", humidity);
        a.addProperty("create_time", ApiState.now(ApiState.DT));
        synchronized (state) {
            state.airReadings.put(deviceId, a);
        }
    }

    /** The contents of the feedback sent so far (helper/create_feedback). */
    public java.util.List<String> feedbacks() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.feedbacks);
        }
    }

    /** The call records uploaded so far (tyrobot/addCallRecords), each with its params (from, to, type...). */
    public java.util.List<Map<String, String>> callRecords() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.callRecords);
        }
    }

    /** The texts of the app logs sent so far (log/app_insert_log: the Wi-Fi setup log). */
    public java.util.List<String> appLogs() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.appLogs);
        }
    }

    /** The content reports sent so far (user/report_resource_violations), each with its fields. */
    public java.util.List<JsonObject> contentReports() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.contentReports);
        }
    }

    /** The repair partner's orders, each as it was submitted (billNo, customerMobile, busiType...). */
    public java.util.List<JsonObject> repairOrders() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.repairOrders);
        }
    }

    /** An order at the repair partner for this phone. */
    public void addRepairOrder(String phone, String billNo, int statusId, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("billNo", billNo);
        o.addProperty("billCreateTime", ApiState.now(ApiState.DT));
        o.addProperty("billStatusId", statusId);
        o.addProperty("billStatus", status);
        o.addProperty("customerMobile", phone);
        synchronized (state) {
            state.repairOrders.add(o);
        }
    }

    /** A network check helper/get_test_info lists (type 1 socket, 2 speech, 3 HTTP), tried once with a 3 s timeout. */
    public void addNetworkTest(long testId, String name, String type, String target) {
        JsonObject t = new JsonObject();
        t.addProperty("test_id", testId);
        t.addProperty("name", name);
        t.addProperty("type", type);
        t.addProperty("target", target);
        JsonArray timeouts = new JsonArray();
        timeouts.add(3);
        t.add("timeouts", timeouts);
        t.addProperty("help_page", "");
        synchronized (state) {
            state.networkTests.add(t);
        }
    }

    /** The failed checks reported so far (helper/test_result), each with test_id and error. */
    public java.util.List<JsonObject> testResults() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.testResults);
        }
    }

    /** The play lists pushed to devices or children, by their id (JSON text). */
    public String pushedLists() {
        return state.suggestLists.toString();
    }

    /** The music and album collections of all parents, by parent id (JSON text). */
    public String collections() {
        return state.musicCollections.toString() + state.albumCollections.toString();
    }

    /** The operator renames an album of the catalogue: the album calls then send the new name. */
    public void renameAlbum(String albumId, String name) {
        synchronized (state) {
            for (JsonElement a : state.cat.getAsJsonArray("albums")) {
                if (a.getAsJsonObject().get("album_id").getAsString().equals(albumId)) a.getAsJsonObject().addProperty("album_name", name);
            }
        }
    }

    /** The device raises a warning (type 1 text, 2 voice clip, 8 other) that dfcsvc/get_warning_list then lists. */
    public void addWarning(String deviceId, int type, String data) {
        JsonObject w = new JsonObject();
        synchronized (state) {
            w.addProperty("warning_id", state.nextId("W"));
            w.addProperty("type", type);
            w.addProperty("data", data);
            w.addProperty("time", ApiState.now(ApiState.ISO));
            state.warnings.computeIfAbsent(deviceId, k -> new java.util.ArrayList<>()).add(w);
        }
    }

    /** The device was first switched on the given number of days ago: the active time it reports, which binding then keeps. */
    public void deviceFirstStarted(String deviceId, int daysAgo) {
        synchronized (state) {
            state.device(deviceId).activeTime = ApiState.fmt(new java.util.Date(System.currentTimeMillis() - daysAgo * 86400000L), ApiState.ISO);
        }
    }

    /** The child spoke to the device and it answered: a voice chat that device_chat/get_chat_list then lists, with the child's voice clip (coded audio) when given. */
    public void addChat(String deviceId, String rawText, String answerText, byte[] voice) {
        JsonObject c = new JsonObject();
        synchronized (state) {
            java.util.List<JsonObject> all = state.chats.computeIfAbsent(deviceId, k -> new java.util.ArrayList<>());
            c.addProperty("chat_id", all.isEmpty() ? 1000L : all.get(all.size() - 1).get("chat_id").getAsLong() + 1);
            c.addProperty("raw_text", rawText);
            c.addProperty("answer_text", answerText);
            c.addProperty("raw_url", voice == null ? "" : baseUrl() + "tyrobot/downloadFile?object_name=chat/" + deviceId + "_" + c.get("chat_id").getAsLong() + ".raw");
            if (voice != null) state.files.put("chat/" + deviceId + "_" + c.get("chat_id").getAsLong() + ".raw", voice);
            c.addProperty("time", ApiState.now("yyyy-MM-dd HH:mm:ss"));
            all.add(c);
        }
    }

    /** The device got an SMS: it stores it under a "2901_" key of its own data, as the SMS list reads it. */
    public void receiveSms(String deviceId, String phone, String content) {
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("time", System.currentTimeMillis());
        sms.addProperty("content", content);
        synchronized (state) {
            state.put(deviceId, "2901_" + java.util.UUID.randomUUID(), sms, deviceId);
        }
    }

    /** The operator answers the balance queries the devices texted to its service number (10086): an SMS back to each. */
    public void operatorAnswers() {
        synchronized (state) {
            state.operatorAnswers();
        }
    }

    /** The value last stored or sent under this key for this device (data_storage, data_transfer), as JSON text, or null. */
    public String deviceData(String deviceId, String key) {
        synchronized (state) {
            ApiState.Rec rec = state.store(deviceId).get(key);
            return rec == null ? null : rec.value.toString();
        }
    }

    /** A device's service setting (device/set_device_service_config), or null. */
    public String deviceServiceConfig(String deviceId, String key) {
        synchronized (state) {
            ApiState.Device d = state.devices.get(deviceId);
            return d == null ? null : d.serviceConfig.get(key);
        }
    }

    /** The device (or another object) reports a value under the key, as the robot does to the key-value store. */
    public void reportData(String objectId, String key, String json) {
        synchronized (state) {
            state.put(objectId, key, com.google.gson.JsonParser.parseString(json), objectId);
        }
    }

    /** The programmes the device subscribed, each as program id/day (yyyy-MM-dd). */
    public java.util.List<String> programSubscriptions(String deviceId) {
        synchronized (state) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (String s : state.programSubscriptions) if (s.startsWith(deviceId + "/")) out.add(s.substring(deviceId.length() + 1));
            return out;
        }
    }

    ApiState state() {
        return state;
    }

    // ~ HTTP

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String raw = ex.getRequestURI().getPath();
            if (raw.startsWith("/cssp/")) {
                csspObject(ex, raw.substring("/cssp/".length()));
                return;
            }
            if (raw.startsWith("/outside/meepo-")) {
                speechAudio(ex, raw);
                return;
            }
            Req req = parse(ex);
            if (req.path.startsWith("tyrobot/downloadfile")) {
                out = state.downloadFile(req);
                type = "application/octet-stream";
            } else if (state.page(req.path) != null) {
                out = state.page(req.path).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                JsonElement res = state.dispatch(req);
                if (res == null) {
                    status = 404;
                    res = ApiState.err(11);
                }
                out = res.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = ApiState.err(1).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (answerHeader != null) ex.getResponseHeaders().set(answerHeader[0], answerHeader[1]);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The object store the album photos sit in: GET and PUT of cssp/bucket/key, signed with the access key. */
    private void csspObject(HttpExchange ex, String key) throws IOException {
        byte[] out = new byte[0];
        int status;
        synchronized (state) {
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            String etag = ex.getRequestHeaders().getFirst("ETag");
            if (!state.csspSigned(method, ex.getRequestHeaders().getFirst("Authorization"), "PUT".equals(method) ? etag : null,
                    "PUT".equals(method) ? ex.getRequestHeaders().getFirst("Content-Type") : null,
                    ex.getRequestHeaders().getFirst("Date"), "/" + key)) {
                status = 401;
            } else if ("PUT".equals(method)) {
                state.objects.put(key, body);
                ex.getResponseHeaders().set("ETag", ApiState.md5Hex(body));
                status = 201;
            } else if (state.objects.containsKey(key)) {
                out = state.objects.get(key);
                ex.getResponseHeaders().set("ETag", ApiState.md5Hex(out));
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                status = 200;
            } else {
                status = 404;
            }
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The speech cloud's audio host (outside/meepo-<x>.xf-yun.com, through hipanda.outside.base): the
     * speech stand-in leaves dictated audio with upload?key=, the app fetches it with download?key=.
     */
    private void speechAudio(HttpExchange ex, String path) throws IOException {
        Map<String, String> query = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), query);
        String key = query.getOrDefault("key", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out = new byte[0];
        int status = 200;
        synchronized (state) {
            if (path.endsWith("/upload")) {
                state.speechAudio.put(key, body);
            } else if (state.speechAudio.containsKey(key)) {
                out = state.speechAudio.get(key);
            } else {
                status = 404;
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The device takes a photo; returns its object name. */
    public String addDevicePhoto(String deviceId, String fileType, byte[] bytes) {
        synchronized (state) {
            return state.addDevicePhoto(deviceId, fileType, bytes);
        }
    }

    /** The photos of the device album the server keeps, oldest first, by object name (their bytes in plain). */
    public Map<String, byte[]> albumPhotos(String deviceId) {
        Map<String, byte[]> out = new java.util.LinkedHashMap<>();
        synchronized (state) {
            for (JsonObject op : state.albumOps.getOrDefault(deviceId, new java.util.ArrayList<>())) {
                String name = op.get("uniqueObjectName").getAsString();
                if (state.files.containsKey(name)) out.put(name, state.files.get(name));
            }
        }
        return out;
    }

    /** Whether the server still keeps the photo (downloadFile and the object store). */
    public boolean hasPhoto(String objectName) {
        synchronized (state) {
            return state.files.containsKey(objectName) || state.objects.containsKey(ApiState.ALBUM_BUCKET + "/" + objectName);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) path = path.substring(1);
        path = path.replaceAll("/+", "/");
        // the debug variants of the base put one more segment before the path
        if (path.startsWith("odebug/")) path = path.substring(7);
        else if (path.startsWith("debug/")) path = path.substring(6);
        req.path = path.toLowerCase(Locale.ROOT);
        form(ex.getRequestURI().getRawQuery(), req.params);

        String body = read(ex.getRequestBody());
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        String trimmed = body.trim();
        if (!trimmed.isEmpty()) {
            if ((ctype != null && ctype.contains("json")) || trimmed.startsWith("{") || trimmed.startsWith("[")) {
                try {
                    req.json = JsonParser.parseString(trimmed);
                } catch (Exception e) {
                    form(body, req.params);
                }
            } else {
                form(body, req.params);
            }
        }
        String js = req.params.get("json_string");
        if (js != null) {
            try {
                req.json = JsonParser.parseString(js);
            } catch (Exception ignored) {
            }
        }
        req.token = ex.getRequestHeaders().getFirst("token");
        if (req.token == null) req.token = req.s("token");
        return req;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toString(StandardCharsets.UTF_8);
    }

    // ~ self-check

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer().start();
        System.out.println("API stand-in at " + server.baseUrl());
        if (args.length > 0 && args[0].equals("--serve")) {
            Thread.currentThread().join();
        }
        SelfCheck.run(server);
        server.stop();
    }
}
