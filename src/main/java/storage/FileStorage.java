/*
 * Reads and writes whole text files and asset files in a given charset. Both readers pass their
 * stream to one helper, which collects all bytes before decoding and always closes the stream.
 */
package storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 文本文件读写
 */
public class FileStorage {

    /**
     * 写入文本, 父目录不存在时创建
     *
     * @param append true时追加到文件末尾, 否则覆盖
     */
    public static void writeText(File file, String text, Charset charset, boolean append) throws IOException {
        File parent = file.getParentFile();
        // getParentFile is null for a bare file name, so there is no directory to create.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With append false the file is truncated before writing.
        OutputStream os = new FileOutputStream(file, append);
        try {
            os.write(text.getBytes(charset));
        } finally {
            os.close();
        }
    }

    /**
     * 读取整个文件为文本
     */
    public static String readText(File file, Charset charset) throws IOException {
        // readStream takes ownership of this stream and closes it.
        return readStream(new FileInputStream(file), charset);
    }

    /**
     * 同readText
     */
    public static String readToString(File file, Charset charset) throws IOException {
        return readText(file, charset);
    }

    /**
     * 读取assets中的文本文件
     */
    public static String readAsset(Context context, String path, Charset charset) throws IOException {
        return readStream(context.getAssets().open(path), charset);
    }

    private static String readStream(InputStream is, Charset charset) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            // Reads 2048-byte chunks until end of stream; an empty file gives "".
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Decoding after all chunks are joined keeps multi-byte characters that span a chunk
            // boundary intact.
            return new String(bos.toByteArray(), charset);
        } finally {
            // Runs even when a read fails, so the stream is released on error too.
            is.close();
        }
    }
}
