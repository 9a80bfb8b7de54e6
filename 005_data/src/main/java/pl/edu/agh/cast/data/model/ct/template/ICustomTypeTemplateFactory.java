package pl.edu.agh.cast.data.model.ct.template;

import java.util.Set;

import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;

/**
 * 
 * Defines contract for {@link CustomTypeTemplate} creation;
 * 
 * If there is a need for some additional parameter (tags) in creation method,
 * then custom interface should be defined that extends this one.
 * 
 */
public interface ICustomTypeTemplateFactory {

	/**
	 * Creates {@link CustomTypeTemplate} based on some criteria.
	 * <p>
	 * <p>
	 * This method does not register created template anywhere, creation of
	 * template has no side effects.
	 * 
	 * @return new instance of {@link CustomTypeTemplate}
	 */
	public CustomTypeTemplate createCustomTypeTemplate();

	/**
	 * @return {@link Set} of tags assigned to generated
	 *         {@link CustomTypeTemplate}
	 */
	public Set<String> getTags();

}
