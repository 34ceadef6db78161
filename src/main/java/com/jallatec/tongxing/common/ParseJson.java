/*
 * A JSONObject built straight from a response string; invalid text throws JSONException.
 */
package com.jallatec.tongxing.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由接口返回的字符串构造的JSON对象
 */
public class ParseJson extends JSONObject {

    public ParseJson(String json) throws JSONException {
        super(json);
    }
}
