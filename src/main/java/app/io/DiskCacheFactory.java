package app.io;

/** A disk cache factory; cacheDirectoryGetter is its cache directory source (a CacheDirectoryGetter). */
public final class DiskCacheFactory {
    public Object cacheDirectoryGetter;
}
