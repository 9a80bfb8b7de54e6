/*
 * Abstract factory for the generic "conversation" type. It sets the category and suffix and adds
 * only a label, with no properties.
 */
package pl.edu.agh.cast.graph.model.ct;

import pl.edu.agh.cast.graph.model.util.Messages;

public abstract class ConversationCTFactory extends AbstractGeneralElementCTFactory {

	public ConversationCTFactory() {
		super();

		this.categoryID = CTConstants.CT_GENERIC_CATEGORY;
		this.customTypeNameSuffix = "conversation"; //$NON-NLS-1$
	}

	@Override
	protected void initializeProperties() {
		getBuilder()
			.label(Messages.ConversationCTFactory_Conversation);
	}

}
