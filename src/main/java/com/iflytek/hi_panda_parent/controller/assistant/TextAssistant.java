/*
 * Wraps a text-to-speech assistant record as an item that holds its content text.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

/**
 * 文本类型的语音助手记录
 */

public class TextAssistant extends AssistantItem {
    private String text = "";

    public TextAssistant(AssistantRecord record) {
        // Only Operation_TEXT_TTS records are copied. For any other record, text stays empty and
        // the inherited id and time are not set here.
        if (record.getType() == AssistantType.Operation_TEXT_TTS) {
            this.id = record.getId();
            this.time = record.getTime();
            this.text = record.getContent();
        }
    }

    public String getText() {
        return text;
    }
}
