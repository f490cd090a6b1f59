package com.lorraria.epark;

import com.iflytek.cloud.speech.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;

/**
 * 语音输入: opens the iFlytek recognizer dialog for the park search; MyRecognizerDialogLister puts the
 * words into the search field.
 */
public class VoiceToWord {

    private Search_Park_Activity activity;
    private String appId;

    public VoiceToWord(Search_Park_Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public void GetWordFromVoice() {
        // Initialises the speech SDK with the given app id on every call. It runs before the
        // dialog is created.
        SpeechUtility.createUtility(activity, "appid=" + appId);
        RecognizerDialog dialog = new RecognizerDialog(activity);
        dialog.setListener(new MyRecognizerDialogLister(activity));
        dialog.show();
    }
}
