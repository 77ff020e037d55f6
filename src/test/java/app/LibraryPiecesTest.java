/*
 * Plain JUnit tests of library helpers that need no Android runtime. They cover a stream that
 * checks it received its declared length, a file tree walk in both directions, mapping of node and
 * branch children, a flag mask, and an object pool.
 */
package app;

import static org.junit.Assert.*;

import app.flags.FlagConstants;
import app.io.LengthCheckingInputStream;
import app.io.walk.FileTreeIterator;
import app.mapping.ChildMapper;
import app.pool.FactoryPool;
import app.pool.PoolFactory;
import branches.Branch;
import collections.EmptyIterable;
import files.WalkRequest;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import kotlin.io.FileWalkDirection;
import nodes.Node;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryPiecesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lengthCheckingStreamThrowsOnlyWhenShort() throws IOException {
        // Three bytes declared and three present: the bulk read returns 3, then read returns -1
        // with no error.
        LengthCheckingInputStream whole = new LengthCheckingInputStream(new ByteArrayInputStream(new byte[3]), 3);
        assertEquals(3, whole.read(new byte[8]));
        assertEquals(-1, whole.read());
        // Five bytes declared but three present: the first read still returns 3, and the next
        // read, at end of data, throws.
        LengthCheckingInputStream cut = new LengthCheckingInputStream(new ByteArrayInputStream(new byte[3]), 5);
        assertEquals(3, cut.read(new byte[8]));
        assertThrows(IOException.class, () -> cut.read(new byte[8]));
    }

    private static List<Object> walk(File root, FileWalkDirection direction) {
        List<Object> files = new ArrayList<>();
        // Collects every element the iterator yields, in order.
        new FileTreeIterator(new WalkRequest(root, direction)).forEachRemaining(files::add);
        return files;
    }

    @Test
    public void fileTreeWalksForwardReverseSingleFileAndMissingRoot() throws IOException {
        File root = tmp.newFolder("root");
        File sub = new File(root, "sub");
        File leaf = new File(sub, "leaf.txt");
        assertTrue(sub.mkdir() && leaf.createNewFile());
        // Top-down lists each directory before its contents, and bottom-up lists it after them.
        assertEquals(Arrays.asList(root, sub, leaf), walk(root, FileWalkDirection.TOP_DOWN));
        assertEquals(Arrays.asList(leaf, sub, root), walk(root, FileWalkDirection.BOTTOM_UP));
        // A root that is a single file yields just that file.
        assertEquals(Arrays.asList(leaf), walk(leaf, FileWalkDirection.BOTTOM_UP));
        // A missing root gives an empty walk, not an error.
        assertTrue(walk(new File(root, "missing"), FileWalkDirection.TOP_DOWN).isEmpty());
    }

    private static Node node(Object value, Node... children) {
        return new Node() {
            public Collection getChildren() {
                return Arrays.asList(children);
            }

            public Object getValue() {
                return value;
            }
        };
    }

    @Test
    public void childMapperGivesNodeValuesOrBranchChildren() {
        // INSTANCE maps a Node to the values of its children, here a and b.
        assertEquals(Arrays.asList("a", "b"), ChildMapper.INSTANCE.asIterable(node("root", node("a"), node("b"))));
        // Built with 1, the mapper reads a Branch's children and returns that same list object.
        ChildMapper branches = new ChildMapper(1);
        List<Object> children = Arrays.asList("child");
        assertSame(children, branches.asIterable((Branch) () -> children));
        // Null input and a branch with null children both give the shared empty iterable.
        assertSame(EmptyIterable.INSTANCE, branches.asIterable(null));
        assertSame(EmptyIterable.INSTANCE, branches.asIterable((Branch) () -> null));
    }

    @Test
    public void flagMaskIsBaseWithoutTheTwoExcludedFlags() {
        // Expects exactly the four lowest bits to be set.
        assertEquals(0b001111, FlagConstants.INSTANCE.getMask());
    }

    @Test
    public void poolCreatesWhenEmptyReusesReleasedAndRefusesSizeBelowOne() {
        FactoryPool pool = PoolFactory.createPool(2, Object::new);
        Object first = pool.acquire();
        // Nothing has been released yet, so the second acquire creates a new object.
        assertNotSame(first, pool.acquire());
        // release reports true when the pool takes the object back, and the next acquire returns
        // that same object.
        assertTrue(pool.release(first));
        assertSame(first, pool.acquire());
        // A pool size of 0 is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PoolFactory.createPool(0, Object::new));
    }
}
