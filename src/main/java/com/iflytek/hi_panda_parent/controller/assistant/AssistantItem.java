/*
 * Common base of assistant chat entries. It holds the record id and time as protected fields, so
 * subclass constructors can copy them from an AssistantRecord.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

import java.util.Date;

public class AssistantItem {

    protected long id;
    protected Date time;

    public long getId() {
        return id;
    }

    public Date getTime() {
        return time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
