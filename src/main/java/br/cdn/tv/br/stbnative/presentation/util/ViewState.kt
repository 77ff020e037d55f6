package br.cdn.tv.br.stbnative.presentation.util

/** The state of the provider list load: viewstate.Loading, Error or Success. */
interface ViewState
