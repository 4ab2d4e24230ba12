/*
 * Wraps raw PCM audio in a 44-byte WAV header for 16 kHz, mono, 16-bit little-endian samples, then
 * copies the PCM bytes after the header unchanged. The header sizes come from the input stream's
 * available() count, taken before any read. Any exception makes pcmToWav return false.
 */
package com.iflytek.hi_panda_parent.utility;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class WavConverter {

    public static boolean pcmToWav(String pcmFilePath, String wavFilePath) {
        try (FileInputStream pcmFis = new FileInputStream(pcmFilePath);
             FileOutputStream wavFos = new FileOutputStream(wavFilePath)) {

            // 获取 PCM 文件大小
            int pcmFileSize = pcmFis.available();

            // 写入 WAV 文件头部分
            wavFos.write("RIFF".getBytes("UTF-8"));
            // ChunkSize counts everything after its own 8-byte prefix: 36 header bytes plus the
            // data. For one second of audio (32000 bytes), that gives 32036.
            wavFos.write(intToBytes(pcmFileSize + 36)); // ChunkSize
            wavFos.write("WAVE".getBytes("UTF-8"));
            wavFos.write("fmt ".getBytes("UTF-8")); // Subchunk1ID
            wavFos.write(intToBytes(16)); // Subchunk1Size
            wavFos.write(shortToBytes((short) 1)); // AudioFormat (1 for PCM)
            wavFos.write(shortToBytes((short) 1)); // NumChannels (1 for single channel)
            wavFos.write(intToBytes(16000)); // SampleRate
            // ByteRate = sample rate × channels × bytes per sample = 16000 × 1 × 2 = 32000.
            wavFos.write(intToBytes(16000 * 2)); // ByteRate
            // BlockAlign = channels × bytes per sample = 1 × 2.
            wavFos.write(shortToBytes((short) 2)); // BlockAlign
            wavFos.write(shortToBytes((short) 16)); // BitsPerSample
            wavFos.write("data".getBytes("UTF-8")); // Subchunk2ID
            // The data size is the available() count read before copying, so the header matches
            // the body only if the input does not change while it is copied.
            wavFos.write(intToBytes(pcmFileSize)); // Subchunk2Size

            // 将 PCM 数据写入 WAV 文件的数据部分
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies in 4096-byte chunks and writes only the bytesRead of each chunk, so a short
            // final read adds no padding.
            while ((bytesRead = pcmFis.read(buffer)) != -1) {
                wavFos.write(buffer, 0, bytesRead);
            }

            wavFos.close();
            pcmFis.close();
            return true;
        } catch (Exception e) {
            // Any failure, including a missing input file, returns false. The output file may
            // already exist, partly written.
            return false;
        }
    }

    /**
     * Little-endian, with the least significant byte at index 0. For example, 32000 (0x7D00)
     * becomes {0x00, 0x7D, 0x00, 0x00}.
     */
    private static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) ((value >> 24) & 0xFF);
        bytes[2] = (byte) ((value >> 16) & 0xFF);
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        bytes[0] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Same little-endian layout in two bytes; 16 becomes {0x10, 0x00}.
     */
    private static byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        bytes[0] = (byte) (value & 0xFF);
        return bytes;
    }
}
