/*
 * Empty marker interface that ActivityComponentImpl implements alongside the other activity
 * injectors.
 */
package app.email;

public interface EmailConfirmActivityInjector {
}
