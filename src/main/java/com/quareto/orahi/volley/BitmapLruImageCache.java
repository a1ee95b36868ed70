/*
 * Holds decoded bitmaps in memory for Volley's `ImageLoader`, keyed by URL. It evicts
 * least-recently-used entries once the total size in bytes exceeds `maxSize`.
 */
package com.quareto.orahi.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.quareto.orahi.CustomLogger.Log;

public class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    private final String tag = getClass().getSimpleName();

    public BitmapLruImageCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Measures each entry in bytes rather than as a count, so `maxSize` is a byte budget.
        // Example: 400 row bytes and height 50 cost 20000.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        Log.v(tag, "Retrieved item from Mem Cache");
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        Log.v(tag, "Added item to Mem Cache");
        put(url, bitmap);
    }

}
