/*
 * Holds one assistant chat row that AssistantManager writes to and reads from the data store. The
 * manager fills every field except id, inserts the record and then sets id from the insert result.
 * The type decides which item class reads the record: Dial content is JSON parsed by
 * DialAssistantItem, and Operation_TEXT_TTS content is plain text.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

import java.util.Date;

public class AssistantRecord {
    private long id;
    private AssistantType type;
    private AssistantResType resType;
    private String title;
    private String subtitle;
    private String content;
    private Date time;

    public AssistantType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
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

    public Date getTime() {
        return time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(AssistantType type) {
        this.type = type;
    }
}
