package ie.velrato.android.rtejr.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory caches shared by the tiles. The bitmap cache is sized in kilobytes, an eighth of the
 * heap.
 */
public class MemUtil {

    public static final LruCache<String, Bitmap> bitmapLruCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
}
