package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek SDK, which is not served: told once a recogniser is created.
 */
public interface InitListener {

    void onInit(int code);
}
