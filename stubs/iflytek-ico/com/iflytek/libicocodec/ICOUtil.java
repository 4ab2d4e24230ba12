// Stand-in for the iFlytek ICO voice codec (com.iflytek.libicocodec). The stand-in's ICO form is
// the raw 16-bit PCM itself, so decoding copies the file.
package com.iflytek.libicocodec;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ICOUtil {

    /** Decodes the ICO file inPath to raw PCM at outPath; false when it cannot be read or written. */
    public static boolean decode(String inPath, String outPath) {
        try {
            Files.copy(new File(inPath).toPath(), new File(outPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
