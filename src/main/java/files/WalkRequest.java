package files;

import kotlin.io.FileWalkDirection;

import java.io.File;

/** What a FileTreeIterator walks: the root and the direction. */
public final class WalkRequest {
    public final File root;
    public final FileWalkDirection direction;

    public WalkRequest(File root, FileWalkDirection direction) {
        this.root = root;
        this.direction = direction;
    }
}
