package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek SDK, which is not served: the one utility that a recogniser needs.
 */
public class SpeechUtility {

    static SpeechUtility utility;

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }
}
