package app.back;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.activity.BackEventCompat;

import C1.b;
import C1.g;

/**
 * Bridges platform back-animation callbacks to callback, wrapping each BackEvent in a
 * BackEventCompat.
 */
public final class BackCallbackAdapter implements OnBackAnimationCallback {
    public final g state;
    public final b callback;

    public BackCallbackAdapter(g state, b callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void onBackInvoked() {
        this.callback.d();
    }

    @Override
    public void onBackProgressed(BackEvent event) {
        // Progress, start and cancel are dropped while state.a is null, whereas onBackInvoked
        // always reaches the callback.
        if (this.state.a == null) {
            return;
        }
        BackEventCompat compat = new BackEventCompat(event);
        this.callback.c(compat);
    }

    @Override
    public void onBackStarted(BackEvent event) {
        if (this.state.a == null) {
            return;
        }
        BackEventCompat compat = new BackEventCompat(event);
        this.callback.b(compat);
    }

    @Override
    public void onBackCancelled() {
        if (this.state.a == null) {
            return;
        }
        this.callback.a();
    }
}
