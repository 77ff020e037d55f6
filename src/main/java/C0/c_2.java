package C0;

/** Makes a new object for a pool (d_2) that is empty. */
public interface c_2 {
    Object create();
}
