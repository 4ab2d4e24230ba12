/*
 * Wraps one Android AudioRecord in a process-wide instance that reads PCM on its own thread and
 * hands each chunk to a listener. init must succeed before start, which starts the device and
 * spawns a thread that executes run. stop clears the recording flag so that loop exits, and the
 * AudioRecord is kept for later sessions.
 */
package com.iflytek.hi_panda_parent.utility.audio;

import android.media.AudioRecord;

public class AudioRecorder implements Runnable {

  private static AudioRecorder instance;
  private AudioRecord audioRecord;
  private int bufferSize;
  /**
   * One array is reused for every read, so listeners must consume or copy the data before
   * returning.
   */
  private byte[] buffer;
  /**
   * Volatile so the reading thread sees stop() clearing it.
   */
  private volatile boolean recording = false;
  private AudioDataListener listener;

  private AudioRecorder() {
  }

  public static AudioRecorder getInstance() {
    if (instance == null) {
      instance = new AudioRecorder();
    }
    return instance;
  }

  /**
   * 初始化AudioRecord
   *
   * @return 0 成功<br/> -1 已经初始化过了<br/> -2 AudioRecord初始化失败<br/> -3 录制参数找不到对应的录制缓存大小<br/>
   */
  public int init(int sampleRate, int channelConfig, int audioFormat,
      int audioSource) {
    // The size check runs before the already-initialized check, so bad parameters yield -3 even
    // when an AudioRecord already exists.
    int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
        audioFormat);
    if (bufferSize == AudioRecord.ERROR_BAD_VALUE
        || bufferSize == AudioRecord.ERROR) {
      return -3;
    }
    if (audioRecord != null) {
      return -1;
    }
    this.bufferSize = bufferSize;
    buffer = new byte[bufferSize];
    try {
      audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig,
          audioFormat, bufferSize);
    } catch (IllegalArgumentException e) {
      return -2;
    }
    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
      audioRecord.release();
      audioRecord = null;
      return -2;
    }
    return 0;
  }

  /**
   * 开始录音，读取到的数据也放在内部数组buffer里面
   */
  public int start(AudioDataListener listener) {
    this.listener = listener;
    if (recording) {
      return -1;
    }
    try {
      audioRecord.startRecording();
    } catch (IllegalStateException e) {
      return -1;
    }
    recording = true;
    new Thread(this).start();
    return 0;
  }

  public boolean isRecording() {
    return recording;
  }

  /**
   * 停止录制
   *
   * @return 0 成功<br/> -1 失败<br/>
   */
  public int stop() {
    this.recording = false;
    try {
      audioRecord.stop();
    } catch (IllegalStateException e) {
      return -1;
    }
    return 0;
  }

  @Override
  public void run() {
    int size;
    while (recording) {
      // The raw read result, which may be zero or a negative error code, is passed straight to the
      // listener.
      size = audioRecord.read(buffer, 0, bufferSize);
      listener.onData(buffer, size);
    }
  }
}
