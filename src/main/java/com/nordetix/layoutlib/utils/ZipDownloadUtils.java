/*
 * Downloads a zip archive, checks its MD5 against an expected value, and extracts it on a pool
 * thread. downloadZipFile starts the transfer through FinalHttp and passes start, progress and
 * failure on to the DownloadCallback. On success, verifyAndUnzip hashes the file with
 * verifyFileMd5 and bytesToHexString, then queues Unzip, which reports its result to the Handler
 * and deletes the archive whether or not extraction worked. A checksum mismatch instead reports
 * failure to the callback and deletes the file at once.
 */
package com.nordetix.layoutlib.utils;

import android.os.Handler;

import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.bean.WPDataResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class ZipDownloadUtils {


    /**
     * Entry names are appended to targetPath by plain concatenation, so targetPath must end with a
     * separator; the caller here passes a trailing slash.
     */
    public static void Unzip(String zipFile, String targetPath, Handler handler) {
        File file = new File(targetPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileInputStream fis = null;
        ZipInputStream zip = null;
        try {
            fis = new FileInputStream(zipFile);
            zip = new ZipInputStream(new BufferedInputStream(fis));
            // Each entry's canonical path is compared against this base. The trailing separator
            // matters: without it, a sibling folder such as target2 would pass a prefix test
            // against target.
            String basePath = file.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                try {
                    byte[] buffer = new byte[4096];
                    int bytes_read;
                    String z_name = entry.getName();
                    File outFile = new File(targetPath + z_name);
                    // An entry that resolves outside the target folder is skipped without failing
                    // the extraction. With target /c/t/, the name ../x resolves to /c/x and is
                    // dropped.
                    if (!outFile.getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        outFile.mkdirs();
                        continue;
                    }
                    // Parent folders are created here as well because an archive may list a file
                    // before its directory entry, or with no directory entry at all.
                    File parentFile = new File(outFile.getParent());
                    if ((!parentFile.exists())) {
                        parentFile.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(outFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                    try {
                        // read returns -1 at the end of the current entry, not the end of the
                        // archive, so this loop copies exactly one entry.
                        while ((bytes_read = zip.read(buffer, 0, 4096)) != -1) {
                            bos.write(buffer, 0, bytes_read);
                        }
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing hands a single-entry failure to the outer catch, which stops the
                    // extraction and reports failure. Files already written stay on disk.
                    throw e;
                }

            }
            zip.close();
            fis.close();
            if (handler != null) {
                // Sent only after every entry has been written.
                handler.sendEmptyMessage(ConstantLayoutLib.SEND_UNZIP_WALLPAPER_SUCC);
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                // Sent when the archive cannot be opened or read, or an entry cannot be written.
                handler.sendEmptyMessage(ConstantLayoutLib.SEND_UNZIP_WALLPAPER_FAILED);
            }
        } finally {
            closeQuietly(zip);
            closeQuietly(fis);
            // The archive is removed even when extraction failed, so trying again needs a new
            // download.
            FileUtil.deleteFile(zipFile);
        }
    }

    /**
     * Swallowing the close exception keeps cleanup in finally from replacing an earlier exception.
     * Null is ignored for streams that were never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Downloads the template's zip into the zip cache directory, checks it against its MD5, and
     * unzips it into the folder that getLocalUrl names.
     */
    public static HttpHandler downloadZipFile(FinalHttp finalHttp, WPDataResponse.WPDataDetail detail,
                                              Handler handler, DownloadCallback callback) {
        // The archive is saved as ZIP_CACHE_DIR plus the URL's last path segment. For a URL ending
        // in /themes/blue.zip, the file is ZIP_CACHE_DIR/blue.zip.
        String url = detail.getZipUrl();
        return downloadZipFile(finalHttp, detail.getZipMd5(), url,
                ConstantLayoutLib.ZIP_CACHE_DIR + "/" + url.substring(url.lastIndexOf("/") + 1), handler, callback);
    }

    /**
     * 将zip下载到特定位置
     *
     * @param url
     * @param savePath
     */
    public static HttpHandler downloadZipFile(FinalHttp finalHttp,
                                              final String md5, String url, String savePath,
                                              final Handler handler, final DownloadCallback callback) {

        final String zipName = url.substring(url.lastIndexOf("/") + 1);
        // The extraction folder is the file name without its extension, so blue.zip gives blue.
        // The segment must contain a dot; otherwise lastIndexOf returns -1 and substring throws
        // before the download starts.
        final String folderName = zipName.substring(0, zipName.lastIndexOf("."));
        return finalHttp.download(url, savePath, true,
                new AjaxCallBack() {

                    @Override
                    public void onSuccess(Object t) {

                        final File file = (File) t;
                        verifyAndUnzip(file);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (callback != null) {
                            callback.onFailure(t, errorNo, strMsg);
                        }
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        if (callback != null) {
                            callback.onLoading(count, current);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    // callback.onSuccess means the file was downloaded and its MD5 matched, not
                    // that it was extracted. Extraction is reported later through the Handler.
                    public void verifyAndUnzip(final File file) {

                        super.onSuccess(file);

                        if (verifyFileMd5(file.getAbsoluteFile().toString(),
                                md5)) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            //下载文件成功开始解压缩
                            ZipThreadPool.getInstance().addTask(
                                    new Runnable() {
                                        @Override
                                        public void run() {

                                            // Extraction runs on the ZipThreadPool, not on this
                                            // callback's thread. The target
                                            // ZIP_CACHE_DIR/folderName/ ends in a slash, which
                                            // Unzip relies on.
                                            ZipDownloadUtils.Unzip(file
                                                            .getAbsoluteFile().toString(),
                                                    ConstantLayoutLib.ZIP_CACHE_DIR + "/"
                                                            + folderName + "/", handler);

                                        }
                                    });
                        } else {
                            if (callback != null) {
                                // A checksum mismatch reaches the listener with a null Throwable,
                                // error number -1 and an empty message.
                                callback.onFailure(null, -1, "");
                            }
                            // 删除下载的zip包
                            FileUtil.deleteFile(file.getAbsoluteFile().toString());
                        }

                    }

                });
    }


    /**
     * Returns true only when the file's MD5, as lowercase hex, matches srcMd5 ignoring case. Any
     * exception, such as a missing file or a null srcMd5, gives false.
     */
    public static boolean verifyFileMd5(String file, String srcMd5) {

        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            File f = new File(file);
            InputStream ins = new FileInputStream(f);
            byte[] buffer = new byte[4096];
            int len = 0;
            long currentTotal = 0;

            long all = f.length();

            try {
                // Hashes until the byte count reaches the length read above, or until the thread's
                // interrupt flag is found set. Thread.interrupted also clears that flag.
                while (currentTotal < all && !Thread.interrupted()) {
                    len = ins.read(buffer);
                    currentTotal += len;
                    digest.update(buffer, 0, len);
                }
            } finally {
                ins.close();
            }
            String realMd5 = bytesToHexString(digest.digest());
            realMd5 = realMd5.toLowerCase();
            srcMd5 = srcMd5.toLowerCase();
            if (realMd5.equals(srcMd5)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Returns two lowercase hex digits per byte, high nibble first, or null for null or empty
     * input. A 16-byte MD5 digest becomes 32 characters.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // The mask strips the sign bits that >> copies in for negative bytes. For 0xA5 (-91),
            // the shift gives -6, and the mask turns it into 10, printed as a. Without the mask it
            // would print as fffffffa.
            int v = src[i] >> 4 & 0x0F;
            stringBuilder.append(Integer.toHexString(v));
            v = src[i] & 0x0F;
            stringBuilder.append(Integer.toHexString(v));
        }
        return stringBuilder.toString();
    }

}
