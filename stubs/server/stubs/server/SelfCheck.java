/*
 * Quick self-check of the API stand-in (ApiServer.main): register with an SMS code, log in, make a
 * family, bind a device, read the families, the content and a task list, over real HTTP on the
 * loopback port. Sends what the app sends (3DES password_0, salted sha1 digests).
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drives the API server over HTTP through a fixed script of calls, checks each reply's result code
 * and counts mismatches in failures. The static base and token are shared by every call, so run
 * must set base first. The token taken from the login reply is sent on the later calls, then
 * replaced to test rejection.
 */
class SelfCheck {

    static String base;
    static String token = "";

    static JsonObject call(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (!token.isEmpty()) c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(bos);
        }
        String body = bos.toString(StandardCharsets.UTF_8);
        // A reply that is not a JSON object, such as a bare array, is wrapped under array with
        // result 0 so expect can still read it.
        return JsonParser.parseString(body).isJsonObject() ? JsonParser.parseString(body).getAsJsonObject() : wrap(body);
    }

    static JsonObject wrap(String body) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.add("array", JsonParser.parseString(body));
        return o;
    }

    static void expect(String what, JsonObject res, int code) {
        int got = res.get("result").getAsInt();
        System.out.println((got == code ? "ok   " : "FAIL ") + what + " -> " + got + (got == code ? "" : " " + res));
        if (got != code) failures++;
    }

    static int failures;

    static String des3(String plain) throws Exception {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                ApiState.PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static void run(ApiServer server) throws Exception {
        base = server.baseUrl();
        String phone = "13800000001", pw = "secret123";
        expect("sms", call("user/parent_register_query_sms2", "phone", phone, "timestamp", "1"), 0);
        expect("register bad code", call("user/parent_register", "phone", phone, "password_0", des3(pw), "sms_code", "x", "nickname", "Mum"), 2004);
        expect("register", call("user/parent_register", "phone", phone, "password_0", des3(pw), "sms_code", server.lastSmsCode(phone), "nickname", "Mum"), 0);
        expect("login wrong", call("user/parent_login", "phone", phone, "password_1", ApiState.sha1(ApiState.PASSWORD_SALT_1 + "nope")), 2005);
        JsonObject login = call("user/parent_login", "phone", phone, "password_1", ApiState.sha1(ApiState.PASSWORD_SALT_1 + pw),
                "password_2", ApiState.sha1(ApiState.sha1(pw) + ApiState.PASSWORD_SALT_2));
        expect("login", login, 0);
        token = login.get("token").getAsString();
        String pid = login.getAsJsonObject("parent_info").get("parent_id").getAsString();
        expect("wechat unbound", call("user/wechat_login", "code", "abc"), 2020);
        JsonObject fam = call("family/create_family", "parent_id", pid, "nickname", "Home", "descript", "");
        expect("create family", fam, 0);
        String fid = fam.get("family_id").getAsString();
        expect("bind", call("device/create_child_and_bind", "parent_id", pid, "family_id", fid, "child_nickname", "Kid",
                "device_id_or_bind_code", "1083000000000001", "bind_nickname", "Kid", "unbind_code", "123456"), 0);
        JsonObject all = call("family/get_all_family_member_detail", "parent_or_child_id", pid);
        expect("families", all, 0);
        System.out.println("     " + all.getAsJsonArray("family_info_list").get(0).getAsJsonObject().getAsJsonArray("device_list"));
        expect("toy config", call("Soft/GetToyConfig", "deviceid", "1083"), 0);
        expect("categories", call("media/get_content_type_list"), 0);
        expect("album", call("media/get_res_list", "album_id", "A1001"), 0);
        expect("tasks", call("task/get_task_list", "device_id", "1083000000000001"), 0);
        token = "bad";
        expect("bad token", call("family/get_all_family_member_detail", "parent_or_child_id", pid), 2010);
        System.out.println(failures == 0 ? "self-check passed" : failures + " failures");
    }
}
