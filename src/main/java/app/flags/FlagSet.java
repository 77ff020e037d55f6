package app.flags;

/** A set of kind flags given as a bit mask. */
public abstract class FlagSet {
    public abstract int getMask();
}
