package com.zenlerix.money.engine;

import android.test.suitebuilder.annotation.SmallTest;

import com.a.a.a_2;
import com.a.a.e;

@SmallTest
class UtilJson {

    public static String toJson(Object object) {
        return a_2.a(object);
    }

    public static e json2JsonObject(String json) {
        return a_2.a(json);
    }

    public static <T> T json2Clazz(String json, Class<T> clazz) {
        return a_2.a(json, clazz);
    }


}
