/*
 * Abstract base that hands 6 to the InjectedActivity constructor.
 */
package br.cdn.tv.br.stbnative.presentation.compose.confirmEmail;

import app.injection.InjectedActivity;

public abstract class Hilt_EmailConfirmActivity extends InjectedActivity {
    protected Hilt_EmailConfirmActivity() {
        super(6);
    }
}
