package app.io.walk;

import java.io.File;

/** One level of a FileTreeIterator walk. */
public abstract class WalkState {
    public final File root;

    protected WalkState(File root) {
        this.root = root;
    }

    /** The next file of this level, or null when it is exhausted. */
    public abstract File nextFile();
}
