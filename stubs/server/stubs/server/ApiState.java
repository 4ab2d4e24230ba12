/*
 * In-memory state and the path handlers of the API stand-in (see ApiServer): accounts, SMS codes,
 * tokens, WeChat binding, families with their apply/invite flow, children, devices and their
 * bindings, key-value device data, tasks, collections, messages, the device photo album (its
 * operations, and the photos AES-encrypted in the object store under cssp/), the files uploaded
 * (served back at their upload/ address), and the content catalogue read from stubs/server/catalogue.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;

class ApiState {

    // ~ error codes (framework/app_const/ErrorMessageHelper)
    static final int OK = 0, UNKNOWN = 1, INVALID_ARGUMENT = 11, INVALID_PHONE = 2001, PHONE_REGISTERED = 2003,
            INVALID_SMS = 2004, ACCOUNT_OR_PASSWORD = 2005, USER_NOT_EXIST = 2007, PHONE_UNREGISTERED = 2008,
            INVALID_TOKEN = 2010, WECHAT_NOT_BOUND = 2020, NEED_CREATOR = 3001, NEED_ADMIN = 3002,
            CREATOR_DENIED = 3004, NOT_IN_FAMILY = 3007, CHILD_NOT_EXIST = 3008, FAMILY_NOT_EXIST = 3009,
            DEVICE_BOUND = 4001, DEVICE_NOT_BOUND = 4002, UNBIND_CODE = 4005, DEVICE_ID_NOT_EXIST = 4006,
            MSG_NOT_EXIST = 11008, ALBUM_NOT_EXIST = 12006, TASK_NOT_EXIST = 14006, TASK_TIME_CONFLICT = 14008;

    // ~ placeholder salts and keys, the same text the app's UserManager uses
    static final String PASSWORD_KEY = "PASSWORD_KEY_PLACEHOLDER";
    static final String PASSWORD_SALT_1 = "PASSWORD_SALT_1_PLACEHOLDER";
    static final String PASSWORD_SALT_2 = "PASSWORD_SALT_2_PLACEHOLDER";
    static final String PHONE_KEY_SALT = "PHONE_KEY_SALT_PLACEHOLDER";
    static final String PHONE_IV_SALT = "PHONE_IV_SALT_PLACEHOLDER";

    static final String DT = "yyyy-MM-dd HH:mm:ss";
    static final String DAY = "yyyy-MM-dd";
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";

    // ~ model

    static class Parent {
        String id, phone, nickname = "", sex = "0", birthday = "", icon = "";
        String pw1, pw2, token, openid;
    }

    static class Member {
        String role;  // 12 creator, 13 admin, 11 normal
        String nick = "";
    }

    static class Child {
        String id, familyId, nickname = "", nick = "", sex = "1", birthday = "", icon = "";
    }

    static class Family {
        String id, nickname = "", descript = "", icon = "", creatorId, groupId;
        final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
        final List<Child> children = new ArrayList<>();
    }

    static class Device {
        String id, familyId = "", childId = "", nickname = "", unbindCode = "", activeTime;
        JsonObject address;
        JsonArray tags = new JsonArray();
        boolean online = true;
        final Map<String, String> serviceConfig = new LinkedHashMap<>();
        final List<String> ircodes = new ArrayList<>();
    }

    static class Apply {
        int id, state = 1;
        String familyId, parentId, postscript = "", replyId, time, replyTime;
    }

    static class Invite {
        int id, state = 1;
        String familyId, fromId, postscript = "", toPhone, time, replyTime;
    }

    static class Msg {
        long id;
        String groupId, senderId, senderName, time, type, content, size;
    }

    static class Task {
        long id;
        String deviceId, name, startTime, type;
        int state;
        JsonObject extra = new JsonObject();
    }

    static class Rec {
        long id;
        String key, setter, time;
        JsonElement value;
    }

    // ~ state

    final Map<String, Parent> parents = new LinkedHashMap<>();
    final Map<String, Family> families = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Apply> applies = new LinkedHashMap<>();
    final Map<String, Invite> invites = new LinkedHashMap<>();
    final Map<String, List<Msg>> msgs = new HashMap<>();
    final Map<String, Long> lastRead = new HashMap<>();
    final Map<Long, Task> tasks = new LinkedHashMap<>();
    final Map<String, LinkedHashMap<String, Rec>> data = new HashMap<>();
    final Map<String, JsonObject> transfers = new HashMap<>();
    final Map<String, List<JsonObject>> musicCollections = new HashMap<>();
    final Map<String, List<JsonObject>> albumCollections = new HashMap<>();
    final Map<String, Map<String, String>> appConfigs = new HashMap<>();
    final Map<String, JsonArray> suggestLists = new HashMap<>();
    /** Voice chats each device held (device_chat/get_chat_list), oldest first; chat_id grows. */
    final Map<String, List<JsonObject>> chats = new HashMap<>();
    /** Warnings each device raised (dfcsvc/get_warning_list), oldest first. */
    final Map<String, List<JsonObject>> warnings = new HashMap<>();
    /** device id / program id / day of the programmes a device subscribed. */
    final java.util.Set<String> programSubscriptions = new java.util.HashSet<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> wechatUdids = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<JsonObject> pushedMsgs = new ArrayList<>();
    /** Each device's album operations (add/delete of a photo it took), in order; their _id is the op version. */
    final Map<String, List<JsonObject>> albumOps = new HashMap<>();
    /** The object store (cssp/...): "bucket/key" to the stored bytes, album photos AES-encrypted. */
    final Map<String, byte[]> objects = new HashMap<>();
    /** Album uploads asked for and not yet reported, by upload id. */
    final Map<String, JsonObject> uploads = new HashMap<>();
    final String csspAccessKey = "AK" + UUID.randomUUID().toString().replace("-", "");
    final String csspSecretKey = UUID.randomUUID().toString().replace("-", "");
    /** AES-128 key of the album photos, in hex (the app decrypts with it, IV = key). */
    final String albumKey = UUID.randomUUID().toString().replace("-", "");
    static final String ALBUM_BUCKET = "album";
    final List<String> feedbacks = new ArrayList<>();
    final List<Map<String, String>> callRecords = new ArrayList<>();
    /** Texts of the app logs sent with log/app_insert_log (the Wi-Fi setup log). */
    final List<String> appLogs = new ArrayList<>();
    final List<JsonObject> contentReports = new ArrayList<>();
    /** Dictated audio the speech cloud keeps for its download host (outside/meepo-<x>.xf-yun.com), by key. */
    final Map<String, byte[]> speechAudio = new HashMap<>();
    /** The repair partner's orders (outside/www.sffix.cn/...), in the order they came. */
    final List<JsonObject> repairOrders = new ArrayList<>();
    /** The network checks helper/get_test_info lists, and the failed ones helper/test_result got back. */
    final JsonArray networkTests = new JsonArray();
    final List<JsonObject> testResults = new ArrayList<>();
    /** Version code, name and notes answered by soft/getversion instead of the catalogue's, once set. */
    String publishedVersion, publishedName, publishedDescription;
    /** The tracks each device played, oldest first: res_id and the day (yyyy-MM-dd). */
    final Map<String, List<String[]>> plays = new HashMap<>();
    /** The last air reading each purifier reported (air_purifier/get_data). */
    final Map<String, JsonObject> airReadings = new HashMap<>();
    /** Text messages each device sent (key 2903), counted for its operator account. */
    final Map<String, Integer> smsSent = new HashMap<>();
    /** Texts to an operator's service number not answered yet: device id and the text. */
    final List<String[]> operatorInbox = new ArrayList<>();
    /** Where the server's pushes go, as the push channel carries them (content text); null: nowhere. */
    java.util.function.Consumer<String> pushSink;
    /** Code of the last SMS whose phone could not be read (an encoding this stand-in can't undo). */
    String undecodedSms;
    Parent lastLogin;
    long seq = 10000;
    final SecureRandom random = new SecureRandom();
    final String catText;
    JsonObject cat;
    String base = "http://127.0.0.1/";

    final Map<String, Function<ApiServer.Req, JsonElement>> routes = new HashMap<>();

    ApiState() {
        catText = loadCatalogue();
        setBase(base);
        // the catalogue's files (the start ad's image), served by downloadFile like the ones the app and the operator leave
        if (cat.has("files")) {
            for (Map.Entry<String, JsonElement> f : cat.getAsJsonObject("files").entrySet()) {
                files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
            }
        }
        userRoutes();
        familyRoutes();
        deviceRoutes();
        taskRoutes();
        contentRoutes();
        otherRoutes();
    }

    /** Paths that work without a signed-in account. */
    static final java.util.Set<String> OPEN = new java.util.HashSet<>(java.util.Arrays.asList(
            "user/parent_login", "user/parent_register", "user/parent_register_query_sms2",
            "user/reset_parent_password", "user/reset_parent_password_query_sms2", "user/wechat_login",
            "user/bind_we_chat_query_sms", "user/bind_wechat", "user/query_parent", "soft/getversion",
            "soft/gettoyallconfig", "soft/gettoyconfig", "soft/getoperationconfig", "helper/get_current_time",
            "helper/check_token", "user/parent_auto_login", "log/app_insert_log"));

    synchronized JsonElement dispatch(ApiServer.Req r) {
        Function<ApiServer.Req, JsonElement> h = routes.get(r.path);
        if (h == null) return null;
        if (!OPEN.contains(r.path) && !empty(r.token) && byToken(r.token) == null) return err(INVALID_TOKEN);
        String pid = r.s("parent_id");
        if (!OPEN.contains(r.path) && !empty(pid) && pid.startsWith("P")) {
            Parent p = parents.get(pid);
            if (p == null || p.token == null) return err(INVALID_TOKEN);
        }
        return h.apply(r);
    }

    /** The stand-in's own address, put into the catalogue's {base} URLs and the file URLs it hands out. */
    synchronized void setBase(String base) {
        this.base = base;
        cat = JsonParser.parseString(catText.replace("{base}", base)).getAsJsonObject();
    }

    synchronized String lastSmsCode(String phone) {
        String c = smsCodes.get(phone);
        return c != null ? c : undecodedSms;
    }

    synchronized byte[] downloadFile(ApiServer.Req r) {
        byte[] b = files.get(r.s("object_name", ""));
        return b != null ? b : new byte[0];
    }

    // ~ helpers

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", OK);
        return o;
    }

    static JsonObject err(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String now(String fmt) {
        return new SimpleDateFormat(fmt, Locale.US).format(new Date());
    }

    static String fmt(Date d, String fmt) {
        return new SimpleDateFormat(fmt, Locale.US).format(d);
    }

    static Date parse(String s) {
        if (s == null) return null;
        for (String f : new String[]{DT, ISO, DAY}) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(s);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static boolean yes(String s) {
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    void route(String path, Function<ApiServer.Req, JsonElement> h) {
        routes.put(path.toLowerCase(Locale.ROOT), h);
    }

    /** A path with no state of its own: ok plus an empty list under each named key. */
    void plain(String path, String... listKeys) {
        route(path, r -> {
            JsonObject o = ok();
            for (String k : listKeys) o.add(k, new JsonArray());
            return o;
        });
    }

    static String gzip64(String text) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream zip = new java.util.zip.GZIPOutputStream(bytes)) {
                zip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonArray catArray(String key) {
        JsonElement e = cat.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /** The catalogue's page (HTML) at this path (the outside hosts' pages as outside/<host>/<path>), or null. */
    synchronized String page(String path) {
        JsonObject pages = cat.has("pages") ? cat.getAsJsonObject("pages") : new JsonObject();
        return pages.has(path) ? pages.get(path).getAsString() : null;
    }

    static String loadCatalogue() {
        try {
            String prop = System.getProperty("hipanda.api.catalogue");
            List<File> candidates = new ArrayList<>();
            if (prop != null) candidates.add(new File(prop));
            File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
            for (File d = dir; d != null; d = d.getParentFile()) {
                candidates.add(new File(d, "stubs/server/catalogue.json"));
                candidates.add(new File(d, "main/stubs/server/catalogue.json"));
            }
            for (File f : candidates) {
                if (f.isFile()) {
                    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            }
            InputStream in = ApiState.class.getResourceAsStream("/catalogue.json");
            if (in != null) {
                try (InputStream is = in) {
                    return new String(is.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    // ~ crypto: what the server must undo or redo of UserManager's encodings

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<byte[]> decodings(String s) {
        List<byte[]> out = new ArrayList<>();
        if (s == null) return out;
        String t = s.trim().replaceAll("\\s", "");
        try {
            out.add(Base64.getDecoder().decode(t));
        } catch (Exception ignored) {
        }
        try {
            out.add(Base64.getUrlDecoder().decode(t));
        } catch (Exception ignored) {
        }
        if (t.matches("(?i)([0-9a-f]{2})+")) {
            byte[] b = new byte[t.length() / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
            out.add(b);
        }
        return out;
    }

    static byte[] fit(byte[] key, int len) {
        byte[] k = new byte[len];
        for (int i = 0; i < len; i++) k[i] = key[i % key.length];
        return k;
    }

    static String tryCipher(String alg, byte[] key, byte[] iv, byte[] data) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(alg);
            String kalg = alg.startsWith("AES") ? "AES" : "DESede";
            javax.crypto.spec.SecretKeySpec ks = new javax.crypto.spec.SecretKeySpec(key, kalg);
            if (iv == null) c.init(javax.crypto.Cipher.DECRYPT_MODE, ks);
            else c.init(javax.crypto.Cipher.DECRYPT_MODE, ks, new javax.crypto.spec.IvParameterSpec(iv));
            return new String(c.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A phone sent plain, or encrypted with the timestamp keys; null when it can't be read. */
    static String readPhone(String raw, String timestamp) {
        if (raw == null) return null;
        if (raw.matches("\\+?[0-9]{3,20}")) return raw;
        for (String md : new String[]{"MD5", "SHA-256", "SHA-1"}) {
            byte[] ka, kb;
            try {
                ka = MessageDigest.getInstance(md).digest((PHONE_KEY_SALT + timestamp).getBytes(StandardCharsets.UTF_8));
                kb = MessageDigest.getInstance(md).digest((PHONE_IV_SALT + timestamp).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                continue;
            }
            for (byte[] data : decodings(raw)) {
                for (int len : new int[]{16, 32, 24}) {
                    String p = tryCipher("AES/CBC/PKCS5Padding", fit(ka, len), fit(kb, 16), data);
                    if (p != null && p.matches("\\+?[0-9]{3,20}")) return p;
                }
                String p = tryCipher("DESede/CBC/PKCS5Padding", fit(ka, 24), fit(kb, 8), data);
                if (p != null && p.matches("\\+?[0-9]{3,20}")) return p;
            }
        }
        return null;
    }

    /** The plain password inside password_0 / new_password_0 (3DES with the placeholder key), or null. */
    static String readPassword(String raw) {
        if (raw == null) return null;
        byte[] key = PASSWORD_KEY.getBytes(StandardCharsets.UTF_8);
        for (byte[] data : decodings(raw)) {
            for (String alg : new String[]{"DESede/ECB/PKCS5Padding", "DESede/CBC/PKCS5Padding"}) {
                String p = tryCipher(alg, fit(key, 24), alg.contains("CBC") ? new byte[8] : null, data);
                if (p != null && !p.isEmpty() && p.matches("[\\x20-\\x7e]+")) return p;
            }
        }
        return null;
    }

    static void setPassword(Parent p, String password0) {
        String plain = readPassword(password0);
        if (plain != null) {
            p.pw1 = sha1(PASSWORD_SALT_1 + plain);
            p.pw2 = sha1(sha1(plain) + PASSWORD_SALT_2);
        } else {
            // not readable here: the next login's digests become the password
            p.pw1 = null;
            p.pw2 = null;
        }
    }

    static boolean passwordMatches(Parent p, String pw1, String pw2) {
        if (p.pw1 == null) {
            if (empty(pw1)) return false;
            p.pw1 = pw1;
            p.pw2 = pw2;
            return true;
        }
        return p.pw1.equalsIgnoreCase(pw1 == null ? "" : pw1);
    }

    // ~ accounts

    Parent byPhone(String phone) {
        if (phone == null) return null;
        for (Parent p : parents.values()) if (phone.equals(p.phone)) return p;
        return null;
    }

    Parent byToken(String token) {
        for (Parent p : parents.values()) if (token.equals(p.token)) return p;
        return null;
    }

    /** The caller: by token, else by a parent id in the request, else the last account signed in. */
    Parent me(ApiServer.Req r) {
        if (!empty(r.token)) {
            Parent p = byToken(r.token);
            if (p != null) return p;
        }
        for (String k : new String[]{"parent_id", "parent_or_child_id", "setter_id", "getter_id", "user_id"}) {
            Parent p = parents.get(r.s(k, ""));
            if (p != null) return p;
        }
        return lastLogin != null && lastLogin.token != null ? lastLogin : null;
    }

    String sendSms(ApiServer.Req r, String phone) {
        String c = code(6);
        if (phone != null) smsCodes.put(phone, c);
        else undecodedSms = c;
        return c;
    }

    boolean smsOk(String phone, String c) {
        if (empty(c)) return false;
        if (c.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        if (c.equals(undecodedSms)) {
            undecodedSms = null;
            return true;
        }
        return false;
    }

    JsonObject parentJson(Parent p) {
        JsonObject o = new JsonObject();
        o.addProperty("parent_id", p.id);
        o.addProperty("parent_phone", p.phone);
        o.addProperty("parent_nickname", p.nickname);
        o.addProperty("parent_sex", p.sex);
        if (!empty(p.birthday)) o.addProperty("parent_birthday", p.birthday);
        o.addProperty("parent_icon_url", p.icon);
        return o;
    }

    JsonObject login(Parent p) {
        p.token = UUID.randomUUID().toString().replace("-", "");
        lastLogin = p;
        JsonObject o = ok();
        o.add("parent_info", parentJson(p));
        o.addProperty("token", p.token);
        return o;
    }

    Parent newParent(String phone, String nickname) {
        Parent p = new Parent();
        p.id = nextId("P");
        p.phone = phone;
        p.nickname = empty(nickname) ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nickname;
        parents.put(p.id, p);
        return p;
    }

    String saveFile(String dir, String base64) {
        String name = dir + "/" + nextId("") + ".png";
        try {
            files.put(name, Base64.getMimeDecoder().decode(base64 == null ? "" : base64));
        } catch (Exception e) {
            files.put(name, new byte[0]);
        }
        return base + "tyrobot/downloadFile?object_name=" + name;
    }

    JsonObject collectionAdd(Map<String, List<JsonObject>> store, Parent p, JsonElement list, String idKey, boolean replace) {
        List<JsonObject> mine = store.computeIfAbsent(p.id, k -> new ArrayList<>());
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                String id = o.has(idKey) ? o.get(idKey).getAsString() : "";
                java.util.function.Predicate<JsonObject> same = x -> id.equals(x.has(idKey) ? x.get(idKey).getAsString() : "");
                if (replace && mine.stream().anyMatch(same)) {
                    mine.replaceAll(x -> same.test(x) ? o : x);
                    continue;
                }
                mine.removeIf(same);
                mine.add(o);
            }
        }
        JsonObject res = ok();
        int limit = cat.has("collection_limit") ? cat.get("collection_limit").getAsInt() : 500;
        int overflow = Math.max(0, mine.size() - limit);
        while (mine.size() > limit) mine.remove(0);
        res.addProperty("overflow_count", overflow);
        return res;
    }

    void collectionDelete(Map<String, List<JsonObject>> store, Parent p, JsonElement list, String idKey) {
        List<JsonObject> mine = store.computeIfAbsent(p.id, k -> new ArrayList<>());
        if (list == null || !list.isJsonArray()) return;
        for (JsonElement e : list.getAsJsonArray()) {
            String id = e.isJsonObject() ? (e.getAsJsonObject().has(idKey) ? e.getAsJsonObject().get(idKey).getAsString() : "") : e.getAsString();
            mine.removeIf(x -> id.equals(x.has(idKey) ? x.get(idKey).getAsString() : ""));
        }
    }

    void userRoutes() {
        route("user/parent_register_query_sms2", r -> {
            String phone = readPhone(r.s("phone"), r.s("timestamp"));
            if (phone != null && byPhone(phone) != null) return err(PHONE_REGISTERED);
            sendSms(r, phone);
            return ok();
        });
        route("user/parent_register", r -> {
            String phone = r.s("phone");
            if (empty(phone)) return err(INVALID_PHONE);
            if (byPhone(phone) != null) return err(PHONE_REGISTERED);
            if (!smsOk(phone, r.s("sms_code"))) return err(INVALID_SMS);
            Parent p = newParent(phone, r.s("nickname"));
            setPassword(p, r.s("password_0"));
            JsonObject o = ok();
            o.add("parent_info", parentJson(p));
            return o;
        });
        route("user/parent_login", r -> {
            Parent p = byPhone(r.s("phone"));
            if (p == null || !passwordMatches(p, r.s("password_1"), r.s("password_2"))) return err(ACCOUNT_OR_PASSWORD);
            return login(p);
        });
        route("user/parent_auto_login", r -> {
            Parent p = !empty(r.token) ? byToken(r.token) : null;
            if (p == null) return err(INVALID_TOKEN);
            lastLogin = p;
            JsonObject o = ok();
            o.add("parent_info", parentJson(p));
            o.addProperty("token", p.token);
            return o;
        });
        route("helper/check_token", r -> !empty(r.token) && byToken(r.token) != null ? ok() : err(INVALID_TOKEN));
        route("user/parent_logout", r -> {
            Parent p = me(r);
            if (p != null) p.token = null;
            return ok();
        });
        route("user/parent_delete", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            for (Family f : new ArrayList<>(families.values())) {
                if (p.id.equals(f.creatorId)) deleteFamily(f);
                else f.members.remove(p.id);
            }
            parents.remove(p.id);
            return ok();
        });
        route("user/update_parent_info", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            if (r.s("nickname") != null) p.nickname = r.s("nickname");
            if (r.s("sex") != null) p.sex = r.s("sex");
            if (r.s("birthday") != null) p.birthday = r.s("birthday");
            return ok();
        });
        route("user/update_parent_icon", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            p.icon = saveFile("icon", r.s("icon_data"));
            JsonObject o = ok();
            o.addProperty("parent_icon_url", p.icon);
            return o;
        });
        route("user/update_parent_phone_query_sms2", r -> {
            String phone = readPhone(r.s("phone"), r.s("timestamp"));
            if (phone != null && byPhone(phone) != null) return err(PHONE_REGISTERED);
            sendSms(r, phone);
            return ok();
        });
        route("user/update_parent_phone", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            String phone = r.s("phone");
            if (byPhone(phone) != null) return err(PHONE_REGISTERED);
            if (!smsOk(phone, r.s("sms_code"))) return err(INVALID_SMS);
            p.phone = phone;
            return ok();
        });
        route("user/modify_parent_password", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            if (p.pw1 != null && !p.pw1.equalsIgnoreCase(r.s("old_password_1", ""))) return err(ACCOUNT_OR_PASSWORD);
            setPassword(p, r.s("new_password_0"));
            return ok();
        });
        route("user/reset_parent_password_query_sms2", r -> {
            String phone = readPhone(r.s("phone"), r.s("timestamp"));
            if (phone != null && byPhone(phone) == null) return err(PHONE_UNREGISTERED);
            sendSms(r, phone);
            return ok();
        });
        route("user/reset_parent_password", r -> {
            Parent p = byPhone(r.s("phone"));
            if (p == null) return err(PHONE_UNREGISTERED);
            if (!smsOk(p.phone, r.s("sms_code"))) return err(INVALID_SMS);
            setPassword(p, r.s("new_password_0"));
            return ok();
        });
        route("user/query_parent", r -> {
            Parent p = byPhone(r.s("phone"));
            if (p == null) return err(PHONE_UNREGISTERED);
            JsonObject o = ok();
            o.add("parent_info", parentJson(p));
            return o;
        });
        route("user/query_parent_list", r -> {
            JsonArray list = new JsonArray();
            JsonElement phones = r.j("phone_list");
            if (phones != null && phones.isJsonArray()) {
                for (JsonElement e : phones.getAsJsonArray()) {
                    String phone = e.isJsonObject() ? e.getAsJsonObject().get("phone").getAsString() : e.getAsString();
                    Parent p = byPhone(phone);
                    if (p != null) list.add(parentJson(p));
                }
            }
            JsonObject o = ok();
            o.add("parent_info_list", list);
            return o;
        });
        route("user/get_operation_token", r -> {
            JsonObject o = ok();
            o.addProperty("token", "op-" + code(12));
            return o;
        });
        route("user/get_imuser", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            JsonObject o = ok();
            o.addProperty("im_username", "im_" + p.id);
            o.addProperty("im_password", sha1(p.id).substring(0, 12));
            return o;
        });
        route("user/set_user_app_config", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            Map<String, String> mine = appConfigs.computeIfAbsent(p.id, k -> new LinkedHashMap<>());
            JsonElement list = r.j("data_list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject kv = e.getAsJsonObject();
                    mine.put(kv.get("key").getAsString(), kv.get("value").getAsString());
                }
            }
            return ok();
        });
        route("user/get_user_app_config", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> e : appConfigs.getOrDefault(p.id, new HashMap<>()).entrySet()) {
                JsonObject kv = new JsonObject();
                kv.addProperty("key", e.getKey());
                kv.addProperty("value", e.getValue());
                list.add(kv);
            }
            JsonObject o = ok();
            o.add("data_list", list);
            return o;
        });
        // WeChat: the authorisation code is "<WeChat user>.<nonce>"; the openid stands for the user
        route("user/wechat_login", r -> {
            String openid = "wx-" + r.s("code", "").split("\\.")[0];
            for (Parent p : parents.values()) if (openid.equals(p.openid)) return login(p);
            String udid = UUID.randomUUID().toString();
            wechatUdids.put(udid, openid);
            JsonObject o = err(WECHAT_NOT_BOUND);
            o.addProperty("udid", udid);
            return o;
        });
        route("user/bind_we_chat_query_sms", r -> {
            sendSms(r, readPhone(r.s("phone"), r.s("timestamp")));
            return ok();
        });
        route("user/bind_wechat", r -> {
            String openid = wechatUdids.get(r.s("udid", ""));
            if (openid == null) return err(INVALID_ARGUMENT);
            String phone = r.s("phone");
            if (empty(phone)) return err(INVALID_PHONE);
            if (!smsOk(phone, r.s("sms_code"))) return err(INVALID_SMS);
            Parent p = byPhone(phone);
            if (p == null) p = newParent(phone, null);
            p.openid = openid;
            wechatUdids.remove(r.s("udid"));
            return login(p);
        });
        route("user/updatedid", r -> ok());
        // collections
        route("user/get_user_collection_list", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            JsonObject o = ok();
            JsonArray a = new JsonArray();
            for (JsonObject x : musicCollections.getOrDefault(p.id, new ArrayList<>())) a.add(x);
            o.add("collection_list", a);
            return o;
        });
        route("user/add_user_collection_list", r -> {
            Parent p = me(r);
            return p == null ? err(INVALID_TOKEN) : collectionAdd(musicCollections, p, r.j("collection_list"), "res_id", false);
        });
        route("user/delete_user_collection_list", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            collectionDelete(musicCollections, p, r.j("collection_list"), "res_id");
            return ok();
        });
        route("user/get_user_album_collection_list", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            List<JsonObject> mine = albumCollections.getOrDefault(p.id, new ArrayList<>());
            int row = Integer.parseInt(r.s("row", "0")), count = Integer.parseInt(r.s("count", "1000"));
            JsonArray a = new JsonArray();
            for (int i = Math.max(0, row); i < mine.size() && a.size() < count; i++) a.add(mine.get(i));
            JsonObject o = ok();
            o.add("collection_list", a);
            return o;
        });
        route("user/add_user_album_collection_list", r -> {
            Parent p = me(r);
            return p == null ? err(INVALID_TOKEN) : collectionAdd(albumCollections, p, r.j("collection_list"), "album_id", "1".equals(r.s("flag")));
        });
        route("user/delete_user_album_collection_list", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            collectionDelete(albumCollections, p, r.j("collection_list"), "album_id");
            return ok();
        });
        route("user/report_resource_violations", r -> {
            JsonObject report = new JsonObject();
            for (String k : new String[]{"album_id", "content_id", "content_name", "report_reason", "report_describe", "report_evidence"}) {
                report.addProperty(k, r.s(k, ""));
            }
            contentReports.add(report);
            return ok();
        });
        route("user/export_privacy_query_sms", r -> {
            Parent p = me(r);
            sendSms(r, p != null ? p.phone : readPhone(r.s("phone"), r.s("timestamp")));
            return ok();
        });
        route("user/export_privacy_check", r -> me(r) != null ? ok() : err(INVALID_TOKEN));
        route("user/export_privacy_register", r -> {
            Parent p = me(r);
            return p != null && smsOk(p.phone, r.s("sms_code")) ? ok() : err(INVALID_SMS);
        });
        route("user/foms_order_query_sms", r -> {
            sendSms(r, readPhone(r.s("phone"), r.s("timestamp")));
            return ok();
        });
        route("user/check_foms_order_query_sms_code", r -> smsOk(r.s("phone"), r.s("sms_code")) ? ok() : err(INVALID_SMS));
    }

    // ~ families

    Family family(ApiServer.Req r) {
        return families.get(r.s("family_id", ""));
    }

    List<Family> familiesOf(String parentId) {
        List<Family> out = new ArrayList<>();
        for (Family f : families.values()) if (f.members.containsKey(parentId)) out.add(f);
        return out;
    }

    boolean isAdmin(Family f, String parentId) {
        Member m = f.members.get(parentId);
        return m != null && !"11".equals(m.role);
    }

    Family newFamily(Parent creator, String nickname, String descript) {
        Family f = new Family();
        f.id = nextId("F");
        f.nickname = empty(nickname) ? creator.nickname + "的家" : nickname;
        f.descript = descript == null ? "" : descript;
        f.creatorId = creator.id;
        f.groupId = nextId("G");
        Member m = new Member();
        m.role = "12";
        m.nick = creator.nickname;
        f.members.put(creator.id, m);
        families.put(f.id, f);
        msgs.put(f.groupId, new ArrayList<>());
        return f;
    }

    void deleteFamily(Family f) {
        families.remove(f.id);
        for (Device d : devices.values()) {
            if (f.id.equals(d.familyId)) {
                d.familyId = "";
                d.childId = "";
            }
        }
        msgs.remove(f.groupId);
    }

    Child newChild(Family f, ApiServer.Req r) {
        Child c = new Child();
        c.id = nextId("C");
        c.familyId = f.id;
        c.nickname = r.s("child_nickname", "宝贝");
        c.nick = r.s("child_nickname_in_family", c.nickname);
        c.sex = r.s("child_sex", "1");
        c.birthday = r.s("child_birthday", "");
        f.children.add(c);
        return c;
    }

    Child child(String id) {
        for (Family f : families.values()) for (Child c : f.children) if (c.id.equals(id)) return c;
        return null;
    }

    JsonObject childJson(Child c) {
        JsonObject o = new JsonObject();
        if (!empty(c.birthday)) o.addProperty("child_birthday", c.birthday);
        o.addProperty("child_id", c.id);
        o.addProperty("child_icon_url", c.icon);
        o.addProperty("child_nickname", c.nickname);
        o.addProperty("child_nickname_in_family", c.nick);
        o.addProperty("child_role", "21");
        o.addProperty("child_sex", c.sex);
        return o;
    }

    JsonObject memberJson(Family f, String parentId) {
        Parent p = parents.get(parentId);
        JsonObject o = p != null ? parentJson(p) : new JsonObject();
        Member m = f.members.get(parentId);
        o.addProperty("parent_nickname_in_family", m == null ? "" : m.nick);
        o.addProperty("parent_role", m == null ? "11" : m.role);
        return o;
    }

    JsonObject familyDetail(Family f) {
        JsonObject o = new JsonObject();
        JsonArray children = new JsonArray();
        for (Child c : f.children) children.add(childJson(c));
        o.add("child_list", children);
        Parent creator = parents.get(f.creatorId);
        o.addProperty("creator_parent_id", f.creatorId);
        o.addProperty("family_creator_nickname", creator == null ? "" : creator.nickname);
        o.addProperty("family_descript", f.descript);
        o.addProperty("family_id", f.id);
        o.addProperty("family_icon_url", f.icon);
        o.addProperty("family_nickname", f.nickname);
        JsonArray ps = new JsonArray();
        for (String id : f.members.keySet()) ps.add(memberJson(f, id));
        o.add("parent_list", ps);
        JsonArray ds = new JsonArray();
        for (Device d : devices.values()) if (f.id.equals(d.familyId)) ds.add(deviceJson(d));
        o.add("device_list", ds);
        return o;
    }

    JsonObject familyInfo(Family f) {
        JsonObject o = new JsonObject();
        Parent creator = parents.get(f.creatorId);
        int deviceCount = 0;
        for (Device d : devices.values()) if (f.id.equals(d.familyId)) deviceCount++;
        o.addProperty("child_count", f.children.size());
        o.addProperty("creator_parent_id", f.creatorId);
        o.addProperty("creator_parent_nickname", creator == null ? "" : creator.nickname);
        o.addProperty("creator_phone", creator == null ? "" : creator.phone);
        o.addProperty("family_descript", f.descript);
        o.addProperty("device_count", deviceCount);
        o.addProperty("family_id", f.id);
        o.addProperty("family_icon_url", f.icon);
        o.addProperty("family_nickname", f.nickname);
        o.addProperty("parent_count", f.members.size());
        return o;
    }

    JsonObject person(String parentId) {
        Parent p = parents.get(parentId);
        JsonObject o = new JsonObject();
        o.addProperty("parent_id", parentId);
        o.addProperty("parent_nickname", p == null ? "" : p.nickname);
        o.addProperty("parent_icon_url", p == null ? "" : p.icon);
        return o;
    }

    JsonObject applyJson(Apply a) {
        Family f = families.get(a.familyId);
        JsonObject o = new JsonObject();
        o.addProperty("apply_id", a.id);
        o.addProperty("family_id", a.familyId);
        o.addProperty("family_nickname", f == null ? "" : f.nickname);
        o.addProperty("family_icon_url", f == null ? "" : f.icon);
        JsonObject ap = person(a.parentId);
        ap.addProperty("postscript", a.postscript);
        o.add("apply", ap);
        if (a.replyId != null) o.add("reply", person(a.replyId));
        o.addProperty("apply_time", a.time);
        if (a.replyTime != null) o.addProperty("reply_time", a.replyTime);
        o.addProperty("apply_state", String.valueOf(a.state));
        return o;
    }

    JsonObject inviteJson(Invite i) {
        Family f = families.get(i.familyId);
        JsonObject o = new JsonObject();
        o.addProperty("invite_id", i.id);
        o.addProperty("family_id", i.familyId);
        o.addProperty("family_nickname", f == null ? "" : f.nickname);
        o.addProperty("family_icon_url", f == null ? "" : f.icon);
        JsonObject from = person(i.fromId);
        from.addProperty("postscript", i.postscript);
        o.add("from", from);
        Parent to = byPhone(i.toPhone);
        JsonObject tj = to == null ? new JsonObject() : person(to.id);
        tj.addProperty("parent_phone", i.toPhone);
        o.add("to", tj);
        o.addProperty("invite_time", i.time);
        if (i.replyTime != null) o.addProperty("reply_time", i.replyTime);
        o.addProperty("invite_state", String.valueOf(i.state));
        return o;
    }

    void join(Family f, Parent p) {
        if (f.members.containsKey(p.id)) return;
        Member m = new Member();
        m.role = "11";
        m.nick = p.nickname;
        f.members.put(p.id, m);
    }

    JsonObject familyList(List<Family> list) {
        JsonArray a = new JsonArray();
        for (Family f : list) a.add(familyInfo(f));
        JsonObject o = ok();
        o.add("family_list", a);
        return o;
    }

    void familyRoutes() {
        route("family/create_family", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            Family f = newFamily(p, r.s("nickname"), r.s("descript"));
            JsonObject o = ok();
            o.addProperty("family_id", f.id);
            return o;
        });
        route("family/create_family_and_child", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            Family f = newFamily(p, r.s("nickname"), r.s("descript"));
            Child c = newChild(f, r);
            JsonObject o = ok();
            o.addProperty("family_id", f.id);
            o.addProperty("child_id", c.id);
            return o;
        });
        route("family/query_family_with_parent_id", r -> {
            String id = r.s("keyword_parent_id");
            Parent me = me(r);
            return familyList(familiesOf(empty(id) && me != null ? me.id : id));
        });
        route("family/query_family_with_phone", r -> {
            Parent p = byPhone(r.s("keyword_phone"));
            return p == null ? familyList(new ArrayList<>()) : familyList(familiesOf(p.id));
        });
        route("family/query_family_with_family_id", r -> {
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            JsonObject o = ok();
            o.add("family_info", familyInfo(f));
            return o;
        });
        route("family/query_family_with_device_id", r -> {
            String id = deviceIdOf(r.s("device_id", ""));
            if (id == null) return err(DEVICE_ID_NOT_EXIST);
            Device d = devices.get(id);
            JsonObject o = ok();
            // a device in no family: nothing to join, the bind goes on
            if (d == null || empty(d.familyId)) {
                o.addProperty("cannot_replace_bind", false);
                o.addProperty("device_nick_name", "");
                return o;
            }
            o.addProperty("cannot_replace_bind", true);
            o.add("family_info", familyInfo(families.get(d.familyId)));
            o.addProperty("device_nick_name", d.nickname);
            return o;
        });
        route("family/delete_family", r -> {
            Parent p = me(r);
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            if (p == null || !p.id.equals(f.creatorId)) return err(NEED_CREATOR);
            deleteFamily(f);
            return ok();
        });
        route("family/apply_join_family", r -> {
            Parent p = me(r);
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            if (p == null) return err(INVALID_TOKEN);
            Apply a = new Apply();
            a.id = (int) (++seq);
            a.familyId = f.id;
            a.parentId = p.id;
            a.postscript = r.s("postscript", "");
            a.time = now(DT);
            applies.put(String.valueOf(a.id), a);
            return ok();
        });
        // join_role "1": the applications this parent must answer (families it manages);
        // "2": the applications this parent made
        route("family/get_apply_join_family_list", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            boolean manager = !"2".equals(r.s("join_role"));
            JsonArray a = new JsonArray();
            for (Apply x : applies.values()) {
                Family f = families.get(x.familyId);
                if (manager ? f != null && isAdmin(f, p.id) : p.id.equals(x.parentId)) a.add(applyJson(x));
            }
            JsonObject o = ok();
            o.add("apply_join_family_list", a);
            return o;
        });
        route("family/reply_apply_join_family", r -> {
            Parent p = me(r);
            Apply a = applies.get(r.s("apply_id", ""));
            if (a == null) return err(INVALID_ARGUMENT);
            Family f = families.get(a.familyId);
            if (f == null) return err(FAMILY_NOT_EXIST);
            if (p == null || !isAdmin(f, p.id)) return err(NEED_ADMIN);
            a.state = yes(r.s("is_accept")) ? 2 : 3;
            a.replyId = p.id;
            a.replyTime = now(DT);
            Parent applicant = parents.get(a.parentId);
            if (a.state == 2 && applicant != null) join(f, applicant);
            return ok();
        });
        route("family/invite_join_family", r -> {
            Parent p = me(r);
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            if (p == null || !f.members.containsKey(p.id)) return err(NOT_IN_FAMILY);
            if (byPhone(r.s("phone")) == null) return err(PHONE_UNREGISTERED);
            Invite i = new Invite();
            i.id = (int) (++seq);
            i.familyId = f.id;
            i.fromId = p.id;
            i.toPhone = r.s("phone");
            i.postscript = r.s("postscript", "");
            i.time = now(DT);
            invites.put(String.valueOf(i.id), i);
            return ok();
        });
        // join_role "1": invitations sent to this parent; "2": invitations this parent sent
        route("family/get_invite_join_family_list", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            boolean receiver = !"2".equals(r.s("join_role"));
            JsonArray a = new JsonArray();
            for (Invite x : invites.values()) {
                if (receiver ? p.phone.equals(x.toPhone) : p.id.equals(x.fromId)) a.add(inviteJson(x));
            }
            JsonObject o = ok();
            o.add("invite_join_family_list", a);
            return o;
        });
        route("family/reply_invite_join_family", r -> {
            Parent p = me(r);
            Invite i = invites.get(r.s("invite_id", ""));
            if (i == null || p == null || !p.phone.equals(i.toPhone)) return err(INVALID_ARGUMENT);
            Family f = families.get(i.familyId);
            if (f == null) return err(FAMILY_NOT_EXIST);
            i.state = yes(r.s("is_accept")) ? 2 : 3;
            i.replyTime = now(DT);
            if (i.state == 2) join(f, p);
            return ok();
        });
        route("family/get_family_member_detail", r -> {
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            JsonObject o = ok();
            o.add("family_info", familyDetail(f));
            return o;
        });
        route("family/get_all_family_member_detail", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            JsonArray a = new JsonArray();
            for (Family f : familiesOf(p.id)) a.add(familyDetail(f));
            JsonObject o = ok();
            o.add("family_info_list", a);
            return o;
        });
        route("family/update_family_info", r -> {
            Parent p = me(r);
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            if (p == null || !isAdmin(f, p.id)) return err(NEED_ADMIN);
            if (r.s("nickname") != null) f.nickname = r.s("nickname");
            if (r.s("descript") != null) f.descript = r.s("descript");
            return ok();
        });
        route("family/update_family_icon", r -> {
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            f.icon = saveFile("family", r.s("icon_data"));
            JsonObject o = ok();
            o.addProperty("family_icon_url", f.icon);
            return o;
        });
        route("family/set_family_admin", r -> {
            Parent p = me(r);
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            if (p == null || !p.id.equals(f.creatorId)) return err(NEED_CREATOR);
            Member m = f.members.get(r.s("new_admin_parent_id", ""));
            if (m == null) return err(NOT_IN_FAMILY);
            if (!"12".equals(m.role)) m.role = yes(r.s("is_admin", "1")) ? "13" : "11";
            return ok();
        });
        route("family/update_parent_nickname_in_family", r -> {
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            String who = r.s("parent_id_infamily", r.s("parent_id", ""));
            Member m = f.members.get(who);
            if (m == null) return err(NOT_IN_FAMILY);
            m.nick = r.s("nickname_in_family", m.nick);
            return ok();
        });
        route("family/delete_parent", r -> {
            Parent p = me(r);
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            String who = r.s("delete_parent_id", p == null ? "" : p.id);
            if (!f.members.containsKey(who)) return err(NOT_IN_FAMILY);
            if (who.equals(f.creatorId)) return err(CREATOR_DENIED);
            if (p == null || (!who.equals(p.id) && !isAdmin(f, p.id))) return err(NEED_ADMIN);
            f.members.remove(who);
            return ok();
        });
        route("family/add_child", r -> {
            Family f = family(r);
            if (f == null) return err(FAMILY_NOT_EXIST);
            Child c = newChild(f, r);
            JsonObject o = ok();
            o.addProperty("child_id", c.id);
            return o;
        });
        route("family/delete_child", r -> {
            Child c = child(r.s("child_id", ""));
            if (c == null) return err(CHILD_NOT_EXIST);
            families.get(c.familyId).children.remove(c);
            for (Device d : devices.values()) if (c.id.equals(d.childId)) unbind(d);
            return ok();
        });
        route("family/update_child_info", r -> {
            Child c = child(r.s("child_id", ""));
            if (c == null) return err(CHILD_NOT_EXIST);
            updateChild(c, r);
            return ok();
        });
        route("family/update_child_icon", r -> {
            Child c = child(r.s("child_id", ""));
            if (c == null) return err(CHILD_NOT_EXIST);
            c.icon = saveFile("child", r.s("icon_data"));
            JsonObject o = ok();
            o.addProperty("child_icon_url", c.icon);
            return o;
        });
    }

    void updateChild(Child c, ApiServer.Req r) {
        c.nickname = r.s("child_nickname", r.s("nickname", c.nickname));
        c.nick = r.s("child_nickname_in_family", c.nick);
        c.sex = r.s("child_sex", r.s("sex", c.sex));
        c.birthday = r.s("child_birthday", r.s("birthday", c.birthday));
    }

    // ~ devices

    /** A 16-character id is a device id; a shorter code of digits is a bind code for the default type. */
    String deviceIdOf(String idOrCode) {
        if (idOrCode == null) return null;
        String s = idOrCode.trim();
        if (s.length() == 16) return s;
        if (s.matches("[0-9A-Za-z]{4,12}")) {
            String type = cat.has("default_device_type") ? cat.get("default_device_type").getAsString() : "1000";
            StringBuilder sb = new StringBuilder(type);
            while (sb.length() + s.length() < 16) sb.append('0');
            return sb.append(s).toString();
        }
        return null;
    }

    Device device(String id) {
        return id == null ? null : devices.computeIfAbsent(id, k -> {
            Device d = new Device();
            d.id = k;
            // a device with a SIM card reports its network mode (1 2G, 2 3G, 3 4G) under 609
            JsonObject type = k.length() >= 4 ? deviceType(k.substring(0, 4)) : null;
            if (type != null && type.has("network_mode")) put(k, "609", type.get("network_mode"), k);
            // a Wi-Fi device reports its saved networks under 1701: as many slots as its type keeps, none set yet
            if (type != null && type.has("wifi_slots")) {
                JsonArray slots = new JsonArray();
                for (int i = 0; i < type.get("wifi_slots").getAsInt(); i++) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("ssid", "");
                    slot.addProperty("password", "");
                    slot.addProperty("type", 0);
                    slots.add(slot);
                }
                JsonObject wifi = new JsonObject();
                wifi.addProperty("reconnect_mode", 0);
                wifi.add("wifi_list", slots);
                put(k, "1701", wifi, k);
            }
            return d;
        });
    }

    Device known(ApiServer.Req r) {
        String id = r.s("device_id", r.s("deviceid", ""));
        return devices.get(id);
    }

    JsonObject deviceJson(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("sn", d.id);
        if (d.activeTime != null) o.addProperty("active_time", d.activeTime);
        if (d.address != null) o.add("address", d.address);
        o.addProperty("device_id", d.id);
        o.addProperty("device_icon_url", "");
        o.addProperty("domain", d.id); // the camera link address (glnk screens)
        boolean bound = !empty(d.familyId);
        o.addProperty("bind_parent_or_child_id", bound ? d.childId : "");
        o.addProperty("bind_state", bound ? "1" : "0");
        o.addProperty("bind_family_id", d.familyId);
        o.addProperty("bind_nickname", d.nickname);
        JsonArray tags = new JsonArray();
        for (JsonElement t : d.tags) tags.add(t);
        o.add("interest_tag_list", tags);
        return o;
    }

    void unbind(Device d) {
        d.familyId = "";
        d.childId = "";
        d.nickname = "";
        d.unbindCode = "";
    }

    JsonElement bind(ApiServer.Req r, String idOrCode) {
        Parent p = me(r);
        if (p == null) return err(INVALID_TOKEN);
        String id = deviceIdOf(idOrCode);
        if (id == null) return err(DEVICE_ID_NOT_EXIST);
        Device d = device(id);
        Family f = family(r);
        if (f == null) {
            List<Family> mine = familiesOf(p.id);
            f = mine.isEmpty() ? newFamily(p, null, null) : mine.get(0);
        }
        if (!f.members.containsKey(p.id)) return err(NOT_IN_FAMILY);
        if (!empty(d.familyId) && !d.familyId.equals(f.id)) return err(DEVICE_BOUND);
        Child c = child(r.s("child_id", ""));
        if (c == null || !c.familyId.equals(f.id)) c = newChild(f, r);
        d.familyId = f.id;
        d.childId = c.id;
        d.nickname = r.s("bind_nickname", c.nickname);
        d.unbindCode = r.s("unbind_code", "");
        d.activeTime = d.activeTime == null ? now(ISO) : d.activeTime;
        JsonObject o = ok();
        o.add("device_info", deviceJson(d));
        return o;
    }

    JsonElement doUnbind(ApiServer.Req r, boolean force, boolean deleteChild) {
        Device d = known(r);
        if (d == null) return err(DEVICE_ID_NOT_EXIST);
        if (empty(d.familyId)) return err(DEVICE_NOT_BOUND);
        Parent p = me(r);
        Family f = families.get(d.familyId);
        if (p == null || f == null || !f.members.containsKey(p.id)) return err(NOT_IN_FAMILY);
        if (!force && !empty(d.unbindCode) && r.s("unbind_code") != null && !d.unbindCode.equals(r.s("unbind_code"))) {
            return err(UNBIND_CODE);
        }
        Child c = child(d.childId);
        unbind(d);
        if (deleteChild && c != null) f.children.remove(c);
        return ok();
    }

    /** A productcontent or toy config with each object-valued section sent as a JSON string, as the app reads it. */
    static JsonObject stringified(JsonObject src) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            JsonElement v = e.getValue();
            o.add(e.getKey(), v.isJsonObject() || v.isJsonArray() ? new JsonPrimitive(v.toString()) : v);
        }
        return o;
    }

    JsonObject deviceType(String type) {
        for (JsonElement e : catArray("device_types")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("deviceid").getAsString().equals(type)) return t;
        }
        return null;
    }

    /** The data store key of a request: an object id, else a device id, else the caller. */
    /** What the robot does with a command the app sends it through data_transfer. */
    void deviceCommand(String deviceId, String key, JsonElement value) {
        // a bound device acts on a play command and reports its play state
        if ("101".equals(key) && devices.containsKey(deviceId)) playControl(deviceId, value.getAsInt());
        if ("3012".equals(key) && value != null && value.isJsonArray()) {
            // delete favourites: the device drops its records 3001_<id>
            for (JsonElement id : value.getAsJsonArray()) store(deviceId).remove("3001_" + id.getAsString());
        }
        if ("2903".equals(key) && value != null && value.isJsonObject()) {
            // the device texts: a text to its operator's service number waits for the operator's answer
            smsSent.merge(deviceId, 1, Integer::sum);
            if (value.getAsJsonObject().get("phone").getAsString().equals(operator(phoneOf(deviceId)))) {
                operatorInbox.add(new String[]{deviceId, value.getAsJsonObject().get("content").getAsString()});
            }
        }
    }

    /** The operator answers each text waiting for it with the figures of the sender's account: an SMS to the device. */
    void operatorAnswers() {
        for (String[] text : operatorInbox) {
            JsonObject reply = new JsonObject();
            reply.addProperty("phone", operator(phoneOf(text[0])));
            reply.addProperty("time", System.currentTimeMillis());
            reply.addProperty("content", operatorReply(text[0], text[1]));
            put(text[0], "2901_" + UUID.randomUUID(), reply, text[0]);
        }
        operatorInbox.clear();
    }

    /** The number of the device's SIM card, as the app set it (key 1603), or "". */
    String phoneOf(String deviceId) {
        Rec rec = store(deviceId).get("1603");
        return rec == null || !rec.value.isJsonPrimitive() ? "" : rec.value.getAsString();
    }

    /** The service number of the operator that answers balance queries by text: China Mobile's numbers; null for the others. */
    static String operator(String phone) {
        return phone.matches("1(3[4-9]|4[78]|5[012789]|72|78|8[23478]|98)[0-9]{8}") ? "10086" : null;
    }

    /** The operator's figures of the device's account: [fee used, fee left, flow used MB, flow left MB] (0.10 a text, 5 MB a track played, of 50.00 and 1024 MB). */
    String[] account(String deviceId) {
        double fee = 0.10 * smsSent.getOrDefault(deviceId, 0);
        int flow = 5 * plays.getOrDefault(deviceId, new ArrayList<>()).size();
        return new String[]{String.format(Locale.US, "%.2f", fee), String.format(Locale.US, "%.2f", 50 - fee), flow + "MB", (1024 - flow) + "MB"};
    }

    String operatorReply(String deviceId, String command) {
        String[] a = account(deviceId);
        String phone = phoneOf(deviceId);
        String who = "尾号" + phone.substring(Math.max(0, phone.length() - 4)) + "用户：";
        if ("CXHF".equalsIgnoreCase(command.trim())) return who + "您的话费余额" + a[1] + "元，本月已用" + a[0] + "元。";
        if ("CXLL".equalsIgnoreCase(command.trim())) return who + "本月已用流量" + a[2] + "，剩余" + a[3] + "。";
        return who + "指令有误，发送CXHF查话费，CXLL查流量。";
    }

    /** A device by its id, or the device bound to the child with this id. */
    Device deviceOf(String objectId) {
        if (devices.containsKey(objectId)) return devices.get(objectId);
        for (Device d : devices.values()) if (!empty(d.childId) && d.childId.equals(objectId)) return d;
        return null;
    }

    LinkedHashMap<String, Rec> store(String objectId) {
        return data.computeIfAbsent(objectId == null ? "" : objectId, k -> new LinkedHashMap<>());
    }

    Rec put(String objectId, String key, JsonElement value, String setter) {
        Rec rec = new Rec();
        rec.id = ++seq;
        rec.key = key;
        rec.value = value == null ? JsonNull.INSTANCE : value;
        rec.setter = setter == null ? "" : setter;
        rec.time = now(DT);
        store(objectId).put(key, rec);
        Device d = devices.get(objectId);
        if (d != null && "105".equals(key) && rec.value.isJsonObject()) played(d.id, rec.value.getAsJsonObject());
        if (d != null && !empty(d.familyId)) keyChanged(d, key);
        return rec;
    }

    /** A play state the device set (key 105): a catalogue track it plays now counts as played today. */
    void played(String deviceId, JsonObject state) {
        String id = state.has("id") ? state.get("id").getAsString() : "";
        if (!state.has("is_playing") || state.get("is_playing").getAsInt() != 1 || track(id) == null) return;
        List<String[]> mine = plays.computeIfAbsent(deviceId, k -> new ArrayList<>());
        String day = now(DAY);
        if (mine.isEmpty() || !mine.get(mine.size() - 1)[0].equals(id) || !mine.get(mine.size() - 1)[1].equals(day)) mine.add(new String[]{id, day});
    }

    /** The key-change push (14003) to the parents of the device's family, when one of them is signed in. */
    void keyChanged(Device d, String key) {
        Family f = families.get(d.familyId);
        boolean signedIn = false;
        for (String id : f == null ? new ArrayList<String>() : f.members.keySet()) signedIn |= parents.containsKey(id) && parents.get(id).token != null;
        if (pushSink == null || !signedIn) return;
        JsonObject change = new JsonObject();
        change.addProperty("object_id", d.id);
        JsonArray keys = new JsonArray();
        keys.add(key);
        change.add("key_list", keys);
        JsonObject push = new JsonObject();
        push.addProperty("push_type", 14003);
        push.add("push_content", change);
        JsonObject content = new JsonObject();
        content.add("content", push);
        pushSink.accept(content.toString());
    }

    JsonObject recJson(String objectId, Rec rec) {
        JsonObject o = new JsonObject();
        o.addProperty("id", rec.id);
        o.addProperty("object_id", objectId);
        o.addProperty("key", rec.key);
        o.add("value", rec.value);
        o.addProperty("setter_id", rec.setter);
        o.addProperty("set_time", rec.time);
        return o;
    }

    /** The device on a play command (key 101: 2 play, 3 pause, 4 previous, 5 next): it sets its play state, key 105. */
    void playControl(String deviceId, int command) {
        Rec old = store(deviceId).get("105");
        JsonObject state = old != null && old.value.isJsonObject() ? old.value.getAsJsonObject().deepCopy() : new JsonObject();
        // a track of the list pushed to the device moves within that list; otherwise tracks are numbered
        JsonArray list = suggestLists.getOrDefault(devices.containsKey(deviceId) ? devices.get(deviceId).childId : "", suggestLists.getOrDefault(deviceId, new JsonArray()));
        int at = -1;
        for (int i = 0; i < list.size(); i++) if (state.has("id") && state.get("id").getAsString().equals(list.get(i).getAsJsonObject().get("res_id").getAsString())) at = i;
        if (at >= 0) {
            at = command == 4 ? Math.max(0, at - 1) : command == 5 ? Math.min(list.size() - 1, at + 1) : at;
            state.addProperty("is_playing", command == 3 ? 0 : 1);
            state.addProperty("name", list.get(at).getAsJsonObject().get("name").getAsString());
            state.addProperty("time", 0);
            state.addProperty("id", list.get(at).getAsJsonObject().get("res_id").getAsString());
            put(deviceId, "105", state, deviceId);
            return;
        }
        int track = state.has("id") && state.get("id").getAsString().matches("[0-9]+") ? Integer.parseInt(state.get("id").getAsString()) : 1;
        if (command == 4) track = Math.max(1, track - 1);
        if (command == 5) track++;
        state.addProperty("is_playing", command == 3 ? 0 : 1);
        state.addProperty("name", "Track " + track);
        state.addProperty("time", 0);
        state.addProperty("src", 0);
        state.addProperty("id", String.valueOf(track));
        put(deviceId, "105", state, deviceId);
    }

    void deviceRoutes() {
        route("device/bind", r -> bind(r, r.s("device_id_or_bind_code", r.s("bind_code", r.s("device_id")))));
        route("device/create_child_and_bind", r -> bind(r, r.s("device_id_or_bind_code")));
        route("device/get_device_bind_info", r -> {
            String id = deviceIdOf(r.s("device_id"));
            if (id == null) return err(DEVICE_ID_NOT_EXIST);
            Device d = device(id);
            JsonObject o = ok();
            o.addProperty("cannot_replace_bind", !empty(d.familyId));
            o.add("device_info", deviceJson(d));
            if (!empty(d.familyId)) o.add("bind_family_info", familyDetail(families.get(d.familyId)));
            return o;
        });
        route("device/get_device_info", r -> {
            Device d = known(r);
            if (d == null) return err(DEVICE_ID_NOT_EXIST);
            JsonObject o = ok();
            o.add("device_info", deviceJson(d));
            o.addProperty("device_id", d.id);
            return o;
        });
        route("device/update_device_bind_info", r -> {
            Device d = known(r);
            if (d == null || empty(d.familyId)) return err(DEVICE_NOT_BOUND);
            d.nickname = r.s("bind_nickname", d.nickname);
            return ok();
        });
        route("device/update_bind_info_and_child_info", r -> {
            Device d = known(r);
            if (d == null || empty(d.familyId)) return err(DEVICE_NOT_BOUND);
            d.nickname = r.s("bind_nickname", d.nickname);
            Child c = child(d.childId);
            if (c != null) updateChild(c, r);
            return ok();
        });
        route("device/update_interest_tag_list_and_child_info", r -> tagsAndChild(r));
        route("device/unbind", r -> doUnbind(r, false, false));
        route("device/force_unbind", r -> doUnbind(r, true, false));
        route("device/unbind_and_delete_child", r -> doUnbind(r, false, true));
        route("device/force_unbind_and_delete_child", r -> doUnbind(r, true, true));
        route("device/get_unbind_code", r -> {
            Device d = known(r);
            if (d == null || empty(d.familyId)) return err(DEVICE_NOT_BOUND);
            JsonObject o = ok();
            o.addProperty("unbind_code", d.unbindCode);
            return o;
        });
        route("device/get_device_state", r -> {
            Device d = known(r);
            if (d == null) return err(DEVICE_ID_NOT_EXIST);
            JsonObject o = ok();
            o.addProperty("is_online", d.online ? 1 : 0);
            return o;
        });
        route("device/get_all_tag_list", r -> {
            // the tags come in groups (title, select_mode, tag_list): here all in one group
            JsonObject group = new JsonObject();
            group.addProperty("title", "兴趣");
            group.addProperty("select_mode", 0);
            group.add("tag_list", catArray("tags"));
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject o = ok();
            o.add("tag_list", groups);
            return o;
        });
        // the day's programme of the catalogue for today and the two days after, each marked as the device subscribed it
        route("device/get_program_list", r -> {
            JsonObject o = ok();
            JsonArray days = new JsonArray();
            Calendar c = Calendar.getInstance();
            for (int i = 0; i < 3; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                String date = fmt(c.getTime(), DAY);
                JsonArray programs = new JsonArray();
                for (JsonElement e : catArray("programs")) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    p.addProperty("is_subscribe", programSubscriptions.contains(r.s("device_id", "") + "/" + p.get("program_id").getAsString() + "/" + date));
                    programs.add(p);
                }
                JsonObject day = new JsonObject();
                day.addProperty("date", date);
                day.add("program_list", programs);
                days.add(day);
            }
            o.add("program_list", new JsonArray());
            o.add("list", days);
            o.addProperty("date", now(DAY));
            return o;
        });
        route("device/update_program", r -> {
            String key = r.s("device_id", "") + "/" + r.s("program_id", "") + "/" + r.s("date", "");
            if (yes(r.s("is_subscribe"))) programSubscriptions.add(key);
            else programSubscriptions.remove(key);
            return ok();
        });
        route("device/update_address", r -> {
            Device d = known(r);
            if (d == null) return err(DEVICE_ID_NOT_EXIST);
            JsonObject a = new JsonObject();
            for (String k : new String[]{"province", "city", "county", "town"}) a.addProperty(k, r.s(k, ""));
            d.address = a;
            JsonObject o = ok();
            o.addProperty("device_id", d.id);
            return o;
        });
        route("device/set_device_service_config", r -> {
            Device d = known(r);
            if (d == null) return err(DEVICE_ID_NOT_EXIST);
            JsonElement list = r.j("data_list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject kv = e.getAsJsonObject();
                    d.serviceConfig.put(kv.get("key").getAsString(), kv.get("value").isJsonPrimitive() ? kv.get("value").getAsString() : kv.get("value").toString());
                }
            }
            return ok();
        });
        route("device/get_device_service_config", r -> {
            Device d = known(r);
            JsonArray a = new JsonArray();
            if (d != null) {
                for (Map.Entry<String, String> e : d.serviceConfig.entrySet()) {
                    JsonObject kv = new JsonObject();
                    kv.addProperty("key", e.getKey());
                    kv.addProperty("value", e.getValue());
                    a.add(kv);
                }
            }
            JsonObject o = ok();
            o.add("data_list", a);
            return o;
        });
        route("device/get_radio", r -> {
            JsonObject o = ok();
            o.add("radio_list", catArray("radio"));
            return o;
        });
        // device type config: all types, one type, operation banners
        route("soft/gettoyallconfig", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : catArray("device_types")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("deviceid", t.get("deviceid").getAsString());
                o.addProperty("productcontent", t.get("productcontent").toString());
                a.add(o);
            }
            return a;
        });
        route("soft/gettoyconfig", r -> {
            String type = r.s("deviceid", "");
            if (type.length() == 16) type = type.substring(0, 4);
            JsonObject t = deviceType(type);
            if (t == null) t = deviceType(cat.has("default_device_type") ? cat.get("default_device_type").getAsString() : "");
            JsonObject o = t != null && t.has("config") ? stringified(t.getAsJsonObject("config")) : new JsonObject();
            o.addProperty("result", OK);
            return o;
        });
        route("soft/getoperationconfig", r -> {
            // a device type may have its own cards; the others share the catalogue's
            JsonObject t = deviceType(r.s("deviceid", ""));
            return t != null && t.has("operation_config") ? t.get("operation_config") : catArray("operation_config");
        });
        route("log/getcurrentfunction", r -> {
            // what the device runs now, from its own data: a screen lock still running (3401), else the track it plays (105)
            Rec lock = store(r.s("device_id", "")).get("3401"), play = store(r.s("device_id", "")).get("105");
            JsonObject locked = lock != null && lock.value.isJsonObject() ? lock.value.getAsJsonObject() : null;
            JsonObject playing = play != null && play.value.isJsonObject() ? play.value.getAsJsonObject() : null;
            JsonObject app = new JsonObject();
            if (locked != null && locked.get("timeout").getAsInt() > 0 && parse(lock.time).getTime() + locked.get("timeout").getAsLong() * 1000 > System.currentTimeMillis()) {
                app.addProperty("pkg_name", "lock_screen");
                app.addProperty("app_name", "锁屏");
                app.addProperty("describe", "锁屏：" + locked.get("name").getAsString());
                app.addProperty("is_need_disturb_hint", 0);
            } else if (playing != null && playing.has("is_playing") && playing.get("is_playing").getAsInt() == 1) {
                app.addProperty("pkg_name", "music");
                app.addProperty("app_name", "音乐");
                app.addProperty("describe", "正在播放" + playing.get("name").getAsString());
                app.addProperty("is_need_disturb_hint", 1);
            } else {
                app.addProperty("pkg_name", "");
                app.addProperty("app_name", "");
                app.addProperty("describe", "");
                app.addProperty("is_need_disturb_hint", 0);
            }
            JsonObject o = ok();
            o.add("app_info", app);
            return o;
        });
        // key-value device data
        route("data_storage/set_data", r -> {
            String setter = r.s("setter_id");
            JsonElement list = r.j("set_data_list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject kv = e.getAsJsonObject();
                    put(kv.has("object_id") ? kv.get("object_id").getAsString() : "", kv.get("key").getAsString(), kv.get("value"), setter);
                }
            }
            return ok();
        });
        route("data_storage/get_data", r -> {
            JsonArray out = new JsonArray();
            JsonElement list = r.j("get_data_list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject q = e.getAsJsonObject();
                    String obj = q.has("object_id") ? q.get("object_id").getAsString() : "";
                    Rec rec = store(obj).get(q.get("key").getAsString());
                    if (rec == null) continue;
                    JsonObject o = recJson(obj, rec);
                    o.addProperty("getter_id", r.s("getter_id", ""));
                    o.addProperty("get_time", now(DT));
                    out.add(o);
                }
            }
            JsonObject o = ok();
            o.add("data_list", out);
            return o;
        });
        route("data_storage/add_or_update_batch_data_app", r -> {
            String obj = r.s("object_id", "");
            JsonElement list = r.j("set_data_list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject kv = e.getAsJsonObject();
                    put(obj, kv.get("key").getAsString(), kv.get("value"), r.s("setter_id"));
                }
            }
            return ok();
        });
        route("data_storage/get_datas_app", r -> {
            String obj = r.s("object_id", "");
            String prefix = r.s("key_prefix", "");
            long start = Long.parseLong(r.s("start", "0"));
            int count = Integer.parseInt(r.s("count", "0"));
            // start is the id of the last record the app holds (-1 or 0: none): the records after it, oldest first
            List<Rec> after = new ArrayList<>();
            for (Rec rec : store(obj).values()) {
                if (rec.key.startsWith(prefix) && rec.id > start) after.add(rec);
            }
            after.sort((a, b) -> Long.compare(a.id, b.id));
            JsonArray out = new JsonArray();
            for (Rec rec : after) {
                if (count > 0 && out.size() >= count) break;
                out.add(recJson(obj, rec));
            }
            JsonObject o = ok();
            o.add("data_list", out);
            return o;
        });
        route("data_storage/delete_batch_data_app", r -> {
            LinkedHashMap<String, Rec> s = store(r.s("object_id", ""));
            String prefix = r.s("key_prefix", "");
            if (yes(r.s("delete_all"))) {
                s.keySet().removeIf(k -> k.startsWith(prefix));
            } else {
                JsonElement list = r.j("key_suffix_list");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement e : list.getAsJsonArray()) s.remove(prefix + e.getAsString());
                }
            }
            return ok();
        });
        route("data_transfer/set_one_data", r -> {
            String id = nextId("T");
            JsonObject t = new JsonObject();
            t.addProperty("key", r.s("key", ""));
            t.add("value", r.j("value") == null ? JsonNull.INSTANCE : r.j("value"));
            transfers.put(id, t);
            JsonElement receivers = r.j("push_receiver_list");
            if (receivers != null && receivers.isJsonArray()) {
                for (JsonElement e : receivers.getAsJsonArray()) {
                    put(e.getAsString(), r.s("key", ""), t.get("value"), "");
                    deviceCommand(e.getAsString(), r.s("key", ""), t.get("value"));
                }
            }
            JsonObject o = ok();
            o.addProperty("transfer_id", id);
            return o;
        });
        route("data_transfer/get_one_data", r -> {
            JsonObject t = transfers.get(r.s("transfer_id", ""));
            if (t == null) return err(INVALID_ARGUMENT);
            JsonObject o = t.deepCopy();
            o.addProperty("result", OK);
            return o;
        });
        // play lists pushed to a device or child
        route("media/set_suggest_list", r -> {
            JsonElement list = r.j("media_list");
            suggestLists.put(r.s("object_parent_or_child_id", ""), list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray());
            return ok();
        });
        route("media/set_suggest_list_and_play_index", r -> {
            JsonElement list = r.j("media_list");
            if (list != null && list.isJsonArray()) suggestLists.put(r.s("object_parent_or_child_id", ""), list.getAsJsonArray());
            put(r.s("object_parent_or_child_id", ""), "play_index", r.j("index"), r.s("parent_or_child_id"));
            // the device plays the list from that track and reports it (key 105)
            Device d = deviceOf(r.s("object_parent_or_child_id", ""));
            int index = Integer.parseInt(r.s("index", "0"));
            if (d != null && list != null && list.isJsonArray() && index >= 0 && index < list.getAsJsonArray().size()) {
                JsonObject media = list.getAsJsonArray().get(index).getAsJsonObject(), state = new JsonObject();
                state.addProperty("is_playing", 1);
                state.addProperty("name", media.has("name") ? media.get("name").getAsString() : "");
                state.addProperty("time", 0);
                state.addProperty("src", media.has("res_source") ? media.get("res_source").getAsInt() : 1);
                state.addProperty("id", media.has("res_id") ? media.get("res_id").getAsString() : "");
                put(d.id, "105", state, d.id);
            }
            return ok();
        });
        route("media/get_suggest_list", r -> {
            JsonObject o = ok();
            o.add("media_list", suggestLists.getOrDefault(r.s("object_parent_or_child_id", ""), new JsonArray()).deepCopy());
            return o;
        });
        // chat_id "-2" is the latest; a negative count answers the chats before the given one, a positive one those after it
        route("device_chat/get_chat_list", r -> {
            List<JsonObject> all = chats.getOrDefault(r.s("device_id", ""), new ArrayList<>());
            long anchor = Long.parseLong(r.s("chat_id", "-2"));
            int count = Integer.parseInt(r.s("count", "-15"));
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject c : all) {
                long id = c.get("chat_id").getAsLong();
                if (anchor == -2 || (count < 0 ? id < anchor : id > anchor)) picked.add(c);
            }
            if (count < 0) picked = picked.subList(Math.max(0, picked.size() + count), picked.size());
            else picked = picked.subList(0, Math.min(picked.size(), count));
            JsonArray a = new JsonArray();
            for (JsonObject c : picked) a.add(c.deepCopy());
            JsonObject o = ok();
            o.add("chat_list", a);
            o.addProperty("device_id", r.s("device_id", ""));
            return o;
        });
        // warnings the devices raised, in the order they came: "-2" is the latest; a positive count
        // answers the records before the given one (pulled in at the top), a negative count those after it
        route("dfcsvc/get_warning_list", r -> {
            List<JsonObject> all = warnings.getOrDefault(r.s("device_id", ""), new ArrayList<>());
            String anchor = r.s("warning_id", "-2");
            int count = Integer.parseInt(r.s("count", "-15"));
            int at = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).get("warning_id").getAsString().equals(anchor)) at = i;
            }
            int from, to;
            if ("-2".equals(anchor)) {
                from = Math.max(0, all.size() - Math.abs(count));
                to = all.size();
            } else if (count > 0) {
                from = Math.max(0, at - count);
                to = at;
            } else {
                from = Math.min(all.size(), at + 1);
                to = Math.min(all.size(), from - count);
            }
            JsonArray a = new JsonArray();
            for (JsonObject w : all.subList(from, to)) a.add(w.deepCopy());
            JsonObject o = ok();
            o.add("warning_list", a);
            return o;
        });
        route("media/get_filter_regular_expression", r -> {
            JsonObject o = ok();
            o.addProperty("reg_ex", cat.has("reg_ex") ? cat.get("reg_ex").getAsString() : "");
            o.addProperty("device_id", r.s("device_id", ""));
            return o;
        });
        route("picturebook/get_unread_report_detail", r -> {
            JsonObject o = ok();
            o.addProperty("device_user_id", r.s("device_user_id", ""));
            o.addProperty("total_count", 0);
            return o;
        });
        // the purifier's last reading (none before its first report)
        route("air_purifier/get_data", r -> {
            JsonObject o = airReadings.containsKey(r.s("device_id", "")) ? airReadings.get(r.s("device_id", "")).deepCopy() : new JsonObject();
            o.addProperty("result", OK);
            o.addProperty("device_id", r.s("device_id", ""));
            return o;
        });
        // infrared remote codes
        route("showcome/get_product_type", r -> {
            JsonObject o = ok();
            o.add("product_type_list", catArray("ir_product_types"));
            return o;
        });
        route("showcome/get_type_vendor", r -> {
            JsonObject o = ok();
            JsonArray a = new JsonArray();
            for (JsonElement e : catArray("ir_vendors")) {
                JsonObject v = e.getAsJsonObject();
                if (!v.has("type_id") || v.get("type_id").getAsString().equals(r.s("type_id", ""))) a.add(v);
            }
            o.add("vendor_list", a);
            return o;
        });
        route("showcome/get_vendor_ircode", r -> {
            JsonObject o = ok();
            JsonArray a = new JsonArray();
            for (JsonElement e : catArray("ir_codes")) {
                JsonObject v = e.getAsJsonObject();
                if (!v.has("vendor_id") || v.get("vendor_id").getAsString().equals(r.s("vendor_id", ""))) a.add(v);
            }
            o.add("ircodes_list", a);
            return o;
        });
        route("showcome/set_device_ircode", r -> {
            Device d = known(r);
            if (d == null) return err(DEVICE_ID_NOT_EXIST);
            if (!d.ircodes.contains(r.s("ircode_id", ""))) d.ircodes.add(r.s("ircode_id", ""));
            return ok();
        });
        route("showcome/delete_device_ircode", r -> {
            Device d = known(r);
            if (d != null) d.ircodes.remove(r.s("ircode_id", ""));
            return ok();
        });
        route("showcome/get_device_ircode", r -> {
            Device d = known(r);
            JsonArray a = new JsonArray();
            if (d != null) {
                // each set code with the type and brand it belongs to
                for (String id : d.ircodes) {
                    for (JsonElement e : catArray("ir_codes")) {
                        JsonObject c = e.getAsJsonObject();
                        if (!c.get("id").getAsString().equals(id)) continue;
                        JsonObject item = new JsonObject();
                        item.addProperty("id", id);
                        item.addProperty("ircode_id", id);
                        item.addProperty("ircode_name", c.get("name").getAsString());
                        for (JsonElement v : catArray("ir_vendors")) {
                            if (!v.getAsJsonObject().get("id").getAsString().equals(c.get("vendor_id").getAsString())) continue;
                            item.addProperty("vendor_id", v.getAsJsonObject().get("id").getAsString());
                            item.addProperty("vendor_name", v.getAsJsonObject().get("name").getAsString());
                            item.addProperty("type_id", v.getAsJsonObject().get("type_id").getAsString());
                            for (JsonElement t : catArray("ir_product_types")) {
                                if (t.getAsJsonObject().get("id").getAsString().equals(item.get("type_id").getAsString())) {
                                    item.addProperty("type_name", t.getAsJsonObject().get("name").getAsString());
                                }
                            }
                        }
                        a.add(item);
                    }
                }
            }
            JsonObject o = ok();
            o.add("device_ircode_list", a);
            return o;
        });
    }

    JsonElement tagsAndChild(ApiServer.Req r) {
        Device d = known(r);
        if (d == null || empty(d.familyId)) return err(DEVICE_NOT_BOUND);
        JsonElement ids = r.j("tag_id_list");
        if (ids != null && ids.isJsonArray()) {
            JsonArray tags = new JsonArray();
            for (JsonElement id : ids.getAsJsonArray()) {
                for (JsonElement t : catArray("tags")) {
                    if (t.getAsJsonObject().get("tag_id").getAsString().equals(id.getAsString())) tags.add(t);
                }
            }
            d.tags = tags;
        }
        Child c = child(d.childId);
        if (c != null) updateChild(c, r);
        return ok();
    }

    // ~ tasks

    JsonObject taskJson(Task t) {
        JsonObject o = t.extra.deepCopy();
        o.addProperty("task_id", t.id);
        o.addProperty("task_name", t.name);
        o.addProperty("start_time", fmt(parse(t.startTime), ISO));
        o.addProperty("task_state", t.state);
        o.addProperty("task_type", Integer.parseInt(t.type));
        return o;
    }

    Task conflict(String deviceId, String start, long except) {
        for (Task t : tasks.values()) {
            if (t.id != except && t.deviceId.equals(deviceId) && t.startTime.equals(start) && t.state == 0) return t;
        }
        return null;
    }

    JsonObject placeTask(Task t, ApiServer.Req r) {
        Task c = conflict(t.deviceId, t.startTime, t.id);
        if (c != null) {
            if (!yes(r.s("remove_conflicted_task"))) {
                JsonObject o = err(TASK_TIME_CONFLICT);
                o.addProperty("conflicted_task_names", c.name);
                return o;
            }
            tasks.remove(c.id);
        }
        tasks.put(t.id, t);
        JsonObject o = ok();
        o.addProperty("task_alert", 0);
        o.addProperty("task_id", t.id);
        return o;
    }

    void taskRoutes() {
        route("task/add_task", r -> {
            Task t = new Task();
            t.id = ++seq;
            t.deviceId = r.s("device_id", "");
            t.startTime = fmt(parse(r.s("start_time", now(DT))) == null ? new Date() : parse(r.s("start_time", now(DT))), DT);
            t.type = r.s("task_type", "3");
            String name = r.s("task_name");
            if ("1".equals(t.type)) {
                for (JsonElement e : catArray("task_templates")) {
                    JsonObject tpl = e.getAsJsonObject();
                    if (tpl.get("template_id").getAsString().equals(r.s("template_id", ""))) {
                        t.extra = tpl.deepCopy();
                        if (name == null) name = tpl.get("task_name").getAsString();
                    }
                }
            }
            for (String k : new String[]{"album_id", "course_count_per_day", "repeat_days_per_res", "template_id", "notification"}) {
                if (r.s(k) != null) t.extra.addProperty(k, r.s(k));
            }
            if ("0".equals(t.type)) {
                JsonObject album = album(r.s("album_id"));
                if (album == null) return err(ALBUM_NOT_EXIST);
                if (name == null) name = album.get("album_name").getAsString();
                t.extra.add("res_list", album.get("tracks").deepCopy());
            }
            t.name = name == null ? "" : name;
            return placeTask(t, r);
        });
        route("task/update_task", r -> {
            Task t = tasks.get(Long.parseLong(r.s("task_id", "-1")));
            if (t == null) return err(TASK_NOT_EXIST);
            Task moved = new Task();
            moved.id = t.id;
            moved.deviceId = t.deviceId;
            moved.name = t.name;
            moved.type = t.type;
            moved.extra = t.extra;
            moved.state = t.state;
            Date d = parse(r.s("start_time"));
            moved.startTime = d == null ? t.startTime : fmt(d, DT);
            return placeTask(moved, r);
        });
        route("task/delete_task", r -> tasks.remove(Long.parseLong(r.s("task_id", "-1"))) == null ? err(TASK_NOT_EXIST) : ok());
        route("task/complete_task", r -> {
            Task t = tasks.get(Long.parseLong(r.s("task_id", "-1")));
            if (t == null) return err(TASK_NOT_EXIST);
            t.state = 1;
            return ok();
        });
        route("task/get_task_template", r -> {
            JsonObject o = ok();
            JsonArray a = catArray("task_templates");
            for (JsonElement e : a) e.getAsJsonObject().addProperty("task_type", 1);
            o.add("template_list", a);
            return o;
        });
        route("task/get_study_task_history", r -> {
            JsonArray a = new JsonArray();
            for (Task t : tasks.values()) {
                if (!"0".equals(t.type) || !t.deviceId.equals(r.s("device_id", ""))) continue;
                JsonObject album = album(t.extra.has("album_id") ? t.extra.get("album_id").getAsString() : null);
                JsonObject c = new JsonObject();
                c.addProperty("album_id", t.extra.has("album_id") ? t.extra.get("album_id").getAsString() : "");
                c.addProperty("name", t.name);
                c.addProperty("album_icon", album != null && album.has("ico_url") ? album.get("ico_url").getAsString() : "");
                c.addProperty("res_completed", t.state == 1 ? (album == null ? 0 : album.getAsJsonArray("tracks").size()) : 0);
                c.addProperty("res_count", album == null ? 0 : album.getAsJsonArray("tracks").size());
                c.addProperty("course_ongoing", t.state == 1 ? 0 : 1);
                a.add(c);
            }
            JsonObject o = ok();
            o.add("course_list", a);
            return o;
        });
        // one entry a day from start_time up to before end_time (today when not given), each with its tasks
        route("task/get_task_list", r -> {
            Date start = parse(r.s("start_time")), end = parse(r.s("end_time"));
            Calendar c = Calendar.getInstance();
            c.setTime(start == null ? new Date() : start);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            Date last = end == null ? c.getTime() : end;
            List<Integer> types = new ArrayList<>();
            JsonElement tl = r.j("task_type_list");
            if (tl != null && tl.isJsonArray()) for (JsonElement e : tl.getAsJsonArray()) types.add(e.getAsInt());
            JsonArray days = new JsonArray();
            for (int guard = 0; (end == null ? !c.getTime().after(last) : c.getTime().before(last)) && guard < 62; guard++) {
                String day = fmt(c.getTime(), DAY);
                JsonArray list = new JsonArray();
                for (Task t : tasks.values()) {
                    if (!t.deviceId.equals(r.s("device_id", "")) || !t.startTime.startsWith(day)) continue;
                    if (!types.isEmpty() && !types.contains(Integer.parseInt(t.type))) continue;
                    list.add(taskJson(t));
                }
                JsonObject d = new JsonObject();
                d.addProperty("date", fmt(c.getTime(), ISO));
                d.add("task_list", list);
                days.add(d);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            JsonObject o = ok();
            o.add("daily_list", days);
            return o;
        });
    }

    // ~ content catalogue

    JsonObject album(String id) {
        if (id == null) return null;
        for (JsonElement e : catArray("albums")) {
            if (e.getAsJsonObject().get("album_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** An album as the list calls send it (AlbumInfo2 keys), without its tracks. */
    JsonObject albumJson(JsonObject a) {
        JsonObject o = a.deepCopy();
        JsonArray tracks = o.has("tracks") ? o.remove("tracks").getAsJsonArray() : new JsonArray();
        o.remove("type_id");
        o.remove("column_ids");
        if (!o.has("res_count")) o.addProperty("res_count", tracks.size());
        if (!o.has("source")) o.addProperty("source", "1");
        return o;
    }

    JsonObject trackJson(JsonObject a, JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("album_id", a.get("album_id").getAsString());
        if (!o.has("ico_url") && a.has("ico_url")) o.add("ico_url", a.get("ico_url"));
        if (!o.has("is_have_subtitle")) o.addProperty("is_have_subtitle", o.has("subtitle") ? 1 : 0);
        o.remove("subtitle");
        return o;
    }

    JsonObject track(String resId) {
        for (JsonElement e : catArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement t : a.getAsJsonArray("tracks")) {
                if (t.getAsJsonObject().get("res_id").getAsString().equals(resId)) {
                    JsonObject o = t.getAsJsonObject().deepCopy();
                    o.addProperty("album_id", a.get("album_id").getAsString());
                    return o;
                }
            }
        }
        return null;
    }

    JsonArray albumsWhere(java.util.function.Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catArray("albums")) if (p.test(e.getAsJsonObject())) out.add(albumJson(e.getAsJsonObject()));
        return out;
    }

    JsonArray tracksWhere(java.util.function.Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement t : a.getAsJsonArray("tracks")) {
                JsonObject tj = trackJson(a, t.getAsJsonObject());
                if (p.test(tj)) out.add(tj);
            }
        }
        return out;
    }

    static boolean contains(JsonObject o, String key, String word) {
        return o.has(key) && o.get(key).toString().toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    JsonObject category(String id) {
        for (JsonElement e : catArray("categories")) if (e.getAsJsonObject().get("type_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonArray categoriesUnder(String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            String p = c.has("parent_id") ? c.get("parent_id").getAsString() : "";
            if (!p.equals(parent)) continue;
            JsonObject o = c.deepCopy();
            o.remove("parent_id");
            o.addProperty("is_have_sub_type", categoriesUnder(c.get("type_id").getAsString()).size() > 0 ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** Every album of a category and of the categories under it. */
    JsonArray albumsOfType(String typeId) {
        List<String> ids = new ArrayList<>();
        ids.add(typeId);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement e : categoriesUnder(ids.get(i))) ids.add(e.getAsJsonObject().get("type_id").getAsString());
        }
        return albumsWhere(a -> a.has("type_id") && ids.contains(a.get("type_id").getAsString()));
    }

    JsonObject column(JsonObject col) {
        JsonObject o = new JsonObject();
        o.addProperty("column_id", col.get("column_id").getAsString());
        o.addProperty("column_name", col.get("column_name").getAsString());
        o.addProperty("column_order_number", col.has("order") ? col.get("order").getAsInt() : 0);
        o.addProperty("column_ico_url", col.has("ico_url") ? col.get("ico_url").getAsString() : "");
        o.addProperty("column_show_row", col.has("show_row") ? col.get("show_row").getAsInt() : 1);
        o.addProperty("column_show_column", col.has("show_column") ? col.get("show_column").getAsInt() : 3);
        JsonArray albums = new JsonArray();
        for (JsonElement id : col.getAsJsonArray("album_ids")) {
            JsonObject a = album(id.getAsString());
            if (a != null) albums.add(albumJson(a));
        }
        o.add("album_list", albums);
        return o;
    }

    /** A category as the mediaV2 column calls send it (CategoryInfo2 keys). */
    JsonObject column2(JsonObject c, boolean needAlbum) {
        JsonObject o = new JsonObject();
        String id = c.get("type_id").getAsString();
        JsonArray subs = categoriesUnder(id);
        o.addProperty("column_id", id);
        o.addProperty("column_name", c.get("type_name").getAsString());
        o.addProperty("column_pic", c.has("ico_url") ? c.get("ico_url").getAsString() : "");
        o.addProperty("column_parent_id", c.has("parent_id") ? c.get("parent_id").getAsString() : "");
        o.addProperty("column_child_count", subs.size());
        o.addProperty("column_order_num", c.has("order_num") ? c.get("order_num").getAsInt() : 0);
        o.addProperty("column_show_row", 1);
        o.addProperty("column_show_column", 3);
        o.addProperty("column_type", subs.size() > 0 ? "1" : "2");
        o.addProperty("can_study", c.has("can_study") ? c.get("can_study").getAsInt() : 0);
        o.add("album_list", needAlbum ? albumsOfType(id) : new JsonArray());
        return o;
    }

    JsonObject contentItem(JsonObject track) {
        JsonObject o = new JsonObject();
        o.addProperty("content_id", track.get("res_id").getAsString());
        o.addProperty("content_name", track.get("res_name").getAsString());
        o.addProperty("content_author", "");
        o.addProperty("content_url", track.has("res_url") ? track.get("res_url").getAsString() : "");
        o.addProperty("content_duration", track.has("duration") ? Integer.parseInt(track.get("duration").getAsString()) : 0);
        o.addProperty("content_play_count", 0);
        o.addProperty("content_pic", track.has("ico_url") ? track.get("ico_url").getAsString() : "");
        o.addProperty("album_id", track.get("album_id").getAsString());
        o.addProperty("source", "1");
        o.addProperty("content_type", 1);
        return o;
    }

    static JsonArray page(JsonArray all, ApiServer.Req r) {
        int page = Integer.parseInt(r.s("page", "1")), size = Integer.parseInt(r.s("size", "20"));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && out.size() < size; i++) out.add(all.get(i));
        return out;
    }

    void contentRoutes() {
        route("media/get_content_type_list", r -> {
            JsonObject o = ok();
            o.add("type_list", categoriesUnder(""));
            return o;
        });
        route("media/get_content_sub_type_list", r -> {
            JsonObject o = ok();
            o.add("type_list", categoriesUnder(r.s("type_id", "")));
            return o;
        });
        route("media/get_type_album_list", r -> {
            JsonObject o = ok();
            JsonArray albums = albumsOfType(r.s("type_id", ""));
            o.add("album_list", albums);
            // one filter dimension: the albums' own filter_text values, each a valid combination
            JsonArray options = new JsonArray(), groups = new JsonArray();
            for (JsonElement a : albums) {
                JsonElement text = a.getAsJsonObject().get("filter_text");
                if (text == null || options.contains(text)) continue;
                options.add(text);
                JsonArray group = new JsonArray();
                group.add(text);
                groups.add(group);
            }
            JsonObject dimension = new JsonObject();
            dimension.add("option", options);
            JsonArray dimensions = new JsonArray();
            if (options.size() > 0) dimensions.add(dimension);
            JsonObject filter = new JsonObject();
            filter.add("filter", dimensions);
            filter.add("filter_group", groups);
            o.add("filter_info", filter);
            return o;
        });
        route("media/get_recommend_list_new", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : catArray("columns")) a.add(column(e.getAsJsonObject()));
            JsonObject o = ok();
            o.add("column_album_list", a);
            return o;
        });
        route("media/get_recommend_info", r -> {
            for (JsonElement e : catArray("columns")) {
                if (e.getAsJsonObject().get("column_id").getAsString().equals(r.s("column_id", ""))) {
                    JsonObject o = ok();
                    o.add("column_album", column(e.getAsJsonObject()));
                    return o;
                }
            }
            return err(INVALID_ARGUMENT);
        });
        route("media/get_res_list", r -> {
            JsonObject a = album(r.s("album_id"));
            if (a == null) return err(ALBUM_NOT_EXIST);
            JsonObject o = albumJson(a);
            o.addProperty("result", OK);
            // 1 while the device has a study plan of this album under way
            for (Task t : tasks.values()) {
                if ("0".equals(t.type) && t.state == 0 && t.deviceId.equals(r.s("device_id", ""))
                        && t.extra.has("album_id") && t.extra.get("album_id").getAsString().equals(a.get("album_id").getAsString())) {
                    o.addProperty("study_plan_state", 1);
                }
            }
            JsonArray tracks = new JsonArray();
            for (JsonElement t : a.getAsJsonArray("tracks")) tracks.add(trackJson(a, t.getAsJsonObject()));
            o.add("res_list", tracks);
            return o;
        });
        route("media/get_res_query", r -> {
            String k = r.s("keyword", "");
            JsonObject o = ok();
            o.add("res_list", tracksWhere(t -> contains(t, "res_name", k)));
            return o;
        });
        route("media/get_album_by_name", r -> {
            String k = r.s("keyword", "");
            JsonObject o = ok();
            o.add("album_list", albumsWhere(a -> contains(a, "album_name", k)));
            return o;
        });
        route("media/get_album_by_tag", r -> {
            String k = r.s("keyword", "");
            JsonObject o = ok();
            o.add("album_list", albumsWhere(a -> contains(a, "tag_list", k) || contains(a, "album_name", k)));
            return o;
        });
        route("media/get_keyword_list", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement k : catArray("keywords")) {
                JsonObject o = new JsonObject();
                o.add("keyword", k);
                a.add(o);
            }
            JsonObject o = ok();
            o.add("keyword_list", a);
            return o;
        });
        // what the device played on its latest day of plays at or before today + day (day <= 0), the last played
        // first; prev_day is the offset of its day of plays before that one, 0 when there is none
        route("media/get_device_like_recommend_list", r -> {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -Math.abs(Integer.parseInt(r.s("day", "0"))));
            List<String[]> mine = plays.getOrDefault(r.s("device_id", ""), new ArrayList<>());
            java.util.TreeSet<String> days = new java.util.TreeSet<>();
            for (String[] p : mine) days.add(p[1]);
            String shown = days.floor(fmt(c.getTime(), DAY));
            String before = shown == null ? null : days.lower(shown);
            JsonObject o = ok();
            o.addProperty("date", shown == null ? fmt(c.getTime(), DAY) : shown);
            o.addProperty("prev_day", before == null ? 0 : -Math.round((parse(now(DAY)).getTime() - parse(before).getTime()) / 86400000.0));
            JsonArray list = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (!mine.get(i)[1].equals(shown) || seen.contains(mine.get(i)[0])) continue;
                seen.add(mine.get(i)[0]);
                JsonObject t = track(mine.get(i)[0]);
                list.add(trackJson(album(t.get("album_id").getAsString()), t));
            }
            o.add("res_list", list);
            return o;
        });
        route("media/get_res_extra_info", r -> {
            JsonObject t = track(r.s("res_id", ""));
            if (t == null) return err(ALBUM_NOT_EXIST);
            JsonObject o = ok();
            o.addProperty("is_have_subtitle", t.has("subtitle") ? 1 : 0);
            return o;
        });
        route("media/get_res_subtitle", r -> {
            JsonObject t = track(r.s("res_id", ""));
            if (t == null) return err(ALBUM_NOT_EXIST);
            JsonObject o = ok();
            // the server sends subtitles gzip-compressed and base64-encoded
            o.addProperty("subtitle", t.has("subtitle") ? gzip64(t.get("subtitle").getAsString()) : "");
            return o;
        });
        route("media/get_daily_start_subject", r -> {
            // the day (today + day, day <= 0) picks each subject's track: the n-th of its list n days back
            int back = Math.abs(Integer.parseInt(r.s("day", "0")));
            JsonArray subjects = new JsonArray();
            for (JsonElement e : catArray("daily_subjects")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                JsonArray res = new JsonArray();
                JsonArray ids = s.has("res_ids") ? s.remove("res_ids").getAsJsonArray() : new JsonArray();
                JsonObject t = ids.size() == 0 ? null : track(ids.get(back % ids.size()).getAsString());
                if (t != null) res.add(trackJson(album(t.get("album_id").getAsString()), t));
                s.add("res_list", res);
                if (!s.has("res_flag")) s.addProperty("res_flag", true);
                subjects.add(s);
            }
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -back);
            JsonObject o = ok();
            o.add("subject_list", subjects);
            o.addProperty("sys_date", fmt(c.getTime(), DAY));
            return o;
        });
        route("mediav2/get_column_list", r -> columnList(r));
        route("mediav2/get_column_list_sub", r -> columnList(r));
        route("mediav2/get_third_album_query", r -> {
            String k = r.s("keyword", "");
            JsonObject o = ok();
            o.add("data", page(albumsWhere(a -> contains(a, "album_name", k)), r));
            return o;
        });
        route("mediav2/get_third_content_query", r -> {
            String k = r.s("keyword", "");
            JsonArray all = new JsonArray();
            for (JsonElement t : tracksWhere(t -> contains(t, "res_name", k))) all.add(contentItem(t.getAsJsonObject()));
            JsonObject o = ok();
            o.add("data", page(all, r));
            return o;
        });
        route("mediav2/get_third_content_list", r -> {
            String id = r.s("album_id", "");
            JsonArray all = new JsonArray();
            for (JsonElement t : tracksWhere(t -> t.get("album_id").getAsString().equals(id))) all.add(contentItem(t.getAsJsonObject()));
            JsonObject o = ok();
            o.add("data", page(all, r));
            return o;
        });
        route("media/get_help_video", r -> {
            String k = r.s("keyword", "");
            JsonArray list = new JsonArray();
            for (JsonElement v : catArray("help_videos")) if (contains(v.getAsJsonObject(), "title", k)) list.add(v);
            JsonObject o = ok();
            o.add("video_list", list);
            return o;
        });
        // the wish schedule's themes (catalogue "media_themes") and the music of one of them
        route("content/get_media_theme", r -> {
            JsonArray a = catArray("media_themes");
            for (JsonElement e : a) e.getAsJsonObject().remove("res_ids");
            JsonObject o = ok();
            o.add("resultContent", a);
            return o;
        });
        route("content/get_media_by_theme", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : catArray("media_themes")) {
                if (!e.getAsJsonObject().get("key").getAsString().equals(r.s("theme", ""))) continue;
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("res_ids")) {
                    JsonObject t = track(id.getAsString()), m = new JsonObject();
                    m.addProperty("name", t.get("res_name").getAsString());
                    m.addProperty("url", t.get("res_url").getAsString());
                    m.addProperty("res_source", 1);
                    m.addProperty("source", "obsalin");
                    m.addProperty("res_id", t.get("res_id").getAsString());
                    a.add(m);
                }
            }
            JsonObject o = ok();
            o.add("resultContent", a);
            return o;
        });
    }

    JsonElement columnList(ApiServer.Req r) {
        String pid = r.s("pid", "");
        boolean need = yes(r.s("need_album", "true"));
        JsonArray a = new JsonArray();
        JsonObject self = category(pid);
        JsonArray subs = categoriesUnder(pid);
        if (subs.size() == 0 && self != null) a.add(column2(self, need));
        for (JsonElement e : subs) {
            JsonObject c = category(e.getAsJsonObject().get("type_id").getAsString());
            a.add(column2(c, need));
        }
        JsonObject o = ok();
        o.add("data", a);
        return o;
    }

    // ~ messages, app, helpers

    JsonObject groupJson(Family f) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_group_id", f.groupId);
        o.addProperty("msg_group_name", f.nickname);
        JsonArray ps = new JsonArray();
        for (String id : f.members.keySet()) ps.add(memberJson(f, id));
        o.add("msg_group_parent_list", ps);
        JsonArray cs = new JsonArray();
        for (Child c : f.children) cs.add(childJson(c));
        o.add("msg_group_child_list", cs);
        JsonArray fs = new JsonArray();
        fs.add(familyDetail(f));
        o.add("msg_group_family_list", fs);
        return o;
    }

    Family familyOfGroup(String groupId) {
        for (Family f : families.values()) if (f.groupId.equals(groupId)) return f;
        return null;
    }

    JsonObject msgJson(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", m.id);
        o.addProperty("msg_group_id", m.groupId);
        o.addProperty("parent_or_child_id", m.senderId);
        o.addProperty("parent_or_child_nickname", m.senderName);
        o.addProperty("msg_time", m.time);
        o.addProperty("msg_type", m.type);
        o.addProperty("msg_content", m.content);
        o.addProperty("msg_size", m.size);
        return o;
    }

    void otherRoutes() {
        route("message/get_msg_group_list", r -> {
            Parent p = me(r);
            if (p == null) return err(INVALID_TOKEN);
            JsonArray a = new JsonArray();
            for (Family f : familiesOf(p.id)) a.add(groupJson(f));
            JsonObject o = ok();
            o.add("msg_group_info_list", a);
            return o;
        });
        route("message/add_msg", r -> {
            Family f = familyOfGroup(r.s("msg_group_id", ""));
            if (f == null) return err(FAMILY_NOT_EXIST);
            String sender = r.s("parent_or_child_id", "");
            Parent p = parents.get(sender);
            if (p != null && !f.members.containsKey(p.id)) return err(NOT_IN_FAMILY);
            Msg m = new Msg();
            m.id = ++seq;
            m.groupId = f.groupId;
            m.senderId = sender;
            Member mem = f.members.get(sender);
            m.senderName = mem != null ? mem.nick : p != null ? p.nickname : "";
            m.time = now(DT);
            m.type = r.s("msg_type", "1000");
            m.content = r.s("msg_content", "");
            m.size = r.s("msg_size", "0");
            msgs.get(f.groupId).add(m);
            lastRead.put(sender + "/" + f.groupId, m.id);
            JsonObject o = ok();
            o.addProperty("msg_id", m.id);
            return o;
        });
        route("message/delete_msg", r -> {
            List<Msg> list = msgs.get(r.s("msg_group_id", ""));
            long id = Long.parseLong(r.s("msg_id", "-1"));
            if (list == null || !list.removeIf(m -> m.id == id)) return err(MSG_NOT_EXIST);
            return ok();
        });
        // msg_id_start <= 0: the newest |msg_count| messages; else a negative msg_count gives the ones
        // before msg_id_start, a positive one the ones after it
        route("message/get_msg_list", r -> {
            String group = r.s("msg_group_id", "");
            List<Msg> list = msgs.get(group);
            if (list == null) return err(FAMILY_NOT_EXIST);
            long start = Long.parseLong(r.s("msg_id_start", "0"));
            int count = Integer.parseInt(r.s("msg_count", "20"));
            String reader = r.s("object_parent_or_child_id", r.s("parent_or_child_id", ""));
            String readKey = reader + "/" + group;
            long lastReadId = lastRead.getOrDefault(readKey, 0L);
            List<Msg> pick = new ArrayList<>();
            if (start <= 0) {
                pick.addAll(list.subList(Math.max(0, list.size() - Math.abs(count)), list.size()));
            } else if (count < 0) {
                List<Msg> before = new ArrayList<>();
                for (Msg m : list) if (m.id < start) before.add(m);
                pick.addAll(before.subList(Math.max(0, before.size() + count), before.size()));
            } else {
                for (Msg m : list) if (m.id > start && pick.size() < count) pick.add(m);
            }
            JsonArray a = new JsonArray();
            for (Msg m : pick) a.add(msgJson(m));
            long lastId = list.isEmpty() ? 0 : list.get(list.size() - 1).id;
            if (!pick.isEmpty()) lastRead.put(readKey, Math.max(lastReadId, pick.get(pick.size() - 1).id));
            JsonObject o = ok();
            o.addProperty("last_read_msg_id", lastReadId);
            o.addProperty("last_msg_id", lastId);
            o.add("msg_info_list", a);
            return o;
        });
        // the operator's pushed messages after msg_id_start
        route("push_message/get_msgs_by_userid", r -> {
            long start = Long.parseLong(r.s("msg_id_start", "0"));
            JsonArray a = new JsonArray();
            for (JsonObject m : pushedMsgs) if (m.get("msg_id").getAsLong() > start) a.add(m.deepCopy());
            JsonObject o = ok();
            o.add("msg_list", a);
            return o;
        });
        route("soft/getversion", r -> {
            JsonObject o = cat.has("app_version") ? cat.getAsJsonObject("app_version").deepCopy() : new JsonObject();
            if (publishedVersion != null) o.addProperty("VersionCode", publishedVersion);
            if (publishedVersion != null) o.addProperty("VersionId", publishedName);
            if (publishedVersion != null) o.addProperty("Description", publishedDescription);
            o.addProperty("result", OK);
            return o;
        });
        route("helper/get_current_time", r -> {
            String tz = r.s("timezone", TimeZone.getDefault().getID());
            SimpleDateFormat d = new SimpleDateFormat(DAY, Locale.US), t = new SimpleDateFormat("HH:mm:ss", Locale.US);
            d.setTimeZone(TimeZone.getTimeZone(tz));
            t.setTimeZone(TimeZone.getTimeZone(tz));
            Date now = new Date();
            JsonObject o = ok();
            o.addProperty("timezone", tz);
            o.addProperty("date", d.format(now));
            o.addProperty("time", t.format(now));
            return o;
        });
        // the weather where the device is (its province or city, as device/update_address set it); none without an address
        route("helper/get_weather_info", r -> {
            JsonObject o = ok();
            Device d = known(r);
            for (JsonElement e : catArray("weather")) {
                String city = e.getAsJsonObject().get("city").getAsString();
                if (d != null && d.address != null && (city.equals(d.address.get("province").getAsString()) || city.equals(d.address.get("city").getAsString()))) o.add("weather_info", e);
            }
            return o;
        });
        route("helper/get_test_info", r -> {
            JsonObject o = ok();
            o.add("info_list", networkTests.deepCopy());
            return o;
        });
        route("helper/test_result", r -> {
            for (JsonElement e : r.json.getAsJsonObject().getAsJsonArray("result_list")) testResults.add(e.getAsJsonObject());
            return ok();
        });
        // ~ the repair partner's host, reached as outside/<host>/<path> (hipanda.outside.base)
        route("outside/www.sffix.cn/back/forvender/orderListVender.do", r -> {
            String phone = JsonParser.parseString(r.s("content", "{}")).getAsJsonObject().get("mobileNo").getAsString();
            JsonArray a = new JsonArray();
            for (JsonObject o : repairOrders) if (phone.equals(o.get("customerMobile").getAsString())) a.add(o.deepCopy());
            JsonObject o = new JsonObject();
            o.addProperty("isSucceed", 1);
            o.addProperty("errorMsg", "");
            o.add("data", a);
            return o;
        });
        route("outside/www.sffix.cn/fixOrder/getFixOrderInfoNew.html", r -> {
            for (JsonElement e : JsonParser.parseString(r.s("content", "[]")).getAsJsonArray()) repairOrders.add(e.getAsJsonObject());
            JsonObject o = new JsonObject();
            o.addProperty("isSucceed", 1);
            o.addProperty("errorMsg", "");
            return o;
        });
        // ~ the map service's district tree (catalogue "districts"): the district named by keywords
        // (the root without them) with its children one level down (subdistrict=1)
        route("outside/restapi.amap.com/v3/config/district", r -> {
            JsonArray found = new JsonArray();
            List<JsonObject> todo = new ArrayList<>();
            for (JsonElement e : catArray("districts")) todo.add(e.getAsJsonObject());
            while (!todo.isEmpty() && found.size() == 0) {
                JsonObject d = todo.remove(0);
                if (empty(r.s("keywords")) || d.get("name").getAsString().equals(r.s("keywords"))) {
                    for (JsonElement sub : d.getAsJsonArray("districts")) sub.getAsJsonObject().add("districts", new JsonArray());
                    found.add(d);
                }
                for (JsonElement sub : d.getAsJsonArray("districts")) todo.add(sub.getAsJsonObject());
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "1");
            o.addProperty("info", "OK");
            o.add("districts", found);
            return o;
        });
        route("helper/create_feedback", r -> {
            feedbacks.add(r.s("content", ""));
            return ok();
        });
        // the SIM card's number: an operator that answers by text gets the commands to send it (send_msg), the
        // others give the figures of the account of the device with that number (flow_and_fee)
        route("helper/get_consume_by_phonenum", r -> {
            String phone = r.s("phone_num", "");
            JsonObject o = ok();
            o.addProperty("phone_num", phone);
            if (operator(phone) != null) {
                JsonArray commands = new JsonArray();
                for (String[] c : new String[][]{{"fee", "CXHF"}, {"flow", "CXLL"}}) {
                    JsonObject command = new JsonObject();
                    command.addProperty("type", c[0]);
                    command.addProperty("to", operator(phone));
                    command.addProperty("msg", c[1]);
                    commands.add(command);
                }
                o.addProperty("rettype", "send_msg");
                o.add("resultContent", commands);
                return o;
            }
            String device = "";
            for (String id : devices.keySet()) if (phoneOf(id).equals(phone)) device = id;
            String[] a = account(device);
            JsonObject fee = new JsonObject();
            fee.addProperty("leftfee", a[1]);
            fee.addProperty("usedfee", a[0]);
            JsonObject flow = new JsonObject();
            flow.addProperty("leftflow", a[3]);
            flow.addProperty("outusedflow", "0MB");
            flow.addProperty("totalflow", "1024MB");
            flow.addProperty("usedflow", a[2]);
            JsonObject content = new JsonObject();
            content.add("fee", fee);
            content.add("flow", flow);
            o.addProperty("rettype", "flow_and_fee");
            o.add("resultContent", content);
            return o;
        });
        route("log/app_insert_log", r -> {
            appLogs.add(r.s("log_text", ""));
            return ok();
        });
        // call records and the device photo album
        route("tyrobot/addcallrecords", r -> {
            callRecords.add(new HashMap<>(r.params));
            return ok();
        });
        route("tyrobot/albumrequestupload", r -> {
            Device d = known(r);
            if (!inFamilyOf(me(r), d)) return err(DEVICE_NOT_BOUND);
            String name = nextId("P" + d.id + "_");
            String uploadId = nextId("U");
            JsonObject upload = new JsonObject();
            upload.addProperty("device_id", d.id);
            upload.addProperty("object_name", name);
            upload.addProperty("fileType", r.s("fileType", "jpg"));
            uploads.put(uploadId, upload);
            JsonObject to = new JsonObject();
            to.addProperty("object_name", name);
            to.addProperty("cloudType", "cssp-hf");
            to.addProperty("temp_upload_url", base + "cssp/" + ALBUM_BUCKET + "/" + name);
            JsonObject o = ok();
            o.addProperty("upload_id", uploadId);
            o.add("uploadTo", to);
            o.add("cssp-hf", csspParams());
            return o;
        });
        // an upload the app reports done becomes a photo of the device album, kept in plain for downloadFile
        route("tyrobot/albumnotifyuploadresult", r -> {
            JsonObject upload = uploads.remove(r.s("upload_id", ""));
            if (upload == null) return err(INVALID_ARGUMENT);
            String name = upload.get("object_name").getAsString();
            byte[] stored = objects.get(ALBUM_BUCKET + "/" + name);
            if (yes(r.s("result")) && stored != null) {
                files.put(name, aes(stored, false));
                albumOp(upload.get("device_id").getAsString(), "add", name, upload.get("fileType").getAsString());
            }
            return ok();
        });
        route("tyrobot/deletealbumfile", r -> {
            Device d = known(r);
            if (!inFamilyOf(me(r), d)) return err(DEVICE_NOT_BOUND);
            String name = r.s("object_name", "");
            if (!files.containsKey(name)) return ok();
            files.remove(name);
            objects.remove(ALBUM_BUCKET + "/" + name);
            albumOp(d.id, "delete", name, "");
            return ok();
        });
        route("tyrobot/getalbumoplistnew", r -> {
            Device d = known(r);
            if (!inFamilyOf(me(r), d)) return err(DEVICE_NOT_BOUND);
            long since = Long.parseLong(r.s("local_op_version", "0"));
            JsonArray ops = new JsonArray();
            for (JsonObject op : albumOps.getOrDefault(d.id, new ArrayList<>())) {
                if (op.get("_id").getAsLong() > since) ops.add(op.deepCopy());
            }
            JsonObject o = ok();
            o.add("ops", ops);
            o.add("cssp-hf", csspParams());
            return o;
        });
        route("tyrobot/v1/superscholar/reportremaind", r -> ok());
        route("fileCloud/upload_resource_by_business", r -> {
            JsonObject o = ok();
            JsonArray a = new JsonArray();
            JsonElement files = r.j("small_files");
            int n = files != null && files.isJsonArray() ? files.getAsJsonArray().size() : 1;
            for (int i = 0; i < n; i++) {
                JsonObject u = new JsonObject();
                u.addProperty("isUploadSuc", true);
                // the file's data is kept and served at the address answered
                JsonElement data = files != null && files.isJsonArray() ? files.getAsJsonArray().get(i).getAsJsonObject().get("base64_data") : null;
                u.addProperty("permanent_url", saveFile("upload", data == null ? null : data.getAsString()));
                a.add(u);
            }
            o.add("upload_result", a);
            return o;
        });
    }

    // ~ device album and the object store

    boolean inFamilyOf(Parent p, Device d) {
        if (p == null || d == null || empty(d.familyId)) return false;
        Family f = families.get(d.familyId);
        return f != null && f.members.containsKey(p.id);
    }

    void albumOp(String deviceId, String action, String objectName, String fileType) {
        JsonObject op = new JsonObject();
        op.addProperty("_id", ++seq);
        op.addProperty("action", action);
        op.addProperty("device_id", deviceId);
        op.addProperty("operatorType", "device");
        op.addProperty("operatorID", deviceId);
        op.addProperty("time", now(ISO));
        op.addProperty("cloudType", "cssp-hf");
        op.addProperty("uniqueObjectName", objectName);
        op.addProperty("fileType", fileType);
        op.addProperty("tip", "");
        albumOps.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(op);
    }

    /** The device takes a photo: the server keeps it (downloadFile) and an encrypted copy in the object store. */
    String addDevicePhoto(String deviceId, String fileType, byte[] bytes) {
        String name = nextId("P" + deviceId + "_");
        files.put(name, bytes);
        objects.put(ALBUM_BUCKET + "/" + name, aes(bytes, true));
        albumOp(deviceId, "add", name, fileType);
        return name;
    }

    byte[] aes(byte[] in, boolean encrypt) {
        try {
            byte[] key = new byte[16];
            for (int i = 0; i < 16; i++) key[i] = (byte) Integer.parseInt(albumKey.substring(2 * i, 2 * i + 2), 16);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CFB/NoPadding");
            c.init(encrypt ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(key));
            return c.doFinal(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject csspParams() {
        JsonObject c = new JsonObject();
        c.addProperty("method", "cssp");
        c.addProperty("baseUrl", base + "cssp/" + ALBUM_BUCKET);
        c.addProperty("accessKeyID", csspAccessKey);
        c.addProperty("accessKeySecret", csspSecretKey);
        c.addProperty("encryptType", "aes-128-cfb");
        c.addProperty("encryptKey", albumKey);
        return c;
    }

    /**
     * Checks "Authorization: CSSP ak:signature": HMAC-SHA1 under the secret of method, ETag, content type, date, the
     * user headers (none here) and "/bucket/key", one per line.
     */
    boolean csspSigned(String method, String auth, String etag, String type, String date, String resource) {
        if (auth == null || !auth.equals("CSSP " + csspAccessKey + ":" + hmacSha1(csspSecretKey,
                method + "\n" + (etag == null ? "" : etag) + "\n" + (type == null ? "" : type) + "\n" + date + "\n" + resource))) {
            return false;
        }
        return true;
    }

    static String hmacSha1(String key, String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
