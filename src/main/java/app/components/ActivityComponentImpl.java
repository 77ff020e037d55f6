package app.components;

import app.email.EmailConfirmActivityInjector;
import app.injection.PlaybackActivityInjector;
import app.login.LoginActivityInjector;
import app.providers.SearchProvidersActivityInjector;

/** One per activity; every injector reads the shared instances from its singleton component. */
public final class ActivityComponentImpl implements DetailActivityInjector, MainActivityInjector, VodActivityInjector,
        PlaybackActivityInjector, EmailConfirmActivityInjector, LoginActivityInjector, SearchProvidersActivityInjector {
    public final SingletonComponentImpl singletonComponent;

    public ActivityComponentImpl(SingletonComponentImpl singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
