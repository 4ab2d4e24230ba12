// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): text understanding callbacks.
package com.iflytek.cloud;

public interface TextUnderstanderListener {

    void onResult(UnderstanderResult result);

    void onError(SpeechError error);
}
