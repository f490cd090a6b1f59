// Stand-in for the iFlytek speech SDK's SpeechUtility: the stand-in needs no app id and no service.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
