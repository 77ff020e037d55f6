package app.components;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;

/** Hand-written in place of Hilt's generated view model factories. */
public final class DefaultViewModelFactories {
    /** A fragment's default factory is the app's, built from the fragment's component. */
    public static ViewModelProvider.Factory getFragmentFactory(Fragment fragment, ViewModelProvider.Factory delegate) {
        return new ViewModelFactory(((FragmentComponentImpl) ((GeneratedComponentManager<?>) fragment).generatedComponent()).singletonComponent);
    }
}
