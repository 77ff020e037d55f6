/*
 * Performs field injection for one of seven Hilt activity types once a context becomes available
 * to the activity. The constructor's switchId picks the branch. Each branch casts the stored
 * activity to its generated base class and sets that class's injected flag so later context
 * callbacks skip the work. It then fetches the activity's generated component and copies
 * singleton-scoped values such as SharedPreferences and BaseUrlManager into the activity's fields.
 * The switchId must match the activity's actual class, since every branch casts without checking.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;

import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager;
import br.cdn.tv.br.stbnative.presentation.DetailActivity;
import br.cdn.tv.br.stbnative.presentation.Hilt_DetailActivity;
import br.cdn.tv.br.stbnative.presentation.Hilt_MainActivity;
import br.cdn.tv.br.stbnative.presentation.Hilt_VodActivity;
import br.cdn.tv.br.stbnative.presentation.MainActivity;
import br.cdn.tv.br.stbnative.presentation.VodActivity;
import br.cdn.tv.br.stbnative.presentation.auth.Hilt_LoginActivity;
import br.cdn.tv.br.stbnative.presentation.auth.LoginActivity;
import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.Hilt_SearchProvidersActivity;
import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity;
import br.cdn.tv.br.stbnative.presentation.compose.confirmEmail.Hilt_EmailConfirmActivity;
import br.cdn.tv.br.stbnative.presentation.player.Hilt_PlaybackActivity;
import br.cdn.tv.br.stbnative.presentation.player.PlaybackActivity;

import app.components.ActivityComponentImpl;
import app.components.DetailActivityInjector;
import app.components.MainActivityInjector;
import app.components.SingletonComponentImpl;
import app.components.VodActivityInjector;
import app.email.EmailConfirmActivityInjector;
import app.login.LoginActivityInjector;
import app.providers.SearchProvidersActivityInjector;

public final class ActivityContextListener implements OnContextAvailableListener {
    /**
     * 0 is playback, 1 detail, 2 main, 3 VOD, 4 login and 5 provider search; any other value,
     * negative or larger, falls to the email-confirmation branch.
     */
    public final int switchId;
    /**
     * The activity whose fields are filled; it must be an instance of the Hilt base class matching
     * switchId, or the cast in onContextAvailable throws ClassCastException.
     */
    public final FragmentActivity activity;

    public ActivityContextListener(FragmentActivity activity, int switchId) {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        // switchId selects which activity type gets its dependencies injected (once)
        switch (switchId) {
            case 0: {
                // Casting to the base class gives access to the injected flag and
                // generatedComponent(); the subclass cast below reaches the field being filled.
                Hilt_PlaybackActivity hiltActivity = (Hilt_PlaybackActivity) this.activity;
                // The flag is tested and set before injecting, so a second context-available
                // callback for the same activity does nothing.
                if (!hiltActivity.injected) {
                    hiltActivity.injected = true;
                    // The component is reached through ActivityComponentImpl to its singleton
                    // component, whose providers supply app-wide instances; only the preferences
                    // are needed for this activity.
                    PlaybackActivityInjector component = (PlaybackActivityInjector) hiltActivity.generatedComponent();
                    ((PlaybackActivity) hiltActivity).preferences = (SharedPreferences) ((ActivityComponentImpl) component).singletonComponent.sharedPreferencesProvider.get();
                }
                break;
            }
            case 1: {
                Hilt_DetailActivity hiltActivity = (Hilt_DetailActivity) this.activity;
                if (!hiltActivity.injected) {
                    hiltActivity.injected = true;
                    DetailActivityInjector component = (DetailActivityInjector) hiltActivity.generatedComponent();
                    ((DetailActivity) hiltActivity).pref = (SharedPreferences) ((ActivityComponentImpl) component).singletonComponent.sharedPreferencesProvider.get();
                }
                break;
            }
            case 2: {
                Hilt_MainActivity hiltActivity = (Hilt_MainActivity) this.activity;
                if (!hiltActivity.injected) {
                    hiltActivity.injected = true;
                    MainActivityInjector component = (MainActivityInjector) hiltActivity.generatedComponent();
                    // Main, login and provider-search activities each receive two singletons, the
                    // preferences and the BaseUrlManager, both from the same singleton component.
                    MainActivity activity = (MainActivity) hiltActivity;
                    SingletonComponentImpl singletons = ((ActivityComponentImpl) component).singletonComponent;
                    activity.preferences = (SharedPreferences) singletons.sharedPreferencesProvider.get();
                    activity.baseUrlManager = (BaseUrlManager) singletons.baseUrlManagerProvider.get();
                }
                break;
            }
            case 3: {
                // VOD and detail activities store the preferences in a field named pref rather
                // than preferences.
                Hilt_VodActivity hiltActivity = (Hilt_VodActivity) this.activity;
                if (!hiltActivity.injected) {
                    hiltActivity.injected = true;
                    VodActivityInjector component = (VodActivityInjector) hiltActivity.generatedComponent();
                    ((VodActivity) hiltActivity).pref = (SharedPreferences) ((ActivityComponentImpl) component).singletonComponent.sharedPreferencesProvider.get();
                }
                break;
            }
            case 4: {
                Hilt_LoginActivity hiltActivity = (Hilt_LoginActivity) this.activity;
                if (!hiltActivity.injected) {
                    hiltActivity.injected = true;
                    LoginActivityInjector component = (LoginActivityInjector) hiltActivity.generatedComponent();
                    LoginActivity activity = (LoginActivity) hiltActivity;
                    SingletonComponentImpl singletons = ((ActivityComponentImpl) component).singletonComponent;
                    activity.pref = (SharedPreferences) singletons.sharedPreferencesProvider.get();
                    activity.baseUrlManager = (BaseUrlManager) singletons.baseUrlManagerProvider.get();
                }
                break;
            }
            case 5: {
                Hilt_SearchProvidersActivity hiltActivity = (Hilt_SearchProvidersActivity) this.activity;
                if (!hiltActivity.injected) {
                    hiltActivity.injected = true;
                    SearchProvidersActivityInjector component = (SearchProvidersActivityInjector) hiltActivity.generatedComponent();
                    SearchProvidersActivity activity = (SearchProvidersActivity) hiltActivity;
                    SingletonComponentImpl singletons = ((ActivityComponentImpl) component).singletonComponent;
                    activity.preferences = (SharedPreferences) singletons.sharedPreferencesProvider.get();
                    activity.baseUrlManager = (BaseUrlManager) singletons.baseUrlManagerProvider.get();
                }
                break;
            }
            default: {
                // The email-confirmation activity has no fields to fill, so this branch only marks
                // it injected and resolves its component.
                Hilt_EmailConfirmActivity hiltActivity = (Hilt_EmailConfirmActivity) this.activity;
                if (!hiltActivity.injected) {
                    hiltActivity.injected = true;
                    EmailConfirmActivityInjector component = (EmailConfirmActivityInjector) hiltActivity.generatedComponent();
                    // Calling getClass() dereferences the component, so a null component throws
                    // NullPointerException here rather than passing silently.
                    component.getClass();
                }
                break;
            }
        }
    }
}
