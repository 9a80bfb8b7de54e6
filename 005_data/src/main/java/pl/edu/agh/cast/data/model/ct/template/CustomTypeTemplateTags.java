package pl.edu.agh.cast.data.model.ct.template;

/**
 * This class brings constants describing tags assigned to custom type templates
 */
public final class CustomTypeTemplateTags {

	/**
	 * Tag used to mark {@link CustomType} imported from external storage.
	 */
	public static final String IMPORT = "IMPORT";

	/**
	 * Holds only constants and is never instantiated.
	 */
	private CustomTypeTemplateTags() {
		// private constructor to prohibit construction
	}
}
