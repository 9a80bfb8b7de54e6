/*
 * Models an edge between two node models whose endpoints are fixed at construction. Equality
 * ignores direction and the id and name: two connections match when they join the same two node
 * objects in either order.
 */
package pl.edu.agh.cast.ui.importer.graph.model;

import com.google.common.base.Objects;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;

public class ConnectionModel extends ElementModel implements IPropertyChangeProvider {
    private final NodeModel source;
    private final NodeModel target;

    public ConnectionModel(String id, String name, NodeModel source, NodeModel target) {
        super(id, name);
        this.source = source;
        this.target = target;
    }

    public NodeModel getSourceNode(){
        return source;
    }

    public NodeModel getTargetNode(){
        return target;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConnectionModel)) {
            return false;
        }
        ConnectionModel conn = (ConnectionModel) obj;
        // Endpoints are compared with ==, so A→B equals B→A, but a connection to a different
        // NodeModel instance with the same id does not match.
        if ((conn.source == this.source && conn.target == this.target)
                || (conn.source == this.target && conn.target == this.source)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // order-independent, as equals treats both directions as the same connection
        return Objects.hashCode(source) + Objects.hashCode(target);
    }
}
