/*
 * Stand-in for the Jdrasil library, which no package registry serves: only what this project calls.
 */
package jdrasil.graph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GraphFactory {
    /**
     * Read a graph in the PACE .gr format: 'c' lines are comments, 'p tw <n> <m>' makes the
     * vertices 1..n and every other line '<u> <v>' is an edge
     */
    public static Graph<Integer> graphFromGr(File file) throws IOException {
        Graph<Integer> graph = new Graph<>();
        // a missing file throws FileNotFoundException
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] data = line.trim().split("\\s+");
                if (data[0].isEmpty() || data[0].equals("c")) {
                    continue;
                }
                if (data[0].equals("p")) {
                    for (int v = 1; v <= Integer.parseInt(data[2]); v++) {
                        graph.addVertex(v);
                    }
                } else {
                    graph.addEdge(Integer.valueOf(data[0]), Integer.valueOf(data[1]));
                }
            }
        }
        return graph;
    }
}
