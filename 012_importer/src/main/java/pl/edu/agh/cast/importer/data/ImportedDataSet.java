package pl.edu.agh.cast.importer.data;

import pl.edu.agh.cast.data.model.metadata.annotations.AcceptedTypes;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;

/**
 * Data set made by the import of a file: one {@link ImportedElement} per imported row.
 */
@ModelType
@AcceptedTypes(ImportedElement.class)
public class ImportedDataSet extends PresentationDataSet<ImportedElement> {

	private static final long serialVersionUID = -2245236735786331327L;

}
