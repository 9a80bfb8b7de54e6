package pl.edu.agh.cast.persistence.sqlite;

import pl.edu.agh.cast.data.model.metadata.annotations.AcceptedTypes;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;

/**
 * A data set of TestElements, stored by the persistence stack under test.
 */
@ModelType
@AcceptedTypes(TestElement.class)
public class TestDataSet extends PresentationDataSet<TestElement> {

	private static final long serialVersionUID = 1L;
}
