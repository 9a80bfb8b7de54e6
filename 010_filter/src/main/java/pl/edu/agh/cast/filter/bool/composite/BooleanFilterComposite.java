/*
 * UI panel that configures a BooleanFilter: it offers the boolean validator's false and true texts
 * in the default widget and parses the chosen text back into a Boolean for the filter.
 */
package pl.edu.agh.cast.filter.bool.composite;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;
import pl.edu.agh.cast.data.model.property.validator.BooleanPropertyValidator;
import pl.edu.agh.cast.filter.bool.BooleanFilter;
import pl.edu.agh.cast.filter.ui.DefaultFilterComposite;
import pl.edu.agh.cast.filter.util.ValidatorFilterUtil;

public class BooleanFilterComposite extends DefaultFilterComposite<Boolean, BooleanFilter> {

    public BooleanFilterComposite(Composite parent, int style) {
        super(parent, style);
    }
    
    
    public void createControls() {
        super.createControls();
        createDefaultWidget(createBooleanValues());
    }
    
    @Override
    protected boolean assignConfigToFilter(String param)
    {
    	// If parsing yields null, assignConfig stores nothing, returns false and leaves the filter
    	// unconfigured, clearing any earlier value.
    	return filter.assignConfig((Boolean)ValidatorFilterUtil.parseFromString(getPropertyType(), param));
    }
    
    @Override
    protected PropertyType getPropertyType() {
        return PropertyType.forType(BooleanPropertyType.class);
    }
    
    private List<String> createBooleanValues() {
        BooleanPropertyValidator booleanValidator = ((BooleanPropertyValidator)getPropertyType().getValidator());
        // False text comes first, then true; both texts are defined by the validator of the
        // boolean property type.
        String[] values = new String[] {booleanValidator.getFalseValue(), booleanValidator.getTrueValue()};
        return Arrays.asList(values);
    }
    
    @Override
	protected boolean needsUseDistinctStringColumnValues(){
		return false;
	}
}
