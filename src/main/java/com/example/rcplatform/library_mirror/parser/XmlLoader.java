package com.example.rcplatform.library_mirror.parser;

import android.content.Context;

import com.example.rcplatform.library_mirror.util.AssetReader;
import com.nordetix.moreapp.util.DoPost;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlLoader {

    /**
     * Returns null when creating the parser or reading the input throws; otherwise the parser
     * reads a copy of the whole resource held in memory.
     */
    public static XmlPullParser openXmlParser(Context context, String xmlFileStr) {
        InputStream stream = AssetReader.openStream(xmlFileStr);
        XmlPullParser parser;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            // Read whole here (readAll closes the stream), as callers get no stream to close.
            parser.setInput(stream == null ? null : new ByteArrayInputStream(DoPost.readAll(stream)), "utf-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            parser = null;
        } catch (IOException e) {
            e.printStackTrace();
            parser = null;
        } finally {
            // Closing here also covers the path where reading never happened, such as a failure in
            // the parser factory.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return parser;
    }

}
