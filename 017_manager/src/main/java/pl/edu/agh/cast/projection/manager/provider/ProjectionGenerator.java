/*
 * Builds DataSetProjection column layouts for a custom type from projection templates.
 * generateProjection first lays down the columns of the template and, recursively, of every
 * template it inherits from. It then adds a column for each remaining property of the type,
 * ordered parent-first and by display name, hidden unless the template shows unspecified
 * properties. A top-level column with a custom type id pulls in a generated sub-projection whose
 * columns are added hidden under two-segment paths. All columns share one LinkedHashMap keyed by
 * path, so insertion order gives column order and a later column with the same path replaces an
 * earlier one in its original position.
 */
package pl.edu.agh.cast.projection.manager.provider;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.projection.summary.SummaryComputerRegistry;
import pl.edu.agh.cast.data.model.projection.template.ColumnTemplate;
import pl.edu.agh.cast.data.model.projection.template.ProjectionTemplate;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ReferenceCollectionPropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.registry.CustomTypeTemplateRegistry;
import pl.edu.agh.cast.projection.manager.registry.DefaultTypesRegistry;
import pl.edu.agh.cast.projection.manager.registry.ProjectionTemplateRegistry;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Generator for projection based on given projection templates
 * 
 * see ProjectionTemplate
 */
public final class ProjectionGenerator {

	private static Logger log = Logger.getLogger(ProjectionGenerator.class);
	/**
	 * Templates and their parents are resolved through this singleton registry.
	 */
	ProjectionTemplateRegistry templateRegistry = ProjectionTemplateRegistry
			.getInstance();

	/**
	 * Generates projection for given DataSet and template
	 * 
	 * @param template
	 *            definition of the projection
	 * @param dataSet
	 *            DataSet for which projection is generated
	 * @return generated projection
	 */
	public DataSetProjection generateProjection(ProjectionTemplate template,
			IDataSet<?> dataSet) {
		Preconditions.checkNotNull(template); Preconditions.checkNotNull(dataSet);
		LinkedHashMap<PropertyPath, ColumnProjection> columns = new LinkedHashMap<PropertyPath, ColumnProjection>();

		// Inherited and explicit template columns go in first, so they keep the leading positions
		// in the final order.
		generateColumns(template,
				dataSet.getCustomType(template.getCustomTypeId()), columns);
		
		for (MetaProperty mp : getSortedProperties(dataSet, dataSet.getCustomType(template.getCustomTypeId()), new LinkedHashSet<MetaProperty>())) {
			// Only single-segment paths are checked, so a property already covered by a template
			// column gets no second column.
			if (!columns.containsKey(new PropertyPath(mp.getName()))) {
				if(!shouldOmitProperty(mp)) {
					ColumnProjection column = createColumn(dataSet,
						new ColumnTemplate(mp.getName()), mp, columns);
					// When showNotSpecifiedProperties is false, these extra columns are hidden
					// rather than dropped.
					column.setHidden(!template.isShowNotSpecifiedProperties());
				}
			}
		}

		// The result's column order is the map's insertion order.
		return new DataSetProjection(template.getId(), template.getId(),
				dataSet.getType(), template.getCustomTypeId(), new ArrayList<ColumnProjection>(
						columns.values()));
	}

	private void generateColumns(ProjectionTemplate template, CustomType type,
			LinkedHashMap<PropertyPath, ColumnProjection> columns) {
		// The inheritance chain is walked root-first, so a child template's column for the same
		// property replaces the parent's in place, and its new columns follow. Each parent
		// template is applied to the data set's custom type named by that parent.
		if (!Strings.isNullOrEmpty(template.getInherited())) {
			ProjectionTemplate parentTemplate = templateRegistry
					.getTemplate(template.getInherited());
			if (parentTemplate == null) {
				// A missing parent template is an error. A column that names an unknown property,
				// by contrast, is only logged and skipped.
				throw new IllegalArgumentException(String.format(
						"Cannot find parent template with id = '%s'",
						template.getInherited()));
			}
			generateColumns(parentTemplate, type.getDataSet()
					.getCustomType(parentTemplate.getCustomTypeId()), columns);
		}
		for (ColumnTemplate column : template.getColumns()) {
			MetaProperty mp = type.getMetaProperty(column.getProperty());
			if (mp == null) {
				log.warn(String.format("Cannot find property: %s",
						column.getProperty()));
				continue;
			}
			// An override is only logged. The put in createColumn replaces the value while keeping
			// the earlier position.
			if (columns.containsKey(new PropertyPath(mp.getName()))) {
				log.debug(String.format("Column is overridden: %s",
						column.getProperty()));
			}
			createColumn(type.getDataSet(), column, mp, columns);
		}
	}

