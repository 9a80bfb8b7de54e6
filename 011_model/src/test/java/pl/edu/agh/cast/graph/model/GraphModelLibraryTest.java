/*
 * Exercises the graph model library through small fakes. Nodes and data sets are dynamic proxies
 * that answer only the methods named in a map, so the colouring and sizing algorithms see just a
 * meta property manager and a count of original elements. Each algorithm is given a parameter map
 * through initialize before getPropertiesToModify. Its result maps each node to its property
 * changes, in the order the node's meta properties were registered. The legend, label parser,
 * bendpoint serializer and custom-type factory are checked on real objects, the legend through the
 * nested LegendDataSet and LegendEntry classes.
 */
package pl.edu.agh.cast.graph.model;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.edu.agh.cast.common.Dimension;
import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.metadata.annotations.AcceptedTypes;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ColorPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.graph.model.ct.PersonCTFactory;
import pl.edu.agh.cast.graph.model.legend.AbstractLegendModel;
import pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel;
import pl.edu.agh.cast.graph.model.legend.ILegendElement;
import pl.edu.agh.cast.graph.model.presentation.GraphDataSet;
import pl.edu.agh.cast.graph.model.presentation.GraphElement;
import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;
import pl.edu.agh.cast.graph.model.presentation.IGraphDataSet;
import pl.edu.agh.cast.graph.model.presentation.IGraphElement;
import pl.edu.agh.cast.graph.model.visual.BendpointsStringSerializer;
import pl.edu.agh.cast.graph.model.visual.ConnectionBendpoint;
import pl.edu.agh.cast.graph.model.visual.algorithm.GraphPropertyValueChangeUtil;
import pl.edu.agh.cast.graph.model.visual.algorithm.coloring.ColorAssignmentType;
import pl.edu.agh.cast.graph.model.visual.algorithm.coloring.IconOriginalElementsCountColoringAlgorithm;
import pl.edu.agh.cast.graph.model.visual.algorithm.sizing.IconOriginalElementsCountSizingAlgorithm;
import pl.edu.agh.cast.graph.model.visual.label.ElementLabelParser;
import pl.edu.agh.cast.tests.TestRegistry;

/**
 * Graph model library: colouring and sizing algorithms, legend model, label parser, bendpoint
 * serializer and custom-type templates.
 */
public class GraphModelLibraryTest {

	@BeforeClass
	public static void registry() {
		// Loads the 005_data registry once, before any test of the class builds model types.
		TestRegistry.load("005_data");
	}

	@Test
	public void coloringSpreadsNodesOverTheColorScale() {
		// The counts are 0, 4 and 10 original elements. Only FOREGROUND_COLOR is registered, so
		// each node gets one change, read at index 0.
		List<IGraphBasicNode> nodes = nodes(0, 4, 10, "FOREGROUND_COLOR");

		Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> result = colorNodes(
				ColorAssignmentType.LINEAR, nodes);

		// The smallest count takes the lowest colour and the largest the highest. 4 lies between 0
		// and 10, so it lands on the middle of the three colours, (100, 50, 0).
		assertEquals(new HexColor(0, 0, 0), result.get(nodes.get(0)).get(0).getSecond());
		assertEquals(new HexColor(100, 50, 0), result.get(nodes.get(1)).get(0).getSecond());
		assertEquals(new HexColor(200, 100, 0), result.get(nodes.get(2)).get(0).getSecond());
	}

