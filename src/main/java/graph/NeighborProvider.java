package graph;

/** Gives the neighbours of a graph element. */
public interface NeighborProvider {
    Iterable asIterable(Object obj);
}
