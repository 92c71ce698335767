/*
 * Thin static wrappers over fastjson used by UtilHttp: they serialize a payload to a JSON string
 * and parse a response into a JSONObject or a given class.
 */
package com.zenlerix.money.engine;

import android.test.suitebuilder.annotation.SmallTest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

@SmallTest
class UtilJson {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static JSONObject json2JsonObject(String json) {
        return JSON.parseObject(json);
    }

    public static <T> T json2Clazz(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }


}
