/*
 * Stand-in for the Jdrasil library, which no package registry serves: only what this project calls.
 */
package jdrasil.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree decomposition of a graph: its bags, numbered from 1 in the order they are made, and the
 * tree edges between them
 */
public class TreeDecomposition<T extends Comparable<T>> {
    private final Graph<T> graph;
    private final List<Bag<T>> bags = new ArrayList<>();
    private final Map<Bag<T>, List<Bag<T>>> neighbors = new HashMap<>();

    public TreeDecomposition(Graph<T> graph) {
        this.graph = graph;
    }

    /**
     * Make a bag with the next id
     */
    public Bag<T> createBag(Set<T> vertices) {
        Bag<T> bag = new Bag<>(bags.size() + 1, vertices);
        bags.add(bag);
        neighbors.put(bag, new ArrayList<>());
        return bag;
    }

    /**
     * Join two bags in the tree
     */
    public void addTreeEdge(Bag<T> a, Bag<T> b) {
        neighbors.get(a).add(b);
        neighbors.get(b).add(a);
    }

    public Graph<T> getGraph() {
        return graph;
    }

    public List<Bag<T>> getBags() {
        return bags;
    }

    public List<Bag<T>> getNeighbors(Bag<T> bag) {
        return neighbors.get(bag);
    }

    /**
     * The decomposition in the .tw format: the 's td' line, the bags in id order, then the tree edges
     */
    @Override
    public String toString() {
        int largest = 0;
        for (Bag<T> bag : bags) {
            largest = Math.max(largest, bag.vertices.size());
        }
        StringBuilder text = new StringBuilder("s td " + bags.size() + " " + largest + " " + graph.getVertices().size() + "\n");
        for (Bag<T> bag : bags) {
            text.append("b ").append(bag.id);
            for (T v : bag.vertices) {
                text.append(' ').append(v);
            }
            text.append('\n');
        }
        for (Bag<T> bag : bags) {
            for (Bag<T> neighbor : neighbors.get(bag)) {
                if (bag.id < neighbor.id) {
                    text.append(bag.id).append(' ').append(neighbor.id).append('\n');
                }
            }
        }
        return text.toString();
    }
}
