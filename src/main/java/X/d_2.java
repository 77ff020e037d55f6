package X;

import com.bumptech.glide.load.engine.cache.DiskCache;

/** Gives the disk cache, made when first asked for. */
public interface d_2 {
    DiskCache a();
}
