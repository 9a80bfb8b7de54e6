/*
 * Keeps the entity mapping configuration and an inheritance graph of entity classes. configure
 * gets an EntityInfo from the provider, initializes its properties with the serializer provider
 * and holds it as pending. acceptConfiguredEntities then adds every pending entity, together with
 * all its superclasses and interfaces, to the graph. getEntityInfo and both iterate methods see
 * accepted entities only. Walks share one version counter, so only the most recently started
 * iterator can still be used.
 */
package pl.edu.agh.cast.persistence.core.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Be aware: this class is not thread safe in general.
 */
public class EntityConfig {

	/**
	 * Chooses the direction a walk follows: up to supertypes or down to subtypes.
	 */
	private static interface INeighborsStrategy {
		public Iterator<TypeNode> getNeighbors(TypeNode current);
	}

	/**
	 * Each class gets one node. info stays null for classes added only as ancestors. version holds
	 * the number of the last walk that entered the node.
	 */
	private static class TypeNode {
		TypeNode(final Class<?> type, final EntityInfo info) {
			this.type = type;
			this.info = info;
		}

		Class<?> type;
		EntityInfo info;
		List<Class<?>> superTypes = new ArrayList<Class<?>>();
		List<Class<?>> subTypes = new ArrayList<Class<?>>();
		int version;
	}

	private Map<Class<?>, TypeNode> inheritanceGraph = new HashMap<Class<?>, TypeNode>();
	private Map<Class<?>, EntityInfo> unacceptedEntities = new HashMap<Class<?>, EntityInfo>();
	private final IEntityInfoProvider entityInfoProvider;
	/**
	 * Each new iterator raises this counter. It starts at 1 and nodes start at 0, so no node
	 * counts as visited before the first walk.
	 */
	private int iteratorVersion = 1;

	private final AttributeSetConfig attributeSetConfig;
	private final IPropertySerializerProvider propertySerializerProvider;

	public EntityConfig(final IEntityInfoProvider entityInfoProvider,
						final IPropertySerializerProvider propertySerializerProvider,
						final AttributeSetConfig attributeSetConfig) {
		this.entityInfoProvider = entityInfoProvider;
		this.propertySerializerProvider = propertySerializerProvider;
		this.attributeSetConfig = attributeSetConfig;
	}

	/**
	 * Returns the accepted info if there is one, otherwise the pending one. Otherwise it builds,
	 * initializes and stores a new pending info. A class that is known only as an ancestor (null
	 * info) goes to the provider. Two calls before acceptance return the same instance.
	 */
	public EntityInfo configure(Class<?> type) {
		TypeNode node = inheritanceGraph.get(type);
		if (node != null && node.info != null) {
			return node.info;
		}

		EntityInfo unacceptedEntity = unacceptedEntities.get(type);
		if (unacceptedEntity != null) {
			return unacceptedEntity;
		}

		unacceptedEntity = entityInfoProvider.getEntityInfo(type);
		initialize(unacceptedEntity);

		unacceptedEntities.put(type, unacceptedEntity);

		return unacceptedEntity;
	}

	/**
	 * Adds each pending entity to the graph and returns them. A type that is accepted again gets
	 * its node's info replaced.
	 */
	public Collection<EntityInfo> acceptConfiguredEntities() {
		for (EntityInfo eInfo : unacceptedEntities.values()) {
			addToInheritanceGraph(eInfo.getType(), eInfo);
		}

		Collection<EntityInfo> result = unacceptedEntities.values();
		// The field is replaced rather than cleared, so the values view returned to the caller
		// keeps its contents.
		unacceptedEntities = new HashMap<Class<?>, EntityInfo>();
		return result;
	}

	/**
	 * Returns null both for unknown classes and for ancestor-only nodes that have no info.
	 */
	public EntityInfo getEntityInfo(final Class<?> type) {
		TypeNode node = inheritanceGraph.get(type);

		if (node != null) {
			return node.info;
		} else {
			return null;
		}
	}

	/**
	 * Walks lazily from the class up through its superclasses and interfaces, and each iterator()
	 * call starts a new walk. An unknown class gives an empty iterator without raising the
	 * version.
	 */
	public <T> Iterable<T> iterateToRoot(final Class<?> type, final IValuesExtractor<T> extractor) {
		return new Iterable<T>() {

			public Iterator<T> iterator() {
				TypeNode node = inheritanceGraph.get(type);

				if (node == null) {
					return Collections.<T> emptyList().iterator();
				} else {
					// starting a new walk invalidates any earlier iterators
					return walkGraph(node, superTypesStrategy, extractor,
							++iteratorVersion);
				}
			}
		};
	}

