package app.flags;

/** Kind bits: BASE is all six kinds; FlagConstants excludes the last two. */
public final class FlagBits {
    public static final int FIRST_EXCLUDED = 1 << 4;
    public static final int SECOND_EXCLUDED = 1 << 5;
    public static final int BASE = (1 << 6) - 1;

    private FlagBits() {
    }
}
