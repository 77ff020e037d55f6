package app.io;

import android.content.Context;

/** The cache directory source: context's cache directory. */
public final class CacheDirectoryGetter {
    public Context context;
}
