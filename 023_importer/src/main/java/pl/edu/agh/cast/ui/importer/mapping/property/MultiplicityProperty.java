/*
 * Defines a property-table row for an element's multiplicity. Its label comes from a localized
 * key, and the editor is built lazily per table item and bound to the element config given at
 * construction.
 */
package pl.edu.agh.cast.ui.importer.mapping.property;

import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.ui.common.propertytable.PropertyTable;
import pl.edu.agh.cast.ui.common.propertytable.editor.AbstractPropertyTableEditor;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.util.Messages;

/**
 * This class define new property for Property Table that holds instance of {@link MultiplicityEditor} with label show
 * {@link #PROPERTY_KEY}.
 */
public class MultiplicityProperty extends Property {

    /**
     * Used both as the row key and as its visible label, so the text comes from the localized
     * messages.
     */
    public static final String PROPERTY_KEY = Messages.MultiplicityProperty_Multiplicity;

    private final ElementConfig element;

    public MultiplicityProperty(final PropertyTable table, final ElementConfig element) {
        super(table, PROPERTY_KEY, null);
        this.element = element;
    }

    @Override
    protected AbstractPropertyTableEditor createNewEditor(final TableItem tableItem) {
        // Every editor created here receives the same element config, so edits apply to that
        // element.
        return new MultiplicityEditor(tableItem, element);
    }

    @Override
    public MultiplicityEditor getEditor() {
        return (MultiplicityEditor) super.getEditor();
    }

}
