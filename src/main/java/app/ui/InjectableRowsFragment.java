package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.leanback.app.RowsSupportFragment;
import androidx.lifecycle.ViewModelProvider;

import app.components.FragmentComponentImpl;
import br.cdn.tv.br.stbnative.presentation.presenter.ListFragment;

/**
 * A rows fragment that builds its component lazily and injects only on the first attach.
 */
public abstract class InjectableRowsFragment extends RowsSupportFragment implements e2.b {
    public b2.m_2 componentContext;
    public boolean injected;
    public volatile b2.j_2 component;
    public final Object componentLock;
    public boolean attached;

    public InjectableRowsFragment() {
        super();
        this.componentLock = new Object();
        this.attached = false;
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked creation: the component field is volatile, and componentLock guards the
        // first construction.
        if (this.component == null) {
            Object componentLock = this.componentLock;
            Object lock = componentLock;
            synchronized (lock) {
                if (this.component == null) {
                    this.component = new b2.j_2(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Returns null before the fragment has a host context, unless injected is already true.
        // Otherwise it returns the b2.m_2 wrapper, never the raw context.
        if (super.getContext() == null && !this.injected) {
            return null;
        }
        this.initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return a2.c_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        // componentContext is built once, and later calls reuse it.
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new b2.m_2(context, this);
            this.injected = a.b.l(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        // attached makes the injection block run only on the first onAttach, whichever overload is
        // called first.
        if (!this.attached) {
            this.attached = true;
            Object hiltComponents = this.generatedComponent();
            ListFragmentInjector componentC = (ListFragmentInjector) hiltComponents;
            ListFragment lF = (ListFragment) this;
            SharedPreferences getSharedPreferences = (SharedPreferences) ((FragmentComponentImpl) componentC).singletonComponent.sharedPreferencesProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned so that views inflated by this fragment get the b2.m_2 wrapper as
        // their context.
        layoutInflater = layoutInflater.cloneInContext(new b2.m_2(layoutInflater, this));
        return layoutInflater;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when the fragment is attached to a different activity than the one its
        // componentContext wraps, so retaining the fragment across activities is not supported.
        E.a_2.a(this.componentContext == null || b2.j_2.b(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        if (!this.attached) {
            this.attached = true;
            Object hiltComponents = this.generatedComponent();
            ListFragmentInjector componentC = (ListFragmentInjector) hiltComponents;
            ListFragment lF = (ListFragment) this;
            SharedPreferences getSharedPreferences = (SharedPreferences) ((FragmentComponentImpl) componentC).singletonComponent.sharedPreferencesProvider.get();
        }
    }
}
