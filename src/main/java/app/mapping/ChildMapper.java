/*
 * Supplies the neighbours of an object in two ways, chosen by kind. Kind 0 treats the object as a
 * Node and returns a new list of its children's values. Any other kind treats it as a Branch and
 * returns its children collection itself, or an empty iterable when the branch or its children are
 * null. INSTANCE is a shared kind 0 mapper.
 */
package app.mapping;

import branches.Branch;

import collections.CollectionSizes;
import collections.EmptyIterable;

import graph.NeighborProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nodes.Node;

public final class ChildMapper implements NeighborProvider {
  public static final ChildMapper INSTANCE = new ChildMapper(0);

  public final int kind;

  public ChildMapper(int kind) {
    this.kind = kind;
  }

  @Override
  public final Iterable asIterable(Object obj) {
    switch (this.kind) {
      case 0:
        Node node = (Node) obj;
        Collection children = node.getChildren();
        // The initial capacity comes from the children collection, with DEFAULT_CAPACITY as the fallback.
        ArrayList arrayList = new ArrayList(CollectionSizes.sizeOrDefault(children, MappingConstants.DEFAULT_CAPACITY));
        Iterator it = children.iterator();
        while (it.hasNext()) {
          // Adds one value per child, in the order of the children's iterator.
          arrayList.add(((Node) it.next()).getValue());
        }
        return arrayList;
      default:
        Branch branch = (Branch) obj;
        Collection branchChildren;
        if (branch != null) {
          branchChildren = branch.getChildren();
        } else {
          branchChildren = null;
        }
        // The branch's own collection is returned uncopied, so later changes to it show through.
        return branchChildren == null ? EmptyIterable.INSTANCE : (Iterable) branchChildren;
    }
  }
}
