package b2;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.components.ActivityComponentImpl;
import app.components.FragmentComponentImpl;
import lookup.ActivityLookup;

/** Builds a fragment's component from its host activity's component. */
public final class j_2 {
    public final Fragment fragment;

    public j_2(Fragment fragment) {
        this.fragment = fragment;
    }

    public Object generatedComponent() {
        ActivityComponentImpl activityComponent = (ActivityComponentImpl) ((e2.b) b(fragment.getHost() instanceof Context
                ? (Context) fragment.getHost() : fragment.requireActivity())).generatedComponent();
        return new FragmentComponentImpl(activityComponent.singletonComponent);
    }

    /** The Activity behind a context, unwrapping ContextWrappers; null when there is none. */
    public static Activity b(Context context) {
        return ActivityLookup.INSTANCE.find(context);
    }
}
