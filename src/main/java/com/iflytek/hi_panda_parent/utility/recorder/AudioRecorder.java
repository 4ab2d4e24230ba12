package com.iflytek.hi_panda_parent.utility.recorder;

import android.media.AudioRecord;

/**
 * 录音类
 * <BR>[功能详细描述]
 *
 */

public class AudioRecorder implements Runnable {

    /**
     * 单例
     */
    private static AudioRecorder instance;
    /**
     * 录音
     */
    private AudioRecord audioRecord;
    /**
     * 音频流读取cell尺寸
     */
    private int bufferSize;
    /**
     * 音频流读取缓冲区
     */
    private byte[] buffer;
    /**
     * 是否正在录音
     */
    private volatile boolean recording = false;
    /**
     * 当前的音频流读取线程
     */
    private volatile Thread readThread;
    /**
     * 音频流数据回调
     * <BR>[功能详细描述]
     */
    private AudioDataListener listener;

    /**
     * 构造方法私有化
     * <BR>[功能详细描述]
     */
    private AudioRecorder() {

    }

    /**
     * 获取单例
     */
    public static AudioRecorder getInstance() {
        // Every caller shares this one recorder, so init, start and stop all act on the same
        // AudioRecord.
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Return codes of init, start and stop. Only SUCCESS is zero; every error is negative.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
    public static final int ERROR_INIT = -2;
    public static final int ERROR_PARAM = -3;

    /**
     * 录音初始化
     *
     * @param sampleRateInHz 采样率
     * @param channelConfig  通道数
     * @param audioFormat    音频格式
     * @param audioSource    音源
     * @return 初始化执行情况
     * <BR>[功能详细描述]
     */
    public int init(int sampleRateInHz, int channelConfig, int audioFormat, int audioSource) {
        // 根据音频配置取得相应音频流读取cell尺寸
        int size = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        if (size == AudioRecord.ERROR_BAD_VALUE || size == AudioRecord.ERROR) {
            return ERROR_PARAM;
        }
        // 已经初始化过的情况
        if (audioRecord != null) {
            // This returns before bufferSize and buffer are touched, so an existing recorder keeps
            // its settings and its read buffer.
            return ERROR;
        }
        this.bufferSize = size;
        buffer = new byte[bufferSize];

        try {
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
        } catch (IllegalArgumentException e) {
            return ERROR_INIT;
        }
        // 录音器的初始化状态不正常
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // The half-built recorder is released and the field cleared, so a later init can try
            // again instead of getting ERROR.
            audioRecord.release();
            audioRecord = null;
            return ERROR_INIT;
        }
        return SUCCESS;
    }

    /**
     * 是否在录音
     *
     * @return true：正在录音 false：没有录音
     * <BR>[功能详细描述]
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * 开始录音
     *
     * @param listener 音频流数据回调接口
     * @return SUCCESS：开始录音成功 ERROR：开始录音失败
     */
    public int start(AudioDataListener listener) {
        // The listener is replaced even when already recording, so a running read loop hands its
        // next block to the new listener.
        this.listener = listener;
        if (!recording) {
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                return ERROR;
            }
            // This is set only after startRecording succeeds. The read loop runs while it stays
            // true.
            recording = true;
            readThread = new Thread(this);
            readThread.start();
            return SUCCESS;
        } else {
            return ERROR;
        }
    }

    /**
     * <简述>停止录音
     *
     * @return SUCCESS：执行停止录音成功 ERROR：执行停止录音失败，一般都发生在正常录音的情况下 可以不理睬此返回值
     */
    public int stop() {
        // This is cleared first, so the read loop delivers at most one more block, and stop waits
        // for that block to be delivered.
        recording = false;
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            return ERROR;
        }
        Thread thread = readThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return SUCCESS;
    }

    /**
     * 录音
     */
    @Override
    public void run() {
        int readSize = 0;
        while (recording && Thread.currentThread() == readThread) {
            // The read waits for data. readSize is the byte count or a negative AudioRecord error
            // code, passed on unchanged.
            readSize = audioRecord.read(buffer, 0, bufferSize);
            listener.onData(buffer, readSize);
        }
    }
}
