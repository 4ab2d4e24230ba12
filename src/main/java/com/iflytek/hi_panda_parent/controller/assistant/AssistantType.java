/*
 * Assistant record kinds, each paired with an int code that getValue returns and valueOf(int) maps
 * back.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

public enum AssistantType {
    Dial(1000), Operation_TEXT_TTS(2000);

    int value;

    private AssistantType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 1000 gives Dial; 2000 and any unknown code, such as 5, give Operation_TEXT_TTS.
     */
    public static AssistantType valueOf(int value) {
        switch (value) {
            case 1000:
                return Dial;
            default:
                return Operation_TEXT_TTS;
        }
    }
}
