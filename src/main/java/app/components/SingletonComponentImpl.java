/*
 * App-wide component. The constructor opens the private "stb_preferences" file once and builds one
 * BaseUrlManager over it, so both providers hand back those same two instances. StbApplication
 * creates it lazily, and the activity and fragment components keep a reference to it instead of
 * making their own.
 */
package app.components;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;

import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager;

/** The app-wide instances: one SharedPreferences and one BaseUrlManager. */
public final class SingletonComponentImpl implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    public final Context context;
    public final Provider<SharedPreferences> sharedPreferencesProvider;
    public final Provider<BaseUrlManager> baseUrlManagerProvider;

    public SingletonComponentImpl(Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("stb_preferences", Context.MODE_PRIVATE);
        BaseUrlManager baseUrlManager = new BaseUrlManager(preferences);
        // The lambdas capture the instances made just above, so every get() returns the same
        // object instead of reopening preferences or making a second BaseUrlManager.
        this.sharedPreferencesProvider = () -> preferences;
        this.baseUrlManagerProvider = () -> baseUrlManager;
    }

    /** Fragments here keep the getContext fix: it is never disabled. */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.singleton(false);
    }
}
