// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): told when an engine is ready.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
