package pl.edu.agh.cast.ui.importer.util;

import org.eclipse.gef.Request;

/**
 * 
 * Request for native drop operation.
 */
public class NativeDropRequest extends Request {
  
  /**
   * Passed to GEF as the request type. Edit policies recognise a native drop by comparing
   * getType() with this value.
   */
  public final static String ID = "$Native Drop Request";
  /**
   * Stays null until setData is called.
   */
  private Object data;

  /**
   * Creates a new Request of type {@link #ID}
   */
  public NativeDropRequest() {
    super(ID);
  }

  /**
   * @return The data being dropped
   */
  public Object getData() {
    return data;
  }

  /**
   * Sets the data that this request is carrying.
   * 
   * @param data
   *          The data
   */
  public void setData(Object data) {
    this.data = data;
  }

}
