/*
 * Runs the graph model library end to end from the command line. main parses the label and counts,
 * fills a default extension registry from the plugin.xml files on the class path, and builds one
 * node per count, each holding that many new nodes as its original elements. It runs the colouring
 * and then the sizing algorithm through apply and prints each node's colour and size. It then
 * prints the last node's label, two bendpoints serialized to text and parsed back, and the id and
 * label of a Person template. A count that is not all digits ends the program with status 1.
 */
package pl.edu.agh.cast.graph.model.example;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

import pl.edu.agh.cast.common.Dimension;
import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.ColorPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.util.Messages;
import pl.edu.agh.cast.data.model.visual.constant.IVisualIconPropertiesConstants.Properties;
import pl.edu.agh.cast.graph.model.ct.PersonCTFactory;
import pl.edu.agh.cast.graph.model.presentation.GraphDataSet;
import pl.edu.agh.cast.graph.model.presentation.GraphElement;
import pl.edu.agh.cast.graph.model.presentation.IGraphBasicNode;
import pl.edu.agh.cast.graph.model.presentation.IGraphConnection;
import pl.edu.agh.cast.graph.model.visual.BendpointsStringSerializer;
import pl.edu.agh.cast.graph.model.visual.ConnectionBendpoint;
import pl.edu.agh.cast.graph.model.visual.algorithm.AbstractGraphNodePropertyValueProvider;
import pl.edu.agh.cast.graph.model.visual.algorithm.coloring.ColorAssignmentType;
import pl.edu.agh.cast.graph.model.visual.algorithm.coloring.IconOriginalElementsCountColoringAlgorithm;
import pl.edu.agh.cast.graph.model.visual.algorithm.sizing.IconOriginalElementsCountSizingAlgorithm;
import pl.edu.agh.cast.graph.model.visual.label.ElementLabelParser;

/**
 * An example of the graph model library: a diagram data set of nodes standing for given numbers of
 * original elements, coloured and sized by those numbers, a node label parsed from a text with
 * [Property] tokens, the bendpoints of a connection serialized and read back, and a Person custom
 * type template.
 * <p>
 * Arguments: the label text, then the original-element count of each node.
 */
public final class GraphModelExample {

	private static final String DEFAULT_LABEL = "[Name]: [Icon width] x [Icon height], [Foreground color] ([Other])"; //$NON-NLS-1$

