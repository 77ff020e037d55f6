package app.io.walk;

import java.io.File;

/** The walk state of a directory; its entries are listed once, when first needed. */
public abstract class DirectoryState extends WalkState {
    File[] entries;
    int index;

    protected DirectoryState(File dir) {
        super(dir);
    }

    /** The next entry, or null when there are no more or the directory can't be listed. */
    File nextEntry() {
        if (entries == null) {
            entries = root.listFiles();
        }
        return entries != null && index < entries.length ? entries[index++] : null;
    }
}
