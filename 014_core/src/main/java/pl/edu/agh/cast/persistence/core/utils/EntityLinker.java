/*
 * Queues link tasks and resolves them against an EntityCache in one pass. Each task names a source
 * entity, held directly or by id, and a target id. For each resolved pair it either sets a
 * property on the source through PropertyInfo or calls an ILinkCallback. Tasks are added with
 * addTask before linkEntities is called. When missing entities are tolerated, unresolved tasks
 * stay queued for a later call with a fuller cache, and observers are notified after each
 * completed pass.
 */
package pl.edu.agh.cast.persistence.core.utils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import pl.edu.agh.cast.persistence.core.DataAccessException;
import pl.edu.agh.cast.persistence.core.config.PropertyInfo;
import pl.edu.agh.cast.util.UUID;

/**
 * Class that is designed to link entities based on entity cache
 */
public class EntityLinker extends Observable {
    /**
     * Pending tasks in insertion order; replaced by the unresolved remainder after each completed
     * linkEntities pass.
     */
    private List<LinkTask> callbacks = new LinkedList<LinkTask>();

    public void addTask(LinkTask task) {
        this.callbacks.add(task);
    }

    public void linkEntities(EntityCache cache) {
        // Strict mode: the first missing source or target throws DataAccessException.
        linkEntities(cache, true);
    }

    public void linkEntities(EntityCache cache, boolean errorWhenEntityMissing) {
        List<LinkTask> unprocessed = new LinkedList<LinkTask>();
        for (LinkTask holder : callbacks) {
            Object source = holder.source;
            // A directly held source is used as is; the cache is consulted only for id-based
            // tasks.
            if (source == null) {
                source = cache.getEntity(holder.sourceId);
            }
            // When this throws, callbacks is left unchanged, but links made earlier in the loop
            // stay applied, so a retry would run them again.
            if (source == null)
                if (errorWhenEntityMissing)
                    throw new DataAccessException(String.format("Cannot resolve source reference object with id: %s",
                            holder.sourceId));
                else {
                    unprocessed.add(holder);
                    continue;
                }

            // The target is always looked up by id, even when the source was held directly.
            Object target = cache.getEntity(holder.targetId);
            if (target == null)
                if (errorWhenEntityMissing)
                    throw new DataAccessException(String.format(
                            "Cannot resolve target reference object with id: %s. Source object is: %s",
                            holder.targetId, source.getClass()));
                else {
                    unprocessed.add(holder);
                    continue;
                }

            // The constructors set exactly one of propertyInfo and callback, so each task takes
            // exactly one of these two branches.
            if (holder.propertyInfo != null)
                holder.propertyInfo.setValue(source, target);
            else
                holder.callback.link(source, target);
        }
        // Example: with three tasks where only the second's target is absent and errors disabled,
        // the first and third are linked and only the second stays queued.
        this.callbacks = unprocessed;
        // Without setChanged, notifyObservers does nothing; observers receive a null argument.
        this.setChanged();
        this.notifyObservers();
    }

    public Collection<LinkTask> getTasksForSource(Object source) {
        Collection<LinkTask> targets = new LinkedList<LinkTask>();
        for (LinkTask holder : callbacks) {
            // Identity comparison, so only tasks built with that exact object match; id-based
            // tasks have a null source, so passing null returns all of them.
            if (holder.source == source) {
                targets.add(holder);
            }
        }
        return targets;
    }

    /**
     * Holder of source id, target id and callback to be used by EntityLinker
     */
    public static class LinkTask {
        private UUID sourceId;
        private Object source;
        private ILinkCallback callback;
        private UUID targetId;
        private PropertyInfo propertyInfo;

        /**
         * Every constructor rejects null arguments with IllegalArgumentException and sets one
         * source form and one linking form, leaving the other two fields null.
         */
        public LinkTask(Object source, UUID targetId, ILinkCallback callback) {
            if (source == null || targetId == null || callback == null)
                throw new IllegalArgumentException();
            this.source = source;
            this.targetId = targetId;
            this.callback = callback;
        }

        public LinkTask(UUID sourceId, UUID targetId, ILinkCallback callback) {
            if (sourceId == null || targetId == null || callback == null)
                throw new IllegalArgumentException();
            this.sourceId = sourceId;
            this.targetId = targetId;
            this.callback = callback;
        }

        public LinkTask(Object source, UUID targetId, PropertyInfo propertyInfo) {
            if (source == null || targetId == null || propertyInfo == null)
                throw new IllegalArgumentException();
            this.source = source;
            this.targetId = targetId;
            this.propertyInfo = propertyInfo;
        }

        public LinkTask(UUID sourceId, UUID targetId, PropertyInfo propertyInfo) {
            if (sourceId == null || targetId == null || propertyInfo == null)
                throw new IllegalArgumentException();
            this.sourceId = sourceId;
            this.targetId = targetId;
            this.propertyInfo = propertyInfo;
        }

        public UUID getSourceId() {
            return sourceId;
        }

        public Object getSource() {
            return source;
        }

        public ILinkCallback getCallback() {
            return callback;
        }

        public UUID getTargetId() {
            return targetId;
        }

        public PropertyInfo getPropertyInfo() {
            return propertyInfo;
        }

    }
}
