package pl.edu.agh.cast.graph.model.visual;

import java.io.Serializable;
import java.util.Locale;

import pl.edu.agh.cast.common.Dimension;
import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;

/**
 * Class representing a connection bendpoint.
 * 
 */
@StringSerializable(ConnectionBendpoint.StringSerializer.class)
public class ConnectionBendpoint implements Serializable{

	/**
	 * Changing this value makes instances serialized earlier unreadable by Java serialization.
	 */
	private static final long serialVersionUID = 3894600938227267825L;
	private Dimension d1;
	private Dimension d2;
	private float weight;
	
	/**
	 * Constructs a new ConnectionBendpoint.
	 * 
	 * @param dim1
	 *            Initial value for one side of bendpoint
	 * @param dim2
	 *            Initial value for the other side of bendpoint
	 * @param pointWeight
	 *            Initial value for bendpoint weight
	 */
	public ConnectionBendpoint(Dimension dim1, Dimension dim2, float pointWeight) {
		this.d1 = dim1;
		this.d2 = dim2;
		this.weight = pointWeight;
	}

	/**
	 * Leaves both dimensions null and the weight 0. Set the dimensions before calling toString or
	 * serializing, because toString reads their fields.
	 */
	public ConnectionBendpoint(){
		
	}
	
	/**
	 * Returns the dimensions of this bendpoint's first side.
	 * 
	 * @return A Dimension
	 */
	public Dimension getDimension1() {
		return this.d1;
	}

	/**
	 * Returns the other side's dimensions.
	 * 
	 * @return A dimension
	 */
	public Dimension getDimension2() {
		return this.d2;
	}

	/**
	 * Sets both dimensions
	 * 
	 * @param dim1
	 *            One dimension's new value
	 * @param dim2
	 *            The other dimension's new value
	 */
	public void setDimensions(Dimension dim1, Dimension dim2) {
		this.d1 = dim1;
		this.d2 = dim2;
	}

	/**
	 * Returns the bendpoint's weight.
	 * 
	 * @return A float
	 */
	public float getWeight() {
		return this.weight;
	}

	/**
	 * Sets this bendpoint's weight to the given value.
	 * 
	 * @param weight
	 *            The weight's new value
	 */
	public void setWeight(float weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		// The layout is width1,height1,width2,height2,weight; for example "10,20,30,40,0.500000".
		// getObject reads the fields back in this order.
		return String.format(Locale.ROOT, "%d,%d,%d,%d,%f",d1.width,d1.height,d2.width,d2.height,weight);
	}
	
	public static class StringSerializer implements IStringSerializer<ConnectionBendpoint>{

		@Override
		public ConnectionBendpoint getObject(String value) throws StringSerializationException {
			// Needs at least five comma-separated fields. Too few fields or non-numeric text throw
			// an unchecked exception, not StringSerializationException.
			String[] components=value.split(",");
			Dimension d1=new Dimension(Integer.parseInt(components[0]),Integer.parseInt(components[1]));
			Dimension d2=new Dimension(Integer.parseInt(components[2]),Integer.parseInt(components[3]));
			// The fifth field is the bendpoint weight.
			float height=Float.parseFloat(components[4]);
			return new ConnectionBendpoint(d1, d2, height);
		}

		@Override
		public String getString(ConnectionBendpoint value) throws StringSerializationException {
			return value.toString();
		}
		
	}

}
