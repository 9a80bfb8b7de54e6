/*
 * Describes a tag by its name, an ITagAssigner that decides whether the tag applies to an element
 * property, and an IColorFactory for its colour, all set once in the constructor. The name must
 * pass the StringUtil.isNullOrEmpty check, and the other two must be non-null. Equality and hash
 * code use only the name, so tags with the same name but different assigners or colours count as
 * equal; Tags relies on this to reject duplicates.
 */
package pl.edu.agh.cast.ui.common.tag;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.util.StringUtil;

public final class Tag {

    private final String id;
    private final String name;
    private final ITagAssigner assigner;
    private final IColorFactory colorFactory;

    public Tag(String name, ITagAssigner assigner, HexColor color) {
        this(name, assigner, ColorFactory.color(color));
    }

    public Tag(String name, ITagAssigner assigner, IColorFactory colorFactory) {
        Preconditions.checkArgument(!StringUtil.isNullOrEmpty(name));
        Preconditions.checkNotNull(assigner);
        Preconditions.checkNotNull(colorFactory);

        // The id is derived from the name, so a tag named "Work" gets the id "#TAG: Work", and
        // equal tags always share an id.
        this.id = String.format("#TAG: %s", name);
        this.name = name;
        this.assigner = assigner;
        this.colorFactory = colorFactory;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public IColorFactory getColorFactory() {
        return colorFactory;
    }

    public ITagAssigner getAssigner() {
        return assigner;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Tag) {
            return Objects.equal(this.name, ((Tag) obj).name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
