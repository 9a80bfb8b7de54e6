package pl.edu.agh.cast.importer.data;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.ct.template.AbstractGenericCustomTypesTemplateFactory;
import pl.edu.agh.cast.importer.util.Messages;

/**
 * Creates the template of the generic custom type of {@link ImportedElement}.
 */
public class ImportedElementTemplateFactory extends AbstractGenericCustomTypesTemplateFactory {

	@Override
	protected Class<? extends Identifiable> getTypeClass() {
		return ImportedElement.class;
	}

	@Override
	protected String getLabel() {
		return Messages.ImportedElement_Label;
	}
}
