/*
 * Converts collections of ConnectionBendpoint to and from text by supplying the per-element
 * conversions the collection base class declares. Both delegate to a single
 * ConnectionBendpoint.StringSerializer.
 */
package pl.edu.agh.cast.graph.model.visual;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.common.serialization.type.collection.AbstractCollectionSerializer;

public class BendpointsStringSerializer extends AbstractCollectionSerializer<ConnectionBendpoint>{

	//converts instances to strings
	private IStringSerializer<ConnectionBendpoint> childConverter; 
	
	public BendpointsStringSerializer(){
		// Each element's text holds five comma-separated fields.
		childConverter=new ConnectionBendpoint.StringSerializer();
	}

	@Override
	protected ConnectionBendpoint getSingleObject(String value) throws StringSerializationException {
		return childConverter.getObject(value);
	}

	@Override
	protected String getSingleString(ConnectionBendpoint value) throws StringSerializationException {
		return childConverter.getString(value);
	}

}
