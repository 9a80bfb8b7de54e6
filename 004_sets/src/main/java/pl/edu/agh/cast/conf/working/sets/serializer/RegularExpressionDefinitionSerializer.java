/*
 * Encodes one regular-expression definition as a two-entry chain through SerializerUtil: its
 * positive flag written as "true" or "false", then its pattern. Deserialization reads entry 0 as
 * the flag and entry 1 as the pattern.
 */
package pl.edu.agh.cast.conf.working.sets.serializer;

import pl.edu.agh.cast.conf.working.sets.DynamicMavenWorkingSet;
import pl.edu.agh.cast.conf.working.sets.DynamicMavenWorkingSet.RegularExpressionDefinition;
import pl.edu.agh.cast.conf.working.sets.util.SerializerUtil;

public final class RegularExpressionDefinitionSerializer
		implements
		IStringSerializer<DynamicMavenWorkingSet.RegularExpressionDefinition> {

	private final static RegularExpressionDefinitionSerializer INSTANCE;

	static {
		INSTANCE = new RegularExpressionDefinitionSerializer();
	}

	private RegularExpressionDefinitionSerializer() {

	}

	public static RegularExpressionDefinitionSerializer getInstance() {
		return INSTANCE;
	}

	@Override
	public String serialize(
			DynamicMavenWorkingSet.RegularExpressionDefinition object) {
		return SerializerUtil.serializeToChain(
				Boolean.toString(object.isPositive()), object.getRegExp());
	}

	@Override
	public RegularExpressionDefinition deserialize(String string) {
		String[] deserialized = SerializerUtil.deserializeFromChain(string);
		return new RegularExpressionDefinition(
				Boolean.parseBoolean(deserialized[0]), deserialized[1]);
	}

}
