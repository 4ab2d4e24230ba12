package com.iflytek.hi_panda_parent.utility.recorder;

/**
 * 音频流数据回调
 * <BR>[功能详细描述]
 *
 */
public interface AudioDataListener {
    /**
     *
     * @param buffer    音频流数据
     * @param readBytes 读取的字节数
     */
    public void onData(byte[] buffer,int readBytes);
}
