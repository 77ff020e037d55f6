/*
 * A single shared iterable that yields nothing. The private constructor keeps INSTANCE as the only
 * instance.
 */
package collections;

import java.util.Collections;
import java.util.Iterator;

/** The shared iterable with no elements. */
public final class EmptyIterable implements Iterable {
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    private EmptyIterable() {
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }
}
