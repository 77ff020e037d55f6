package files;

import app.io.walk.WalkDirection;

import java.io.File;

/** What a FileTreeIterator walks: the root and the direction. */
public final class WalkRequest {
    public final File root;
    public final WalkDirection direction;

    public WalkRequest(File root, WalkDirection direction) {
        this.root = root;
        this.direction = direction;
    }
}
