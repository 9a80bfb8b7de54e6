/*
 * Describes a projection for a custom type: its columns, whether properties not listed as columns
 * are shown, and an optional inherited view. XStream calls readResolve after deserializing, and
 * the constructor calls it too, so both paths get the same defaults. Those defaults are
 * showAdditional=true and an empty column list. getId falls back to the type id when no explicit
 * id was read.
 */
package pl.edu.agh.cast.data.model.projection.template;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

@XStreamAlias("projectionTemplate")
public class ProjectionTemplate {

	private	String id;
	
	@XStreamAlias("type")
	private String customTypeId;
	
	@XStreamAlias("showAdditional")
	private Boolean showNotSpecifiedProperties;
	
	@XStreamAlias("inherit")
	private String inheritConfigView;
	
	private List<ColumnTemplate> columns;
	
	public ProjectionTemplate(String customTypeId) {
		// Defaults are applied first, and the four-argument constructor then overwrites columns
		// and the show flag with the caller's values.
		readResolve();
		Objects.requireNonNull(customTypeId);
		this.inheritConfigView = null;
		this.customTypeId = customTypeId;
	}
	
	public ProjectionTemplate(String typeId, List<ColumnTemplate> columns,
			boolean showAdditional, String inheritConfigView) {
		this(typeId);
		Preconditions.checkNotNull(columns);
		this.columns = columns;
		this.showNotSpecifiedProperties = showAdditional;
		this.inheritConfigView = inheritConfigView;
	}
	
	
	private Object readResolve() {
		initDefaultValues();
		return this;
	}
	
	private void initDefaultValues() {
		if (this.showNotSpecifiedProperties == null) {
			this.showNotSpecifiedProperties = true;
		}
		if (this.columns == null) {
			this.columns = new LinkedList<>();
		}
	}

	public String getId() {
		// A template written without an id is identified by its type id.
		return (id == null) ? customTypeId : id;
	}
	
	public String getCustomTypeId() {
		return customTypeId;
	}
	
	public boolean isShowNotSpecifiedProperties() {
		// Unboxing cannot see null here, because initDefaultValues fills the flag on both the
		// construction and deserialization paths.
		return showNotSpecifiedProperties;
	}

	public String getInherited() {
		return inheritConfigView;
	}

	public List<ColumnTemplate> getColumns() {
		// Read-only view: callers cannot modify the list, but changes to the list passed to the
		// constructor still show through.
		return Collections.unmodifiableList(columns);
	}
}
