package app.io;

import com.bumptech.glide.load.engine.cache.DiskCache;

/** Gives the disk cache, made when first asked for. */
public interface DiskCacheProvider {
    DiskCache getDiskCache();
}
