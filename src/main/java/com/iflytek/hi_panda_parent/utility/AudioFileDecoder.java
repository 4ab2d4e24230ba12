/*
 * Decodes an audio file into another file by passing its bytes through an AudioCoder in 50-byte
 * chunks and writing each decoded buffer out as it arrives. The coder must be told which call
 * carries the last input, so a short read sets the end flag, and if no read was short a final
 * empty call does. Any non-zero coder error or exception closes both streams, destroys the coder
 * and returns false.
 */
package com.iflytek.hi_panda_parent.utility;

import com.iflytek.msc.AudioCoder;
import com.iflytek.msc.AudioCoderImpl;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 音频文件解码器（公用）
 */
public class AudioFileDecoder {

    /**
     * 解码
     *
     * @param inFile
     * @param outFile
     * @return 是否解码成功
     */
    public static boolean decodeFile(String inFile, String outFile) {
        AudioCoder coder = AudioCoderImpl.createCoder();
        byte[] buffer = new byte[50];
        boolean isEnd = false;
        AudioCoder.CoderResult result = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inFile);
            out = new FileOutputStream(outFile);
            while (true) {
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }

                // A read shorter than 50 bytes is taken as the last chunk: a 120-byte file reads
                // 50, 50, then 20 with isEnd set.
                if (len < buffer.length) {
                    isEnd = true;
                }

                result = coder.decode(buffer, 0, len, isEnd);
                if (result.error != 0) {
                    out.close();
                    in.close();
                    coder.destroy();
                    return false;
                }
                out.write(result.buffer);
            }

            // For a 100-byte or empty file no read was short, so a zero-length call with isEnd
            // true ends the stream.
            if (!isEnd) {
                result = coder.decode(buffer, 0, 0, true);
                if (result.error != 0) {
                    out.close();
                    in.close();
                    coder.destroy();
                    return false;
                }
                out.write(result.buffer);
            }
            out.close();
            in.close();
            coder.destroy();

        } catch (Exception e) {
            // Either stream may still be null if opening failed, hence the quiet close.
            FileCopyUtil.closeQuietly(out);
            FileCopyUtil.closeQuietly(in);
            coder.destroy();
            return false;
        }

        return true;
    }
}
