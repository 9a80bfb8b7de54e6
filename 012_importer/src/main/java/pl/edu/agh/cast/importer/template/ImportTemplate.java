/*
 * Holds a named import configuration with a description and a creation date, mapped to XML through
 * XStream annotations that write name and version as attributes and leave the model constant out.
 */
package pl.edu.agh.cast.importer.template;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Date;
import java.util.Objects;

import pl.edu.agh.cast.importer.config.ImportConfig;
import pl.edu.agh.cast.util.StringUtil;

@XStreamAlias("template")
public final class ImportTemplate {

    // Increment when breaking change to data model is introduced (i.e change is not backwards compatible)
    @XStreamOmitField
    private static final int MODEL_VERSION = 1;

    @XStreamAsAttribute
    private String name;

    /**
     * Set from MODEL_VERSION in the constructor, so each serialized template records the model
     * version it was created with.
     */
    @XStreamAsAttribute
    private int version;
    
    private String description;
    private ImportConfig config;
    private Date creationDate;

    /**
     * Requires a non-null config and a non-null, non-empty name. The description may be null, and
     * the creation date stays null until setCreationDate is called.
     */
    public ImportTemplate(ImportConfig importConfig, String name, String description) {
        Objects.requireNonNull(importConfig);
        if (StringUtil.isNullOrEmpty(name)) {
            throw new IllegalArgumentException("Name cannot be empty/null"); //$NON-NLS-1$
        }
        this.config = importConfig;
        this.name = name;
        this.description = description;

        this.version = MODEL_VERSION;
    }

    public ImportConfig getConfig() {
        return config;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Unlike the constructor, this setter applies no empty or null check to the new name.
     */
    public void setName(String newName) {
        this.name = newName;
    }

    public int getVersion() {
        return version;
    }

}
