/*
 * Stand-in for the Jdrasil library, which no package registry serves: only what this project calls.
 */
package jdrasil.graph;

import java.util.Set;

/**
 * A bag of a tree decomposition: its id and its vertices
 */
public class Bag<T> {
    public final int id;
    public final Set<T> vertices;

    Bag(int id, Set<T> vertices) {
        this.id = id;
        this.vertices = vertices;
    }
}
