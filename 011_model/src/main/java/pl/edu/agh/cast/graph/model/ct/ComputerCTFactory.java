/*
 * Abstract factory for the generic "computer" type. It sets the category and suffix and adds only
 * a label, with no properties.
 */
package pl.edu.agh.cast.graph.model.ct;

import pl.edu.agh.cast.graph.model.util.Messages;

public abstract class ComputerCTFactory extends AbstractGeneralElementCTFactory {

	public ComputerCTFactory() {
		super();

		this.categoryID = CTConstants.CT_GENERIC_CATEGORY;
		this.customTypeNameSuffix = "computer"; //$NON-NLS-1$
	}

	@Override
	protected void initializeProperties() {
		getBuilder()
			.label(Messages.ComputerCTFactory_Computer);
	}

}
