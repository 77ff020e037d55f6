/*
 * Abstract activity base whose constructor passes 5 to InjectedActivity.
 */
package br.cdn.tv.br.stbnative.presentation.auth.searchProviders;

import app.injection.InjectedActivity;

public abstract class Hilt_SearchProvidersActivity extends InjectedActivity {
    protected Hilt_SearchProvidersActivity() {
        super(5);
    }
}
