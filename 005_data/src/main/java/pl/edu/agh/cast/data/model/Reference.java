/*
 * Holds a named link from an entity in one data set to a referenced entity in a data set that may
 * differ. Equality and hashing use the five link fields but ignore id, so two references with
 * different ids but the same endpoints and name are equal. clone copies only those five fields, so
 * the copy keeps its own freshly generated id.
 */
package pl.edu.agh.cast.data.model;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.util.UUID;

/**
 * Represents a reference between entities. Contains two types of data. Some of
 * these fields refer to referenced entity object. The definition of such field
 * has following convention - 'referenced' in the beginning of the name.
 * 
 * 
 */
public class Reference implements Cloneable {

    /**
     * Every new instance starts with a random id; setId replaces it.
     */
    private UUID id = UUID.randomUUID();
    private UUID entityId;
    private UUID dataSetId;
    private UUID referencedEntityId;
    private UUID referencedDataSetId;
    private String name;

    private static final int HASH_SEED = 23;
    private static final int ODD_PRIME_NUMBER = 37;

    @Id
    @Value
    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    @Value
    public UUID getEntityId() {
        return entityId;
    }

    public void setEntityId(UUID entityId) {
        this.entityId = entityId;
    }

    /**
     * Only dataSetId and name are marked as indexed values.
     */
    @Value(isIndexed = true)
    public UUID getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(UUID dataSetId) {
        this.dataSetId = dataSetId;
    }

    @Value
    public UUID getReferencedEntityId() {
        return referencedEntityId;
    }

    public void setReferencedEntityId(UUID referencedEntityId) {
        this.referencedEntityId = referencedEntityId;
    }

    @Value
    public UUID getReferencedDataSetId() {
        return referencedDataSetId;
    }

    public void setReferencedDataSetId(UUID referencedDataSetId) {
        this.referencedDataSetId = referencedDataSetId;
    }

    @Value(isIndexed = true)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Reference)) {
            return false;
        }

        Reference ref = (Reference) o;
        // The id is deliberately not compared, so a clone equals its source even though their ids
        // differ.
        if (same(dataSetId, ref.dataSetId) && same(entityId, ref.entityId) && same(name, ref.name)
                && same(referencedDataSetId, ref.referencedDataSetId) && same(referencedEntityId, ref.referencedEntityId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = HASH_SEED;
        // Fields are folded in this fixed order as result = 37 * result + fieldHash, with 0 for
        // null; with all five null the result is 23 * 37^5 = 1594911011.
        for (Object field : new Object[] { dataSetId, entityId, name, referencedDataSetId, referencedEntityId }) {
            result = hash(result, field == null ? 0 : field.hashCode());
        }
        return result;
    }

    @Override
    public Reference clone() {
        // The new instance generates its own random id in its field initializer, which is why the
        // id is not copied.
        Reference replicatedReference = new Reference();
        replicatedReference.setDataSetId(dataSetId);
        replicatedReference.setEntityId(entityId);
        replicatedReference.setName(name);
        replicatedReference.setReferencedDataSetId(referencedDataSetId);
        replicatedReference.setReferencedEntityId(referencedEntityId);

        return replicatedReference;
    }

    private static boolean same(final Object a, final Object b) {
        // Null-safe comparison: two nulls match, and a null never matches a non-null value.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Integer overflow from repeated multiplication wraps silently, which is acceptable for a hash
     * value.
     */
    private static int firstTerm(final int seed) {
        return ODD_PRIME_NUMBER * seed;
    }

    private int hash(final int seed, final int value) {
        return firstTerm(seed) + value;
    }

}
