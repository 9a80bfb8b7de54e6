package pl.edu.agh.cast.statistic.provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ListDialog;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DateCollectionPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextArrayPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.statistic.model.StatisticsDataSet;
import pl.edu.agh.cast.statistic.model.StatisticsElement;
import pl.edu.agh.cast.statistic.projection.CountProjection;
import pl.edu.agh.cast.statistic.projection.DistinctValuesProjection;
import pl.edu.agh.cast.statistic.projection.SumOfIntegersProjection;
import pl.edu.agh.cast.statistic.projection.group.SinglePropertyGroupProjection;
import pl.edu.agh.cast.statistic.restriction.Filters;
import pl.edu.agh.cast.statistic.util.Messages;

/**
 * Statistics of the input elements grouped by the values of one property (chosen by the user, by
 * default the first one): the number of elements of each group, the sums of the integer properties
 * (over the elements that have a value) and the distinct values of the date properties.
 */
public class PropertyStatisticsProvider extends AbstractStatisticsProvider<StatisticsDataSet, StatisticsElement> {

	/** Name of the statistics property holding the number of elements of a group. */
	public static final String COUNT = "COUNT"; //$NON-NLS-1$

	/** Prefix of the statistics properties holding the sums of integer properties. */
	public static final String SUM_PREFIX = "SUM_"; //$NON-NLS-1$

	/** Prefix of the statistics properties holding the distinct values of date properties. */
	public static final String DISTINCT_PREFIX = "DISTINCT_"; //$NON-NLS-1$

	protected static final PropertyType INTEGER_TYPE = PropertyType.forType(IntegerPropertyType.class);

	protected static final PropertyType DATE_TYPE = PropertyType.forType(DatePropertyType.class);

	private static final PropertyType TEXT_ARRAY_TYPE = PropertyType.forType(TextArrayPropertyType.class);

	private static final PropertyType TEXT_TYPE = PropertyType.forType(TextPropertyType.class);

	/** Name of the property the elements are grouped by; null until chosen or computed. */
	private String groupPropertyName;

	/** Properties of the input elements by name, read at the start of each computation. */
	private Map<String, MetaProperty> inputProperties = Collections.emptyMap();

	private Type inputElementsType;

	/** Custom type of the statistics elements of the data set being computed. */
	private CustomType statisticsType;

	/**
	 * Reads the properties of the input elements and, when no property has been chosen yet, groups
	 * by the first candidate property.
	 */
	@Override
	public StatisticsDataSet statistics(Collection<IDataSet<? extends IElement>> dataSets,
			IProgressStatusMonitor progressMonitor) {
		inputProperties = readProperties(dataSets);
		inputElementsType = Type.getAcceptedTypes(dataSets.iterator().next().getType()).iterator().next();
		List<MetaProperty> candidates = getCandidateProperties(dataSets);
		if (groupPropertyName == null && !candidates.isEmpty()) {
			groupPropertyName = candidates.get(0).getName();
		}
		return super.statistics(dataSets, progressMonitor);
	}

	@Override
	protected Collection<StatisticsRunConfig> createStatisticsRunConfigurations() {
		Collection<StatisticsRunConfig> configs = new ArrayList<StatisticsRunConfig>();
		StatisticsRunConfig countConfig = createGroupedRunConfig();
		countConfig.addProjection(new CountProjection(COUNT));
		addStatisticsProperty(COUNT, Messages.PropertyStatisticsProvider_Count, INTEGER_TYPE);
		configs.add(countConfig);

		for (MetaProperty property : inputProperties.values()) {
			if (property.getName().equals(groupPropertyName)) {
				continue;
			}
			if (INTEGER_TYPE.equals(property.getType())) {
				// the sum runs only on the elements having a value, since a missing one cannot be added
				StatisticsRunConfig sumConfig = createGroupedRunConfig();
				sumConfig.setFilter(Filters.notNull(property.getName()));
				sumConfig.addProjection(new SumOfIntegersProjection(property.getName(), SUM_PREFIX + property.getName()));
				addStatisticsProperty(SUM_PREFIX + property.getName(),
						NLS.bind(Messages.PropertyStatisticsProvider_Sum, property.getDisplayName()), INTEGER_TYPE);
				configs.add(sumConfig);
			} else if (DATE_TYPE.equals(property.getType())) {
				countConfig.addProjection(new DistinctValuesProjection(property.getName(),
						DISTINCT_PREFIX + property.getName()));
				addStatisticsProperty(DISTINCT_PREFIX + property.getName(),
						NLS.bind(Messages.PropertyStatisticsProvider_Distinct, property.getDisplayName()),
						PropertyType.forType(DateCollectionPropertyType.class));
			}
		}
		return configs;
	}