	private ColumnProjection createColumn(IDataSet<?> dataSet,
			ColumnTemplate template, MetaProperty property,
			LinkedHashMap<PropertyPath, ColumnProjection> columns) {
		// The label and validator come from the template when it sets them, otherwise from the
		// property.
		ColumnProjection column = new ColumnProjection(new PropertyPath(
				template.getProperty()), getLabel(template, property),
				getValidator(template, property));
		column.setCustomTypeId(template.getCustomTypeId());
		setSummary(column, template.getSummaryId());
		
		columns.put(column.getPath(), column);
		
		if(!StringUtil.isNullOrEmpty(column.getCustomTypeId()) && column.getPath().getLength() == 1) {
			// The referenced type's template is found through getTemplate, so the sub-projection
			// carries its own default or inherited columns plus that type's extra properties.
			DataSetProjection subProjection = generateProjection(getTemplate(dataSet, column.getCustomTypeId(), column.getCustomTypeId()), dataSet);

			// With one column or none, nothing is expanded. For example, sub-columns name and code
			// under column owner become hidden columns at paths [owner, name] and [owner, code],
			// labelled "Owner label / Name label".
			if(subProjection.getColumns().size() > 1) {
				for(ColumnProjection c : subProjection.getColumns()) {
					// Only the first segment of each sub-column's path is kept.
					c.setPath(new PropertyPath(column.getPath().getSegments()[0]).append(c.getPath().getSegments()[0]));
					c.setHidden(true);
					c.setSubPropertyLabel(c.getLabel());
					c.setLabel(String.format("%s / %s", column.getLabel(), c.getLabel()));
					columns.put(c.getPath(), c);
					// Setting this after the put still takes effect, because the map holds the
					// same object.
					c.setCustomTypeId(template.getCustomTypeId());
				}
				return column;
			}
		}

		return column;
	}
	
	/**
	 * Collects a type's properties into result in display order. For a non-generic type, the
	 * parent's properties come first, with the recursion stopping at a generic type. Next come
	 * properties listed in the type's CustomTypeTemplate, in that template's map order, and then
	 * the type's own properties sorted by display name. The LinkedHashSet keeps the first position
	 * of a property added twice.
	 */
	private LinkedHashSet<MetaProperty> getSortedProperties(IDataSet<?> dataSet, CustomType type, LinkedHashSet<MetaProperty> result) {
		if(!type.isGeneric()) {
			getSortedProperties(dataSet, type.getParent(), result);
		}
		
		CustomTypeTemplate template = CustomTypeTemplateRegistry.getInstance()
				.getCustomTypeTemplate(type.getId());
		
		if (template != null) {
			for (String property : template.getPropertyMap().keySet()) {
				if(type.isNameRegistered(property)) {
					result.add(type.getMetaProperty(property));
				}
			}
		}
		
		List<MetaProperty> sortedTypeProps = new LinkedList<MetaProperty>();
		if(type.isGeneric()) {
			sortedTypeProps.addAll(type.getMetaProperties());
		} else {
			sortedTypeProps.addAll(type.getMetaProperties(false));
		}
		
		Collections.sort(sortedTypeProps, new Comparator<MetaProperty>() {
			@Override
			public int compare(MetaProperty o1, MetaProperty o2) {
				// Plain String.compareTo, so the order is case-sensitive and not locale-aware.
				return o1.getDisplayName().compareTo(o2.getDisplayName());
			}
		});
		
		for(MetaProperty mp : sortedTypeProps) {
			result.add(mp);
		}
		
		return result;
	}
	
