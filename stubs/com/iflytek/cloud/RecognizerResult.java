package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek SDK, which is not served: a dictation result as JSON.
 */
public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
