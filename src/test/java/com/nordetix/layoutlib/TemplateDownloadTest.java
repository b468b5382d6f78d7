/*
 * Checks ZipDownloadUtils against the server set up by TemplateLibraryTestBase, plus
 * SaveSizeUtil's stored size. A main-looper Handler records each message's what and a
 * DownloadCallback records "success" or "failure". Tests start the work, then waitFor runs the
 * main looper until one of those lists shows the outcome. JUnit builds a new instance per test, so
 * both lists start empty each time.
 */
package com.nordetix.layoutlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.utils.DownloadCallback;
import com.nordetix.layoutlib.utils.FileUtil;
import com.nordetix.layoutlib.utils.SaveSizeUtil;
import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.layoutlib.utils.ZipDownloadUtils;

import net.tsz.afinal.FinalHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadTest extends TemplateLibraryTestBase {
    private final List<Integer> messages = new ArrayList<Integer>();
    private final List<String> events = new ArrayList<String>();

    /**
     * Bound to the main looper, so messages are delivered only while waitFor or idle() runs it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    /**
     * Start and progress are ignored; only the outcome is recorded.
     */
    private final DownloadCallback callback = new DownloadCallback() {
        public void onStart() {
        }

        public void onLoading(long total, long current) {
        }

        public void onSuccess() {
            events.add("success");
        }

        public void onFailure(Throwable t, int errorNo, String msg) {
            events.add("failure");
        }
    };

    @Test
    public void aDownloadedZipWithItsMd5IsUnzippedIntoTheTemplateFolder() throws Exception {
        WPDataResponse.WPDataDetail detail = fetchTemplates(4).getList().get(0);
        File folder = new File(detail.getLocalUrl());
        // The folder doesn't count as downloaded beforehand, so the later assertion shows this
        // download made it.
        assertFalse(FileUtil.isResourceDownload(folder.getPath()));

        ZipDownloadUtils.downloadZipFile(new FinalHttp(), detail, handler, callback);
        // Waits for the unzip to report success, not just the download.
        waitFor(() -> messages.contains(ConstantLayoutLib.SEND_UNZIP_WALLPAPER_SUCC));

        // Exactly one success and no failure.
        assertEquals("[success]", events.toString());
        assertTrue(FileUtil.isResourceDownload(folder.getPath()));
        assertTrue(new File(folder, "image.png").length() > 0);
        // The zip is removed once unpacked.
        assertFalse(new File(ConstantLayoutLib.ZIP_CACHE_DIR, detail.getWpNmae() + ".zip").exists());
    }

    @Test
    public void aZipWithFolderEntriesUnzipsTheFilesInThem() throws Exception {
        File zip = new File(app.getCacheDir(), "folders.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // A directory entry comes first; Unzip has to make it a folder so the file inside can be
        // written.
        out.putNextEntry(new ZipEntry("sub/"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry("sub/image.png"));
        out.write(new byte[]{1, 2, 3});
        out.closeEntry();
        out.close();
        File folder = new File(app.getCacheDir(), "folders");
        // With a null handler nothing is posted, so messages is still empty for the second half.
        ZipDownloadUtils.Unzip(zip.getPath(), folder.getPath() + "/", null);
        assertEquals(3, new File(folder, "sub/image.png").length());

        // A file whose data was damaged on the way isn't reported as unzipped.
        ZipEntry stored = new ZipEntry("image.png");
        // STORED entries need their size and CRC set before writing; the data then sits
        // uncompressed in the file.
        stored.setMethod(ZipEntry.STORED);
        stored.setSize(3);
        CRC32 crc = new CRC32();
        crc.update(new byte[]{1, 2, 3});
        stored.setCrc(crc.getValue());
        out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(stored);
        out.write(new byte[]{1, 2, 3});
        out.close();
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // The local header has 30 fixed bytes followed by the name, so with no extra field index
        // 39 (30 + 9) is the first data byte; changing it makes the stored CRC mismatch.
        bytes[30 + "image.png".length()] = 9;
        Files.write(zip.toPath(), bytes);
        ZipDownloadUtils.Unzip(zip.getPath(), folder.getPath() + "/", handler);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure arrives, no success message.
        assertEquals("[" + ConstantLayoutLib.SEND_UNZIP_WALLPAPER_FAILED + "]", messages.toString());
    }

    @Test
    public void aWrongMd5OrAFailedDownloadLeavesNoFolder() throws Exception {
        WPDataResponse.WPDataDetail detail = fetchTemplates(5).getList().get(0);
        // Well-formed but not the zip's digest, so the check after download fails.
        detail.setZipMd5("0123456789abcdef0123456789abcdef");
        ZipDownloadUtils.downloadZipFile(new FinalHttp(), detail, handler, callback);
        waitFor(() -> events.contains("failure"));
        assertFalse(new File(detail.getLocalUrl()).exists());
        assertFalse(new File(ConstantLayoutLib.ZIP_CACHE_DIR, detail.getWpNmae() + ".zip").exists());

        WPDataResponse.WPDataDetail missing = fetchTemplates(5).getList().get(1);
        // Changes the URL so the download itself fails.
        missing.setZipUrl(missing.getZipUrl().replace(".zip", "404.zip"));
        events.clear();
        ZipDownloadUtils.downloadZipFile(new FinalHttp(), missing, handler, callback);
        waitFor(() -> events.contains("failure"));
        assertFalse(new File(missing.getLocalUrl()).exists());
        // Neither failure reached the unzip step, so nothing was posted.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void theSaveSizeChoiceIsKeptAndSetsTheWidth() {
        // With nothing stored yet, the passed width is stored.
        SaveSizeUtil.initSaveSize(app, 1080);
        assertEquals(1080, SharePrefUtil.getInt(app, "savesize"));
        SaveSizeUtil.setLowSize(app);
        assertEquals(864, SharePrefUtil.getInt(app, "savesize"));
        // A stored choice wins over the argument: SPAWIDTH becomes the stored 864, not 1080.
        SaveSizeUtil.initSaveSize(app, 1080);
        assertEquals(864, ConstantLayoutLib.SPAWIDTH);
        SaveSizeUtil.setHighSize(app);
        assertEquals(1512, ConstantLayoutLib.SPAWIDTH);
    }
}
