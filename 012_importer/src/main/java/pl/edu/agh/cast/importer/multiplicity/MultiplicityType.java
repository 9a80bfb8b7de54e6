package pl.edu.agh.cast.importer.multiplicity;

import pl.edu.agh.cast.importer.util.Messages;

/**
 * Strategy of grouping the imported rows into elements: one element for all rows (SINGLE), one
 * element per row (MULTIPLE) or one element per distinct value of chosen properties (DIVIDE_BY).
 */
public enum MultiplicityType {

	SINGLE(Messages.MultiplicityProperty_Single, Messages.MultiplicityType_SingleDesc),
	MULTIPLE(Messages.MultiplicityProperty_Multiple, Messages.MultiplicityType_MultipleDesc),
	DIVIDE_BY(Messages.MultiplicityProperty_DivideByValues, Messages.MultiplicityType_DivideByDesc);

	private final String label;
	private final String description;

	private MultiplicityType(String label, String description) {
		this.label = label;
		this.description = description;
	}

	/**
	 * @return label shown to the user
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return description of the strategy
	 */
	public String getDescription() {
		return description;
	}
}
