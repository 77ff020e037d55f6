/*
 * Base for leanback rows fragments that take part in Hilt injection. It lazily builds one
 * FragmentComponentManager, hands out a context wrapper in place of the host context, and injects
 * on the first onAttach call of either overload. The wrapper is created by
 * initializeComponentContext, which both attach paths and getContext call, so it exists from
 * attach onward.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.leanback.app.RowsSupportFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import app.components.DefaultViewModelFactories;
import app.components.FragmentComponentImpl;

public abstract class InjectableRowsFragment extends RowsSupportFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    public volatile FragmentComponentManager component;
    /**
     * Lock for the one-time creation of the component manager; the manager field is volatile so
     * the unlocked check sees a finished object.
     */
    public final Object componentLock;
    /**
     * Guards injection so that repeated onAttach calls, through either overload, inject only once.
     */
    public boolean attached;

    public InjectableRowsFragment() {
        super();
        this.componentLock = new Object();
        this.attached = false;
    }

    @Override
    public final Object generatedComponent() {
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = new FragmentComponentManager(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Returns null before the fragment has a host context, unless disableGetContextFix is
        // already true. Otherwise it returns the fragment's context wrapper, never the raw context.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        this.initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed to DefaultViewModelFactories, which returns the factory
        // this fragment actually uses.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        // The wrapper and the fix flag are set only once; later calls keep the first host context.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        if (!this.attached) {
            this.attached = true;
            // The component's singleton preferences provider is invoked; its value is not kept by
            // this fragment.
            ListFragmentInjector component = (ListFragmentInjector) this.generatedComponent();
            ((FragmentComponentImpl) component).singletonComponent.sharedPreferencesProvider.get();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned so that views inflated by this fragment get the fragment's wrapper
        // as their context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment already wrapped for one activity must be attached to that same activity;
        // attaching to another fails the state check with the message shown.
        Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        if (!this.attached) {
            this.attached = true;
            ListFragmentInjector component = (ListFragmentInjector) this.generatedComponent();
            ((FragmentComponentImpl) component).singletonComponent.sharedPreferencesProvider.get();
        }
    }
}
