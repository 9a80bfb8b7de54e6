/*
 * Keeps two entries in the inherited key-value metadata store of a data source. The first is a
 * random data context UUID, assigned once when the data source is first created. The second is a
 * text record of which data set classes, at which model version, have been stored there. The
 * record is a list of entries joined by ';', each entry being type, version and description
 * followed by zero or more element class names, all joined by ','. validateDataSetVersion reads
 * that record through getDataSetsVersionsInDataSource, checks and extends it, then writes the
 * whole record back.
 */
package pl.edu.agh.cast.data.persistence.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.metadata.MetadataUtil;
import pl.edu.agh.cast.data.model.metadata.ModelMetadata;
import pl.edu.agh.cast.data.persistence.CompatibilitySummary.DataSetVersion;
import pl.edu.agh.cast.persistence.core.config.MetadataManager;
import pl.edu.agh.cast.persistence.core.connectivity.IDataSourceManager;
import pl.edu.agh.cast.persistence.core.filters.IFilters;
import pl.edu.agh.cast.persistence.core.group.IGroups;
import pl.edu.agh.cast.persistence.core.streams.IAttributeSetStreamFactory;
import pl.edu.agh.cast.util.UUID;

public class CastMetadataManager extends MetadataManager {

    private static Logger log = Logger.getLogger(CastMetadataManager.class);

    /**
     * Keys under which the two values are kept through the inherited get and put.
     */
    private static final String DATA_CONTEXT_ID_KEY = "DATA_CONTEXT_ID_KEY";
    private static final String DATA_SETS_VERSIONS_KEY = "DATA_SETS_VERSIONS_KEY";

    @Override
    public void initialize(boolean dataSourceNewlyCreated, IAttributeSetStreamFactory attributeSetStreamFactory, IFilters filters, IGroups groups, IDataSourceManager dataSourceManager) {
        super.initialize(dataSourceNewlyCreated, attributeSetStreamFactory, filters, groups, dataSourceManager);
        // The ID is only generated for a fresh data source; an existing one keeps the ID it
        // already stored.
        if (dataSourceNewlyCreated) {
            setDataContextID(UUID.randomUUID());
        }
    }

    public final UUID getDataContextID() {
        String dataContextId = get(DATA_CONTEXT_ID_KEY);
        // Null when no ID has been stored under the key yet.
        if (dataContextId == null) {
            return null;
        } else {
            return UUID.fromString(dataContextId);
        }
    }

    public final void setDataContextID(UUID id) {
        if (id == null) {
            throw new IllegalArgumentException();
        }
        put(DATA_CONTEXT_ID_KEY, id.toString());
    }

    public final DataSetVersion[] getDataSetsVersionsInDataSource() {
        String value = get(DATA_SETS_VERSIONS_KEY);
        if (value != null) {
            // Example: 'a.Set,2,Graph,a.Node,a.Edge;b.Set,1,' gives two entries; the first has
            // element types a.Node and a.Edge, the second an empty description and no element
            // types.
            String[] versions = value.split(";");
            DataSetVersion[] result = new DataSetVersion[versions.length];
            for (int i = 0; i < result.length; i++) {
                // The limit of -1 keeps trailing empty fields, so an empty description still
                // yields three fields.
                String[] fields = versions[i].split(",", -1);
                String type = fields[0];
                String version = fields[1];
                String description = fields[2];
                String[] elementTypes;
                if (fields.length > 3) {
                    elementTypes = Arrays.copyOfRange(fields, 3, fields.length);
                } else {
                    elementTypes = new String[0];
                }
                result[i] = new DataSetVersion(type, version, description, elementTypes);
            }
            return result;
        } else {
            // An absent record means nothing has been stored yet, so the result is an empty array
            // rather than null.
            return new DataSetVersion[0];
        }
    }

    public final void validateDataSetVersion(IDataSet<?> dataSet, Iterable<Class<?>> elementClasses) {
        if (dataSet == null) {
            throw new IllegalArgumentException();
        }
        ModelMetadata dataSetMetadata = MetadataUtil.getMetadata(dataSet.getType());
        // Without metadata the name and version stay empty strings, so such data sets are recorded
        // and compared with version ''.
        String name = "";
        String version = "";
        if (dataSetMetadata != null) {
            name = dataSetMetadata.getName();
            version = dataSetMetadata.getVersion();
        } else {
            log.warn(String.format("Storing data set %s with no metadata defined. Versioning information is unavailable.", dataSet.getType()));
        }
        DataSetVersion currentDataSetVersion = null;
        List<DataSetVersion> dataSetVersions = new ArrayList<DataSetVersion>(Arrays.asList(getDataSetsVersionsInDataSource()));
        for (DataSetVersion storedVersion : dataSetVersions) {
            // Entries are matched by the runtime class name of the data set object, while the
            // metadata above is looked up through dataSet.getType().
            if (!storedVersion.getType().equals(dataSet.getClass().getName())) {
                continue;
            }
            // A stored entry with another version stops the write; e.g. stored '1' against current
            // '2' throws.
            if (!storedVersion.getVersion().equals(version)) {
                throw new IllegalStateException("Data source is not compatible with application.");
            } else {
                currentDataSetVersion = storedVersion;
                break;
            }
        }
        if (currentDataSetVersion == null) {
            currentDataSetVersion = new DataSetVersion(dataSet.getClass().getName(), version, name, new String[0]);
            dataSetVersions.add(currentDataSetVersion);
        }
        // currentDataSetVersion is the same object held in dataSetVersions, so the merge is seen
        // by the serialization loop below.
        mergeElementTypes(currentDataSetVersion, elementClasses);
        StringBuilder value = new StringBuilder();
        for (DataSetVersion dataSetVersion : dataSetVersions) {
            value.append(dataSetVersion.getType());
            value.append(",");
            value.append(dataSetVersion.getVersion());
            value.append(",");
            value.append(dataSetVersion.getDescription());
            for (String elementType : dataSetVersion.getElementTypes()) {
                value.append(",");
                value.append(elementType);
            }
            value.append(";");
        }
        // Drops the trailing ';'; the list always holds at least the current entry, so the builder
        // is never empty here.
        value.deleteCharAt(value.length() - 1);
        put(DATA_SETS_VERSIONS_KEY, value.toString());
    }
    
    /**
     * Unites stored element type names with the names of the given classes through a set, so
     * duplicates collapse and the order is not kept.
     */
    private void mergeElementTypes(DataSetVersion dataSetVersion, Iterable<Class<?>> elementClasses) {
        Set<String> typesSet = new HashSet<String>();
        typesSet.addAll(Arrays.asList(dataSetVersion.getElementTypes()));
        for (Class<?> elementClass : elementClasses) {
            typesSet.add(elementClass.getName());
        }
        dataSetVersion.setElementTypes(typesSet.toArray(new String[typesSet.size()]));
    }

}
