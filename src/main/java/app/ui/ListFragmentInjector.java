/*
 * Empty marker interface that FragmentComponentImpl implements as its fragment injector.
 */
package app.ui;

public interface ListFragmentInjector {
}
