package app.io;

import android.view.View;

import java.io.File;

import kotlinx.coroutines.Deferred;

/**
 * Holds one lazily created value using double-checked locking. The volatile field lets other
 * threads see the fully built object.
 */
public final class LazyDiskCache implements B0.j_2, X.d_2 {

    public volatile Object cache;

    public final Object provider;

    public LazyDiskCache(Object provider) {
        this.provider = provider;
    }

    /**
     * Here cache is preset, so get() returns it without consulting the provider.
     */
    public LazyDiskCache(View provider, Deferred cache) {
        this.provider = provider;
        this.cache = cache;
    }

    /**
     * a() requires the provider to be a d4.g, and get() requires a B0.j_2. The wrong constructor
     * argument makes the cast fail.
     */
    public j0.a_2 a() {
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    File cacheDir = ((c2.a_2) ((d4.g) provider).d).d.getCacheDir();
                    j0.d_2 diskLruCacheWrapper = null;
                    File result;
                    if (cacheDir == null) {
                        result = null;
                    } else {
                        // The disk cache lives in the image_manager_disk_cache folder under the
                        // app cache directory.
                        result = new File(cacheDir, "image_manager_disk_cache");
                    }
                    if (result != null && (result.isDirectory() || result.mkdirs())) {
                        diskLruCacheWrapper = new j0.d_2(result);
                    }
                    cache = diskLruCacheWrapper;
                }
                // If there is no cache directory, or the folder cannot be created, a J1.e built
                // with 22 is stored instead.
                if (cache == null) {
                    cache = new J1.e(22);
                }
            }
        }
        return (j0.a_2) cache;
    }

    @Override
    public Object get() {
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    Object result = ((B0.j_2) provider).get();
                    B0.h_2.c(result, "Argument must not be null");
                    cache = result;
                }
            }
        }
        return cache;
    }
}
