package app.pool;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.FactoryPools;

/** A pool that makes objects through its factory when empty and resets them on release. */
public final class FactoryPool {
    private final Pools.Pool pool;
    private final FactoryPools.Factory factory;
    private final FactoryPools.Resetter resetter;

    public FactoryPool(Pools.Pool pool, FactoryPools.Factory factory, FactoryPools.Resetter resetter) {
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
    }

    public Object acquire() {
        Object result = pool.acquire();
        return result != null ? result : factory.create();
    }

    /** Returns false when the pool is full (the object is then dropped). */
    public boolean release(Object instance) {
        resetter.reset(instance);
        return pool.release(instance);
    }
}
