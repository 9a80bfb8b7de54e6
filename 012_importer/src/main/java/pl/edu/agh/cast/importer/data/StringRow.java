/*
 * Stores one imported row as a growable list of string cells plus a non-negative row number. It
 * reads cells as properties, where a property name is either ROW_NUMBER or a decimal cell index.
 * Its meta property manager is set from outside. The writing, listener and event methods of the
 * property interface throw UnsupportedOperationException, so rows are read-only through that
 * interface. Rows compare by number and are equal when the number and all cells match.
 */
package pl.edu.agh.cast.importer.data;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.util.StringUtil;

public class StringRow implements IStringRow {

    private static final long serialVersionUID = -850953172034420574L;

    private ArrayList<String> values = Lists.newArrayList();
    private int number;
    private MetaPropertyManager mpm;

    public StringRow(int number) {
        Preconditions.checkArgument(number >= 0);
        this.number = number;
    }

    public StringRow(int number, String... values) {
        this(number);
        for (String value : values) {
            this.values.add(value);
        }
    }

    public void add(String s) {
        values.add(s);
    }

    @Override
    public String get(int index) {
        return values.get(index);
    }

    @Override
    public void set(int index, String value) {
        // Setting past the end pads with nulls only for a non-empty value. A null or empty value
        // past the end is dropped and the size stays the same. Example: with size 2, set(4, "x")
        // adds three nulls and then sets index 4, giving size 5.
        if (index >= size()) {
            if (!StringUtil.isNullOrEmpty(value)) {
                for (int i = size(); i <= index; i++) {
                    values.add(null);
                }
                values.set(index, value);
            }
        } else {
            values.set(index, value);
        }

    }

    @Override
    public void remove(int index) {
        values.remove(index);

    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The output is the number, a dash, then every cell followed by a semicolon. For example,
        // row 3 with cells a and b gives 3-a;b;, and a null cell prints as null.
        sb.append(number + "-"); //$NON-NLS-1$
        for (int i = 0; i < this.size(); i++) {
            sb.append(this.get(i) + ";"); //$NON-NLS-1$
        }
        return sb.toString();
    }

    @Override
    public List<String> asList() {
        return Collections.unmodifiableList(values);
    }

    @Override
    public void setMPM(MetaPropertyManager mpManager) {
        this.mpm = mpManager;
    }

    @Override
    public Object getPropertyValue(String name) {
        if (name.equals(ROW_NUMBER_PROPERTY)) {
            return getNumber();
        }
        // Any other name must parse as an integer, or NumberFormatException is thrown. An index at
        // or past the size yields null, while a negative index fails in the list lookup.
        Integer index = Integer.valueOf(name);
        if (index < size()) {
            return (this.get(index));
        }
        return null;
    }

    public void update(Observable o, Object arg) {
        throw new UnsupportedOperationException();
    }

    public boolean isValid() {
        return true;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        throw new UnsupportedOperationException();
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MetaPropertyManager getMetaPropertyManager() {
        return mpm;
    }

    public void setPropertyValue(String name, Object value) {
        throw new UnsupportedOperationException();

    }

    public void removePropertyValue(String name) {
        throw new UnsupportedOperationException();
    }

    public boolean isSuppressAllEvents() {
        return true;
    }

    public void setSuppressAllEvents(boolean flag) {
        throw new UnsupportedOperationException();

    }

    public Object getPropertyValue(MetaProperty metaProperty) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int compareTo(IStringRow o) {
        // A negative result puts this row first; for example, rows 2 and 5 give -3.
        return this.getNumber() - o.getNumber();
    }

    @Override
    public boolean equals(Object obj) {
        // Only StringRow instances can be equal. The meta property manager takes no part, which
        // matches hashCode.
        if (!(obj instanceof StringRow)) {
            return false;
        }
        StringRow that = (StringRow) obj;
        if (Objects.equal(number, that.number) && Objects.equal(values, that.values)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(number, values);
    }
}
