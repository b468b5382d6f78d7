/*
 * Wraps the Universal Image Loader singleton with fixed display option sets so callers can show
 * remote images, local files and resized images in an ImageView. Each display method first calls
 * config, which initializes the shared loader only if it is not already initialized. It then hands
 * the URI, the view or a ResizedImageAware wrapper, and one of the static option sets to the
 * loader. Local paths get a file scheme prefix from buildLocalImagePath.
 * TaggedImageLoadingListener updates a view only while the view's tag still equals the URI being
 * loaded.
 */
package com.nordetix.rcfont.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nordetix.rcfont.Constants;
import com.nordetix.rcfont.R;

import java.io.File;

/**
 * 图片加载工具类
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;
    /**
     * Default set for remote images: cached in memory and on disk, decoded with integer
     * subsampling into RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Neither memory nor disk caching, so every display decodes the file again. One loading
     * drawable serves as the empty-URI, placeholder and failure image, and EXIF orientation is
     * applied. displayNetResizeImage uses this set for network images too.
     */
    private static DisplayImageOptions localOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.ic_loading)
            .showImageOnLoading(R.drawable.ic_loading)
            .showImageOnFail(R.drawable.ic_loading)
            .considerExifParams(true)
            .build();
    /**
     * Same settings as userIconOptions: disk cache only, so a repeat load of the same URI can be
     * read back from disk but is decoded again each time.
     */
    private static DisplayImageOptions instagramUserOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.ic_loading)
            .showImageOnLoading(R.drawable.ic_loading)
            .showImageOnFail(R.drawable.ic_loading)
            .considerExifParams(true)
            .build();

    private static DisplayImageOptions userIconOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.ic_loading)
            .showImageOnLoading(R.drawable.ic_loading)
            .showImageOnFail(R.drawable.ic_loading)
            .considerExifParams(true)
            .build();

    /**
     * Memory and disk caching with no scale type set, so the loader's default decoding scale
     * applies.
     */
    private static DisplayImageOptions optionsForLargImage = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Memory cache only, with a transparent placeholder and failure image so nothing visible shows
     * until the bitmap arrives.
     */
    private static DisplayImageOptions optionImageSelected = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(android.R.color.transparent)
            .showImageOnFail(android.R.color.transparent).build();


    /**
     * Built on the first config call that finds the loader uninitialized, then kept for any later
     * initialization.
     */
    private ImageLoaderConfiguration config = null;
    private ImageLoaderConfiguration stickerConfig = null;// sticker缓存配置

    private ImageLoaderHelper() {
    }

    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    /**
     * Returns a new option set on each call; it is separate from the static options field.
     */
    public DisplayImageOptions getDefaultImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    private boolean showBitmap() {
        return true;
    }

    /**
     * A null options argument falls back to the shared default set.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        config(imageView.getContext());

        if (options == null) {
            options = this.options;
        }

        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public void displayImage(String uri, ImageView imageView) {
        config(imageView.getContext());
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * The loader takes its decode target from the wrapper's width and height, so size fixes the
     * decoded dimensions whatever the view's current layout.
     */
    public void displayImageResize(String uri, ImageView imageView, ImageSize size) {
        config(imageView.getContext());

        ResizedImageAware imageAware = new ResizedImageAware(imageView, size);
        ImageLoader.getInstance().displayImage(uri, imageAware, options);
    }

    /**
     * An empty or null path shows errResId at once and never reaches the loader. Any other path is
     * loaded uncached through localOptions.
     */
    public void displayLocalImage(String imgPath, ImageView imageView, ImageSize size, int errResId) {
        config(imageView.getContext());

        if (TextUtils.isEmpty(imgPath)) {
            imageView.setImageResource(errResId);
            return;
        }

        String absPath = buildLocalImagePath(imgPath);
        ResizedImageAware imageAware = new ResizedImageAware(imageView, size);
        ImageLoader.getInstance().displayImage(absPath, imageAware, localOptions);
    }

    /**
     * The listener swaps in loadingResId, the bitmap or errResId only while the view's tag equals
     * uri. Callers set that tag beforehand; the option set's own placeholder drawables apply
     * either way.
     */
    public void displayNetResizeImage(String uri, ImageView imageView, ImageSize size, int loadingResId,
                                      int errResId) {
        config(imageView.getContext());

        ResizedImageAware imageAware = new ResizedImageAware(imageView, size);
        ImageLoader.getInstance().displayImage(uri, imageAware, localOptions, new TaggedImageLoadingListener(imageView, loadingResId,
                errResId));
    }

    /**
     * Differs from displayNetResizeImage only in the disk-cached instagramUserOptions.
     */
    public void displayInstagramUserImage(String uri, ImageView imageView, ImageSize size, int loadingResId,
                                          int errResId) {
        config(imageView.getContext());

        ResizedImageAware imageAware = new ResizedImageAware(imageView, size);
        ImageLoader.getInstance().displayImage(uri, imageAware, instagramUserOptions, new TaggedImageLoadingListener(imageView, loadingResId,
                errResId));

    }

    /**
     * Same flow as displayInstagramUserImage, using userIconOptions.
     */
    public void displayInstagramUserIcon(String uri, ImageView imageView, ImageSize size, int loadingResId,
                                         int errResId) {
        config(imageView.getContext());

        ResizedImageAware imageAware = new ResizedImageAware(imageView, size);
        ImageLoader.getInstance().displayImage(uri, imageAware, userIconOptions, new TaggedImageLoadingListener(imageView, loadingResId,
                errResId));

    }

    /**
     * Same empty-path shortcut and file prefix as the other overload, but the caller's listener
     * receives the loader callbacks.
     */
    public void displayLocalImage(String imgPath, ImageView imageView, ImageSize size, int loadingResId,
                                  int errResId, ImageLoadingListener listener) {
        config(imageView.getContext());

        if (TextUtils.isEmpty(imgPath)) {
            imageView.setImageResource(errResId);
            return;
        }

        String absPath = buildLocalImagePath(imgPath);
        ResizedImageAware imageAware = new ResizedImageAware(imageView, size);
        ImageLoader.getInstance().displayImage(absPath, imageAware, localOptions, listener);
    }

    private String buildLocalImagePath(String imgPath) {
        return "file:///" + imgPath;
    }

    /**
     * 加载大图片
     */
    public void displayLargeImage(String uri, ImageView imageView) {
        config(imageView.getContext());
        ImageLoader.getInstance().displayImage(uri, imageView, optionsForLargImage);
    }

    /**
     * A null options argument falls back to the default set; the listener is passed straight to
     * the loader.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener) {
        config(imageView.getContext());

        if (options == null) options = this.options;

        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    /**
     * Blocks the calling thread until the bitmap is decoded. It does not call config, so the
     * loader must already be initialized by an earlier config or display call.
     */
    public Bitmap loadImageSync(String uri, ImageSize size, DisplayImageOptions options) {
        if (options == null) options = this.options;
        return ImageLoader.getInstance().loadImageSync(uri, size, options);
    }

    /**
     * Blocking, uncached decode of a local file; like loadImageSync, it relies on the loader being
     * initialized already.
     */
    public Bitmap loadLocalImageSync(String uri, ImageSize size) {
        String absPath = buildLocalImagePath(uri);
        return ImageLoader.getInstance().loadImageSync(absPath, size, localOptions);
    }

    public void displayWatermarkSelectImages(String imgePath, ImageView imgView) {
        config(imgView.getContext());
        ImageLoader.getInstance().displayImage(imgePath, imgView, optionImageSelected);
    }

    /**
     * 初始化图片缓存配置
     */
    public void config(Context context) {
        // ImageLoader is a process-wide singleton.
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Once the loader is initialized, every later call returns here, so the configuration
        // passed first stays in effect.
        if (imageLoader.isInited()) {
            return;// 缓存已经初始化
        }

        if (config == null) {
            // Five loader threads at normal priority take tasks in FIFO order, with a
            // weak-reference memory cache that keeps one size per image and MD5-hashed disk file
            // names.
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context).threadPriority(5)
                    .denyCacheImageMultipleSizesInMemory().memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).threadPoolSize(5)
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO);
            File cacheDir = createImageCacheDir();
            // With no external storage mounted, no disk cache is set and the loader's default is
            // used.
            if (cacheDir != null) {
                builder.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir));
            }
            config = builder.build();
        }

        imageLoader.init(config);
    }

    /**
     * Clears the memory and disk caches; any exception from the loader is swallowed.
     */
    public void destroyCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        } catch (Exception e) {

        }
    }


    /**
     * Clears only the memory cache; files on disk stay.
     */
    public static void clearCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when external storage is not mounted, and config then skips the custom disk
     * cache.
     */
    private File createImageCacheDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheDir = new File(Constants.IMAGE_LOADER_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return cacheDir;
        } else {
            return null;
        }
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Guards against recycled views: a load that finishes after the view has been re-tagged for
     * another URI leaves the view alone.
     */
    class TaggedImageLoadingListener extends SimpleImageLoadingListener {
        private ImageView imageView;
        private int loadingResId;
        private int failResId;

        public TaggedImageLoadingListener(ImageView imageView, int loadingResId, int failResId) {
            this.imageView = imageView;
            this.loadingResId = loadingResId;
            this.failResId = failResId;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);

            if (isTagMatching(imageUri)) {
                imageView.setImageResource(loadingResId);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);

            if (isTagMatching(imageUri)) {
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            if (isTagMatching(imageUri)) {
                imageView.setImageResource(failResId);
            }
        }

        private boolean isTagMatching(String uri) {
            // A tag that is not a String makes this cast throw; a null or empty tag counts as no
            // match.
            String tag = (String) imageView.getTag();
            if (TextUtils.isEmpty(tag)) {
                return false;
            }

            return tag.equals(uri);
        }
    }

    /**
     * Reports the given size instead of the view's measured size, so size must not be null.
     */
    class ResizedImageAware extends ImageViewAware {

        private ImageSize size;

        public ResizedImageAware(ImageView imageView, ImageSize size) {
            super(imageView);
            this.size = size;
        }

        @Override
        public int getHeight() {
            return size.getHeight();
        }

        @Override
        public int getWidth() {
            return size.getWidth();
        }
    }
}
