/*
 * Collects the graph's nodes in a hash set, so re-adding an equal node is ignored; getNodes
 * returns that live set.
 */
package pl.edu.agh.cast.ui.importer.graph.model;

import java.util.Collection;
import java.util.HashSet;

public class GraphModel {
    private final Collection<NodeModel> nodes = new HashSet<>();
    
    public void addNode(NodeModel node) {
        nodes.add(node);
    }
    
    public Collection<NodeModel> getNodes(){
        return nodes;
    }
    
}
