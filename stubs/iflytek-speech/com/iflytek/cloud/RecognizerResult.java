// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): one piece of a dictation result (JSON).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
