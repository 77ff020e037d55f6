/*
 * Base class of MainActivity; it registers with InjectedActivity as activity number 2.
 */
package br.cdn.tv.br.stbnative.presentation;

import app.injection.InjectedActivity;

public abstract class Hilt_MainActivity extends InjectedActivity {
    protected Hilt_MainActivity() {
        super(2);
    }
}
