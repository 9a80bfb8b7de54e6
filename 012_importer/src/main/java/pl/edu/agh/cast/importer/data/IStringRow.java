/*
 * A numbered row of string cells that also exposes its cells as properties and orders rows by
 * their number.
 */
package pl.edu.agh.cast.importer.data;

import java.util.List;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;

public interface IStringRow extends IPropertyContainer, Comparable<IStringRow> {

    /**
     * Property name that yields the row number instead of a cell.
     */
    public static final String ROW_NUMBER_PROPERTY = "ROW_NUMBER";

    String get(int index);

    void set(int index, String value);

    void remove(int index);

    int size();

    int getNumber();

    List<String> asList();

    void setMPM(MetaPropertyManager mpManager);
}
