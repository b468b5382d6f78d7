package com.nordetix.moreapp.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a serialized protocol buffer and returns the answer's bytes.
 */
public class SendProtocolBuffer {

    public static byte[] httpSend(String url, byte[] body) throws IOException {
        return send(url, body);
    }

    public static byte[] send(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-protobuf");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return DoPost.readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
