/*
 * Wraps one shared Gson instance, created in a static initializer, to turn objects into JSON and
 * JSON strings back into lists, maps or a given class. Each method checks that the instance exists
 * and returns null if it does not. getJsonValue builds on jsonToMap to pick out one top-level
 * property.
 */
package com.nordetix.layoutlib.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * Static-only holder; no instances are made.
     */
    private GsonUtil() {
    }

    /**
     * 转成json
     * 
     * @param object
     * @return
     */
    public static String objectToJson(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 转成list
     * 
     * @param gsonString
     * @return
     */
    public static List<?> jsonToList(String gsonString) {
        List<?> list = null;
        if (gson != null) {
            // With wildcard type arguments Gson falls back to its default types, so nested JSON
            // objects come back as maps and numbers as Double.
            Type type = new TypeToken<List<?>>() {
            }.getType();
            list = gson.fromJson(gsonString, type);
        }
        return list;
    }

    /**
     * 转成list
     * 
     * @param gsonString
     * @param type
     *            例:Type type=new TypeToken<List<User>>(){}.getType();
     * @return
     */
    public static List<?> jsonToList(String gsonString, Type type) {
        List<?> list = null;
        if (gson != null) {
            // Element types follow the caller's Type; parse errors from Gson are not caught here.
            list = gson.fromJson(gsonString, type);
        }
        return list;
    }

    /**
     * 转成map
     * 
     * @param gsonString
     * @return
     */
    public static Map<?, ?> jsonToMap(String gsonString) {
        Map<?, ?> map = null;
        if (gson != null) {
            Type type = new TypeToken<Map<?, ?>>() {
            }.getType();
            map = gson.fromJson(gsonString, type);
        }
        return map;
    }

    /**
     * json转成bean
     * 
     * @param gsonString
     * @param cls
     * @return
     */
    public static Object jsonToBean(String gsonString, Class<?> cls) {

        Object t = null;
        if (gson != null) {
            try {
                // Only this parser catches failures: bad JSON is printed and null is returned.
                t = gson.fromJson(gsonString, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * 获得json某属性的值
     * 
     * @param str
     * @param jsonname
     * @return
     */
    public static Object getJsonValue(String str, String jsonname) {
        Object obj = null;
        // Only top-level keys are searched. A null or empty map, or a missing key, gives null.
        // Since numbers parse as Double, {"n":1} with key "n" yields 1.0.
        Map<?, ?> map = jsonToMap(str);
        if (null != map && map.size() > 0) {
            obj = map.get(jsonname);
        }
        return obj;
    }
}
