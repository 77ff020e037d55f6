package C1;

/** While a is null, back gesture start/progress/cancel are not passed on. */
public final class g {
    public Object a;
}