	/**
	 * Works like iterateToRoot, but walks down through the subtypes.
	 */
	public <T> Iterable<T> iterateBranch(final Class<?> type, final IValuesExtractor<T> extractor) {
		return new Iterable<T>() {

			public Iterator<T> iterator() {
				TypeNode node = inheritanceGraph.get(type);

				if (node == null) {
					return Collections.<T> emptyList().iterator();
				} else {
					// starting a new walk invalidates any earlier iterators
					return walkGraph(node, subTypesStrategy, extractor,
							++iteratorVersion);
				}
			}
		};
	}

	private TypeNode addToInheritanceGraph(final Class<?> type, final EntityInfo eInfo) {
		TypeNode node = inheritanceGraph.get(type);

		if (node != null) {
			if (eInfo != null) {
				node.info = eInfo;
			}

			return node;
		}

		node = new TypeNode(type, eInfo);
		inheritanceGraph.put(type, node);

		Class<?> superClass = type.getSuperclass();

		if (superClass != null) {
			node.superTypes.add(superClass);
			addToInheritanceGraph(superClass, null).subTypes.add(type);
		}

		for (Class<?> implementedInterface : type.getInterfaces()) {
			node.superTypes.add(implementedInterface);
			addToInheritanceGraph(implementedInterface, null).subTypes.add(
					type);
		}

		return node;
	}

	/**
	 * The neighbor iterators turn stored classes back into their nodes. Each listed class already
	 * has a node, because addToInheritanceGraph creates the ancestor before it adds the edge.
	 */
	private final INeighborsStrategy subTypesStrategy = new INeighborsStrategy() {

		public Iterator<TypeNode> getNeighbors(TypeNode node) {

			return new Iterator<TypeNode>() {

				private Iterator<Class<?>> subClasses = node.subTypes.iterator();

				public boolean hasNext() {
					return subClasses.hasNext();
				}

				public TypeNode next() {
					return inheritanceGraph.get(subClasses.next());
				}

				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}
	};

	private final INeighborsStrategy superTypesStrategy = new INeighborsStrategy() {

		public Iterator<TypeNode> getNeighbors(TypeNode node) {

			return new Iterator<TypeNode>() {

				private Iterator<Class<?>> superClasses = node.superTypes
						.iterator();

				public boolean hasNext() {
					return superClasses.hasNext();
				}

				public TypeNode next() {
					return inheritanceGraph.get(superClasses.next());
				}

				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}
	};

	/**
	 * Walks depth first and lazily: it yields the extractor's values for current, then recurses
	 * into each neighbor not yet marked with this version. A class that can be reached by several
	 * paths, such as an interface that two ancestors implement, is therefore entered only once.
	 */
	private <T> Iterator<T> walkGraph(final TypeNode current, final INeighborsStrategy neighborsStrategy,
			final IValuesExtractor<T> extractor, final int version) {
		return new Iterator<T>() {

			private Iterator<TypeNode> neighborsIterator = neighborsStrategy
					.getNeighbors(current);
			private Iterator<T> valuesIterator = Arrays.asList(
					extractor.getValues(current.type, EntityConfig.this))
					.iterator();

			public boolean hasNext() {
				checkIterator();
				return valuesIterator.hasNext();
			}

			public T next() {
				checkIterator();
				return valuesIterator.next();
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}

			// The version check comes first, so a stale iterator fails on hasNext as well as on
			// next. When the current values run out, the loop replaces them with the walk of the
			// next unvisited neighbor. Nodes for which ENTITY yields an empty array are passed
			// over this way.
			private void checkIterator() {
				if (iteratorVersion != version) {
					throw new IllegalStateException(
							"Cannot iterate graph after other iteration has been started.");
				}

				while (!valuesIterator.hasNext()
						&& neighborsIterator.hasNext()) {
					TypeNode typeNode = neighborsIterator.next();
					if (typeNode.version != version) {
						typeNode.version = version;
						valuesIterator = walkGraph(typeNode, neighborsStrategy,
								extractor, version);
					}
				}
			}
		};
	}

	/**
	 * Initializes the id property first, if present, then the properties, references and reference
	 * lists. Each one receives the owning entity and the serializer provider.
	 */
	private void initialize(final EntityInfo eInfo) {
		if (eInfo.getIdProperty() != null) {
			eInfo.getIdProperty().initialize(eInfo, propertySerializerProvider);
		}
		for (PropertyInfo info : eInfo.getProperties()) {
			info.initialize(eInfo, propertySerializerProvider);
		}

		for (PropertyInfo info : eInfo.getReferences()) {
			info.initialize(eInfo, propertySerializerProvider);
		}

		for (CollectionInfo info : eInfo.getReferenceLists()) {
			info.initialize(eInfo, propertySerializerProvider);
		}
	}

	public AttributeSetConfig getAttributeSetConfig() {
		return attributeSetConfig;
	}

	public IPropertySerializerProvider getPropertySerializerProvider() {
		return propertySerializerProvider;
	}
}
