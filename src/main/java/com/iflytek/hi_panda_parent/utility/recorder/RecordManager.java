/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a randomly named .pcm cache file through
 * the shared AudioRecorder. start opens the file and starts the recorder with a callback that runs
 * on the read thread, stores a dB level in volume and appends each block. That stream and
 * writeFailed share a lock on this manager with stop. stop hands the file to onFinish, while
 * cancel deletes it.
 */
package com.iflytek.hi_panda_parent.utility.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 录音管理
 *
 */
public class RecordManager {

    public RecordListener listener;

    /**
     * 当前音量dB
     */
    private double volume = 0;
    /**
     * 录音缓存
     */
    private File cacheFile;
    /**
     * 录音文件流
     */
    private FileOutputStream outputStream;
    /**
     * 录音数据写入是否出错
     */
    private boolean writeFailed;

    private Context context;

    public RecordManager(Context context) {
        this.context = context;
    }

    /**
     * 创建一个随机不重复的文件名并加上文件后缀
     */
    private String createFileName() {
        return UUID.randomUUID().toString() + ".pcm";
    }

    /**
     * 取消录音
     */
    public void cancel() {
        // 停止从麦克风接收数据
        AudioRecorder.getInstance().stop();

        // Any failure here, including a stream that start never opened, is only logged, so the
        // deletion and onError below still run.
        try {
            // 释放清除缓冲
            outputStream.flush();
            // 关闭输出流
            outputStream.close();
        } catch (Exception e) {
            DebugLog.error("RecordManager", "cancel record error", e);
        }

        if ((cacheFile != null) && cacheFile.exists()) {
            cacheFile.delete();
            cacheFile = null;
        }
        if (listener != null) {
            listener.onError("record cancelled");
        }

    }

    /**
     * 取当前声音级别
     */
    public int getVolumeLevel(int max) {
        DebugLog.debug("RecordManager", "volume:" + volume);
        if (max < 1) {
            return 1;
        }
        // NaN fails both comparisons, as do values of 38 or less, so silence, an empty read and
        // -Infinity all fall to 38.1; anything above 74 is capped at 74.
        double clampedVolume = volume > 74 ? 74
                : volume > 38 && Double.compare(volume, Double.NaN) != 0 ? volume
                : 38.0 + 0.1f;
        // Splits 38 to 74 dB into max equal steps and rounds up: with max 10, volume 50 gives
        // ceil(12 / 3.6) = 4, and the 38.1 floor gives 1.
        return (int) Math.ceil((clampedVolume - 38) / (36.0 / max));
    }

    public boolean isRecording() {
        return AudioRecorder.getInstance().isRecording();
    }

    /**
     * 开始录音
     *
     * @param listener 录音时各种状态回调
     * @return 是否成功开始录音
     */
    public boolean start(final RecordListener listener) {
        this.listener = listener;
        // 创建一个临时文件,用来存放录音数据
        cacheFile = new File(context.getCacheDir(), createFileName());
        try {
            outputStream = new FileOutputStream(cacheFile);
            // Reset under the same lock the data callback and stop use, so an earlier recording's
            // failure does not carry over.
            synchronized (this) {
                writeFailed = false;
            }
        } catch (FileNotFoundException e) {
            DebugLog.error("RecordManager", "cache file not founded.", e);
            if (listener != null) {
                listener.onError("cache file not founded.");
            }
            return false;
        }
        // 正式开始录音
        AudioRecorder recorder = AudioRecorder.getInstance();
        int initRes = recorder.init(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                MediaRecorder.AudioSource.MIC);
        // init returns ERROR when an AudioRecord already exists from an earlier call, and that
        // instance is reused because nothing in this manager releases it; ERROR_PARAM and
        // ERROR_INIT go to the else branch.
        if (initRes == AudioRecorder.SUCCESS || initRes == AudioRecorder.ERROR) {
            // 初始化成功
            int startRes = recorder.start(new AudioDataListener() {
                @Override
                public void onData(byte[] buffer, int readBytes) {
                    // 计算音量分贝
                    long size = 0;
                    // Each sample is two bytes; a negative readBytes, which is an AudioRecord.read
                    // error code, makes the loop skip.
                    for (int i = 0; i < readBytes / 2; i++) {
                        // Little-endian: the odd byte is the high half, so bytes 0x10 then 0xFF
                        // give 0xFF10, which the short cast turns into -240.
                        short data = (short) (((buffer[2 * i + 1] & 0xff) << 8) | (buffer[2 * i] & 0xff));
                        size += data * data;
                    }
                    // Mean square per byte in decibels: samples 100 and -100 in a 4-byte block
                    // give 20000 / 4 = 5000, about 37.0 dB. An all-zero block gives -Infinity and
                    // a zero-length read gives NaN.
                    volume = Math.log10((double) size / readBytes) * 10;

                    // 写文件
                    synchronized (RecordManager.this) {
                        try {
                            // Holding the manager's lock keeps this from interleaving with stop's
                            // flush and close; a negative readBytes writes nothing.
                            outputStream.write(buffer, 0, Math.max(readBytes, 0));
                        } catch (IOException e) {
                            // Stored rather than thrown, since this runs on the read thread; stop
                            // turns it into onError.
                            writeFailed = true;
                            DebugLog.error("RecordManager", "write output stream error", e);
                        }
                    }
                }
            });
            // The microphone did not start (or is already recording), so this call's cache file is
            // closed and removed and the failure reported, as for a failed init.
            if (startRes != AudioRecorder.SUCCESS) {
                DebugLog.info("RecordManager", "start recorder failed");
                try {
                    outputStream.close();
                } catch (IOException e) {
                    DebugLog.error("RecordManager", "close output stream error", e);
                }
                cacheFile.delete();
                if (listener != null) {
                    listener.onError("start recorder failed");
                }
                return false;
            }
        } else {
            DebugLog.info("RecordManager", "init recorder failed");
            if (listener != null) {
                listener.onError("init recorder failed");
            }
            return false;
        }

        if (listener != null) {
            listener.onStart();
        }
        return true;
    }

    /**
     * 停止录音
     */
    public void stop() {
        // 停止从麦克风接收数据
        AudioRecorder.getInstance().stop();

        try {
            synchronized (this) {
                // 释放清除缓冲
                outputStream.flush();
                // 关闭输出流
                outputStream.close();
                if (writeFailed) {
                    throw new IOException("write output stream error");
                }
            }
            if (listener != null) {
                // onFinish runs only after every write, flush and close succeed. The file holds
                // raw PCM with no header.
                listener.onFinish(cacheFile);
            }
        } catch (Exception e) {
            // Any exception lands here, including a failed flush or close and a stored write
            // failure; the file stays in the cache.
            DebugLog.error("RecordManager", "release error", e);
            if (listener != null) {
                listener.onError("save record file error");
            }
        }
    }

    public interface RecordListener {
        void onStart();
        void onFinish(File file);
        void onError(String msg);
    }
}
