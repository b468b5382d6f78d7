/*
 * Static single-call helpers for named private SharedPreferences files. Each method opens the file
 * by name, then either reads values with a caller default or writes them through one editor.
 * Writes use commit, which saves synchronously on the calling thread. The batch setters put
 * several keys into one editor, so all of them land in a single commit. Array getters return
 * values in the same order as the keys given.
 */
package com.nordetix.rcfont.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * preferences的辅助类
 */
public class SharedPreferencesUtil {

    /**
     * Reading a key that was stored with another type throws ClassCastException instead of
     * returning defValue.
     */
    public static int getInt(Context ct, String fileName, String key, int defValue) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static String getString(Context ct, String fileName, String key, String defValue) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static boolean getBoolean(Context ct, String fileName, String key, boolean defValue) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void setInt(Context ct, String fileName, String key, int value) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Writes exactly four int pairs in one commit.
     */
    public static void setIntArray(Context ct, String fileName, String key, int value, String key1, int value1, String key2, int value2, String key3, int value3) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.putInt(key1, value1);
        editor.putInt(key2, value2);
        editor.putInt(key3, value3);
        editor.commit();
    }

    /**
     * keys alternates String keys and Integer values, so ("a", 1, "b", 2) stores a=1 and b=2.
     */
    public static void setIntArray(Context ct, String fileName, Object... keys) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int i = 0;
        while (i < keys.length) {
            // An odd count, a wrong type or a null value throws here before commit, so none of the
            // pairs are saved.
            editor.putInt((String) keys[i], (Integer) keys[i + 1]);
            i = i + 2;
        }
        editor.commit();
    }

    /**
     * Same key-value pairing as the varargs int setter; an odd count throws before anything is
     * committed.
     */
    public static void setStringArray(Context ct, String fileName, String... keys) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int i = 0;
        while (i < keys.length) {
            editor.putString(keys[i], keys[i + 1]);
            i = i + 2;
        }
        editor.commit();
    }

    /**
     * Missing keys come back as null in the slot matching their key.
     */
    public static String[] getStringArray(Context ct, String fileName, String... keys) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String[] result = new String[keys.length];
        int i = 0;
        while (i < keys.length) {
            result[i] = sp.getString(keys[i], null);
            i++;
        }
        return result;
    }

    /**
     * Missing keys get defValue; an empty keys list gives an empty array.
     */
    public static int[] getIntArray(Context ct, String fileName, int defValue, String... keys) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        int[] result = new int[keys.length];
        int i = 0;
        while (i < keys.length) {
            result[i] = sp.getInt(keys[i], defValue);
            i++;
        }
        return result;
    }

    /**
     * Missing keys get defValue, in key order.
     */
    public static boolean[] getBooleanArray(Context ct, String fileName, boolean defValue,
                                            String... keys) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        boolean[] result = new boolean[keys.length];
        int i = 0;
        while (i < keys.length) {
            result[i] = sp.getBoolean(keys[i], defValue);
            i++;
        }
        return result;
    }

    /**
     * Fixed four-key read; slots 0 to 3 match key through key3.
     */
    public static int[] getIntArray(Context ct, String fileName, String key, String key1,
                                    String key2, String key3, int defValue) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        int[] result = new int[4];

        result[0] = sp.getInt(key, defValue);
        result[1] = sp.getInt(key1, defValue);
        result[2] = sp.getInt(key2, defValue);
        result[3] = sp.getInt(key3, defValue);

        return result;
    }

    public static void setFloat(Context ct, String fileName, String key, float value) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static float getFloat(Context ct, String fileName, String key, float defValue) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getFloat(key, defValue);
    }

    public static void setLong(Context ct, String fileName, String key, long value) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context ct, String fileName, String key, long defValue) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static void setBoolean(Context ct, String fileName, String key, boolean value) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A null value removes the key, per the SharedPreferences editor contract.
     */
    public static void setString(Context ct, String fileName, String key, String value) {
        SharedPreferences sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
