/*
 * Lazily creates and caches one object on first request, using double-checked locking on the
 * instance. getDiskCache() builds a Glide disk LRU cache in the app cache directory, falling back
 * to a no-op cache. get() instead asks a wrapped supplier for a non-null value. Both methods store
 * their result in the same cache field.
 */
package app.io;

import android.view.View;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskCacheAdapter;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.util.GlideSuppliers.GlideSupplier;
import com.bumptech.glide.util.Preconditions;

import java.io.File;

import kotlinx.coroutines.Deferred;

public final class LazyDiskCache implements GlideSupplier, DiskCacheProvider {

    /**
     * Volatile so that a value published inside the synchronized block is seen by threads taking
     * the unlocked fast path.
     */
    public volatile Object cache;

    public final Object provider;

    public LazyDiskCache(Object provider) {
        this.provider = provider;
    }

    /**
     * Pre-fills the cache field, so get() returns the given Deferred at once and never consults
     * the provider.
     */
    public LazyDiskCache(View provider, Deferred cache) {
        this.provider = provider;
        this.cache = cache;
    }

    /**
     * getDiskCache() requires the provider to be a DiskCacheFactory, and get() requires a GlideSupplier. The wrong constructor
     * argument makes the cast fail.
     */
    public DiskCache getDiskCache() {
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    File cacheDir = ((CacheDirectoryGetter) ((DiskCacheFactory) provider).cacheDirectoryGetter).context.getCacheDir();
                    DiskCache diskLruCacheWrapper = null;
                    File result;
                    if (cacheDir == null) {
                        result = null;
                    } else {
                        // With a cache directory d, the disk cache lives in d joined with Glide's
                        // default folder name and is capped at Glide's default size.
                        result = new File(cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
                    }
                    if (result != null && (result.isDirectory() || result.mkdirs())) {
                        diskLruCacheWrapper = DiskLruCacheWrapper.create(result, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
                    }
                    cache = diskLruCacheWrapper;
                }
                // If there is no cache directory, or the folder cannot be created, the no-op
                // DiskCacheAdapter is stored instead.
                if (cache == null) {
                    cache = new DiskCacheAdapter();
                }
            }
        }
        return (DiskCache) cache;
    }

    @Override
    public Object get() {
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    Object result = ((GlideSupplier) provider).get();
                    // A null from the supplier throws before anything is stored, leaving the field
                    // empty so the next call asks the supplier again.
                    Preconditions.checkNotNull(result, "Argument must not be null");
                    cache = result;
                }
            }
        }
        return cache;
    }
}
