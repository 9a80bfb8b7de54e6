/*
 * Enum of the two importer directions, inbound and outbound, each holding a localized display
 * label taken from Messages.
 */
package pl.edu.agh.cast.data.model.property.direction;

import com.google.common.base.Preconditions;

import pl.edu.agh.cast.data.model.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

public enum ImporterDirectionType {

	INBOUND(Messages.ImporterDirectionType_Inbound),
	OUTBOUND(Messages.ImporterDirectionType_Outbound);

	private final String label;

	private ImporterDirectionType(String label) {
		// A null or empty label fails with IllegalArgumentException while the enum class is being
		// initialized.
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(label));
		this.label = label;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

}
