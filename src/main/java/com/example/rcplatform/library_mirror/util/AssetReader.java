package com.example.rcplatform.library_mirror.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    /**
     * Shared by every static lookup and replaced on each setContext call.
     */
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static String readText(String urlStr) {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(openStream(urlStr)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are appended without separators, so a stream holding "a" and "b" on two
                // lines comes back as "ab".
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String json = stringBuilder.toString();
        return json;
    }

    public static InputStream openStream(String urlStr) {
        InputStream inputStream = null;
        if (urlStr != null) {
            try {
                if (urlStr.startsWith("assets://")) {
                    String assetPath = urlStr.replaceFirst("assets://", "");
                    inputStream = appContext.getAssets().open(assetPath);
                } else if (urlStr.startsWith("file://")) {
                    String filePath = urlStr.replaceFirst("file://", "");
                    inputStream = new FileInputStream(new File(filePath));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * Returns null instead of throwing when parsing fails with any exception.
     */
    public static Object fromJson2(String json, Class<?> cls) {
        Object object = null;
        try {
            Gson gson = new Gson();
            object = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
