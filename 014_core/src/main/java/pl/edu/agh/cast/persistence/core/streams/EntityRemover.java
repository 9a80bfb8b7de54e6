package pl.edu.agh.cast.persistence.core.streams;

import java.util.List;

import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.filters.IFilter;
import pl.edu.agh.cast.persistence.core.filters.IFilters;

/**
 * Removes the entities of one entity type that match a filter, together with their link rows.
 */
public class EntityRemover {

	private final IAttributeSetRemover attributeSetRemover;
	private final List<IAttributeSetRemover> relationsRemovers;
	private final EntityInfo entityInfo;
	private final IFilters filters;

	public EntityRemover(IAttributeSetRemover attributeSetRemover, List<IAttributeSetRemover> relationsRemovers,
			EntityInfo entityInfo, IFilters filters) {
		this.attributeSetRemover = attributeSetRemover;
		this.relationsRemovers = relationsRemovers;
		this.entityInfo = entityInfo;
		this.filters = filters;
	}

	/**
	 * The link rows go first, while the entities they start from can still be matched.
	 */
	public void remove(IFilter filter) {
		if (!relationsRemovers.isEmpty()) {
			IFilter linksFilter = filters.in("FirstId", entityInfo.getAlias(), //$NON-NLS-1$
					entityInfo.getIdProperty().getPropertyName(), filter);
			for (IAttributeSetRemover relationRemover : relationsRemovers) {
				relationRemover.remove(linksFilter);
			}
		}
		attributeSetRemover.remove(filter);
	}

	public void close() {
		attributeSetRemover.close();
		for (IAttributeSetRemover relationRemover : relationsRemovers) {
			relationRemover.close();
		}
	}
}
