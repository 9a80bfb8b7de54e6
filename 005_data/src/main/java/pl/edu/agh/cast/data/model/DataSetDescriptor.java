package pl.edu.agh.cast.data.model;

import java.util.Date;

import pl.edu.agh.cast.data.model.metadata.annotations.Id;
import pl.edu.agh.cast.util.UUID;

/**
 * Class that describes the data set, and displays information about it.
 * It does not contain the element itself, but all of the information except
 * the element set.
 */
public class DataSetDescriptor implements Identifiable {
	/**
	 * Holds identity and metadata of a data set but none of its elements.
	 */
	private static final long	serialVersionUID	= -6820646817583239120L;
    
	private UUID			id;
	private Type			type;
	private String			name;
	private String			version;
	private Date			creationDate;

	/**
	 * New descriptors default to VISIBLE in every constructor.
	 */
	private DataSetStatus	status				= DataSetStatus.VISIBLE;

	
	/**
	 * Leaves the ID, name, creation date and version null.
	 */
	public DataSetDescriptor(Type type) {
		this.type = type;
	}
	
	/**
	 * Creates an instance of {@code DataSetDescriptor}.
	 * 
	 * @param type the type of the described data set
	 * @param name the name of the described data set
	 */
	public DataSetDescriptor(Type type, String name) {
		this.type = type;
		this.name = name;
	}
	
	/**
	 * Creates an instance of {@code DataSetDescriptor}.
	 * 
	 * @param type the type of the described data set
	 * @param id the unique identifier of the described data set
	 * @param name the name of the described data set
	 * @param creationDate the creation date of the described data set
	 */
	public DataSetDescriptor(Type type, UUID id, String name, Date creationDate) {
		// The version is left null.
		this(type, id, name, creationDate, null);
	}

	/**
	 * Creates an instance of {@code DataSetDescriptor}.
	 * 
	 * @param type the type of the described data set
	 * @param id the unique identifier of the described data set
	 * @param name the name of the described data set
	 * @param creationDate the creation date of the described data set
	 * @param version a string describing the version of the described data set
	 */
	public DataSetDescriptor(Type type, UUID id, String name, Date creationDate, String version) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.creationDate = creationDate;
		this.version = version;
	}
	
	@Override
	@Id
	public UUID getId() {
		return id;
	}
	
	public void setId(UUID id) {
		this.id = id;
	}
	
	@Override
	public Type getType() {
		return type;
	}
	
	/**
	 * Returns the name of the described data set.
	 * 
	 * @return the name of the described data set
	 */
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public Date getCreationDate() {
		return creationDate;
	}
	
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	/**
	 * Returns the status of the described data set.
	 * 
	 * @return the status of the described data set
	 */
	public DataSetStatus getStatus() {
		return status;
	}
	
	public void setStatus(DataSetStatus status) {
		this.status = status;
	}
	
	/**
	 * Returns the string describing the version of the described data set.
	 * 
	 * @return the string describing the version of the described data set
	 */
	public String getVersion() {
		return version;
	}
	
	@Override
	public boolean equals(Object that) {
		// With both ID and type present, descriptors are equal when both match. Otherwise equality
		// falls back to object identity.
		if (that instanceof DataSetDescriptor) {
			DataSetDescriptor thatDSD = (DataSetDescriptor) that;
			if (getId() != null && getType() != null)
				return (getId().equals(thatDSD.getId()) && getType().equals(thatDSD.getType()));
			return super.equals(thatDSD);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Kept consistent with equals. For example, an ID hash of 2 and a type hash of 3 give 7*2
		// + 13*3 = 53. Calling setId while the descriptor sits in a hash-based collection changes
		// its hash.
		if (getId() != null && getType() != null)
			return 7 * getId().hashCode() + 13 * getType().hashCode();
		return super.hashCode();
	}
	
	@Override
	public String toString() {
		return String.format("DSD [%s] %s", getType(), getId());
	}
}
