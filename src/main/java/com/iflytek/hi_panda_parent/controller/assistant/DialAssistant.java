/*
 * Builds a dial-type voice assistant entry from a stored AssistantRecord. It copies the record's
 * id, time, question and extra text, then parses the record's content as JSON. The JSON service
 * field decides how the result is read: funPlay and music results may carry a playable network
 * resource, while poetry and other services normally give text to be spoken. Keys are read without
 * checks, and a missing key or bad JSON falls into the outer catch, which leaves an empty text to
 * speak.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

/**
 * 语音助手结果
 */

public class DialAssistant extends AssistantItem {
    /**
     * resType is copied straight from the record, while resultType is derived from the content
     * JSON in the constructor; the two are kept separately.
     */
    private AssistantResType resType;
    private String question;
    private AssistantResType resultType;
    private String text;
    private String url;
    private String author;
    /**
     * Holds the code from parseSource: 0 for an unknown source, and 1 to 3 for the three
     * recognised sources.
     */
    private int sourceType;
    private String resId;
    private String extra;

    public AssistantResType getResType() {
        return resType;
    }

    public String getQuestion() {
        return question;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * 结果类型
     */
    public AssistantResType getResultType() {
        return resultType;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor() {
        return author;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getResId() {
        return resId;
    }

    public DialAssistant(AssistantRecord record) {
        // Only a record whose type is Dial fills this object. For any other record, every field
        // here stays null or 0, and the inherited id and time are not set here.
        if (record.getType() == AssistantType.Dial) {
            this.id = record.getId();
            this.time = record.getTime();
            resType = record.getResType();
            question = record.getTitle();
            extra = record.getSubtitle();
            String resultText = record.getContent();
            try {
                Gson gson = new JsonBuilder()
                        .dateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();
                JsonObject root = gson.fromJson(resultText, JsonObject.class);
                // If the service key is missing, get returns null and getAsString then throws. The
                // outer catch turns that into TextAndTTS with empty text.
                String service = root.get("service").getAsString();
                if ("funPlay".equals(service)) {
                    JsonObject result = root.get("result").getAsJsonObject();
                    JsonArray res = result.get("res").getAsJsonArray();
                    // Only the first entry of res is used. If its resUrl is empty, the entry's
                    // resText is spoken. Otherwise the entry's name and url, the result's author,
                    // and the source and id under property describe a network track; for example,
                    // resSource xmly gives sourceType 2.
                    if (res.size() > 0) {
                        JsonObject resObj = res.get(0).getAsJsonObject();
                        String resUrl = resObj.get("resUrl").getAsString();
                        if (TextUtils.isEmpty(resUrl)) {
                            this.resultType = AssistantResType.TextAndTTS;
                            this.text = resObj.get("resText").getAsString();
                        } else {
                            this.resultType = AssistantResType.TextAndNetAudio;
                            this.author = result.get("author").getAsString();
                            this.text = resObj.get("name").getAsString();
                            this.url = resUrl;
                            JsonObject property = resObj.get("property").getAsJsonObject();
                            this.sourceType = parseSource(property.get("resSource").getAsString());
                            this.resId = property.get("resId").getAsString();
                        }
                    } else {
                        // An empty res list means there is nothing to play, so the top-level
                        // answer_txt is spoken instead.
                        this.resultType = AssistantResType.TextAndTTS;
                        this.text = root.get("answer_txt").getAsString();
                    }
                } else if ("music".equals(service)) {
                    JsonObject result = root.get("result").getAsJsonObject();
                    JsonArray res = result.get("res").getAsJsonArray();
                    // Music results take the singer as author and the first song's name and URL.
                    // sourceType and resId are not filled, so they stay 0 and null.
                    if (res.size() > 0) {
                        this.resultType = AssistantResType.TextAndNetAudio;
                        this.author = result.get("singer").getAsString();
                        JsonObject resObj = result.get("res").getAsJsonArray().get(0).getAsJsonObject();
                        this.text = resObj.get("song").getAsString();
                        this.url = resObj.get("resUrl").getAsString();
                    } else {
                        this.resultType = AssistantResType.TextAndTTS;
                        this.text = root.get("answer_txt").getAsString();
                    }
                } else if ("poetry".equals(service)) {
                    // Poetry prefers the top-level answer_txt, and resultType is set before that
                    // key is read. If the key is missing, the exception drops into the catch,
                    // which parses result.res the same way the funPlay branch does.
                    try {
                        this.resultType = AssistantResType.TextAndTTS;
                        this.text = root.get("answer_txt").getAsString();
                    } catch (Exception e) {
                        JsonObject result = root.get("result").getAsJsonObject();
                        JsonArray res = result.get("res").getAsJsonArray();
                        if (res.size() > 0) {
                            JsonObject resObj = res.get(0).getAsJsonObject();
                            String resUrl = resObj.get("resUrl").getAsString();
                            if (TextUtils.isEmpty(resUrl)) {
                                this.resultType = AssistantResType.TextAndTTS;
                                this.text = resObj.get("resText").getAsString();
                            } else {
                                this.resultType = AssistantResType.TextAndNetAudio;
                                this.author = result.get("author").getAsString();
                                this.text = resObj.get("name").getAsString();
                                this.url = resUrl;
                                JsonObject property = resObj.get("property").getAsJsonObject();
                                this.sourceType = parseSource(property.get("resSource").getAsString());
                                this.resId = property.get("resId").getAsString();
                            }
                        } else {
                            this.resultType = AssistantResType.TextAndTTS;
                            this.text = root.get("answer_txt").getAsString();
                        }
                    }
                } else {
                    // Any other service is read as plain spoken text from answer_txt.
                    this.resultType = AssistantResType.TextAndTTS;
                    this.text = root.get("answer_txt").getAsString();
                }
            } catch (Exception e) {
                this.resultType = AssistantResType.TextAndTTS;
                this.text = "";
            }
        }
    }

    /**
     * 将资源来源转换为来源类型，未知来源为0
     */
    private int parseSource(String source) {
        int sourceType = 0;
        // The null check is needed because switching on a null String throws NullPointerException;
        // any name not listed keeps the default 0.
        if (source != null) {
            switch (source) {
                case "obsalin":
                    sourceType = 1;
                    break;
                case "xmly":
                    sourceType = 2;
                    break;
                case "iflymusic":
                    sourceType = 3;
                    break;
                default:
                    break;
            }
        }
        return sourceType;
    }

}
