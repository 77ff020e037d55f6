package branches;

import java.util.Collection;

public interface Branch {
    /** The child branches; may be null. */
    Collection getChildren();
}
