/*
 * Adds the data set's Type and a custom type id to a container projection of columns. Copying
 * rebuilds the column list one column at a time. Equality and hashing combine the parent's fields
 * with these two extra ones.
 */
package pl.edu.agh.cast.data.model.projection;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.cast.data.model.Type;

@XStreamAlias("projection")
public class DataSetProjection extends PropertyContainerProjection {
	
	private Type dataSetType;

	private String customTypeId;
	
	/**
	 * Neither the type nor the custom type id is checked for null. The column list must be
	 * non-null, because the parent's setColumns rejects null.
	 */
	public DataSetProjection(String projectionId, String projectionName, Type dataSetType, String customTypeId, List<ColumnProjection> columnsProjections) {
		super(projectionId, projectionName, columnsProjections);
		setDataSetType(dataSetType);
		setCustomTypeId(customTypeId);
	}

	public String getCustomTypeId() {
		return customTypeId;
	}

	public void setCustomTypeId(String customTypeId) {
		this.customTypeId = customTypeId;
	}

	public Type getDataSetType() {
		return dataSetType;
	}

	public void setDataSetType(Type dataSetType) {
		this.dataSetType = dataSetType;
	}

	/**
	 * The columns are copied one by one. Id, name, data set type and custom type id carry over,
	 * and the fixed-width set is shared with the original, as in the parent copy.
	 */
	@Override
	public DataSetProjection copy() {
		// getColumns gives a read-only view, so the copied columns go into a fresh list that the
		// new projection then stores.
		List<ColumnProjection> newColumns = new ArrayList<ColumnProjection>(this.getColumns().size());
		for (ColumnProjection columnProjection : this.getColumns()) {
			newColumns.add(columnProjection.copy());
		}
		
		DataSetProjection projection = new DataSetProjection(this.getId(), this.getName(), dataSetType, customTypeId, newColumns);
		projection.setFixedWidthColumns(getFixedWidthColumns());
		return projection;
	}
	
	@Override
	public int hashCode() {
		// The parent's hash, which covers id, name, columns and the fixed-width set, is combined
		// with the two extra fields.
		return Objects.hashCode(super.hashCode(), customTypeId, dataSetType);
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DataSetProjection) {
			DataSetProjection that = (DataSetProjection) obj;
			// super.equals compares id, name, columns and the fixed-width set. Both extra fields
			// must then match, with null matching only null.
			if (super.equals(obj) && 
					Objects.equal(this.customTypeId, that.customTypeId) &&  
					Objects.equal(this.dataSetType, that.dataSetType)) {
				return true;
			}
			return false;			
		}
		else {
			return false;
		}
	}
	
}
