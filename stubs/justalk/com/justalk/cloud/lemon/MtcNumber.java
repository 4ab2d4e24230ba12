// Stand-in for the Justalk cloud SDK (lemon): an int out-parameter.
package com.justalk.cloud.lemon;

public class MtcNumber {

    private int value;

    public int getValue() {
        return value;
    }

    void setValue(int value) {
        this.value = value;
    }
}
