package d4;

/** A disk cache factory; d is its cache directory source (a c2.a_2). */
public final class g {
    public Object d;
}
