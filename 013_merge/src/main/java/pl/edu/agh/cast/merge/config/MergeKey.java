/*
 * Names one key property of a merge template; XStream reads and writes it as a key element with a
 * property attribute. Equality and the hash code depend only on the property name, which the
 * constructor requires to be non-null.
 */
package pl.edu.agh.cast.merge.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Objects;

@XStreamAlias("key")
public class MergeKey {

    @XStreamAlias("property")
    @XStreamAsAttribute
    private final String propertyName;

    public MergeKey(String propertyName) {
        this.propertyName = Objects.requireNonNull(propertyName);
    }

    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public int hashCode() {
        return propertyName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MergeKey) {
            return propertyName.equals(((MergeKey) obj).propertyName);
        }
        return false;
    }

}
