/*
 * Assigns raw values to directions through the drag-and-drop containers of
 * DragableConfiguratorComposite, with one container for each DirectionDataType, titled with its
 * localized direction name. createValidatorForCurrentSettings reads each container back through
 * getValues under that same localized title. It stores each value as a token whose type is the
 * unlocalized direction name. The shared localizer keeps the container titles and the lookups
 * identical.
 */
package pl.edu.agh.cast.ui.importer.type.configurator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.direction.ImporterDirectionType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.TokenPropertyValidatorElement;
import pl.edu.agh.cast.importer.data.DirectionDataType;
import pl.edu.agh.cast.importer.data.validator.ImporterDirectionTypePropertyValidator;
import pl.edu.agh.cast.importer.util.DirectionLocalizer;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class DirectionConfiguratorComposite extends DragableConfiguratorComposite {
	private final DirectionLocalizer localizer = new DirectionLocalizer();
	public DirectionConfiguratorComposite(Composite parent,
			PropertyValidator validator, PropertyType type) {
		super(parent, validator, type);
	}

	@Override
	protected Collection<String> getContainersNames() {
		// The size passed to the list only sets its starting capacity; the loop decides what it
		// holds.
		Collection<String> containers = new ArrayList<String>(ImporterDirectionType.values().length);
		
		for(DirectionDataType container : DirectionDataType.values()) {
			containers.add(localizer.getLocalizedValue(container.getDirection().name()));
		}
		
		return containers;
	}

	@Override
	protected String getLocalizedTokenType(TokenPropertyValidatorElement token) {
		// Tokens store the unlocalized direction name, which is localized here only for display.
		return localizer.getLocalizedValue(token.getValue());
	}

	@Override
	protected ImporterDirectionTypePropertyValidator createValidatorForCurrentSettings() {
		ImporterDirectionTypePropertyValidator validator = new ImporterDirectionTypePropertyValidator();
		Map<String, TokenPropertyValidatorElement> tokens = validator.getTokens();
		// Clearing first means only what is currently in the containers becomes tokens.
		tokens.clear();
		
		for(DirectionDataType direction : DirectionDataType.values()) {
			for(String value : getValues(localizer.getLocalizedValue(direction.getDirection().name()))) {
				// The raw value is the map key, so a value found in two containers ends up mapped
				// to the direction that comes later in DirectionDataType order. Example: a value
				// "in" placed in the container of a direction named X yields the token ("in",
				// "X").
				tokens.put(value, new TokenPropertyValidatorElement(value, direction.getDirection().name()));
			}
		}
		
		return validator;
	}
	
	@Override
	public String getHeader() {
		return Messages.DirectionConfiguratorComposite_Header;
	}

	
}
