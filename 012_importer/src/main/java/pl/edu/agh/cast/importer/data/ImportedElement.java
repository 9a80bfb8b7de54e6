package pl.edu.agh.cast.importer.data;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.presentation.PresentationElement;
import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.property.annotation.Localization;
import pl.edu.agh.cast.data.model.property.annotation.PermanentProperty;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.importer.util.Messages;

/**
 * Element made of one imported row. Besides its name it holds the properties of its custom type
 * that the import mapping defines.
 */
@ModelType("ct://import/default/element")
@Localization(ImportedElement.LocalizationProvider.class)
public class ImportedElement extends PresentationElement<IElement> {

	private static final long serialVersionUID = 3619524077417960286L;

	/** Name of the property holding the element's name. */
	public static final String NAME = "NAME"; //$NON-NLS-1$

	private String name;

	@PermanentProperty(name = NAME, category = "GENERAL")
	@TextPropertyType
	@Value
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Display names of the element's own properties.
	 */
	public static class LocalizationProvider extends AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			addDisplayName(NAME, Messages.ImportedElement_Name);
		}
	}
}
