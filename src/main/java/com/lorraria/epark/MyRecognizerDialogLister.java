/*
 * Receives speech recognition results for Search_Park_Activity, appends the parsed text to that
 * activity's static search field, and starts the park search once the final result arrives.
 */
package com.lorraria.epark;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lorraria.epark.utils.JsonParser;

public class MyRecognizerDialogLister implements RecognizerDialogListener {
	
	/**
	 * Held only to start the search through HttpRequest2.
	 */
	private Search_Park_Activity context;
	
	
	
	public MyRecognizerDialogLister(Search_Park_Activity context) {
		this.context = context;
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		// 从result中获取输入的内容
		String text = JsonParser.parseIatResult(result.getResultString());
		System.out.println(text);
		// Text is appended, not set, so partial results build up in the field.
		Search_Park_Activity.et_search.append(text.toString());
		// Moves the cursor to the end of the text just added.
		Search_Park_Activity.et_search.setSelection(Search_Park_Activity.et_search.getText().length());
		// isLast marks the final result. The search runs only then, and only if the field is not empty.
		if (isLast) {
			if (!Search_Park_Activity.et_search.getText().toString().equalsIgnoreCase("")) {
				context.HttpRequest2();
			}
		}
	}

	@Override
	public void onError(SpeechError speechError) {
		// 错误码
		int errorcode = speechError.getErrorCode();
		// Only these two codes are printed; any other error is ignored.
		switch (errorcode) {
		// 没有听到用户说话
		case 10118:
			System.out.println("user don't speak anything");
			break;
		// 网络问题，连接不到服务器
		case 10204:
			System.out.println("can't connect to internet");
			break;
		}
	}
}
