package pl.edu.agh.cast.merge.template;

/**
 * An interface for merge template serializers.
 * 
 * 
 */
public interface IMergeTemplateSerializer {

	/**
	 * Reads template from byte array.
	 * 
	 * @param content
	 *            byte array containing template
	 * @return new merge template
	 */
	MergeTemplate readTemplate(byte[] content);

	/**
	 * Saves a template in a newly created byte array.
	 * 
	 * @param template
	 *            a template to be saved
	 * @return a newly created byte array containing saved template
	 */
	byte[] saveTemplate(MergeTemplate template);
}
