/*
 * Singleton flag set whose mask is FlagBits.BASE with the two excluded bits cleared, computed once
 * at class load.
 */
package app.flags;

public final class FlagConstants extends FlagSet {
    public static final FlagConstants INSTANCE;
    public static final int MASK;

    static {
        INSTANCE = new FlagConstants();
        MASK = FlagBits.BASE & ~(FlagBits.FIRST_EXCLUDED | FlagBits.SECOND_EXCLUDED);
    }

    @Override
    public int getMask() {
        return FlagConstants.MASK;
    }
}
