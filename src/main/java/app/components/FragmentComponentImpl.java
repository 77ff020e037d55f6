/*
 * Fragment-level component that holds only the shared singleton component;
 * DefaultViewModelFactories reads that field to build the fragment's ViewModelFactory.
 */
package app.components;

import dagger.hilt.android.components.FragmentComponent;

import app.ui.ListFragmentInjector;

public final class FragmentComponentImpl implements ListFragmentInjector, FragmentComponent {
    public final SingletonComponentImpl singletonComponent;

    public FragmentComponentImpl(SingletonComponentImpl singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
