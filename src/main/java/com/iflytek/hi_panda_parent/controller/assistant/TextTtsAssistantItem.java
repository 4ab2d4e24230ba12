/*
 * Assistant entry whose text is the record content taken as it is.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

public class TextTtsAssistantItem extends AssistantItem {

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text = "";

    public TextTtsAssistantItem(AssistantRecord record) {
        // A record of any other type leaves id 0, time null and text an empty string.
        if (record.getType() == AssistantType.Operation_TEXT_TTS) {
            id = record.getId();
            time = record.getTime();
            text = record.getContent();
        }
    }
}
