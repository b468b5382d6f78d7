/*
 * Runs PBClientTest.main against its own StandInServer, reached through the JVM HTTP proxy
 * properties, with System.out captured. It then checks that the printed list names two apps and
 * that the server logged exactly one click, for cid 100001.
 */
package com.nordetix.moreapp.client;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PBClientTest's two requests, sent through the JVM proxy setting to the stand-in server. */
public class PBClientRunTest {

    @Test
    public void listsTheAppsAndLogsTheClick() throws Exception {
        StandInServer server = StandInServer.start(0);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // The finally block restores stdout, clears the proxy and stops the server even if main
        // throws.
        try {
            // Autoflush puts each println straight into the buffer.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            PBClientTest.main(new String[0]);
        } finally {
            System.setOut(out);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
        String text = printed.toString("UTF-8");
        assertTrue(text.contains("name: \"Collage Grid\""));
        assertTrue(text.contains("name: \"Square Camera\""));
        assertEquals(1, server.getClickLog().size());
        assertTrue(server.getClickLog().get(0).contains("cid: 100001"));
    }
}
