// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): an understanding (semantic) result (JSON).
package com.iflytek.cloud;

public class UnderstanderResult {

    private final String resultString;

    public UnderstanderResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
