/*
 * Holds localized message strings: the static block has NLS fill each public static String field
 * from the resource bundle named by BUNDLE_NAME when the class is first loaded.
 */
package pl.edu.agh.cast.data.persistence.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "pl.edu.agh.cast.data.persistence.utils.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in that bundle for NLS to fill it.
	 */
	public static String DataSetInputStream_10;
	public static String DataSetInputStream_11;
	public static String DataSetInputStream_4;
	public static String DataSetInputStream_5;
	public static String DataSetInputStream_8;
	public static String DataSetInputStream_9;
	public static String DataSetOutputStream_1;
	public static String DataSetOutputStream_2;
	public static String DataSetOutputStream_3;
	public static String DataSetOutputStream_4;
	public static String DataSetOutputStream_5;
	public static String PersistenceManagerAdapter_0;
	public static String PersistenceManagerAdapter_2;
	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
}
