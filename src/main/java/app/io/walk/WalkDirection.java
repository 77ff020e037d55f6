package app.io.walk;

public enum WalkDirection {
    // A directory comes before its entries.
    FORWARD,
    // A directory comes after its entries.
    REVERSE
}
