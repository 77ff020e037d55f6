/*
 * Post-order walk level: nextFile returns each listed entry first, then the directory once, then
 * null. A directory that can't be listed yields only itself.
 */
package app.io.walk;

import java.io.File;

/** Yields the entries, then the directory. */
public final class ReverseDirectoryState extends DirectoryState {
    private boolean rootVisited;

    public ReverseDirectoryState(File dir) {
        super(dir);
    }

    @Override
    public File nextFile() {
        File entry = nextEntry();
        if (entry != null || rootVisited) {
            return entry;
        }
        rootVisited = true;
        return root;
    }
}
