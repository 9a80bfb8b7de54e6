/*
 * Base for root tree providers: they have no parent and no backing object, and they expose a
 * label, an icon, a priority and a list of children that loadItems fills, by default while the
 * object is being built.
 */
package pl.edu.agh.cast.ui.viewer.provider;

import java.util.List;

import org.eclipse.swt.graphics.Image;

import pl.edu.agh.cast.ui.common.viewer.ITreeItem;
import pl.edu.agh.cast.ui.common.viewer.provider.ITreeItemProvider;

public abstract class AbstractTreeItemProvider implements ITreeItemProvider {

    protected String label;
    protected Image image;
    protected List<ITreeItem> children;

    protected int priority;

    protected AbstractTreeItemProvider() {
        this(true);
    }

    /**
     * When loadOnInit is true, loadItems runs before any subclass constructor body or field
     * initializer, so an override must not depend on subclass fields.
     */
    protected AbstractTreeItemProvider(boolean loadOnInit) {
        if (loadOnInit) {
            loadItems();
        }
    }

    public List<ITreeItem> getItems() {
        return getChildren();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Object getParent() {
        return null;
    }

    public boolean hasParent() {
        return false;
    }

    public List<ITreeItem> getChildren() {
        return children;
    }

    public Object getObject() {
        return null;
    }

    public Image getIcon() {
        return image;
    }

    public void setIcon(Image image) {
        this.image = image;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Needs children to be set, so loadItems must have run first when the provider was built with
     * loadOnInit false.
     */
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isDynamic() {
        return false;
    }
}
