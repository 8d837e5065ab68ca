package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek SDK, which is not served: the callbacks of one dictation.
 */
public interface RecognizerListener {

    void onBeginOfSpeech();

    void onVolumeChanged(int volume);

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
