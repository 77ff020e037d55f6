package a2;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.components.FragmentComponentImpl;
import app.components.ViewModelFactory;

public final class c_2 {
    /** A fragment's default factory is the app's, built from the fragment's component. */
    public static ViewModelProvider.Factory b(Fragment fragment, ViewModelProvider.Factory delegate) {
        return new ViewModelFactory(((FragmentComponentImpl) ((e2.b) fragment).generatedComponent()).singletonComponent);
    }
}
