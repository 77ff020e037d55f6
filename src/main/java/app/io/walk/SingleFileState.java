/*
 * Walk level for a single file: the first nextFile call returns the file, and every later call
 * returns null.
 */
package app.io.walk;

import java.io.File;

/** Yields its file once. */
public final class SingleFileState extends WalkState {
    private boolean visited;

    public SingleFileState(File file) {
        super(file);
    }

    @Override
    public File nextFile() {
        if (visited) {
            return null;
        }
        visited = true;
        return root;
    }
}
