/*
 * Loads images into an ImageView or a Bitmap target through Glide, and keeps its own 50 MB disk
 * cache beside Glide's. Callers build a HashMap with ParamsMap, and display reads it into a path,
 * a size, placeholders and crop flags, then joins those into a cache key string. On a key hit, the
 * cached file is decoded on the calling thread and shown at once. On a miss, a Glide request is
 * built from the same parameters, and its listener writes the loaded bitmap to the custom cache
 * through ImgWriter. The singleton shares one disk cache, bitmap pool and size calculator across
 * all calls.
 */
package com.zalmevel.app.basekit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.glide.GlideRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public  class ImgDisplayUtils {

    /**
     * Map keys shared by ParamsMap, which writes them, and display, which reads them.
     */
    public final static String ERROR_HOLDER_ID = "error_holder_id";

    public final static String PLACE_HOLDER_ID = "place_holder_id";

    public final static String RES_PATH = "res_path";

    public final static String IMG_WIDTH = "img_width";

    public final static String IMG_HEIGHT = "img_height";

    public final static String IS_CIRCLE_CROP = "is_circle_crop";

    public final static String IS_OPTIONAL_CIRCLE_CROP = "is_optional_circle_crop";

    public final static String FALL_BACK_HOLDER_ID = "fall_back_holder_id";


    /**
     * volatile so that the double-checked locking in getInstance cannot publish a partly
     * constructed instance.
     */
    private volatile static ImgDisplayUtils instance;
    /**
     * Public and mutable static; display does not read it.
     */
    public static int defaultHolder = android.R.color.transparent;
    private DiskCache cache;//自定义的磁盘缓存
    private BitmapPool bitmapPool;//bitmap池
    private MemorySizeCalculator memorySizeCalculator;//bitmap计算器

    private ImgDisplayUtils() {
        // The cache directory sits under the app's internal files dir in an avatar subfolder, and
        // its size cap is 50 * 1024 * 1024 = 52,428,800 bytes.
        String path = BaseApplication.getInstance().getFilesDir().getPath()
                + File.separator + "avatar"+File.separator;
        //缓存磁盘空间50M
        cache = DiskLruCacheWrapper.create(new File(path), 50 * 1024 * 1024);
        //计算内存中的Bitmap所占的空间大小
        memorySizeCalculator = new MemorySizeCalculator.Builder(BaseApplication.getInstance()).build();
        //bitmap池的大小和内存中Bitmap所占的空间大小一样
        if (bitmapPool == null) {
            // If the calculator reports no room for a pool, BitmapPoolAdapter is used instead; it
            // pools nothing.
            int size = memorySizeCalculator.getBitmapPoolSize();
            if (size > 0) {
                bitmapPool = new LruBitmapPool(size);
            } else {
                bitmapPool = new BitmapPoolAdapter();
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from each building one.
     */
    public static ImgDisplayUtils getInstance() {
        if (instance == null) {
            synchronized (ImgDisplayUtils.class) {
                if (instance == null) {
                    instance = new ImgDisplayUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new, empty builder on every call, so parameter sets are never shared.
     */
    public static ParamsMap map() {
        return new ParamsMap();
    }

    public void display(final Context context, final ImageView iv, final HashMap map) {
        display(context, iv, map, null);
    }

    /**
     * Returns the value stored under the key, or the default if the key is absent.
     *
     * @param map map of type HashMap
     * @param key key of type String
     * @param def value returned when the key is absent
     * @param <T> the type parameter
     * @return the from map
     */
    public <T> T getFromMap(HashMap map, String key, T def) {
        // containsKey is used instead of a null check, so a key stored with a null value returns
        // null rather than def. The cast is unchecked, so a type mismatch surfaces only where the
        // caller uses the result.
        if (map.containsKey(key)) {
            return (T) map.get(key);
        }
        return def;
    }

    public void display(final Context context, final ImageView iv, final HashMap map, final SimpleTarget<Bitmap> target) {


        // -1 means no size; the size is applied only when both width and height are positive.
        Integer width = getFromMap(map, IMG_WIDTH, -1);

        Integer height = getFromMap(map, IMG_HEIGHT, -1);

        Integer loadedHolder = getFromMap(map, PLACE_HOLDER_ID, null);

        Integer errorHolder = getFromMap(map, ERROR_HOLDER_ID, null);

        Integer fallbackHolder = getFromMap(map, FALL_BACK_HOLDER_ID, null);

        boolean isOptionnalCircleCrop = getFromMap(map, IS_OPTIONAL_CIRCLE_CROP, false);

        boolean isCircleCrop = getFromMap(map, IS_CIRCLE_CROP, false);

        Object path = getFromMap(map, RES_PATH, null);

        // 缓存key：路径加上尺寸和裁剪参数
        StringBuilder sb = new StringBuilder();

        // With no path, the current time is used instead, so the key is unique and can never hit
        // the custom cache. Then Glide loads null, which brings in the fallback or error image.
        sb.append(path != null ? path.toString() : System.currentTimeMillis() + "");

        boolean isFirstAdd = true;

        // Example: path img/a.png, 100x100 and circleCrop give
        // img/a.png?width=100&height=100&isCircleCrop=true. The same image with other options gets
        // a different key.
        if (width > 0 && height > 0) {
            sb.append("?");
            sb.append(("width=" + width + "&height=" + height));
            isFirstAdd = false;
        }

        if (isCircleCrop) {
            sb.append(isFirstAdd ? "?" : "&");
            sb.append("isCircleCrop=true");
            isFirstAdd = false;
        }

        if (isOptionnalCircleCrop) {
            sb.append(isFirstAdd ? "?" : "&");
            sb.append("isOptionalCircleCrop=true");
        }

        // The assembled string is wrapped in a GlideUrl so that it can serve as a DiskCache key.
        final GlideUrl key = new GlideUrl(sb.toString());
        File file = cache.get(key);
        // A hit is decoded right away on the calling thread, and the placeholder and error
        // options are ignored.
        if (file != null && file.exists()) {//本地加载
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (target != null) {
                target.onResourceReady(bitmap, null);
            } else {
                // Clearing first cancels any Glide request still pending on this view, so it
                // cannot replace the bitmap set next.
                GlideApp.with(context)
                        .clear(iv);
                iv.setImageBitmap(bitmap);
            }
        } else {//网络加载
            // Glide's own disk cache is still used with AUTOMATIC, on top of the custom cache that
            // the listener below fills.
            GlideRequest request = GlideApp.with(context).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            if (fallbackHolder != null) {
                request.fallback(fallbackHolder.intValue());
            }
            if (loadedHolder != null) {
                request.placeholder(loadedHolder.intValue());
            }
            if (errorHolder != null) {
                request.error(errorHolder.intValue());
            }

            // Sizing is applied only when both dimensions are positive, the same rule that decides
            // whether they join the key.
            if (width > 0 && height > 0) {
                request = request.override(width, height);
            }

            if (isOptionnalCircleCrop) {
                request = request.optionalCircleCrop();
            }

            // When both crop flags are set, the circle crop is applied after the optional circle
            // crop.
            if (isCircleCrop) {
                request = request.circleCrop();
            }

            // Both callbacks return false, so Glide goes on to show the error image on failure and
            // delivers the bitmap to the target or view on success.
            request.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                    // 写入自定义的磁盘缓存
                    cache.put(key, new ImgWriter(resource, new Options(), bitmapPool, memorySizeCalculator.getArrayPoolSizeInBytes()));

                    return false;
                }
            });
            // A supplied target takes priority, and the ImageView is then not loaded by this call.
            if(target!=null){
                request.into(target);
            }else {
                request.into(iv);
            }
        }
    }

    /**
     * Empties the shared bitmap pool and deletes every entry in the custom disk cache; Glide's own
     * caches are left alone.
     */
    public void clearCache(){
        if(bitmapPool!=null){
            bitmapPool.clearMemory();
        }
        if(cache!=null){
            cache.clear();
        }
    }

    /**
     * Disk cache writer: when the cache asks for a write, the bitmap is encoded into the file it
     * passes in.
     */
    public static class ImgWriter implements DiskCache.Writer {

        Bitmap bitmap;

        Options options;

        BitmapEncoder encoder;

        BitmapPool bitmapPool;

        public ImgWriter(Bitmap bitmap, Options options, BitmapPool bitmapPool, int arrayPoolSize) {
            // Each writer builds its own LruArrayPool and encoder, so no buffer pool is shared
            // between writes.
            encoder = new BitmapEncoder(new LruArrayPool(arrayPoolSize));
            this.bitmap = bitmap;
            this.options = options;
            this.bitmapPool = bitmapPool;
        }

        @Override
        public boolean write(File file) {
            // The return value tells the disk cache whether the encode succeeded, which in turn
            // decides whether the entry is kept.
            return encoder.encode(new BitmapResource(bitmap, bitmapPool), file, options);
        }
    }

    /**
     * Headers implementation whose equality and hash come from the header map's contents, so two
     * instances holding the same headers compare as equal.
     */
    public static class MyHeaders implements Headers {

        private Map<String, String> headers = new HashMap<>();

        /**
         * Package-private, and it replaces the default empty map with the caller's map, which it
         * takes as a raw Map.
         */
        MyHeaders(Map headers) {
            this.headers = headers;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public String toString() {
            return "MyHeaders{" +
                    "headers=" + headers +
                    '}';
        }

        @Override
        public int hashCode() {
            return headers.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof MyHeaders) {
                MyHeaders o = (MyHeaders) other;
                return headers.equals(o.headers);
            }
            return false;
        }
    }

    /**
     * Fluent builder that fills a raw HashMap under the same keys that display reads.
     */
    public static class ParamsMap {

        HashMap hashMap = new HashMap();

        public ParamsMap load(Object path) {
            hashMap.put(RES_PATH, path);
            return this;
        }

        /**
         * Both dimensions are stored together; display uses them only if both are positive.
         */
        public ParamsMap override(int w, int h) {
            hashMap.put(IMG_WIDTH, w);
            hashMap.put(IMG_HEIGHT, h);
            return this;
        }

        public ParamsMap placeholder(Integer resId) {
            hashMap.put(PLACE_HOLDER_ID, resId);
            return this;
        }

        public ParamsMap error(Integer resId) {
            hashMap.put(ERROR_HOLDER_ID, resId);
            return this;
        }

        public ParamsMap fallback(Integer res) {
            hashMap.put(FALL_BACK_HOLDER_ID, res);
            return this;
        }

        public ParamsMap optionalCircleCrop() {
            hashMap.put(IS_OPTIONAL_CIRCLE_CROP, true);
            return this;
        }

        public ParamsMap circleCrop() {
            hashMap.put(IS_CIRCLE_CROP, true);
            return this;
        }

        /**
         * Returns the builder's own map rather than a copy, so any further builder calls change
         * the returned map too.
         */
        public HashMap build() {
            return hashMap;
        }
    }
}
