/*
 * Reads every image path from the external media store in one cursor pass and sorts them into a
 * HashMap by parent folder. Each folder's list keeps the cursor's newest-first order, while the
 * order of the folders themselves is unspecified.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nordetix.layoutlib.bean.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentResolverUtils {

    /**
     * The media store's images, newest first, grouped by the folder that holds them.
     */
    public static Map<File, List<MediaData>> getImageGroupByDir(Context context) {
        Map<File, List<MediaData>> groups = new HashMap<File, List<MediaData>>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null query result gives an empty map rather than an exception.
        if (cursor == null) {
            return groups;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                // A path with no parent folder gives a null key, which HashMap accepts.
                File dir = new File(path).getParentFile();
                List<MediaData> list = groups.get(dir);
                if (list == null) {
                    list = new ArrayList<MediaData>();
                    groups.put(dir, list);
                }
                list.add(new MediaData(path));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return groups;
    }
}
