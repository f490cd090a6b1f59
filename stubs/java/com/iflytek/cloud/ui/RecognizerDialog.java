// Stand-in for the iFlytek speech SDK's RecognizerDialog: the user types the words instead of speaking them
// (EditText android.R.id.edit, OK button android.R.id.button1). OK closes the dialog and gives the listener one
// final result (isLast true) in the recognizer's IAT JSON. Cancelling gives nothing.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.speech.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context) {
        super(context);
        setTitle("请说话");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText words = new EditText(context);
        words.setId(android.R.id.edit);
        words.setHint("说出的内容");
        layout.addView(words);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The whole text comes as one word entry, while the real recognizer splits
                    // results into per-word entries.
                    listener.onResult(new RecognizerResult(iatJson(words.getText().toString())), true);
                }
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    private static String iatJson(String words) {
        try {
            JSONObject w = new JSONObject().put("w", words);
            JSONObject cw = new JSONObject().put("cw", new JSONArray().put(w));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(cw)).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
