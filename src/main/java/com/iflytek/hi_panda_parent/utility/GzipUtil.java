/*
 * Turns a Base64 string that holds gzip data back into text. The input is Base64-decoded, then
 * gunzipped through a 1 KB buffer into an in-memory stream. Null or empty input, and gzip read
 * errors, give an empty string.
 */
package com.iflytek.hi_panda_parent.utility;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    public static String decompressBase64(String compressed) {
        if (TextUtils.isEmpty(compressed)) {
            return "";
        }
        // Decoding runs before the try, so only errors from the gzip stream reach the IOException
        // catch below.
        byte[] compressData = Base64.decode(compressed, Base64.DEFAULT);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressData);
        GZIPInputStream gzipIn = null;

        try {
            gzipIn = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // Each pass appends the bytes just read to the output buffer, and the loop stops once
            // read reports no more data.
            while ((offset = gzipIn.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, offset);
            }
            // The collected bytes become a String in the platform's default charset.
            return out.toString();
        } catch (IOException e) {
            // 解压失败时返回空字符串
        } finally {
            // All three streams are closed on both the success and failure paths, and gzipIn stays
            // null if the GZIP header could not be read.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (gzipIn != null) {
                try {
                    gzipIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

}
