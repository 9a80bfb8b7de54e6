/*
 * Turns a DynamicMavenWorkingSet into one string and back: each regular-expression definition is
 * encoded by RegularExpressionDefinitionSerializer and the pieces are joined through
 * SerializerUtil.serializeToChain. Deserialization splits the chain with
 * SerializerUtil.deserializeFromChain and rebuilds each definition in the same order. Callers
 * share one instance from getInstance().
 */
package pl.edu.agh.cast.conf.working.sets.serializer;

import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.cast.conf.working.sets.DynamicMavenWorkingSet;
import pl.edu.agh.cast.conf.working.sets.DynamicMavenWorkingSet.RegularExpressionDefinition;
import pl.edu.agh.cast.conf.working.sets.util.SerializerUtil;

public final class DynamicMavenWorkingSetSerializer implements IStringSerializer<DynamicMavenWorkingSet> {

	private final static DynamicMavenWorkingSetSerializer INSTANCE;

	private static RegularExpressionDefinitionSerializer regExpSerializer;

	static {
		INSTANCE = new DynamicMavenWorkingSetSerializer();
		// The constructor does not use regExpSerializer, so assigning it after INSTANCE is
		// harmless; both are set before any method can run.
		regExpSerializer = RegularExpressionDefinitionSerializer.getInstance();
	}

	private DynamicMavenWorkingSetSerializer() {

	}

	public static DynamicMavenWorkingSetSerializer getInstance() {
		return INSTANCE;
	}

	@Override
	public String serialize(DynamicMavenWorkingSet object) {
		List<String> serializedRegExps = new ArrayList<String>();
		for (RegularExpressionDefinition definition : object.getRegExps()) {
			serializedRegExps.add(regExpSerializer.serialize(definition));
		}
		return SerializerUtil
				.serializeToChain(serializedRegExps.toArray(new String[0]));
	}

	@Override
	public DynamicMavenWorkingSet deserialize(String string) {
		List<RegularExpressionDefinition> definitions = new ArrayList<RegularExpressionDefinition>();
		String[] deserialized = SerializerUtil.deserializeFromChain(string);
		for (String regExpDef : deserialized) {
			definitions.add(regExpSerializer.deserialize(regExpDef));
		}
		return new DynamicMavenWorkingSet(definitions);
	}

}
