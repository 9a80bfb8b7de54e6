/*
 * Metadata manager that reports the entity types a data source will have after conversion instead
 * of the types it stores. getStoredEntities lists, for each compatible or convertible data set
 * whose processing is scheduled, the target data set type and its element types, then adds the
 * stored names that match one of the predefined classes. getOriginalStoredEntities still exposes
 * the stored list, which readers of old-format data need.
 */
package pl.edu.agh.cast.persistence.versioning.utils;

import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.cast.data.model.Reference;
import pl.edu.agh.cast.data.model.workflow.Argument;
import pl.edu.agh.cast.data.model.workflow.ElementHistoryEntry;
import pl.edu.agh.cast.data.model.workflow.Operation;
import pl.edu.agh.cast.data.model.workflow.Substitution;
import pl.edu.agh.cast.data.operator.ListParameter;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.data.operator.Parameter;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary.DataSetCompatibility;
import pl.edu.agh.cast.data.persistence.config.CastMetadataManager;
import pl.edu.agh.cast.data.persistence.utils.CustomType;

public class CastMetadataManagerOverride extends CastMetadataManager {

	private final CompatibilitySummary compatibilitySummary;

	public CastMetadataManagerOverride(CompatibilitySummary compatibilitySummary) {
		super();
		this.compatibilitySummary = compatibilitySummary;
	}

	/**
	 * Bypasses the override below and returns the names actually stored in the data source.
	 */
	public String[] getOriginalStoredEntities() {
		return super.getStoredEntities();
	}

	@Override
	public String[] getStoredEntities() {
		final List<String> storedEntities = new ArrayList<String>();
		addStoredEntities(storedEntities, compatibilitySummary.getCompatibleDataSets());
		addStoredEntities(storedEntities, compatibilitySummary.getConvertibleDataSets());
		// Stored names other than the predefined classes are dropped, because converted sets are
		// already listed by their target types.
		for (String storedEntity : super.getStoredEntities()) {
			for (Class<?> clazz : PREDEFINED_TYPES) {
				if (clazz.getName().equals(storedEntity)) {
					storedEntities.add(storedEntity);
					break;
				}
			}
		}
		return storedEntities.toArray(new String[storedEntities.size()]);
	}

	private void addStoredEntities(final List<String> storedEntities,
			DataSetCompatibility[] dsCompatibilities) {
		for (DataSetCompatibility dsCompatibility : dsCompatibilities) {
			// Entries not scheduled for processing add nothing, so their types are not reported.
			if (dsCompatibility.isProcessingScheduled()) {
				storedEntities.add(dsCompatibility.getTarget().getType());
				for (String elementType : dsCompatibility.getTarget().getElementTypes()) {
					storedEntities.add(elementType);
				}
			}
		}
	}

	/**
	 * Classes whose stored names are passed through unchanged.
	 */
	private static final Class<?>[] PREDEFINED_TYPES = new Class<?>[] { Reference.class, Argument.class,
			Operation.class, Substitution.class, OperatorSpecification.class, Parameter.class, ListParameter.class,
			ElementHistoryEntry.class, CustomType.class };
}
