package com.example.rcplatform.library_mirror.parser;

import android.content.Context;

import com.example.rcplatform.library_mirror.util.AssetReader;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlLoader {

    public static XmlPullParser openXmlParser(Context context, String xmlFileStr) {
        InputStream stream = AssetReader.openStream(xmlFileStr);
        XmlPullParser parser;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stream, "utf-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            parser = null;
        }
        return parser;
    }

}
