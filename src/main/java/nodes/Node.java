/*
 * A tree node that exposes its child collection and its value.
 */
package nodes;

import java.util.Collection;

public interface Node {
    Collection getChildren();

    Object getValue();
}
