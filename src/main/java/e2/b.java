package e2;

/** A holder of a generated component. */
public interface b {
    Object generatedComponent();
}
