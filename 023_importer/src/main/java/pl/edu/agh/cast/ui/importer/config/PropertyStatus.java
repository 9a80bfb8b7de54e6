package pl.edu.agh.cast.ui.importer.config;

import java.util.Collection;

/**
 * Enumeration of property configuration statuses. Property configuration may be
 * associated with a flag indicating if given property has a certain state.
 * 
 * 
 */
public enum PropertyStatus 
{
	/** Property has no value set */
	NOT_SET,
	
	/** Property value has still unknown status */
	UNCHECKED,
	
	/** Property is incorrectly configured */
	ERROR,
	
	/** Property is configured, but some of its values did not pass validation */
	WARN,
	
	/** Property is correctly configured */
	OK;
	
	public static final PropertyStatus getStatus(Collection<String> values, Collection<String> errantValues)
	{
		// Checked in this order, empty values with no errant values give ERROR, because the size
		// test comes first. The result is OK only when no value failed and at least one was read;
		// it is WARN when some, but not all, failed.
		PropertyStatus status;
		if( errantValues.size() == values.size() )
			status = ERROR;
		else if( errantValues.size() == 0 )
			status = OK;
		else
			status = WARN;
		
		return status;
	}
}
