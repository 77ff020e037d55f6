package app.back;

/** While onBackInvokedCallback is null, back gesture start/progress/cancel are not passed on. */
public final class BackCallbackState {
    public Object onBackInvokedCallback;
}
