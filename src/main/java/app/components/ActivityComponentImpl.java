/*
 * Activity-level component that implements all seven activity injector interfaces, each an empty
 * marker, so one class serves any injected activity. It holds the singleton component that carries
 * the shared instances. InjectedActivity creates one of these lazily for each activity. Fragment
 * components made through its builder hold nothing but that same singleton component.
 */
package app.components;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import app.email.EmailConfirmActivityInjector;
import app.injection.PlaybackActivityInjector;
import app.login.LoginActivityInjector;
import app.providers.SearchProvidersActivityInjector;

/** One per activity; every injector reads the shared instances from its singleton component. */
public final class ActivityComponentImpl implements DetailActivityInjector, MainActivityInjector, VodActivityInjector,
        PlaybackActivityInjector, EmailConfirmActivityInjector, LoginActivityInjector, SearchProvidersActivityInjector,
        GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
    public final SingletonComponentImpl singletonComponent;

    public ActivityComponentImpl(SingletonComponentImpl singletonComponent) {
        this.singletonComponent = singletonComponent;
    }

    /** Each fragment gets a new component over the same singleton component. */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentComponentBuilder() {
            @Override
            public FragmentComponentBuilder fragment(Fragment fragment) {
                // The fragment argument is dropped because the built component depends only on
                // singletonComponent, and returning this keeps the builder chainable.
                return this;
            }

            @Override
            public FragmentComponent build() {
                return new FragmentComponentImpl(singletonComponent);
            }
        };
    }
}
