/*
 * Abstract InjectedActivity base that registers under activity number 3.
 */
package br.cdn.tv.br.stbnative.presentation;

import app.injection.InjectedActivity;

public abstract class Hilt_VodActivity extends InjectedActivity {
    protected Hilt_VodActivity() {
        super(3);
    }
}
