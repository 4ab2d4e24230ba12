/*
 * Lists the kinds of voice assistant result, and ties each kind to an integer code.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

/**
 * 语音助手结果的类型
 */

public enum AssistantResType {
    Text(1),
    TextAndLocalAudio(2),
    TextAndNetAudio(3),
    TextAndTTS(4);

    private int value;

    private AssistantResType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a code back to its constant. Every code other than 1, 2 or 3, including 0 and
     * negatives, falls back to TextAndTTS, so valueOf(4) and valueOf(99) give the same result.
     */
    public static AssistantResType valueOf(int value) {
        switch (value) {
            case 1:
                return Text;
            case 2:
                return TextAndLocalAudio;
            case 3:
                return TextAndNetAudio;
            default:
                return TextAndTTS;
        }
    }
}
