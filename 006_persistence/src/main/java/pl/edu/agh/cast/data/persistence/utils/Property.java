/*
 * Stores one named property value of a target object as a plain bean, with one slot for each kind
 * of value: boolean, date, UUID, integer, text, decimal, text array, byte array and double.
 * Getters carry the metadata annotations, with getId marked as the identifier. Nothing ties the
 * slots together, so any number of them may be set at once, and a reader must decide which one
 * holds the value.
 */
package pl.edu.agh.cast.data.persistence.utils;

import java.math.BigDecimal;
import java.util.Date;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.util.UUID;

public class Property {
	private UUID id;
	private UUID dataSet;
	private UUID targetId;
	private String propertyName;
	/**
	 * Boxed types let an unused slot stay null instead of defaulting to false or zero, so null can
	 * mean not set.
	 */
	private Boolean boolValue;
	private Date dateValue;
	private UUID uuidValue;
	private Integer intValue;
	private String textValue;
	private BigDecimal decimalValue;
	/**
	 * Array slots are stored and returned as the same array objects, so changing an array after
	 * setting it changes what this instance returns.
	 */
	private String[] textArrayValue;
	private byte[] byteArrayValue;
	private Double doubleValue;
	
	@Id
	@Value
	public UUID getId() {
		return id;
	}
	
	public void setId(UUID id) {
		this.id = id;
	}

	@Value
	public UUID getDataSet() {
		return dataSet;
	}
	
	public void setDataSet(UUID dataSet) {
		this.dataSet = dataSet;
	}
	
	@Value
	public UUID getTargetId() {
		return targetId;
	}
	
	public void setTargetId(UUID targetId) {
		this.targetId = targetId;
	}
	
	@Value
	public String getPropertyName() {
		return propertyName;
	}
	
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	
	@Value
	public Boolean getBoolValue() {
		return boolValue;
	}
	
	public void setBoolValue(Boolean boolValue) {
		this.boolValue = boolValue;
	}
	
	@Value
	public Date getDateValue() {
		return dateValue;
	}
	
	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}
	
	@Value
	public UUID getUuidValue() {
		return uuidValue;
	}
	
	public void setUuidValue(UUID uuidValue) {
		this.uuidValue = uuidValue;
	}
	
	@Value
	public Integer getIntValue() {
		return intValue;
	}
	
	public void setIntValue(Integer intValue) {
		this.intValue = intValue;
	}
	
	@Value
	public String getTextValue() {
		return textValue;
	}
	
	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
	
	@Value
	public BigDecimal getDecimalValue() {
		return decimalValue;
	}
	
	public void setDecimalValue(BigDecimal decimalValue) {
		this.decimalValue = decimalValue;
	}
	
	@Value
	public String[] getTextArrayValue() {
		return textArrayValue;
	}
	
	public void setTextArrayValue(String[] textArrayValue) {
		this.textArrayValue = textArrayValue;
	}
	
	@Value
	public byte[] getByteArrayValue() {
		return byteArrayValue;
	}
	
	public void setByteArrayValue(byte[] byteArrayValue) {
		this.byteArrayValue = byteArrayValue;
	}
	
	@Value
	public Double getDoubleValue() {
		return doubleValue;
	}
	
	public void setDoubleValue(Double doubleValue) {
		this.doubleValue = doubleValue;
	}
}
