package main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Scanner;

import jdrasil.algorithms.postprocessing.NiceTreeDecomposition;
import jdrasil.graph.Bag;
import jdrasil.graph.Graph;
import jdrasil.graph.GraphFactory;
import jdrasil.graph.TreeDecomposition;

public class Main {
    /**
     * Both paths are static state read by the helpers, so they must be set before
     * computeNiceTreeDecomposition runs.
     */
    private static String GRAPH_FILE_LOCATION; // file with graph
    private static String TREE_FILE_LOCATION; // file with tree decomposition

    /**
    * Entry point. Without arguments it computes the nice tree decompositions of a fixed set of graphs.
    * Otherwise it expects an operation, a graph file and optionally a tree decomposition file.
    * */
    public static void main(String[] args) {

        // check if there are any args
        if (args.length == 0) {
            String home = "../HeuristicAlgorithmsUsingTreeDecompositions/"; // home directory
            String graphFolder = "GraphFiles/"; // where the graph files should be found
            String treeDecompositionFolder = "TreeDecompositionFiles/"; // where the tree decomposition files should be found

            // Sub dirs (folders) where the actual files are listed
            String[] subDirs = {
                "LewisGeneratedRandom_1000_10_0.1/"
            };

            int counter = 0; // used to compute the seed
            for (String sub_dir: subDirs) {
                counter = 0;

                // compute the graphs numbered from 1
                for (int i=0; i < 3; i++) {
                    // Names run graph1 to graph3 here, and counter is reset for every sub folder.
                    String currentGraphName = "graph" + (counter+i+1);
                    GRAPH_FILE_LOCATION = home + graphFolder + sub_dir + currentGraphName + ".gr";
                    TREE_FILE_LOCATION = home + treeDecompositionFolder + sub_dir + currentGraphName + ".tw";

                    System.out.println("Computing nice decomposition of '" + sub_dir + currentGraphName + "'");
                    computeNiceTreeDecomposition(false);
                }
                // The next loop then names graph54322 to graph54326.
                counter = 54321;

                // compute the graphs numbered from 54322
                for (int i=0; i < 5; i++) {
                    String currentGraphName = "graph" + (counter + i+1);
                    GRAPH_FILE_LOCATION = home + graphFolder + sub_dir + currentGraphName + ".gr";
                    TREE_FILE_LOCATION = home + treeDecompositionFolder + sub_dir + currentGraphName + ".tw";

                    System.out.println("Computing nice decomposition of '" + sub_dir + currentGraphName + "'");
                    computeNiceTreeDecomposition(false);
                }
            }

        } else {
            // check number of arguments
            if (args.length < 2 || args.length > 3) {
                System.err.println("Invalid number of arguments!");
                return;
            }

            // get file locations
            GRAPH_FILE_LOCATION = args[1];
            // With two arguments there is no tree path, which the nice operations report.
            if (args.length == 3)
                TREE_FILE_LOCATION = args[2];
            else
                TREE_FILE_LOCATION = null;

            // select operation
            switch (args[0]) {
                case "nice_decomposition":
                    computeNiceTreeDecomposition(false);
                    break;
                case "very_nice_decomposition":
                    computeNiceTreeDecomposition(true);
                    break;
                case "exact":
                        System.out.println("Exact not implemented yet");
                    break;
                case "heuristic":
                        System.out.println("Heuristic not implemented yet");
                    break;
                case "approximate":
                        System.out.println("Approximate not implemented yet");
                    break;
                default:
                    System.err.println("Invalid operation!");
                    break;
            }
        }
    }

    /**
     * Compute the nice tree decomposition
     */
    private static void computeNiceTreeDecomposition(boolean very) {
        try {
            Graph<Integer> graph = getGraph();

            // compute nice tree decomposition
            computeNiceTreeDecompositionForGraph(graph, very);

        } catch (IOException ioException) {
            // FileNotFoundException is an IOException too, so a missing file is only reported and
            // the loop goes on with the next graph.
            System.err.println(ioException.getMessage());
        }
        System.gc();
    }

