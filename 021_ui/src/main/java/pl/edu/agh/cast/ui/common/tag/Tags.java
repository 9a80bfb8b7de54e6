/*
 * Keeps tags in insertion order and finds the ones that apply to a given element property by
 * asking each tag's assigner in turn. Both getters return read-only views.
 */
package pl.edu.agh.cast.ui.common.tag;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;

public final class Tags {

    private final List<Tag> tags = new LinkedList<Tag>();

    public void add(Tag tag) {
        // A second tag with an already used name fails with IllegalArgumentException; contains is
        // a linear scan that uses Tag.equals.
        Preconditions.checkArgument(!tags.contains(tag));
        tags.add(tag);
    }

    public List<Tag> getTags() {
        return Collections.unmodifiableList(tags);
    }

    public List<Tag> getTags(IPropertyContainer element, String propertyName, Object value) {
        List<Tag> result = new LinkedList<Tag>();
        for (Tag tag : tags) {
            if (tag.getAssigner().assign(element, propertyName, value)) {
                result.add(tag);
            }
        }
        return Collections.unmodifiableList(result);
    }
}