	@Test
	public void logarithmicColoringKeepsValuesOnTheColorScale() {
		// With counts 1, 2 and 2, the two top nodes share the highest colour and the node with 1
		// takes the lowest.
		List<IGraphBasicNode> nodes = nodes(1, 2, 2, "FOREGROUND_COLOR");

		Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> result = colorNodes(
				ColorAssignmentType.LOGARITHMIC, nodes);

		assertEquals(new HexColor(0, 0, 0), result.get(nodes.get(0)).get(0).getSecond());
		assertEquals(new HexColor(200, 100, 0), result.get(nodes.get(2)).get(0).getSecond());
		HexColor[] scale = { new HexColor(0, 0, 0), new HexColor(100, 50, 0), new HexColor(200, 100, 0) };
		// On a logarithmic scale, a value just above the minimum of the range 1..17 must still
		// fall on the scale, here on its first colour.
		assertEquals(scale[0], GraphPropertyValueChangeUtil.matchColorToPropertyValue(scale, 1.5, 1, 17,
				ColorAssignmentType.LOGARITHMIC));
	}

	/** Colours the nodes on a three-colour scale from black to (200, 100, 0). */
	private static Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> colorNodes(ColorAssignmentType method,
			List<IGraphBasicNode> nodes) {
		IconOriginalElementsCountColoringAlgorithm algorithm = new IconOriginalElementsCountColoringAlgorithm();
		Map<String, Object> parameters = new HashMap<String, Object>();
		// A resolution of 3 gives the steps black, (100, 50, 0) and (200, 100, 0), with the middle
		// step halfway between the two end colours.
		parameters.put("COLOR_SCALE_RESOLUTION", 3);
		parameters.put("LOWEST_VALUE_COLOR", new HexColor(0, 0, 0));
		parameters.put("HIGHEST_VALUE_COLOR", new HexColor(200, 100, 0));
		parameters.put("COLOR_ASSIGNMENT_METHOD", method);
		// The parameters take effect through initialize, which is called before the nodes are
		// coloured.
		algorithm.initialize(parameters);
		return algorithm.getPropertiesToModify(dataSet(nodes));
	}

	@Test
	public void sizingScalesIconsBetweenTheBounds() {
		IconOriginalElementsCountSizingAlgorithm algorithm = new IconOriginalElementsCountSizingAlgorithm();
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("LOWEST_VALUE_WIDTH", 16);
		parameters.put("LOWEST_VALUE_HEIGHT", 10);
		parameters.put("HIGHEST_VALUE_WIDTH", 48);
		parameters.put("HIGHEST_VALUE_HEIGHT", 20);
		algorithm.initialize(parameters);
		// Width is registered before height, so index 0 of each node's changes is the width and
		// index 1 the height.
		List<IGraphBasicNode> nodes = nodes(0, 5, 10, "ICON_WIDTH", "ICON_HEIGHT");

		Map<IPropertyContainer, List<Pair<MetaProperty, Object>>> result = algorithm
				.getPropertiesToModify(dataSet(nodes));

		assertEquals(16, result.get(nodes.get(0)).get(0).getSecond());
		// Count 5 is halfway from 0 to 10, so the width is 16 + 0.5 × (48 − 16) = 32 and the
		// height is 10 + 0.5 × (20 − 10) = 15.
		assertEquals(32, result.get(nodes.get(1)).get(0).getSecond());
		assertEquals(15, result.get(nodes.get(1)).get(1).getSecond());
		// The largest count takes the highest height, 20.
		assertEquals(20, result.get(nodes.get(2)).get(1).getSecond());
	}

	@Test
	public void legendKeepsIndexesEqualToPositions() {
		LegendDataSet dataSet = new LegendDataSet();
		AbstractLegendModel legend = new AbstractLegendModel();
		// LegendDataSet accepts IAbstractLegendModel, so the legend can be added to it. The count
		// at the end shows that the entries are counted by the data set as well.
		dataSet.addElement(legend);
		LegendEntry a = new LegendEntry(), b = new LegendEntry(), c = new LegendEntry();

		legend.addNode(a);
		legend.addNode(c);
		// Adding a and c and then inserting b after a gives a, b, c. Removing a leaves b, c.
		legend.addNodeAfter(a, b);
		legend.removeNode(a);

		assertEquals(Arrays.asList(b, c), new ArrayList<ILegendElement>(legend.getNodes()));
		// Removing the first entry renumbers the rest, so indexes stay equal to positions: b moves
		// from 1 to 0 and c from 2 to 1.
		assertEquals(0, b.getIndex());
		assertEquals(1, c.getIndex());
		// The removed entry a is no longer counted: the legend plus the entries b and c make
		// three.
		assertEquals(3, dataSet.getLegendElements().size() + dataSet.getLegend().size());
	}

