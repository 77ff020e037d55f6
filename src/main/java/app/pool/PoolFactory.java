package app.pool;

import androidx.core.util.Pools;

import C0.c_2;
import C0.d_2;

public abstract class PoolFactory {
    public static final J1.e DEFAULT_FACTORY;
    
    public static d_2 createPool(final int n, final c_2 factory) {
        // n is the pool's maximum size. SynchronizedPool rejects values below 1 and locks each
        // acquire and release.
        return new d_2(new Pools.SynchronizedPool(n), factory, PoolFactory.DEFAULT_FACTORY);
    }
    
    static {
        DEFAULT_FACTORY = new J1.e(1);
    }
}
