/*
 * Lists device playback modes, each carrying a fixed integer code.
 */
package com.iflytek.hi_panda_parent.controller.device;


public enum  DevicePlayMode {
    SinglePlay(1),
    SingleLoop(2),
    AllPlay(3),
    AllLoop(4),
    Shuffle(5);

    private int value;

    DevicePlayMode(int value) {
        this.value = value;
    }

    /**
     * Returns the code set at construction; for example, Shuffle returns 5.
     */
    public int getValue() {
        return value;
    }
}
