package c2;

import android.content.Context;

/** The cache directory source: d's cache directory. */
public final class a_2 {
    public Context d;
}
