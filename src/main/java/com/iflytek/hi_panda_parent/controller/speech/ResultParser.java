/*
 * Joins the first candidate word of each entry into one string, so
 * {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab"; text that is not valid JSON yields an
 * empty string.
 */
package com.iflytek.hi_panda_parent.controller.speech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听写结果解析：把一段结果JSON里"ws"下每个词的第一个候选"cw[0].w"依次拼接成文本
 */
public class ResultParser {

    public static String parseText(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 每个词取第一个候选
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // An entry with an empty cw array throws here, which ends the loop and keeps the
                // words already appended.
                text.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // 解析失败时返回已拼接的部分
        }
        return text.toString();
    }
}
