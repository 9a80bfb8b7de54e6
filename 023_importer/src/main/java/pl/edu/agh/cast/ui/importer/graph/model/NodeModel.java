/*
 * Holds a graph node's position, icon id, icon size and its set of connections. The location is
 * kept in one mutable point that callers only ever receive copies of. Nodes hash by their id, so
 * they can be kept in hash sets such as the graph's node collection.
 */
package pl.edu.agh.cast.ui.importer.graph.model;

import com.google.common.base.Objects;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.draw2d.geometry.Point;

import pl.edu.agh.cast.common.Dimension;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;

public class NodeModel extends ElementModel  implements IPropertyChangeProvider {

    private static final Dimension DEFAULT_ICON_SIZE = new Dimension(64,64);
    
    /**
     * Mutated in place by setLocation and never handed out directly, so callers cannot move the
     * node without going through the setter.
     */
    private final Point location = new Point(0, 0);
    /**
     * Relies on ConnectionModel's direction-free equals and hashCode, so adding A→B and then B→A
     * stores a single connection.
     */
    private final Collection<ConnectionModel> connections = new HashSet<>();
    private String iconId;
    /**
     * Every node starts out sharing the same default instance until setIconSize replaces it.
     */
    private Dimension iconSize = DEFAULT_ICON_SIZE;

    public NodeModel(String id, String name, Integer x, Integer y,String iconId) {
        super(id,name);
        setIconId(iconId);
        setLocation(x,y);
    }

    public void addConnection(ConnectionModel connection) {
        connections.add(connection);
    }

    public Collection<ConnectionModel> getConnections() {
        return connections;
    }

    public Point getLocation() {
        return location.getCopy();
    }

    /**
     * The Integer arguments are unboxed into the point's int fields, so a null x or y throws
     * NullPointerException, also when passed through the constructor.
     */
    public void setLocation(Integer x, Integer y) {
        location.x = x;
        location.y = y;
    }

    public String getIconId() {
        return iconId;
    }

    public Dimension getIconSize() {
        return iconSize;
    }

    public void setIconSize(Dimension iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }
    
    /**
     * The hash follows the id from ElementModel, which does not change while the node is held in a
     * set. Guava's Objects.hashCode gives 0 for a null id.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }
    
}