    /**
     * Compute the nice tree decomposition given a graph
     */
    private static void computeNiceTreeDecompositionForGraph(Graph<Integer> graph, boolean very) throws IOException {
        // get the tree decomposition
        TreeDecomposition<Integer> treeDecomposition = getTreeDecomposition(graph);

        // compute nice tree decomposition
        NiceTreeDecomposition<Integer> niceTreeDecomposition = new NiceTreeDecomposition<>(treeDecomposition, very);

        // release references so they can be collected
        graph = null;
        treeDecomposition = null;
        // Dropping the references first lets this collection request reclaim the input before the
        // processed decomposition is built.
        System.gc();

        // get the processed tree decomposition
        TreeDecomposition<Integer> processedTreeDecomposition = niceTreeDecomposition.getProcessedTreeDecomposition();

        // write the nice tree decomposition to file
        FileWriter fileWriter = new FileWriter(TREE_FILE_LOCATION.substring(0, TREE_FILE_LOCATION.length()-3)+(very ? "_very" : "")+"_nice.tw");
        // The output name drops the last three characters of the tree path, so graph1.tw becomes
        // graph1_nice.tw, or graph1_very_nice.tw when very is set.
        PrintWriter printWriter = new PrintWriter(fileWriter);
        // The root id goes out as a 'c' line, which .tw readers skip as a comment, so the file
        // stays readable as a plain decomposition.
        printWriter.print("c ROOT_NICE_TREE "+ niceTreeDecomposition.getRoot().id +"\n");
        printWriter.print(processedTreeDecomposition);
        printWriter.close();
    }

    /**
     * Get the graph
     */
    private static Graph<Integer> getGraph() throws IOException {
        // the graph file is read in the .gr format
        File graphFile = new File(GRAPH_FILE_LOCATION);
        return GraphFactory.graphFromGr(graphFile);
    }

    /**
     * Get the tree decomposition
     */
    private static TreeDecomposition<Integer> getTreeDecomposition(Graph<Integer> graph) throws FileNotFoundException {
        // get the treeDecomposition from file
        TreeDecomposition<Integer> treeDecomposition = new TreeDecomposition<>(graph);
        if (TREE_FILE_LOCATION == null)
            throw new FileNotFoundException("No tree decomposition file given");
        File treeDecompositionFile = new File(TREE_FILE_LOCATION);

        // lines starting with 'b' describe bags, lines starting with a number describe edges between bags
        Scanner scanner = new Scanner(treeDecompositionFile);

        HashMap<String, Bag<Integer>> bags = new HashMap<>();

        // traverse the tree decomposition
        while (scanner.hasNextLine()) {
            // Tokens must be separated by exactly one space; extra spaces give empty tokens that
            // fail Integer.valueOf.
            String[] data = scanner.nextLine().split(" "); // get line content
            // Lines that are neither bag lines nor numeric, such as the 's td' header or 'c'
            // comments, are skipped.
            if (data[0].equals("b")) { // is bag (of nodes)
                // get the vertices of the bag
                HashSet<Integer> bagVertices = new HashSet<>();
                // Token 0 is "b" and token 1 is the bag id, so vertices start at index 2.
                for(int i = 2; i < data.length; i++) {
                    bagVertices.add(Integer.valueOf(data[i]));
                }
                // add the bag to the tree decomposition
                Bag<Integer> bag = treeDecomposition.createBag(bagVertices);
                // Bags are keyed by their id text, so an edge line must come after both of its bag
                // lines; a repeated id keeps only the later bag in this map.
                bags.put(data[1], bag);
            } else if (isNumeric(data[0])) { // is edge between bags
                // add the edge to the tree decomposition
                treeDecomposition.addTreeEdge(bags.get(data[0]), bags.get(data[1]));
            }
        }

        scanner.close();
        return treeDecomposition;
    }

    /**
     * Check if a string is numeric
     * */
    private static boolean isNumeric(String str) {
        try {
            // Any text Double accepts counts, such as "1.5"; edge lookups still use the raw
            // strings.
            Double.parseDouble(str);
            return true;
        }
        catch(NumberFormatException e) {
            return false;
        }
    }
}
