/*
 * Walks a file tree depth-first from request.root and yields one file per computeNext call. A
 * stack holds one walk state per directory being visited. The top state supplies the next file,
 * exhausted states are popped, and each sub-directory found gets a new state pushed by
 * createWalker, whose order depends on request.direction. A plain-file root yields only itself,
 * and a root that is neither file nor directory ends the iteration at once.
 */
package app.io.walk;

import collections.BaseIterator;

import kotlin.NoWhenBranchMatchedException;

import files.WalkRequest;

import java.io.File;
import java.util.ArrayDeque;

public final class FileTreeIterator extends BaseIterator {
    public final WalkRequest request;
    public final ArrayDeque stack;

    public FileTreeIterator(WalkRequest request) {
        this.request = request;
        this.stack = new ArrayDeque();
        if (request.root.isDirectory()) {
            stack.push(createWalker(request.root));
        } else if (request.root.isFile()) {
            stack.push(new SingleFileState(request.root));
        } else {
            // State 2 marks the end, as computeNext also sets it when the stack runs empty.
            this.state = 2;
        }
    }

    @Override
    public final void computeNext() {
        File file;
        while (true) {
            WalkState walkState = (WalkState) stack.peek();
            if (walkState == null) {
                file = null;
                break;
            }
            file = walkState.nextFile();
            if (file == null) {
                // An exhausted directory is dropped, and the loop resumes with its parent's state.
                stack.pop();
                continue;
            }
            // Descend into sub-directories; the state's own root is returned as is
            if (file.equals(walkState.root) || !file.isDirectory() || stack.size() >= Integer.MAX_VALUE) {
                // A directory reaches here only as its own state's root, so each directory is
                // yielded before its contents.
                break;
            }
            stack.push(createWalker(file));
        }
        if (file != null) {
            this.nextValue = file;
            // State 1 signals that nextValue holds the next file.
            this.state = 1;
            return;
        }
        this.state = 2;
    }

    public final DirectoryState createWalker(File file) {
        // Ordinal 0 walks forward and ordinal 1 in reverse; any further direction value throws.
        switch (this.request.direction.ordinal()) {
            case 0:
                return new ForwardDirectoryState(file);
            case 1:
                return new ReverseDirectoryState(file);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
