package b2;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

/** The context a fragment's views see: its host context, tied to the fragment. */
public final class m_2 extends ContextWrapper {
    public final Fragment fragment;

    public m_2(Context base, Fragment fragment) {
        super(base);
        this.fragment = fragment;
    }

    public m_2(LayoutInflater inflater, Fragment fragment) {
        this(inflater.getContext(), fragment);
    }
}
