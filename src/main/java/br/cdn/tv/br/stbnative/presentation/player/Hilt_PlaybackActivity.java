/*
 * Abstract base that constructs InjectedActivity with the argument 0.
 */
package br.cdn.tv.br.stbnative.presentation.player;

import app.injection.InjectedActivity;

public abstract class Hilt_PlaybackActivity extends InjectedActivity {
    protected Hilt_PlaybackActivity() {
        super(0);
    }
}