	@Test
	public void labelParserReplacesKnownPropertiesOnly() {
		// The custom type of IGraphElement, taken from the data set, defines which bracketed names
		// the parser may fill.
		CustomType customType = new LegendDataSet().getCustomType(Type.fromClass(IGraphElement.class));
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getCustomType", customType);
		// The proxy returns "Smith" for every property value asked for, whatever the name.
		answers.put("getPropertyValue", "Smith");

		String label = new ElementLabelParser(proxy(IGraphElement.class, answers), "[Name] ([Other])\nend")
				.parseLabel();

		// [Name] is a property of the type and becomes Smith, while [Other] is not and stays as
		// typed. Carriage returns are dropped so the comparison holds whichever line separator the
		// parser writes.
		assertEquals("Smith ([Other])\nend", label.replace("\r", ""));
	}

	@Test
	public void bendpointsSerializeAndReadBack() throws Exception {
		BendpointsStringSerializer serializer = new BendpointsStringSerializer();
		List<ConnectionBendpoint> bendpoints = Arrays.asList(
				new ConnectionBendpoint(new Dimension(1, 2), new Dimension(3, 4), 0.5f),
				new ConnectionBendpoint(new Dimension(-5, 6), new Dimension(7, 8), 1f));

		String text = serializer.getString(bendpoints);
		List<ConnectionBendpoint> read = new ArrayList<ConnectionBendpoint>(serializer.getObject(text));

		// With Locale.ROOT the expected text is "1,2,3,4,0.500000;-5,6,7,8,1.000000". Commas
		// separate the four coordinates and the weight of one bendpoint, and semicolons separate
		// the bendpoints.
		assertEquals(String.format(Locale.ROOT, "%d,%d,%d,%d,%f;%d,%d,%d,%d,%f", 1, 2, 3, 4, 0.5f, -5, 6, 7, 8, 1f), text);
		// Reading back keeps the signs, the order of both dimensions and the weight.
		assertEquals(-5, read.get(1).getDimension1().width);
		assertEquals(8, read.get(1).getDimension2().height);
		assertEquals(0.5f, read.get(0).getWeight(), 0f);
	}

	@Test
	public void bendpointWeightSurvivesADecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// Polish formatting writes 0.5 as 0,5, whose comma would clash with the field separator.
		// The weight must still read back as 0.5.
		Locale.setDefault(new Locale("pl", "PL"));
		try {
			BendpointsStringSerializer serializer = new BendpointsStringSerializer();
			String text = serializer.getString(Arrays.asList(
					new ConnectionBendpoint(new Dimension(1, 2), new Dimension(3, 4), 0.5f)));

			assertEquals(0.5f, serializer.getObject(text).iterator().next().getWeight(), 0f);
		} finally {
			// Restores the default so that later tests run under the locale they started with.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void customTypeTemplateIsBuiltFromTheFactory() {
		// An anonymous subclass sets the protected identifiers in an instance initializer, before
		// createCustomTypeTemplate runs.
		CustomTypeTemplate template = new PersonCTFactory() {
			{
				schemaID = "billing";
				parentID = "ct://billing/default/element";
				resourceID = "person.svg";
			}
		}.createCustomTypeTemplate();

		assertEquals("ct://billing/generic/person", template.getId());
		assertEquals("ct://billing/default/element", template.getParentId());
		assertEquals("Person", template.getLabel());
		assertEquals("person.svg", template.getPropertyInitialValuesMap().get("RESOURCE_ID"));
		// BIRTH_DATE is defined by the factory itself, with the display name "Date of birth".
		assertEquals("Date of birth", template.getPropertyMap().get("BIRTH_DATE").getDisplayName());
	}

