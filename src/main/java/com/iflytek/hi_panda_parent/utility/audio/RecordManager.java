/*
 * Records microphone audio to a raw PCM file in the app cache and keeps a loudness estimate. start
 * opens a uniquely named file, initializes the shared AudioRecorder at 16 kHz mono 16-bit, and
 * registers a listener. On the recording thread, that listener computes a decibel value into
 * volume and appends each chunk to the file. finish stops the recorder and reports the saved file,
 * while cancel stops it and deletes the file; both report through the Callback2 set by start.
 * getVolumeLevel maps the latest decibel value onto a scale chosen by the caller.
 */
package com.iflytek.hi_panda_parent.utility.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.util.Log;

import com.iflytek.hi_panda_parent.utility.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class RecordManager {

    private static final String TAG = "RecordManager";
    public Callback2 callback;
    private Context context;
    private FileOutputStream outputStream;
    private File cacheFile;
    private double volume = 0;

    public RecordManager(Context context) {
        this.context = context;
    }

    public boolean start(Callback2 callback) {
        this.callback = callback;
        cacheFile = new File(context.getCacheDir(), createCacheFileName());

        // 打开文件输出流
        try {
            outputStream = new FileOutputStream(cacheFile);
        } catch (FileNotFoundException e) {
            LogUtil.error(TAG, "cache file not founded.", e);
            if (this.callback != null) {
                this.callback.onError("cache file not founded.");
            }
            return false;
        }

        // 初始化并启动录音机
        AudioRecorder recorder = AudioRecorder.getInstance();
        // 单声道，16bit采样精度，采样率16000
        int code = recorder.init(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, MediaRecorder.AudioSource.MIC);
        // -1 only means an AudioRecord from an earlier session already exists, so it is reused
        // rather than treated as a failure.
        if (code != 0 && code != -1) {
            LogUtil.error(TAG, "init recorder failed");
            try {
                outputStream.close();
            } catch (IOException e) {
                LogUtil.error(TAG, "close output stream error", e);
            }
            // The empty file is removed so a failed start leaves nothing in the cache.
            cacheFile.delete();
            if (this.callback != null) {
                this.callback.onError("init recorder failed");
            }
            return false;
        }
        recorder.start(new AudioDataListener() {
            @Override
            public void onData(byte[] data, int size) {
                long sumOfSquares = 0;
                // 小端16bit采样
                for (int j = 0; j < size / 2; j++) {
                    // The odd byte is the high half: bytes 0x10, 0xFF give 0xFF10, which the short
                    // cast turns into -240. Squares fit in an int, since the largest is 32768
                    // squared.
                    short temp = (short) (((data[j * 2 + 1] & 0xFF) << 8) | (data[j * 2] & 0xFF));
                    sumOfSquares += temp * temp;
                }
                // The sum of squares is divided by the byte count, size. A steady amplitude of 1000
                // gives 1e6 * n / 2n = 5e5, about 57 dB. An empty read gives NaN, and all-zero
                // samples give negative infinity.
                volume = 10 * Math.log10(sumOfSquares / (double) size);
                try {
                    //将录制好的音频数据写入到文件之中
                    if (size > 0) {
                        outputStream.write(data, 0, size);
                    }
                } catch (IOException e) {
                    LogUtil.error("RecordManager", "write output stream error", e);
                }
            }
        });
        if (this.callback != null) {
            this.callback.onStarted();
        }
        return true;
    }

    public void finish() {
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.stop();
        try {
            // The file is reported through onSaved only after the stream is flushed and closed.
            outputStream.flush();
            outputStream.close();
            if (this.callback != null) {
                this.callback.onSaved(cacheFile);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "release error", e);
            if (this.callback != null) {
                this.callback.onError("save record file error");
            }
        }
    }

    public void cancel() {
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.stop();
        try {
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            LogUtil.error(TAG, "cancel record error", e);
        }
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
            cacheFile = null;
        }
        if (this.callback != null) {
            // Cancellation is reported through onError, so callers see it on the error path.
            this.callback.onError("record cancelled");
        }
    }

    public boolean isRecording() {
        return AudioRecorder.getInstance().isRecording();
    }

    public int getVolumeLevel(int maxLevel) {
        Log.d(TAG, "volume:" + volume);
        if (maxLevel < 1) {
            return 1;
        }
        //音量上限74db,超过后音量等级为maxLevel,下限38db,音量等级为1
        double min = 38;
        double max = 74;
        double value = volume;
        if (value > max) {
            value = max;
        }
        // Double.compare treats NaN as equal to itself, so an empty read lands here too; negative
        // infinity from silence is caught by the first test.
        if (value <= min || Double.compare(value, Double.NaN) == 0) {
            value = min + 0.1f;
        }
        // With maxLevel 5 each level spans 7.2 dB: 57 dB gives ceil(19 / 7.2) = 3, and anything at
        // or below 38 dB gives ceil(0.1 / 7.2) = 1.
        return (int) Math.ceil((value - min) / ((max - min) / maxLevel));
    }

    private String createCacheFileName() {
        return UUID.randomUUID().toString() + ".pcm";
    }

    public interface Callback2 {

        void onStarted();

        void onSaved(File file);

        void onError(String errorInfo);
    }
}
