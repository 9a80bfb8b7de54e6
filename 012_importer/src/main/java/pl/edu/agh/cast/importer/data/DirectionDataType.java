/*
 * Wraps an importer direction as a serializable value, with two shared constants and a localized
 * display string. XStream stores only the direction, as an attribute. The static constants and the
 * localizer are left out of the output.
 */
package pl.edu.agh.cast.importer.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import pl.edu.agh.cast.data.model.property.direction.ImporterDirectionType;
import pl.edu.agh.cast.importer.util.DirectionLocalizer;

@XStreamAlias(value = "Direction")
public class DirectionDataType {

    public static final String INBOUND_STRING = ImporterDirectionType.INBOUND.name();
    public static final String OUTBOUND_STRING = ImporterDirectionType.OUTBOUND.name();
    @XStreamOmitField
    public static final DirectionDataType INBOUND = new DirectionDataType(ImporterDirectionType.INBOUND);
    @XStreamOmitField
    public static final DirectionDataType OUTBOUND = new DirectionDataType(ImporterDirectionType.OUTBOUND);
    @XStreamOmitField
    private static final DirectionLocalizer LOCALIZER = new DirectionLocalizer();
    @XStreamAsAttribute
    private ImporterDirectionType direction;

    public DirectionDataType(ImporterDirectionType direction) {
        this.direction = direction;
    }

    public ImporterDirectionType getDirection() {
        return direction;
    }

    /**
     * Returns a fresh array on each call, so callers cannot change the shared order of the two
     * constants.
     */
    public static DirectionDataType[] values() {
        return new DirectionDataType[] { INBOUND, OUTBOUND };
    }

    @Override
    public String toString() {
        // Display text comes from the localizer, keyed by the enum constant name, such as INBOUND.
        return LOCALIZER.getLocalizedValue(getDirection().name());
    }

}
