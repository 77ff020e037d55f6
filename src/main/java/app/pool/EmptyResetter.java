package app.pool;

import com.bumptech.glide.util.pool.FactoryPools;

/** The pool resetter that leaves released objects as they are. */
public final class EmptyResetter implements FactoryPools.Resetter<Object> {
    @Override
    public void reset(Object instance) {
    }
}
