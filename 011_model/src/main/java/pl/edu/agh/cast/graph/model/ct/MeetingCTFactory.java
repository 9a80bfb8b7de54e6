/*
 * Abstract factory for the generic "meeting" type. It sets the category and suffix and adds only a
 * label, with no properties.
 */
package pl.edu.agh.cast.graph.model.ct;

import pl.edu.agh.cast.graph.model.util.Messages;

public abstract class MeetingCTFactory extends AbstractGeneralElementCTFactory {

	public MeetingCTFactory() {
		super();

		this.categoryID = CTConstants.CT_GENERIC_CATEGORY;
		this.customTypeNameSuffix = "meeting"; //$NON-NLS-1$
	}

	@Override
	protected void initializeProperties() {
		getBuilder()
			.label(Messages.MeetingCTFactory_Meeting);
	}

}
