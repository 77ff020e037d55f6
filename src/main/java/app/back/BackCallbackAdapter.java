/*
 * Bridges platform predictive-back callbacks to a Material back handler. Each platform BackEvent
 * is wrapped in a BackEventCompat before it is passed on. Start, progress and cancel events are
 * gated on the shared BackCallbackState, so the handler sees gesture progress only while that
 * state holds a registered callback.
 */
package app.back;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.activity.BackEventCompat;

import com.google.android.material.motion.MaterialBackHandler;

public final class BackCallbackAdapter implements OnBackAnimationCallback {
    /**
     * Shared with whatever registers this callback; only its onBackInvokedCallback field is read
     * here.
     */
    public final BackCallbackState state;
    public final MaterialBackHandler callback;

    public BackCallbackAdapter(BackCallbackState state, MaterialBackHandler callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void onBackInvoked() {
        this.callback.handleBackInvoked();
    }

    @Override
    public void onBackProgressed(BackEvent event) {
        // Progress, start and cancel are dropped while state.onBackInvokedCallback is null, whereas onBackInvoked
        // always reaches the callback.
        if (this.state.onBackInvokedCallback == null) {
            return;
        }
        BackEventCompat compat = new BackEventCompat(event);
        this.callback.updateBackProgress(compat);
    }

    @Override
    public void onBackStarted(BackEvent event) {
        if (this.state.onBackInvokedCallback == null) {
            return;
        }
        BackEventCompat compat = new BackEventCompat(event);
        this.callback.startBackProgress(compat);
    }

    @Override
    public void onBackCancelled() {
        if (this.state.onBackInvokedCallback == null) {
            return;
        }
        this.callback.cancelBackProgress();
    }
}
