package app.glide.target;

import android.view.View;

import com.bumptech.glide.request.target.SizeReadyCallback;

import java.util.ArrayList;

/** Works out the size of a CustomViewTarget's view (the layout and view size rules of Glide's SizeDeterminer). */
public class CustomTargetSizer {
    public final View view;
    public final ArrayList callbacks = new ArrayList();
    public PreDrawListener preDrawListener;

    public CustomTargetSizer(View view) {
        this.view = view;
    }

    /** The callback gets the size at a pre-draw once the view has one. */
    public void addCallback(SizeReadyCallback callback) {
        callbacks.add(callback);
        if (preDrawListener == null) {
            preDrawListener = newListener();
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    PreDrawListener newListener() {
        return new PreDrawListener(this);
    }

    /** The layout size, else the laid-out view size, less padding; 0 while still unknown. */
    public int resolveDimension(int viewSize, int paramSize, int padding) {
        if (paramSize - padding > 0) {
            return paramSize - padding;
        }
        return Math.max(viewSize - padding, 0);
    }
}
