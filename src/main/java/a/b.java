package a;

import android.content.Context;

public final class b {
    /** Whether the fragment getContext fix is disabled: it never is here. */
    public static boolean l(Context context) {
        return false;
    }
}
