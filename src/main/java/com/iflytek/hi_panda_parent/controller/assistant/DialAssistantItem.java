/*
 * Turns a Dial assistant record into display fields. title, subtitle and resType are copied from
 * the record, while the record's content is parsed as JSON to choose answerType and to fill text,
 * author, url, source and resId. The JSON's service value picks the branch. A first entry in
 * result.res with a resUrl gives network audio; otherwise the answer is spoken text taken from
 * resText or answer_txt. Any parse failure falls back to spoken text with an empty string.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

public class DialAssistantItem extends AssistantItem {
    private AssistantResType resType;
    private String title;
    private String subtitle;
    private String text;
    private String url;

    public String getAuthor() {
        return author;
    }

    public String getResId() {
        return resId;
    }

    public int getSource() {
        return source;
    }

    public AssistantResType getAnswerType() {
        return answerType;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public AssistantResType getResType() {
        return resType;
    }


    public void setAuthor(String author) {
        this.author = author;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAnswerType(AssistantResType answerType) {
        this.answerType = answerType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setResType(AssistantResType resType) {
        this.resType = resType;
    }

    /**
     * Derived from the content JSON in the constructor, unlike resType, which is copied from the
     * record.
     */
    private AssistantResType answerType;
    private String author;
    private String resId;
    private int source;

    /**
     * Only a Dial record fills the item; any other record leaves every field at its default, such
     * as null text and source 0.
     */
    public DialAssistantItem(AssistantRecord record) {
        if (record.getType() == AssistantType.Dial) {
            id = record.getId();
            time = record.getTime();
            resType = record.getResType();
            title = record.getTitle();
            subtitle = record.getSubtitle();

            String json = record.getContent();
            try {
                JsonObject object = new JsonBuilder().dateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(
                        json,
                        JsonObject.class);
                // A missing service key makes get return null and getAsString throw, which lands
                // in the outer catch.
                String service = object.get("service").getAsString();
                if ("funPlay".equals(service)) {
                    JsonObject result = object.get("result").getAsJsonObject();
                    JsonArray array = result.get("res").getAsJsonArray();
                    // Only the first element of result.res is used; an empty array falls back to
                    // the top-level answer_txt.
                    if (array.size() > 0) {
                        JsonObject res = array.get(0).getAsJsonObject();
                        String resUrl = res.get("resUrl").getAsString();
                        // An empty resUrl means there is no audio, so resText is read for speech;
                        // for example {"resUrl":"","resText":"hi"} gives TextAndTTS with text hi.
                        if (TextUtils.isEmpty(resUrl)) {
                            this.answerType = AssistantResType.TextAndTTS;
                            text = res.get("resText").getAsString();
                        } else {
                            this.answerType = AssistantResType.TextAndNetAudio;
                            // author comes from result, while name and resUrl come from the res
                            // entry itself.
                            this.author = result.get("author").getAsString();
                            this.text = res.get("name").getAsString();
                            this.url = resUrl;
                            // property
                            JsonObject property = res.get("property").getAsJsonObject();
                            // resSource goes through parseSource, so "xmly" becomes 2 and an
                            // unknown name becomes 0.
                            this.source = parseSource(property.get("resSource").getAsString());
                            this.resId = property.get("resId").getAsString();
                        }
                    } else {
                        this.answerType = AssistantResType.TextAndTTS;
                        this.text = object.get("answer_txt").getAsString();
                    }
                } else if ("music".equals(service)) {
                    JsonObject result = object.get("result").getAsJsonObject();
                    JsonArray array = result.get("res").getAsJsonArray();
                    if (array.size() > 0) {
                        // Music entries carry no property object, so source stays 0 and resId
                        // stays null.
                        this.answerType = AssistantResType.TextAndNetAudio;

                        this.author = result.get("singer").getAsString();
                        JsonObject res = array.get(0).getAsJsonObject();
                        this.text = res.get("song").getAsString();
                        this.url = res.get("resUrl").getAsString();
                    } else {
                        this.answerType = AssistantResType.TextAndTTS;
                        this.text = object.get("answer_txt").getAsString();
                    }
                } else if ("poetry".equals(service)) {
                    // answer_txt is tried first, and answerType is set to TextAndTTS before the
                    // read. When answer_txt is absent, get returns null and getAsString throws, so
                    // the catch parses result.res the same way as funPlay. An exception inside
                    // that catch goes on to the outer catch.
                    try {
                        this.answerType = AssistantResType.TextAndTTS;
                        this.text = object.get("answer_txt").getAsString();
                    } catch (Exception e) {
                        JsonObject result = object.get("result").getAsJsonObject();
                        JsonArray array = result.get("res").getAsJsonArray();
                        if (array.size() > 0) {
                            JsonObject res = array.get(0).getAsJsonObject();
                            String resUrl = res.get("resUrl").getAsString();
                            if (TextUtils.isEmpty(resUrl)) {
                                this.answerType = AssistantResType.TextAndTTS;
                                text = res.get("resText").getAsString();
                            } else {
                                this.answerType = AssistantResType.TextAndNetAudio;
                                this.author = result.get("author").getAsString();
                                this.text = res.get("name").getAsString();
                                this.url = resUrl;
                                // property
                                JsonObject property = res.get("property").getAsJsonObject();
                                this.source = parseSource(property.get("resSource").getAsString());
                                this.resId = property.get("resId").getAsString();
                            }
                        } else {
                            this.answerType = AssistantResType.TextAndTTS;
                            this.text = object.get("answer_txt").getAsString();
                        }
                    }
                } else {
                    // Every other service value reads only answer_txt.
                    this.answerType = AssistantResType.TextAndTTS;
                    this.text = object.get("answer_txt").getAsString();
                }
            } catch (Exception e) {
                // Empty or malformed content, a missing key or a wrong value type ends here.
                // Fields assigned before the failure are kept: a funPlay entry with a resUrl but
                // no property keeps its author and url, while answerType and text are reset.
                this.answerType = AssistantResType.TextAndTTS;
                this.text = "";
            }
        }
    }

    /**
     * Maps a source name to a code: obsalin 1, xmly 2, iflymusic 3. Null or any other name gives
     * 0.
     */
    private int parseSource(String source) {
        if (source == null) {
            return 0;
        }
        int result;
        // The switch compares with String.equals, so matching is case-sensitive and "XMLY" gives
        // 0.
        switch (source) {
            case "obsalin":
                result = 1;
                break;
            case "xmly":
                result = 2;
                break;
            case "iflymusic":
                result = 3;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }
}
