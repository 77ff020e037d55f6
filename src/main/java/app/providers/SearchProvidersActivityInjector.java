/*
 * Empty marker interface that ActivityComponentImpl implements alongside the other activity
 * injectors.
 */
package app.providers;

public interface SearchProvidersActivityInjector {
}
