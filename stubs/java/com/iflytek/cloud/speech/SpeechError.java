// Stand-in for the iFlytek speech SDK's SpeechError (the stand-in dialog never reports one).
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
