/*
 * One pre-draw listener class serves two sizer types, and the constructor used decides which one
 * (mode 0 for CustomTargetSizer, 1 for ViewTargetSizer). Before each draw it works out the view's
 * width and height from its current size, layout params and padding through the sizer's
 * resolveDimension. Once both values are usable, it notifies every pending SizeReadyCallback,
 * unregisters the sizer's listener from the view tree observer and empties the pending list. The
 * sizer is held weakly, so the listener doesn't keep it alive, and a collected sizer makes the
 * call a no-op. Both branches return true, so drawing is never cancelled.
 */
package app.glide.target;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.bumptech.glide.request.target.SizeReadyCallback;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Fixed by the constructor; 0 selects the CustomTargetSizer branch and any other value the
     * ViewTargetSizer branch.
     */
    public final int mode;
    /**
     * Holds a CustomTargetSizer or a ViewTargetSizer according to mode; the cast in onPreDraw
     * depends on that pairing.
     */
    public final WeakReference targetRef;

    public PreDrawListener(CustomTargetSizer customSizer) {
        mode = 0;
        targetRef = new WeakReference(customSizer);
    }

    @Override
    public final boolean onPreDraw() {
        switch (mode) {
            case 0:
                if (Log.isLoggable("CustomViewTarget", Log.VERBOSE)) {
                    Log.v("CustomViewTarget", "OnGlobalLayoutListener called attachStateListener=" + this);
                }
                // Null once the sizer has been garbage collected, in which case nothing is
                // measured.
                CustomTargetSizer customSizer = (CustomTargetSizer) targetRef.get();
                if (customSizer != null) {
                    ArrayList arrayList = customSizer.callbacks;
                    View view = customSizer.view;
                    // With no callbacks waiting there is nothing to report, and the listener stays
                    // registered.
                    if (!arrayList.isEmpty()) {
                        int paddingLeft = view.getPaddingLeft();
                        // Padding on both sides is summed, e.g. left 8 and right 8 give 16, and
                        // passed to resolveDimension with the view's width and requested layout
                        // width.
                        int horizontalPadding = view.getPaddingRight() + paddingLeft;
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // A view without layout params is treated as requesting a size of 0.
                        int layoutWidth = layoutParams != null ? layoutParams.width : 0;
                        int width = customSizer.resolveDimension(view.getWidth(), layoutWidth, horizontalPadding);
                        int paddingTop = view.getPaddingTop();
                        int verticalPadding = view.getPaddingBottom() + paddingTop;
                        ViewGroup.LayoutParams heightParams = view.getLayoutParams();
                        int layoutHeight = heightParams != null ? heightParams.height : 0;
                        int height = customSizer.resolveDimension(view.getHeight(), layoutHeight, verticalPadding);
                        // Integer.MIN_VALUE stands for an original (unspecified) size
                        if ((width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE)) {
                            // Iterates over a copy, so a callback that changes the pending list
                            // doesn't disturb the loop.
                            for (Object listener : new ArrayList(arrayList)) {
                                ((SizeReadyCallback) listener).onSizeReady(width, height);
                            }
                            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                            // Removing a listener from a dead ViewTreeObserver throws
                            // IllegalStateException, so removal is only tried while it is alive.
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnPreDrawListener(customSizer.preDrawListener);
                            }
                            // Clears the sizer's reference to its registered listener once that
                            // listener has been removed.
                            customSizer.preDrawListener = null;
                            // Cleared only after notifying, so each waiting callback is told the
                            // size once; if either size was unusable, the list and listener stay
                            // for the next pre-draw.
                            arrayList.clear();
                        }
                    }
                }
                return true;
            // Mirrors mode 0 for a ViewTargetSizer, logging under the "ViewTarget" tag.
            default:
                if (Log.isLoggable("ViewTarget", Log.VERBOSE)) {
                    Log.v("ViewTarget", "OnGlobalLayoutListener called attachStateListener=" + this);
                }
                ViewTargetSizer viewSizer = (ViewTargetSizer) targetRef.get();
                if (viewSizer != null) {
                    ArrayList arrayList2 = viewSizer.callbacks;
                    View view2 = viewSizer.view;
                    if (!arrayList2.isEmpty()) {
                        int paddingLeft2 = view2.getPaddingLeft();
                        int horizontalPadding2 = view2.getPaddingRight() + paddingLeft2;
                        ViewGroup.LayoutParams layoutParams2 = view2.getLayoutParams();
                        int layoutWidth2 = layoutParams2 != null ? layoutParams2.width : 0;
                        int width2 = viewSizer.resolveDimension(view2.getWidth(), layoutWidth2, horizontalPadding2);
                        int paddingTop2 = view2.getPaddingTop();
                        int verticalPadding2 = view2.getPaddingBottom() + paddingTop2;
                        ViewGroup.LayoutParams heightParams2 = view2.getLayoutParams();
                        int layoutHeight2 = heightParams2 != null ? heightParams2.height : 0;
                        int height2 = viewSizer.resolveDimension(view2.getHeight(), layoutHeight2, verticalPadding2);
                        if ((width2 > 0 || width2 == Integer.MIN_VALUE) && (height2 > 0 || height2 == Integer.MIN_VALUE)) {
                            for (Object listener2 : new ArrayList(arrayList2)) {
                                ((SizeReadyCallback) listener2).onSizeReady(width2, height2);
                            }
                            ViewTreeObserver viewTreeObserver2 = view2.getViewTreeObserver();
                            if (viewTreeObserver2.isAlive()) {
                                viewTreeObserver2.removeOnPreDrawListener(viewSizer.preDrawListener);
                            }
                            viewSizer.preDrawListener = null;
                            arrayList2.clear();
                        }
                    }
                }
                return true;
        }
    }

    /**
     * Selects the ViewTargetSizer branch of onPreDraw.
     */
    public PreDrawListener(ViewTargetSizer viewSizer) {
        mode = 1;
        targetRef = new WeakReference(viewSizer);
    }
}
