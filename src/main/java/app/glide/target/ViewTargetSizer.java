package app.glide.target;

import android.view.View;

/** Works out the size of a ViewTarget's view: CustomTargetSizer's rules, under its own listener mode. */
public final class ViewTargetSizer extends CustomTargetSizer {
    public ViewTargetSizer(View view) {
        super(view);
    }

    @Override
    PreDrawListener newListener() {
        return new PreDrawListener(this);
    }
}
