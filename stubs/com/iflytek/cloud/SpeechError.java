package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek SDK, which is not served: a failed dictation and its code.
 */
public class SpeechError {

    /** Nothing above silence was heard. */
    public static final int NO_SPEECH = 10118;

    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
