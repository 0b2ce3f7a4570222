/*
 * Stand-in for the Jdrasil library, which no package registry serves: only what this project calls.
 */
package jdrasil.algorithms.postprocessing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import jdrasil.graph.Bag;
import jdrasil.graph.Graph;
import jdrasil.graph.TreeDecomposition;

/**
 * A rooted nice tree decomposition made from a tree decomposition: the root and the leaves are
 * empty, every other bag introduces or forgets one vertex, or joins two children with its vertices.
 * A very nice one also has one introduce-edge bag for each edge of the graph.
 */
public class NiceTreeDecomposition<T extends Comparable<T>> {
    private final Graph<T> graph;
    private final boolean very;
    private final TreeDecomposition<T> processed;
    private final Bag<T> root;

    public NiceTreeDecomposition(TreeDecomposition<T> treeDecomposition, boolean very) {
        this.graph = treeDecomposition.getGraph();
        this.very = very;
        this.processed = new TreeDecomposition<>(graph);
        // the first input bag is the top one; above it, its vertices are forgotten down to the empty root
        Bag<T> top = build(treeDecomposition, treeDecomposition.getBags().get(0), null);
        this.root = moveTo(top, new HashSet<>());
    }

    public TreeDecomposition<T> getProcessedTreeDecomposition() {
        return processed;
    }

    public Bag<T> getRoot() {
        return root;
    }

    /**
     * Build the nice subtree below an input bag, and return its bag with the input bag's vertices
     */
    private Bag<T> build(TreeDecomposition<T> input, Bag<T> bag, Bag<T> parent) {
        Bag<T> top = null;
        for (Bag<T> child : input.getNeighbors(bag)) {
            if (child != parent) {
                Bag<T> below = moveTo(build(input, child, bag), bag.vertices);
                top = top == null ? below : join(top, below);
            }
        }
        // a leaf starts from an empty bag
        return moveTo(top == null ? processed.createBag(new HashSet<>()) : top, bag.vertices);
    }

    /**
     * Forget, then introduce, one vertex at a time above a bag until its vertices are the target's
     */
    private Bag<T> moveTo(Bag<T> bag, Set<T> target) {
        for (T v : new ArrayList<>(bag.vertices)) {
            if (!target.contains(v)) {
                if (very) {
                    // one introduce-edge bag for each edge whose other end is not forgotten yet
                    for (T u : graph.getNeighborhood(v)) {
                        if (bag.vertices.contains(u)) {
                            bag = above(bag, bag.vertices);
                        }
                    }
                }
                Set<T> vertices = new HashSet<>(bag.vertices);
                vertices.remove(v);
                bag = above(bag, vertices);
            }
        }
        for (T v : target) {
            if (!bag.vertices.contains(v)) {
                Set<T> vertices = new HashSet<>(bag.vertices);
                vertices.add(v);
                bag = above(bag, vertices);
            }
        }
        return bag;
    }

    /**
     * A join bag above two bags with the same vertices
     */
    private Bag<T> join(Bag<T> left, Bag<T> right) {
        Bag<T> bag = above(left, left.vertices);
        processed.addTreeEdge(right, bag);
        return bag;
    }

    /**
     * A new bag with the given vertices, parent of the given one
     */
    private Bag<T> above(Bag<T> child, Set<T> vertices) {
        Bag<T> bag = processed.createBag(vertices);
        processed.addTreeEdge(child, bag);
        return bag;
    }
}
