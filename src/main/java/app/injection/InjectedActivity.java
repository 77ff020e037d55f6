package app.injection;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.components.ActivityComponentImpl;
import app.components.ViewModelFactory;
import br.cdn.tv.br.stbnative.StbApplication;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * What every Hilt_ activity base shares: registers the injector for its activity number, holds the
 * injected flag and the activity component, and hands out the app's view model factory.
 */
public abstract class InjectedActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    public boolean injected;
    private ActivityComponentImpl component;

    protected InjectedActivity(int switchId) {
        addOnContextAvailableListener(new ActivityContextListener(this, switchId));
    }

    @Override
    public Object generatedComponent() {
        if (component == null) {
            component = new ActivityComponentImpl(((StbApplication) getApplication()).getSingletonComponent());
        }
        return component;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelFactory(((ActivityComponentImpl) generatedComponent()).singletonComponent);
    }
}
