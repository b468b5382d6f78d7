package com.nordetix.rcfont.Util;

import android.content.Context;
import android.util.Log;

import com.nordetix.layoutlib.utils.ZipDownloadUtils;
import com.nordetix.rcfont.Constants;
import com.nordetix.rcfont.bean.FontBean;
import com.nordetix.rcfont.db.FontDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Puts the font packs the app ships (assets/fonts/&lt;name&gt;.zip, each a config.txt and its font)
 * in place: unzipped into Constants.TEXT_UNZIP_DIR/&lt;name&gt; and listed in FontDatabase as local
 * fonts, whose list cell shows the drawable &lt;name&gt;.
 */
public class AppDataInitManager {
    private static final String ASSET_DIR = "fonts";
    private static AppDataInitManager sInstance;

    private AppDataInitManager() {
    }

    public static synchronized AppDataInitManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppDataInitManager();
        }
        return sInstance;
    }

    /**
     * The packs get the ids -1, -2... in name order. A pack already listed with its config in
     * place is left as it is, so only the first start (or one after the files were lost) unzips.
     */
    public void initFont(Context context) {
        try {
            String[] zips = context.getAssets().list(ASSET_DIR);
            Arrays.sort(zips);
            FontDatabase database = FontDatabase.getInstance(context);
            for (int i = 0; i < zips.length; i++) {
                String name = zips[i].substring(0, zips[i].lastIndexOf('.'));
                String dir = Constants.TEXT_UNZIP_DIR + File.separator + name;
                String configPath = dir + File.separator + Constants.CONFIG_NAME;
                FontBean font = database.getFontById(-(i + 1));
                if (font != null && !FileUtil.isFileEmpty(new File(configPath))) {
                    continue;
                }
                String zipPath = dir + ".zip";
                copyAsset(context, ASSET_DIR + "/" + zips[i], zipPath);
                ZipDownloadUtils.Unzip(zipPath, dir + File.separator, null);
                font = new FontBean();
                font.setId(-(i + 1));
                font.setLocal(true);
                font.setUnZipName(name);
                font.setConfigPath(configPath);
                database.updateFont(font);
            }
        } catch (IOException e) {
            Log.e("AppDataInitManager", "font packs not installed", e);
        }
    }

    private static void copyAsset(Context context, String asset, String target) throws IOException {
        new File(target).getParentFile().mkdirs();
        InputStream in = context.getAssets().open(asset);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
