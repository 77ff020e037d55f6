package J1;

/** The pool resetter that leaves released objects as they are. */
public final class e {
    public e(int kind) {
    }

    public void reset(Object instance) {
    }
}
