/*
 * Three credibility levels, each carrying a localized label that toString returns. String
 * serialization is delegated to the generic EnumSerializer through the nested converter named in
 * the annotation.
 */
package pl.edu.agh.cast.data.model.property;

import pl.edu.agh.cast.common.serialization.type.embedded.EnumSerializer;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;
import pl.edu.agh.cast.data.model.util.Messages;

@StringSerializable(Credibility.StringConverter.class)
public enum Credibility {
	CREDIBLE(Messages.Creditibility_0), INCREDIBLE(Messages.Creditibility_1), DOUBTFUL(Messages.Creditibility_2);
	private String label;

	Credibility(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	public static class StringConverter extends EnumSerializer<Credibility> {

		public StringConverter() {
			// The enum class object is passed so the generic serializer can resolve constants of
			// this type.
			super(Credibility.class);
		}
	}

}