	/**
	 * Returns a run configuration grouping by the chosen property, whose value becomes a property
	 * of the statistics elements; without one all elements make a single group.
	 */
	private StatisticsRunConfig createGroupedRunConfig() {
		StatisticsRunConfig config = new StatisticsRunConfig();
		MetaProperty groupProperty = inputProperties.get(groupPropertyName);
		if (groupProperty != null) {
			// an array (text array) equals only itself, so its elements are grouped by its text
			final boolean array = TEXT_ARRAY_TYPE.equals(groupProperty.getType());
			config.addGroupProjection(new SinglePropertyGroupProjection(groupPropertyName, groupPropertyName) {
				@Override
				protected Object extractKey(Object propertyValue) {
					return array && propertyValue != null ? StringUtils.join((Object[]) propertyValue, "; ") : propertyValue; //$NON-NLS-1$
				}
			});
			addStatisticsProperty(groupPropertyName, groupProperty.getDisplayName(), array ? TEXT_TYPE
					: groupProperty.getType());
		}
		return config;
	}

	/**
	 * Registers a property of the statistics elements, unless it is registered already.
	 */
	protected void addStatisticsProperty(String name, String displayName, PropertyType type) {
		if (statisticsType.getMetaProperty(name) == null) {
			statisticsType.registerMetaProperty(MetaProperty.builder().name(name).displayName(displayName).type(type)
					.build());
		}
	}

	/**
	 * @return the name of the property the elements are grouped by
	 */
	protected String getGroupPropertyName() {
		return groupPropertyName;
	}

	/**
	 * @return the custom type of the statistics elements of the data set being computed
	 */
	protected CustomType getStatisticsType() {
		return statisticsType;
	}

	@Override
	protected StatisticsElement createNewStatisticsElement() {
		return new StatisticsElement();
	}

	@Override
	protected StatisticsDataSet createStatisticsDataSet(String name) {
		StatisticsDataSet dataSet = new StatisticsDataSet(name, this);
		statisticsType = dataSet.getCustomType(CustomTypeUtil.getCTIdentifier(StatisticsElement.class));
		return dataSet;
	}

	@Override
	protected Type getInputElementsType() {
		return inputElementsType;
	}

	@Override
	public boolean isConfigurable() {
		return true;
	}

	/**
	 * Lets the user choose the property to group by among the candidate properties of the input.
	 */
	@Override
	public boolean configure(Collection<? extends IDataSet<? extends IElement>> dataSets) {
		ListDialog dialog = new ListDialog(Display.getCurrent().getActiveShell());
		dialog.setTitle(Messages.PropertyStatisticsProvider_ConfigureTitle);
		dialog.setMessage(getConfigureMessage());
		dialog.setContentProvider(ArrayContentProvider.getInstance());
		dialog.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((MetaProperty) element).getDisplayName();
			}
		});
		dialog.setInput(getCandidateProperties(dataSets));
		if (dialog.open() != Window.OK || dialog.getResult().length == 0) {
			return false;
		}
		groupPropertyName = ((MetaProperty) dialog.getResult()[0]).getName();
		return true;
	}

	/**
	 * @return the message of the configuration dialog
	 */
	protected String getConfigureMessage() {
		return Messages.PropertyStatisticsProvider_ConfigureMessage;
	}

	/**
	 * @return true if the elements may be grouped by the property; any property may be here
	 */
	protected boolean isCandidate(MetaProperty property) {
		return true;
	}

	private List<MetaProperty> getCandidateProperties(Collection<? extends IDataSet<? extends IElement>> dataSets) {
		List<MetaProperty> result = new ArrayList<MetaProperty>();
		for (MetaProperty property : readProperties(dataSets).values()) {
			if (isCandidate(property)) {
				result.add(property);
			}
		}
		return result;
	}

	/**
	 * Collects the properties of all custom types of the data sets, the first of each name kept.
	 */
	private static Map<String, MetaProperty> readProperties(Collection<? extends IDataSet<? extends IElement>> dataSets) {
		Map<String, MetaProperty> result = new LinkedHashMap<String, MetaProperty>();
		for (IDataSet<? extends IElement> dataSet : dataSets) {
			for (CustomType customType : dataSet.getCustomTypes()) {
				for (MetaProperty property : customType.getMetaProperties()) {
					if (!result.containsKey(property.getName())) {
						result.put(property.getName(), property);
					}
				}
			}
		}
		return result;
	}
}
