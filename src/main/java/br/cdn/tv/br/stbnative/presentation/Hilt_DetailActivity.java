/*
 * Abstract InjectedActivity base that registers under activity number 1.
 */
package br.cdn.tv.br.stbnative.presentation;

import app.injection.InjectedActivity;

public abstract class Hilt_DetailActivity extends InjectedActivity {
    protected Hilt_DetailActivity() {
        super(1);
    }
}
