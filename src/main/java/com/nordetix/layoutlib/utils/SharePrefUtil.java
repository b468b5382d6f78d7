/*
 * A thin wrapper over one private SharedPreferences file. The typed getters return fixed defaults
 * and the setters commit synchronously, while one pair of methods stores any Serializable object
 * as a Base64 string and reads it back with Java deserialization.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.nordetix.layoutlib.ConstantLayoutLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The library's preferences, in the file ConstantLayoutLib.SP_NAME.
 */
public class SharePrefUtil {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(ConstantLayoutLib.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when the key is unset.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        // commit blocks until the write finishes, and its success flag is discarded.
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * false when the key is unset.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Stores a Serializable object as Base64 of its Java serialization.
     */
    public static void setObjectData(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The object must be Serializable; otherwise writeObject throws, the exception is only
            // printed, and the key keeps its previous value.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream, which has to happen before toByteArray or the
            // bytes would be incomplete.
            out.close();
            getPreferences(context).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the key is unset or its object cannot be read back.
     */
    public static Object getObjectData(Context context, String key) {
        String data = getPreferences(context).getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            // Decoding uses the same Base64 flags as the encoder; a changed class or a corrupt
            // string throws, and the catch below turns that into null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
