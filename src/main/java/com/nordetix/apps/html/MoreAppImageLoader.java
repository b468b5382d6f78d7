/*
 * Keeps one loader per process that fetches an image URL through the Universal Image Loader with
 * disk caching on. It then gives every registered listener either the cached file's absolute path
 * or a failure. Listeners hear about every URL loaded, not only the ones they asked for, so each
 * must filter by the url argument. After each successful load the disk cache is read, and an image
 * with no file there is saved to it first.
 */
package com.nordetix.apps.html;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the more-apps page's images into the image loader's disk cache (an image the memory
 * cache already holds is written there) and tells every listener the local file of each.
 */
public class MoreAppImageLoader {
    private static MoreAppImageLoader sInstance;
    /**
     * Copy-on-write lets a listener add or remove itself from inside a callback without disturbing
     * the loop in progress.
     */
    private final List<ImageLoadingListener> mListeners = new CopyOnWriteArrayList<ImageLoadingListener>();
    /**
     * Disk caching is needed because listeners receive a file path, not the bitmap.
     */
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized MoreAppImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new MoreAppImageLoader();
        }
        return sInstance;
    }

    public void addImageLoadingListener(ImageLoadingListener listener) {
        // A listener already present is not added again, so it is told only once per image.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeImageLoadingListener(ImageLoadingListener listener) {
        mListeners.remove(listener);
    }

    public void loadImage(final String url) {
        ImageLoader.getInstance().loadImage(url, mOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                // Looks up by the url passed to loadImage, not imageUri, so the cache key matches
                // the url the listeners receive.
                File file = diskCache.get(url);
                if (file == null || !file.exists()) {
                    // Taken from the memory cache, where another load put it without a disk copy.
                    try {
                        diskCache.save(url, loadedImage);
                        file = diskCache.get(url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                for (ImageLoadingListener listener : mListeners) {
                    // If the save failed, file is null or missing and every listener gets
                    // onImageLoadFailed.
                    if (file != null && file.exists()) {
                        listener.onImageLoaded(url, file.getAbsolutePath());
                    } else {
                        listener.onImageLoadFailed(url);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failures pass only the url; the FailReason is dropped.
                for (ImageLoadingListener listener : mListeners) {
                    listener.onImageLoadFailed(url);
                }
            }
        });
    }

    public interface ImageLoadingListener {
        void onImageLoaded(String url, String localPath);

        void onImageLoadFailed(String url);
    }
}
