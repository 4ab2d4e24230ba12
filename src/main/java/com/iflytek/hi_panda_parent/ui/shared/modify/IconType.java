/*
 * Two icon kinds, each holding a numeric code that string() returns as text, e.g. "2" for CUSTOM.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

public enum IconType {
    SYSTEM(1), CUSTOM(2);

    int value;

    IconType(int value) {
        this.value = value;
    }

    public String string() {
        return String.valueOf(value);
    }

}
