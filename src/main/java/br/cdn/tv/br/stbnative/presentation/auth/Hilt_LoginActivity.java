/*
 * Abstract base that constructs InjectedActivity with the argument 4.
 */
package br.cdn.tv.br.stbnative.presentation.auth;

import app.injection.InjectedActivity;

public abstract class Hilt_LoginActivity extends InjectedActivity {
    protected Hilt_LoginActivity() {
        super(4);
    }
}
