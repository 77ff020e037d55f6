package app.pool;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.FactoryPools;

public abstract class PoolFactory {
    public static final EmptyResetter DEFAULT_RESETTER;
    
    public static FactoryPool createPool(final int maxSize, final FactoryPools.Factory factory) {
        // maxSize is the pool's maximum size. SynchronizedPool rejects values below 1 and locks each
        // acquire and release.
        return new FactoryPool(new Pools.SynchronizedPool(maxSize), factory, PoolFactory.DEFAULT_RESETTER);
    }
    
    static {
        DEFAULT_RESETTER = new EmptyResetter();
    }
}
