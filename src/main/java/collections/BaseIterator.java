package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator whose subclass computes one value at a time into nextValue. */
public abstract class BaseIterator implements Iterator {
    // 0 not ready, 1 ready (nextValue holds the value), 2 done
    public int state;
    public Object nextValue;

    /** Sets nextValue and state 1, or state 2 when there are no more values. */
    public abstract void computeNext();

    @Override
    public boolean hasNext() {
        if (state == 0) {
            computeNext();
        }
        return state == 1;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = 0;
        return nextValue;
    }
}
