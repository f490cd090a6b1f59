package com.lorraria.epark.shareParking;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lorraria.epark.utils.JsonParser;

/**
 * 语音输入: opens the iFlytek recognizer dialog for the shared-parking search. The words are appended to
 * ShareParkingActivity.et_search, as MyRecognizerDialogLister does for Search_Park_Activity.
 */
public class MyVoiceToWord {

    private ShareParkingActivity activity;
    private String appId;

    public MyVoiceToWord(ShareParkingActivity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public void GetWordFromVoice() {
        // Runs each time the dialog opens, with the appId given at construction.
        SpeechUtility.createUtility(activity, "appid=" + appId);
        RecognizerDialog dialog = new RecognizerDialog(activity);
        dialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                // An unparsable result gives "", so append then adds nothing.
                String text = JsonParser.parseIatResult(result.getResultString());
                // Each partial result is appended after whatever the field already held, including
                // text typed before speaking.
                ShareParkingActivity.et_search.append(text);
                // Moves the cursor to the end so that the next partial result follows on.
                ShareParkingActivity.et_search.setSelection(ShareParkingActivity.et_search.getText().length());
                // The markers are reloaded only on the final result, and only if the field is not empty.
                if (isLast && !ShareParkingActivity.et_search.getText().toString().equals("")) {
                    activity.HttpRequest2();
                }
            }

            // Recognition errors are ignored, and the field keeps whatever was appended so far.
            @Override
            public void onError(SpeechError error) {
            }
        });
        dialog.show();
    }
}