	/**
	 * Returns type's default template if one is registered. Otherwise it takes the nearest
	 * ancestor's template and rebuilds it for originalType, keeping that template's columns and
	 * inherited id. With no ancestor at all, it returns a template built from originalType alone.
	 * For example, C with parent B whose default template is T gives a template for C with T's
	 * columns.
	 */
	ProjectionTemplate getTemplate(IDataSet<?> dataSet, String type, String originalType) {
		ProjectionTemplate template = templateRegistry.getDefaultTemplate(type);
		if (template != null) {
			return template;
		} else {
			CustomType parent = dataSet.getCustomType(type).getParent();
			if(parent != null) {
				ProjectionTemplate parentTemplate = getTemplate(dataSet, parent.getId(), originalType);				
				return new ProjectionTemplate(originalType, parentTemplate.getColumns(), true, parentTemplate.getInherited());
			} else {
				return new ProjectionTemplate(originalType);
			}
		}
	}
	
	/**
	 * Returns the data set's generic types minus those covered by a more specific one. A generic
	 * type is dropped when another generic type's base type is a subtype of its base type and both
	 * have the same number of assignable elements. The registry's default type is never dropped.
	 * For example, Entity(10) and its subtype Person(10) leave only Person, whereas Person(7)
	 * keeps both.
	 */
	public static Collection<CustomType> getMostSpecificGenericTypes(IDataSet<?> dataSet) {
		Collection<CustomType> genericTypes = new LinkedList<CustomType>();
		for(CustomType type : dataSet.getCustomTypes()) {
			if(type.isGeneric()) {
				genericTypes.add(type);
			}
		}
		
		// Removal is deferred to a set so that both loops iterate over an unchanged list.
		HashSet<CustomType> toRemove = new HashSet<CustomType>();
		
		for(CustomType analyzed : genericTypes) {
			if(analyzed.getId().equals(DefaultTypesRegistry.getInstance().getDefaultType(dataSet))) {
				continue;
			}
			for(CustomType t : genericTypes) {
				if(analyzed == t) {
					continue;
				}
				if(t.getBaseType().isSubtypeOf(analyzed.getBaseType())) {
					if(dataSet.getAssignableElements(t).size() == dataSet.getAssignableElements(analyzed).size()) {
						toRemove.add(analyzed);
						break;
					}
				}
			}
		}
		
		genericTypes.removeAll(toRemove);
		
		return genericTypes;
	}

	private PropertyValidator getValidator(ColumnTemplate template,
			MetaProperty property) {
		return template.getValidator() != null ? template.getValidator()
				: property.getType().getValidator();
	}

	private String getLabel(ColumnTemplate template, MetaProperty property) {
		return template.getLabel() != null ? template.getLabel() : property
				.getDisplayName();
	}

	private void setSummary(ColumnProjection column, String summaryId) {
		// A null or empty summary id leaves the column without summary computers.
		if (StringUtil.isNullOrEmpty(summaryId)) {
			return;
		}
		
		// A display computer is preferred. The object computer is looked up only when no display
		// computer has the id, and finding neither is only logged.
		column.setDisplaySummaryComputer(SummaryComputerRegistry.getInstance().getDisplaySummaryComputer(summaryId));
		if(column.getDisplaySummaryComputer() == null) {
			column.setObjectSummaryComputer(SummaryComputerRegistry.getInstance().getObjectSummaryComputer(summaryId));
		}
		
		if(column.getDisplaySummaryComputer() == null && column.getObjectSummaryComputer() == null) {
			log.error(String.format("Cannot find summary with id '%s'", summaryId));
		}
	}

	private boolean shouldOmitProperty(MetaProperty property) {
		// Reference-collection properties and VISUAL-category properties get no automatic column.
		// They can still appear through an explicit template column, which is not checked here.
		if(property.getType().equals(PropertyType.forType(ReferenceCollectionPropertyType.class))) {
			return true;
		}
		if(property.getCategory().equals("VISUAL")) {
			return true;
		}
		return false;
	}

}
