// Stand-in for the iFlytek speech SDK's RecognizerResult: the recognizer's IAT JSON text.
package com.iflytek.cloud.speech;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
