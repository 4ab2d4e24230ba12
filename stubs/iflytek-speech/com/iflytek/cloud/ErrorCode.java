// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): result codes.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    /** 没有可识别的音频 */
    public static final int ERROR_NO_AUDIO = 10118;
}
