/*
 * Runs Main end to end on a small sample graph and tree decomposition written to a temporary
 * folder, and captures everything it prints. The decompose helper checks the written file's
 * structure: every graph edge lies in a bag, and the bags and tree edges form one tree below an
 * empty root. Each bag there is an empty leaf, a join of two equal children, or differs from its
 * single child by at most one vertex. The tests compare how many bags equal their child for each
 * operation, and check the messages for missing or bad arguments.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
    // bag 1 has three neighbours, and bags 1 and 2 differ by four vertices
    private static final String GRAPH = "c sample\np tw 7 8\n1 2\n2 3\n1 3\n3 4\n4 5\n3 5\n1 6\n2 7\n";
    /**
     * Four bags in a star around bag 1, and each of the eight edges of GRAPH lies inside one of
     * them; the header gives the bag count, the largest bag size and the vertex count.
     */
    private static final String TREE = "s td 4 3 7\nb 1 1 2 3\nb 2 3 4 5\nb 3 1 6\nb 4 2 7\n1 2\n1 3\n1 4\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // run Main as a user does, and return what it prints on standard output and error, in order
    private static String run(String... args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // Error output goes to the same capturing stream, so messages from both streams keep the
        // order they were printed in.
        System.setErr(System.out);
        try {
            Main.main(args);
        } finally {
            // Restored in finally, so a main that throws still leaves later tests printing to the
            // real console.
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString();
    }

    // run an operation on the sample files, check that the written decomposition is nice, and
    // return how many of its bags have the same vertices as their only child
    private int decompose(String operation, String written) throws IOException {
        String dir = folder.getRoot() + "/";
        Files.writeString(new File(dir + "g.gr").toPath(), GRAPH);
        Files.writeString(new File(dir + "g.tw").toPath(), TREE);
        // Any printed text, including an error message, fails this check at once.
        assertEquals("", run(operation, dir + "g.gr", dir + "g.tw"));

        List<String> lines = Files.readAllLines(new File(dir + written).toPath());
        String rootLine = "c ROOT_NICE_TREE ";
        assertTrue(lines.get(0).startsWith(rootLine));
        Map<String, Set<String>> bags = new HashMap<>();
        List<String[]> treeEdges = new ArrayList<>();
        // Skips the root comment and the 's td' header, so the remaining lines are bags or tree
        // edges.
        for (String line : lines.subList(2, lines.size())) {
            String[] data = line.split(" ");
            if (data[0].equals("b")) {
                bags.put(data[1], new HashSet<>(Arrays.asList(data).subList(2, data.length)));
            } else {
                treeEdges.add(data);
            }
        }
        for (String edge : GRAPH.split("\n")) {
            if (Character.isDigit(edge.charAt(0))) {
                assertTrue(bags.values().stream().anyMatch(bag -> bag.containsAll(Set.of(edge.split(" ")))));
            }
        }
        // Together with every bag being reached from the root below, this edge count means the
        // bags form a tree.
        assertEquals(bags.size() - 1, treeEdges.size());

        // walk down from the empty root: each bag is an empty leaf, a join bag, or has one child
        int sameAsChild = 0;
        Set<String> reached = new HashSet<>();
        Deque<String> todo = new ArrayDeque<>(List.of(lines.get(0).substring(rootLine.length())));
        assertEquals(Set.of(), bags.get(todo.peek()));
        while (!todo.isEmpty()) {
            String at = todo.pop();
            reached.add(at);
            Set<String> bag = bags.get(at);
            List<Set<String>> children = new ArrayList<>();
            for (String[] edge : treeEdges) {
                for (int end = 0; end < 2; end++) {
                    // An edge counts in either direction, and the end already reached is the
                    // parent, not a child.
                    if (edge[end].equals(at) && !reached.contains(edge[1 - end])) {
                        children.add(bags.get(edge[1 - end]));
                        todo.push(edge[1 - end]);
                    }
                }
            }
            if (children.isEmpty()) {
                assertEquals(Set.of(), bag);
            } else if (children.size() == 2) {
                assertEquals(List.of(bag, bag), children);
            } else {
                assertEquals(1, children.size());
                // introduce and forget bags differ from their child by one vertex
                Set<String> union = new HashSet<>(bag);
                union.addAll(children.get(0));
                // Counts the vertices that lie in only one of the two bags. For bag {1,2} over
                // child {1,2,3} this gives 2*3-2-3 = 1, a forget step, and equal bags give 0.
                int differ = 2 * union.size() - bag.size() - children.get(0).size();
                sameAsChild += differ == 0 ? 1 : 0;
                assertTrue(differ <= 1);
            }
        }
        assertEquals(bags.keySet(), reached);
        return sameAsChild;
    }

    @Test
    public void niceDecomposition() throws IOException {
        // The nice decomposition has no bag equal to its child.
        assertEquals(0, decompose("nice_decomposition", "g_nice.tw"));
        // the written file reads back as a tree decomposition
        String dir = folder.getRoot() + "/";
        // The test expects the output name to append _nice to the tree file's name.
        assertEquals("", run("nice_decomposition", dir + "g.gr", dir + "g_nice.tw"));
        assertTrue(new File(dir + "g_nice_nice.tw").exists());
    }

    @Test
    public void veryNiceDecompositionHasOneIntroduceEdgeBagPerEdge() throws IOException {
        // Eight is the number of edges in GRAPH, so each edge gets exactly one bag that repeats
        // its child.
        assertEquals(8, decompose("very_nice_decomposition", "g_very_nice.tw"));
    }

    @Test
    public void runWithoutArgumentsReportsEachMissingFileAndGoesOn() {
        // The test is skipped when the sibling folder exists, because it relies on the listed
        // graph files being absent.
        assumeFalse(new File("../HeuristicAlgorithmsUsingTreeDecompositions").exists());
        String[] lines = run().split("\n");
        int[] numbers = {1, 2, 3, 54322, 54323, 54324, 54325, 54326};
        // Two lines per graph, the progress message and then the error naming the missing .gr
        // file, so no failure stops the loop.
        assertEquals(2 * numbers.length, lines.length);
        for (int i = 0; i < numbers.length; i++) {
            String name = "LewisGeneratedRandom_1000_10_0.1/graph" + numbers[i];
            assertEquals("Computing nice decomposition of '" + name + "'", lines[2 * i]);
            assertTrue(lines[2 * i + 1].contains("GraphFiles/" + name + ".gr"));
        }
    }

    @Test
    public void argumentChecks() throws IOException {
        assertEquals("Invalid number of arguments!\n", run("nice_decomposition"));
        // Two arguments pass the count check, so the operation name is checked next.
        assertEquals("Invalid operation!\n", run("unknown", "g.gr"));
        String dir = folder.getRoot() + "/";
        Files.writeString(new File(dir + "g.gr").toPath(), GRAPH);
        // A graph file alone gets past the operation check but gives no tree decomposition file.
        assertEquals("No tree decomposition file given\n", run("nice_decomposition", dir + "g.gr"));
    }
}