	@Test(expected = IllegalStateException.class)
	public void customTypeTemplateNeedsAllIdentifiers() {
		// No identifier is set, so creating the template must fail.
		new PersonCTFactory() {
		}.createCustomTypeTemplate();
	}

	/** Nodes with the given numbers of original elements and meta properties. */
	private static List<IGraphBasicNode> nodes(int first, int second, int third, String... properties) {
		List<IGraphBasicNode> nodes = new ArrayList<IGraphBasicNode>();
		// One node is made per count, each with its own meta property manager.
		for (int count : new int[] { first, second, third }) {
			MetaPropertyManager manager = new MetaPropertyManager();
			for (String property : properties) {
				// Names starting with ICON become integer properties and all others become colour
				// properties.
				manager.registerMetaProperty(MetaProperty.builder().name(property).displayName(property)
						.type(PropertyType.forType(property.startsWith("ICON") ? IntegerPropertyType.class
								: ColorPropertyType.class)).build());
			}
			Map<String, Object> answers = new HashMap<String, Object>();
			answers.put("getMetaPropertyManager", manager);
			// Only the size of this list matters to the algorithms here; its items are null.
			answers.put("getOriginalElements", Collections.nCopies(count, null));
			nodes.add(proxy(IGraphBasicNode.class, answers));
		}
		return nodes;
	}

	private static IGraphDataSet<?> dataSet(List<IGraphBasicNode> nodes) {
		// The data set answers only getBasicNodes.
		return proxy(IGraphDataSet.class, Collections.<String, Object> singletonMap("getBasicNodes", nodes));
	}

	/** An interface instance that answers the named methods, with identity equality. */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final Map<String, Object> answers) {
		// Each call is answered by the method's name, and methods missing from the map return
		// null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			switch (method.getName()) {
			case "hashCode":
				// Identity hashCode and equals let the proxies serve as keys of the result maps,
				// which the tests look up by node.
				return System.identityHashCode(self);
			case "equals":
				return self == args[0];
			default:
				return answers.get(method.getName());
			}
		});
	}

	/** A diagram data set that also holds legends. */
	@ModelType
	@AcceptedTypes({ IGraphBasicNode.class, IGraphElement.class, IAbstractLegendModel.class, ILegendElement.class })
	public static class LegendDataSet extends GraphDataSet<IGraphElement<? extends IElement>> {
		private static final long serialVersionUID = 1L;

		// The set has no nodes or connections; it is used only to hold a legend and to look up a
		// custom type.
		@Override
		public Collection<? extends IGraphBasicNode> getBasicNodes() {
			return Collections.emptyList();
		}

		@Override
		public Collection<? extends IGraphConnection> getConnections() {
			return Collections.emptyList();
		}
	}

	/** A legend entry keeping its index and label. */
	public static class LegendEntry extends GraphElement<IElement> implements ILegendElement {
		private static final long serialVersionUID = 1L;
		/**
		 * Position of the entry in its legend, which the legend model keeps equal to its place as
		 * entries are added and removed.
		 */
		private int index;
		private String label;

		@Override
		public int getIndex() {
			return index;
		}

		@Override
		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public void setLabel(String label) {
			this.label = label;
		}

		/**
		 * Target type, resource id and colour are not kept: the getters return null and the
		 * setters do nothing.
		 */
		@Override
		public Type getTargetType() {
			return null;
		}

		@Override
		public void setTargetType(Type type) {
		}

		@Override
		public String getResourceId() {
			return null;
		}

		@Override
		public void setResourceId(String id) {
		}

		@Override
		public HexColor getColor() {
			return null;
		}

		@Override
		public void setColor(HexColor color) {
		}
	}
}
