/*
 * Gives app.search.ProvidersViewModel a name in the providers package.
 */
package providers

typealias SearchProvidersViewModel = app.search.ProvidersViewModel
