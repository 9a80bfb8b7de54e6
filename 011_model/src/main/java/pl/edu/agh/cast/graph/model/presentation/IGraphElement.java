/*
 * Base contract for every graph presentation element: a persistent NAME text property, a visual
 * label derived from it, and a persistent LABEL_VISIBLE flag. GraphElement implements these, and
 * nodes and connections extend this interface.
 */
package pl.edu.agh.cast.graph.model.presentation;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.property.annotation.Localization;
import pl.edu.agh.cast.data.model.property.annotation.PermanentProperty;
import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.graph.model.util.Messages;

@ModelType(value = "ct://graph/default/element")
@Localization(IGraphElement.LocalizationProvider.class)
public interface IGraphElement<T extends IElement> extends IPresentationElement<T> {

	/**
	 * Holds the same literal as Properties.NAME, so the default label refers to the NAME property.
	 */
	String DEFAULT_VISUAL_LABEL_ID = "NAME"; //$NON-NLS-1$

	@PermanentProperty(name = "NAME", category = "GENERAL")
	@TextPropertyType
	@Value
	String getName();

	void setName(String name);

	String getVisualLabel();
	
	@Value
	@PermanentProperty(name = "LABEL_VISIBLE", category = "VISUAL")
	@BooleanPropertyType
	Boolean isLabelVisible();

	void setLabelVisible(Boolean visible);

	class LocalizationProvider extends AbstractPropertyLocalizationProvider {

		@Override
		protected void init() {
			// Registers the display name for NAME, which is the same key used in the
			// @PermanentProperty on getName.
			addDisplayName(Properties.NAME, Messages.IGraphElement_0);
		}
	}

	final class Properties {

		public static final String NAME = "NAME";
	}
}
