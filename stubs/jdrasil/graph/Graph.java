/*
 * Stand-in for the Jdrasil library, which no package registry serves: only what this project calls.
 */
package jdrasil.graph;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * An undirected graph: its vertices and their neighbourhoods
 */
public class Graph<T extends Comparable<T>> {
    private final Map<T, Set<T>> neighborhoods = new TreeMap<>();

    /**
     * Add a vertex, unless it is there already
     */
    public void addVertex(T v) {
        neighborhoods.putIfAbsent(v, new TreeSet<>());
    }

    /**
     * Add the edge {u, v}, and its vertices where they are new
     */
    public void addEdge(T u, T v) {
        addVertex(u);
        addVertex(v);
        neighborhoods.get(u).add(v);
        neighborhoods.get(v).add(u);
    }

    public Set<T> getVertices() {
        return neighborhoods.keySet();
    }

    public Set<T> getNeighborhood(T v) {
        return neighborhoods.get(v);
    }
}
