package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek SDK, which is not served: the one utility that a recogniser needs.
 */
public class SpeechUtility {

    static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }
}
