package app.mapping;

public final class MappingConstants {
    // The default list capacity when a size is not known.
    public static final int DEFAULT_CAPACITY = 10;

    private MappingConstants() {
    }
}
