package app.components;

import app.ui.ListFragmentInjector;

public final class FragmentComponentImpl implements ListFragmentInjector {
    public final SingletonComponentImpl singletonComponent;

    public FragmentComponentImpl(SingletonComponentImpl singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
