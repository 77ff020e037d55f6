/*
 * Pre-order walk level: the first nextFile call returns the directory itself, and later calls
 * return its entries until nextEntry yields null.
 */
package app.io.walk;

import java.io.File;

/** Yields the directory, then its entries. */
public final class ForwardDirectoryState extends DirectoryState {
    private boolean rootVisited;

    public ForwardDirectoryState(File dir) {
        super(dir);
    }

    @Override
    public File nextFile() {
        if (!rootVisited) {
            rootVisited = true;
            return root;
        }
        return nextEntry();
    }
}
