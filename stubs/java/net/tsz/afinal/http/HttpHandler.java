// Stand-in for afinal's download handle (afinal is served by no registry). It downloads a URL
// into a file over HttpURLConnection (which honours the JVM proxy settings), resuming from the
// file's length with a Range header when asked, and reports to its callback on the main thread.
// stop() cancels: no callback follows it.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private final boolean isResume;
    private final AjaxCallBack<File> callBack;
    private volatile boolean stopped;
    private volatile HttpURLConnection connection;

    public HttpHandler(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        this.url = url;
        this.file = new File(target);
        this.isResume = isResume;
        this.callBack = callBack;
    }

    public void stop() {
        stopped = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        int code = 0;
        try {
            long existing = isResume && file.exists() ? file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // A server that ignores the Range header sends the whole file again.
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            int length = conn.getContentLength();
            long count = length < 0 ? -1 : current + length;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (count > 0 && (now - lastReport >= PROGRESS_INTERVAL_MS || current == count)) {
                        lastReport = now;
                        postLoading(count, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(file);
                }
            });
        } catch (final IOException e) {
            final int errorNo = code;
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e, errorNo, e.getMessage());
                }
            });
        } finally {
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postLoading(final long count, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    /** Runs r on the main thread unless the download was stopped by then. */
    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && callBack != null) {
                    r.run();
                }
            }
        });
    }
}
