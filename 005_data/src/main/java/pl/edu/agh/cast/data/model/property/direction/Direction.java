package pl.edu.agh.cast.data.model.property.direction;

import pl.edu.agh.cast.common.serialization.type.embedded.EnumSerializer;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;
import pl.edu.agh.cast.data.model.util.Messages;

/**
 * Direction of a connection between two elements: none, one way or both ways. toString returns the
 * localized label; the stored form is the constant's name.
 */
@StringSerializable(Direction.StringConverter.class)
public enum Direction {
	NOT_DIRECTED(Messages.Direction_NotDirected), DIRECTED(Messages.Direction_Directed), BIDIRECTIONAL(
			Messages.Direction_Bidirectional);

	private final String label;

	Direction(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Converts a direction to its constant name and back.
	 */
	public static class StringConverter extends EnumSerializer<Direction> {

		public StringConverter() {
			super(Direction.class);
		}
	}

}