	/**
	 * Used when no counts follow the label, giving three nodes with 1, 4 and 10 original elements.
	 */
	private static final String[] DEFAULT_COUNTS = { "1", "4", "10" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private GraphModelExample() {
	}

	public static void main(String[] args) throws Exception {
		String label = args.length > 0 ? args[0] : DEFAULT_LABEL;
		List<Integer> counts = new ArrayList<Integer>();
		// Arguments after the label are the counts. With zero or one argument the defaults apply,
		// so the node list is never empty.
		for (String count : args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : DEFAULT_COUNTS) {
			// Only plain digits pass, so "-1" or "+3" exits with status 1. A digit string above
			// Integer.MAX_VALUE passes this check, but Integer.valueOf then throws
			// NumberFormatException.
			if (!count.matches("\\d+")) { //$NON-NLS-1$
				System.out.println("Not a count of original elements: " + count); //$NON-NLS-1$
				System.exit(1);
			}
			counts.add(Integer.valueOf(count));
		}
		startRegistry();

		// the diagram: one node per count, standing for that many original elements
		ExampleDataSet dataSet = new ExampleDataSet();
		// The node type gets the foreground colour, icon width and icon height properties, which
		// the printout and the bendpoints below read back.
		CustomType nodeType = dataSet.getCustomType(Type.fromClass(ExampleNode.class));
		nodeType.registerMetaProperty(property(Properties.FOREGROUND_COLOR,
				Messages.IVisualIconPropertiesConstants_ForeColor, ColorPropertyType.class));
		nodeType.registerMetaProperty(property(Properties.ICON_WIDTH,
				Messages.IVisualIconPropertiesConstants_1, IntegerPropertyType.class));
		nodeType.registerMetaProperty(property(Properties.ICON_HEIGHT,
				Messages.IVisualIconPropertiesConstants_2, IntegerPropertyType.class));
		List<ExampleNode> nodes = new ArrayList<ExampleNode>();
		for (int count : counts) {
			ExampleNode node = new ExampleNode();
			// Names are numbered from 1 by the list size before adding: Node 1, Node 2 and so on.
			node.setName("Node " + (nodes.size() + 1)); //$NON-NLS-1$
			List<ExampleNode> originals = new ArrayList<ExampleNode>();
			// Adds count fresh nodes, so a count of 0 leaves the list empty.
			for (int i = count; i > 0; i--) {
				originals.add(new ExampleNode());
			}
			node.setOriginalElements(originals);
			dataSet.addElement(node);
			nodes.add(node);
		}

		// Both algorithms receive this one map and read their own keys from it.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("COLOR_SCALE_RESOLUTION", 10); //$NON-NLS-1$
		parameters.put("LOWEST_VALUE_COLOR", new HexColor(0, 0, 255)); //$NON-NLS-1$
		parameters.put("HIGHEST_VALUE_COLOR", new HexColor(255, 0, 0)); //$NON-NLS-1$
		parameters.put("COLOR_ASSIGNMENT_METHOD", ColorAssignmentType.LINEAR); //$NON-NLS-1$
		parameters.put("LOWEST_VALUE_WIDTH", 16); //$NON-NLS-1$
		parameters.put("LOWEST_VALUE_HEIGHT", 16); //$NON-NLS-1$
		parameters.put("HIGHEST_VALUE_WIDTH", 64); //$NON-NLS-1$
		parameters.put("HIGHEST_VALUE_HEIGHT", 48); //$NON-NLS-1$
		apply(new IconOriginalElementsCountColoringAlgorithm(), parameters, dataSet);
		apply(new IconOriginalElementsCountSizingAlgorithm(), parameters, dataSet);

		StringBuilder colors = new StringBuilder("Colours:"); //$NON-NLS-1$
		StringBuilder sizes = new StringBuilder("Sizes:"); //$NON-NLS-1$
		for (ExampleNode node : nodes) {
			colors.append(String.format(" %s=#%s", node.getName(), //$NON-NLS-1$
					node.getPropertyValue(Properties.FOREGROUND_COLOR)));
			sizes.append(String.format(" %s=%sx%s", node.getName(), node.getPropertyValue(Properties.ICON_WIDTH), //$NON-NLS-1$
					node.getPropertyValue(Properties.ICON_HEIGHT)));
		}
		System.out.println(colors);
		System.out.println(sizes);
		// The node built from the last count.
		ExampleNode last = nodes.get(nodes.size() - 1);
		System.out.println("Label of " + last.getName() + ": " + new ElementLabelParser(last, label).parseLabel()); //$NON-NLS-1$ //$NON-NLS-2$

		// a connection from the first node to the last one, bent below both icons
		List<ConnectionBendpoint> bendpoints = new ArrayList<ConnectionBendpoint>();
		// Takes the first and the last node, which are the same node when only one count is given.
		for (ExampleNode end : Arrays.asList(nodes.get(0), last)) {
			// Reads the icon height the sizing algorithm set. If it were unset, unboxing null
			// would throw NullPointerException.
			int below = (Integer) end.getPropertyValue(Properties.ICON_HEIGHT);
			bendpoints.add(new ConnectionBendpoint(new Dimension(0, below), new Dimension(0, below), 0.5f));
		}
		BendpointsStringSerializer serializer = new BendpointsStringSerializer();
		String text = serializer.getString(bendpoints);
		// Prints the serialized text next to the list parsed back from it.
		System.out.println("Bendpoints: " + text + " read back as " + serializer.getObject(text)); //$NON-NLS-1$ //$NON-NLS-2$

		CustomTypeTemplate person = new ExamplePersonFactory().createCustomTypeTemplate();
		System.out.println("Template: " + person.getId() + " " + person.getLabel()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static MetaProperty property(String name, String displayName, Class<? extends Annotation> type) {
		return MetaProperty.builder().name(name).displayName(displayName).type(PropertyType.forType(type)).build();
	}

	/** Runs an algorithm on the data set and sets the property values it gives. */
	private static void apply(AbstractGraphNodePropertyValueProvider algorithm, Map<String, Object> parameters,
			ExampleDataSet dataSet) {
		// The parameters are given before the changes are asked for.
		algorithm.initialize(parameters);
		for (Map.Entry<IPropertyContainer, List<Pair<MetaProperty, Object>>> entry : algorithm
				.getPropertiesToModify(dataSet).entrySet()) {
			for (Pair<MetaProperty, Object> value : entry.getValue()) {
				// Sets each value on its container under the meta property's name.
				entry.getKey().setPropertyValue(value.getFirst().getName(), value.getSecond());
			}
		}
	}

	/** The extension registry with every plugin.xml on the class path, as the platform gives it. */
	private static void startRegistry() throws Exception {
		// The same object serves as master token and user token, and is passed again to
		// addContribution, which the registry checks against its master token.
		final Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		// Makes this registry the default that RegistryFactory returns.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		Enumeration<URL> xmls = GraphModelExample.class.getClassLoader().getResources("plugin.xml"); //$NON-NLS-1$
		while (xmls.hasMoreElements()) {
			URL xml = xmls.nextElement();
			// The manifest is resolved relative to each plugin.xml URL, i.e. META-INF/MANIFEST.MF
			// under the same root. If it cannot be opened, the exception ends main.
			try (InputStream manifest = new URL(xml, "META-INF/MANIFEST.MF").openStream(); //$NON-NLS-1$
			        InputStream in = xml.openStream()) {
				// Keeps the symbolic name before the first ";", dropping directives. A manifest
				// without Bundle-SymbolicName makes split throw NullPointerException.
				String bundle = new Manifest(manifest).getMainAttributes().getValue("Bundle-SymbolicName") //$NON-NLS-1$
				        .split(";")[0].trim(); //$NON-NLS-1$
				registry.addContribution(in, ContributorFactorySimple.createContributor(bundle), false, bundle, null,
				        token);
			}
		}
	}

	/** The diagram data set. */
	public static class ExampleDataSet extends GraphDataSet<ExampleNode> {

		private static final long serialVersionUID = 1L;

		@Override
		public Collection<? extends ExampleNode> getBasicNodes() {
			// Every element of the data set counts as a basic node.
			return getElements();
		}

		@Override
		public Collection<IGraphConnection<?>> getConnections() {
			// The data set itself reports no connections. Connections are kept only on the nodes.
			return Collections.emptyList();
		}
	}

	/** A diagram node. */
	public static class ExampleNode extends GraphElement<IElement> implements IGraphBasicNode<IGraphConnection<?>> {

		private static final long serialVersionUID = 1L;

		/**
		 * Each node's own connection list. The add and remove methods change it in place, and
		 * getConnections returns it without copying.
		 */
		private final List<IGraphConnection<?>> connections = new ArrayList<IGraphConnection<?>>();

		/**
		 * A new node starts at z index 0 and visible.
		 */
		private Integer zIndex = 0;

		private Boolean visible = true;

		@Override
		public Collection<IGraphConnection<?>> getConnections() {
			return connections;
		}

		@Override
		public void addAllConnections(Collection<? extends IGraphConnection<?>> added) {
			connections.addAll(added);
		}

		@Override
		public boolean removeAllConnections(Collection<? extends IGraphConnection<?>> removed) {
			return connections.removeAll(removed);
		}

		@Override
		public void addConnection(IGraphConnection<?> connection) {
			connections.add(connection);
		}

		@Override
		public boolean removeConnection(IGraphConnection<?> connection) {
			return connections.remove(connection);
		}

		@Override
		public void setZIndex(Integer zIndex) {
			this.zIndex = zIndex;
		}

		@Override
		public Integer getZIndex() {
			return zIndex;
		}

		@Override
		public void setVisible(Boolean visible) {
			this.visible = visible;
		}

		@Override
		public Boolean isVisible() {
			return visible;
		}
	}

	/** Person elements of the example's schema. */
	private static class ExamplePersonFactory extends PersonCTFactory {

		ExamplePersonFactory() {
			schemaID = "example"; //$NON-NLS-1$
			parentID = "ct://graph/default/basic-node"; //$NON-NLS-1$
			resourceID = "person.svg"; //$NON-NLS-1$
		}
	}
}
