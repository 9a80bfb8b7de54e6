/*
 * Loads stored operator specifications and their parameters when constructed, and registers new
 * specifications. tryAddMetadata either reuses the ids of a stored specification with the same
 * unique name, or assigns fresh random ids and writes the specification and its parameters out.
 * The constructor reads specifications, then plain parameters, then list parameters, all through
 * one shared linker and cache, and links them only after every read has finished.
 * getOperatorSpecifications returns the same list that tryAddMetadata searches and appends to.
 */
package pl.edu.agh.cast.data.persistence.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.data.operator.ListParameter;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.data.operator.Parameter;
import pl.edu.agh.cast.persistence.core.config.EntityConfig;
import pl.edu.agh.cast.persistence.core.config.EntityInfo;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.streams.EntityReader;
import pl.edu.agh.cast.persistence.core.streams.EntityStreamFactory;
import pl.edu.agh.cast.persistence.core.streams.EntityWriter;
import pl.edu.agh.cast.persistence.core.utils.EntityCache;
import pl.edu.agh.cast.persistence.core.utils.EntityLinker;
import pl.edu.agh.cast.util.UUID;

public class WorkflowMetadataManager {
    /**
     * The getter hands out this list itself, so outside changes to it alter which names
     * tryAddMetadata treats as already stored.
     */
    private final List<OperatorSpecification> operatorSpecifications = new ArrayList<OperatorSpecification>();

    private final EntityStreamFactory entityStreamFactory;

    public WorkflowMetadataManager(EntityStreamFactory entityStreamFactory, EntityConfig config, IFilters filters,
            IGroups groups) {
        this.entityStreamFactory = entityStreamFactory;

        EntityLinker linker = new EntityLinker();
        EntityCache cache = new EntityCache();

        // read entities from streams and link
        for (Object entity : readEntities(config.getEntityInfo(OperatorSpecification.class), filters, groups,
                linker, cache)) {
            // Only specifications are kept in the list; the two parameter reads below discard
            // their returned lists and serve only to fill the shared linker and cache.
            getOperatorSpecifications().add((OperatorSpecification) entity);
        }

        readEntities(config.getEntityInfo(Parameter.class), filters, groups, linker, cache);
        readEntities(config.getEntityInfo(ListParameter.class), filters, groups, linker, cache);

        // Runs after all three reads, so every entity read is already in the cache when linking
        // happens.
        linker.linkEntities(cache);
    }

    /**
     * Reads all entities of one type; the reader is closed even when a read fails. A type with no
     * entity info is skipped, leaving nothing loaded for it.
     */
    private List<Object> readEntities(EntityInfo entityInfo, IFilters filters, IGroups groups, EntityLinker linker,
            EntityCache cache) {
        List<Object> entities = new ArrayList<Object>();
        if (entityInfo != null) {
            // The passed filters and groups are used only through none().
            EntityReader reader = entityStreamFactory.createEntityReader(entityInfo, filters.none(), groups.none());
            try {
                reader.initialize(linker, cache);
                Object entity = reader.read();
                // A null from read ends the stream, so reading stops at the first null.
                while (entity != null) {
                    entities.add(entity);
                    entity = reader.read();
                }
            } finally {
                reader.close();
            }
        }
        return entities;
    }

    public boolean tryAddMetadata(OperatorSpecification spec) {
        for (OperatorSpecification s : getOperatorSpecifications()) {
            // A specification whose unique name is null never matches and always goes down the add
            // path. Otherwise the first stored specification with an equal name wins.
            if (spec.getUniqueName() != null && spec.getUniqueName().equals(s.getUniqueName())) {
                spec.setId(s.getId());

                // Ids are copied by position and the loop stops at the shorter list. For example,
                // with 3 new inputs and 2 stored ones, the third input keeps whatever id it
                // already had.
                Iterator<AbstractParameter> it = spec.getInputParameters().iterator();
                Iterator<AbstractParameter> it2 = s.getInputParameters().iterator();
                while (it.hasNext() && it2.hasNext()) {
                    AbstractParameter p1 = it.next();
                    AbstractParameter p2 = it2.next();
                    p1.setId(p2.getId());
                }
                
                it = spec.getOutputParameters().iterator();
                it2 = s.getOutputParameters().iterator();
                while (it.hasNext() && it2.hasNext()) {
                    AbstractParameter p1 = it.next();
                    AbstractParameter p2 = it2.next();
                    p1.setId(p2.getId());
                }

                // In this branch nothing is appended or written; only the ids on spec were
                // changed.
                return false;
            }
        }

        // The spec is appended before ids are set and before anything is written, so it stays in
        // the list even if a write throws.
        operatorSpecifications.add(spec);
        spec.setId(UUID.randomUUID());
        for (AbstractParameter p : spec.getInputParameters())
            p.setId(UUID.randomUUID());
        for (AbstractParameter p : spec.getOutputParameters())
            p.setId(UUID.randomUUID());

        EntityWriter writer = entityStreamFactory.createEntityWriter(OperatorSpecification.class);
        try {
            writer.write(spec);
        } finally {
            writer.close();
        }

        EntityWriter pwriter = entityStreamFactory.createEntityWriter(Parameter.class);
        try {
            EntityWriter lwriter = entityStreamFactory.createEntityWriter(ListParameter.class);
            try {
                // A Parameter goes to the Parameter writer, and every other AbstractParameter goes
                // to the list writer. The nested finally blocks close both writers even when
                // creating the second writer or a write fails.
                for (AbstractParameter p : spec.getInputParameters())
                    if (p instanceof Parameter)
                        pwriter.write(p);
                    else
                        lwriter.write(p);
                for (AbstractParameter p : spec.getOutputParameters())
                    if (p instanceof Parameter)
                        pwriter.write(p);
                    else
                        lwriter.write(p);
            } finally {
                lwriter.close();
            }
        } finally {
            pwriter.close();
        }

        return true;
    }

    /**
     * This is the live list rather than a copy.
     */
    public List<OperatorSpecification> getOperatorSpecifications() {
        return operatorSpecifications;
    }
}
