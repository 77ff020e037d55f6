package app.mapping;

public final class MappingConstants {
    // The default list capacity when a size is not known (ChildMapper uses it inline).
    public static final int VALUE = 10;

    private MappingConstants() {
    }
}
