package com.iflytek.hi_panda_parent.utility.audio;

/**
 * 录制资源回调接口<br/>
 * 回调在录制线程中执行，需要快速返回，否则可能导致录制数据缓冲区不够
 *
 */
public interface AudioDataListener {

    /**
     * 录制时读取到音频数据
     *
     * @param data 音频数据
     * @param size 音频数据长度
     */
    void onData(byte[] data, int size);
}
