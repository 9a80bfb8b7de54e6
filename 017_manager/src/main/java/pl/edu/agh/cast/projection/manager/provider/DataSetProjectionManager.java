/*
 * Resolves the column layout used to show a data set. It first looks for a stored projection from
 * DataSetProjectionProvider and otherwise for a registered template under the same id. A stored
 * projection is merged with a freshly generated one, so that properties added since saving still
 * get columns. Template-based and generated layouts are built by the ProjectionGenerator. When no
 * custom type id is given, the type to show is taken from a default-type registry or chosen by
 * counting each type's assignable elements.
 */
package pl.edu.agh.cast.projection.manager.provider;

import java.io.IOException;
import java.text.Collator;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.IDataSetProjectionManager;
import pl.edu.agh.cast.data.model.projection.template.ProjectionTemplate;
import pl.edu.agh.cast.projection.manager.registry.DefaultTypesRegistry;
import pl.edu.agh.cast.projection.manager.registry.ProjectionTemplateRegistry;

final class DataSetProjectionManager implements IDataSetProjectionManager {

	private DataSetProjectionProvider dataSetProjectionProvider;
	private ProjectionGenerator generator;

	public DataSetProjectionManager() {
		this.dataSetProjectionProvider = new DataSetProjectionProvider();
		this.generator = new ProjectionGenerator();
	}

	@Override
	public DataSetProjection getProjection(IDataSet<?> dataSet) {
		// The data set's id in string form serves as the projection id.
		return getProjection(dataSet.getId().toString(), dataSet);
	}

	@Override
	public DataSetProjection getProjection(String projectionId,
			IDataSet<?> dataSet) {
		// A stored projection wins over a template with the same id. The provider hands back a
		// copy rather than its cached instance.
		DataSetProjection projection = dataSetProjectionProvider
				.getProjection(projectionId);
		if (projection != null) {
			fillUpDataSetProjection(projection, dataSet);
		}
		// Reached with null only when nothing is stored under the id. If no template is registered
		// either, the method returns null.
		if (projection == null) {
			ProjectionTemplate template = ProjectionTemplateRegistry
					.getInstance().getTemplate(projectionId);
			if (template != null) {
				projection = generator.generateProjection(template, dataSet);
			}
		}
		return projection;
	}

	@Override
	public DataSetProjection saveProjection(
			DataSetDescriptor dataSetDescriptor, DataSetProjection projection)
			throws IOException {
		return dataSetProjectionProvider.saveProjection(dataSetDescriptor,
				projection);
	}

	@Override
	public DataSetProjection getGeneratedProjection(IDataSet<?> dataSet,
			String customTypeId) {
		// The custom type id is passed both as the type to look up and as the type the fallback
		// template is built for. A template borrowed from a parent type is therefore rebuilt under
		// this type's id.
		return generator.generateProjection(
				generator.getTemplate(dataSet, customTypeId, customTypeId),
				dataSet);
	}

	@Override
	public DataSetProjection getGeneratedProjection(IDataSet<?> dataSet) {
		return getGeneratedProjection(dataSet, getTypeToView(dataSet));
	}

	private void fillUpDataSetProjection(DataSetProjection projection,
			IDataSet<?> dataSet) {
		// The generated projection gives the current column list and order. Stored columns are
		// swapped in by matching path, so saved column settings survive, new properties appear,
		// and stored columns whose path is no longer generated are dropped.
		DataSetProjection generatedProjeciton = getGeneratedProjection(dataSet,
				projection.getCustomTypeId());
		List<ColumnProjection> columns = new LinkedList<>(
				generatedProjeciton.getColumns());
		for (int i = 0; i < columns.size(); i++) {
			ColumnProjection column = columns.get(i);
			ColumnProjection dsColumn = projection.getColumn(column.getPath());
			if(dsColumn != null)
				columns.set(i, dsColumn);
		}
		projection.setColumns(columns);
	}

	/**
	 * Picks the type to show. The registry's default type is used if the data set has it and at
	 * least one element is assignable to it. Otherwise, among non-generic types and the most
	 * specific generic ones, the type with the most assignable elements wins. Ties go to the label
	 * sorting last under the default locale's Collator; for example, A(5), B(5), C(3) gives B.
	 */
	private String getTypeToView(IDataSet<?> dataSet) {
		String defaultTypeId = DefaultTypesRegistry.getInstance()
				.getDefaultType(dataSet);
		CustomType defaultType = dataSet.getCustomType(defaultTypeId);
		if (defaultType != null) {
			// A default type with no assignable elements falls through to the counting below.
			if (dataSet.getAssignableElements(defaultType).size() > 0)
				return defaultTypeId;
		}

		Collection<CustomType> genericTypesToView = ProjectionGenerator
				.getMostSpecificGenericTypes(dataSet);

		CustomType topElementsType = null;
		for (CustomType type : dataSet.getCustomTypes()) {
			if (!type.isGeneric() || genericTypesToView.contains(type)) {
				if (topElementsType == null) {
					topElementsType = type;
				} else {
					if (dataSet.getAssignableElements(type).size() > dataSet
							.getAssignableElements(topElementsType).size()) {
						topElementsType = type;
					} else if (dataSet.getAssignableElements(type).size() == dataSet
							.getAssignableElements(topElementsType).size()) {
						if (Collator.getInstance().compare(
								topElementsType.getLabel(), type.getLabel()) < 0) {
							topElementsType = type;
						}
					}
				}
			}
		}
		return topElementsType.getId();
	}
}
