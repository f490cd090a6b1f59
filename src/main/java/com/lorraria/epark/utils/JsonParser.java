/*
 * Turns one speech recognizer JSON result into plain text for the voice-input search fields.
 */
package com.lorraria.epark.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {

    /**
     * {"ws":[{"cw":[{"w":"词"}]}, ...]} 中每段取第一个候选词拼接；出错时返回 ""
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only candidate 0 counts: two segments with words 停 and 车 give 停车.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // Words already joined before the error are dropped as well.
            return "";
        }
        return ret.toString();
    }
}
