package com.nordetix.rcfont.Util;

import android.os.Handler;

import com.nordetix.layoutlib.bean.WPDataResponse;
import com.nordetix.layoutlib.utils.DownloadCallback;
import com.nordetix.layoutlib.utils.ZipDownloadUtils;
import com.nordetix.layoutlib.utils.ZipThreadPool;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * Downloads the editor's resources: font packs (zips, unzipped into a folder) and materials
 * (plain files).
 */
public class ZipFontDownloadUtils {

    /**
     * Downloads detail's zipUrl and checks it against zipMd5. With fontId -1 the file is saved as
     * localUrl; otherwise it is a font pack, saved as localUrl + ".zip" and unzipped into the
     * folder localUrl. The callback hears onSuccess once the file (or the unzipped folder) is in
     * place, and onFailure (errorNo -1 for a wrong MD5 or a bad zip) otherwise, on handler's
     * thread.
     */
    public static HttpHandler downloadZipFile(final int fontId, FinalHttp finalHttp, WPDataResponse.WPDataDetail detail,
                                              final Handler handler, final DownloadCallback callback) {
        final String md5 = detail.getZipMd5();
        final String target = detail.getLocalUrl();
        final String savePath = fontId == -1 ? target : target + ".zip";
        File parent = new File(savePath).getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return finalHttp.download(detail.getZipUrl(), savePath, false, new AjaxCallBack<File>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                FileUtil.deleteFile(savePath);
                callback.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(File file) {
                if (!ZipDownloadUtils.verifyFileMd5(savePath, md5)) {
                    onFailure(null, -1, "");
                } else if (fontId == -1) {
                    callback.onSuccess();
                } else {
                    ZipThreadPool.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            ZipDownloadUtils.Unzip(savePath, target + File.separator, null);
                            final boolean unzipped = FileUtil.isResourceDownload(target);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (unzipped) {
                                        callback.onSuccess();
                                    } else {
                                        callback.onFailure(null, -1, "");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
