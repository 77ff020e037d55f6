/*
 * Empty marker interface that ActivityComponentImpl implements alongside the other activity
 * injectors.
 */
package app.components;

public interface VodActivityInjector {
}
