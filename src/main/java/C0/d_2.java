package C0;

import androidx.core.util.Pools;

/** A pool that makes objects through its factory when empty and resets them on release. */
public final class d_2 {
    private final Pools.Pool pool;
    private final c_2 factory;
    private final J1.e resetter;

    public d_2(Pools.Pool pool, c_2 factory, J1.e resetter) {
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
