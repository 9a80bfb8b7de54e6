/*
 * Translates between raw direction names and their localized labels in both directions, using a
 * bidirectional map that is filled on the first lookup. Values with no mapping pass through
 * unchanged. Subclasses can override prepareLocalizations to register more pairs through
 * addLocalization.
 */
package pl.edu.agh.cast.importer.util;

import org.apache.commons.collections15.bidimap.DualHashBidiMap;

import pl.edu.agh.cast.data.model.property.direction.ImporterDirectionType;

public class DirectionLocalizer {

	private final DualHashBidiMap<String, String> biLocalizations;

	private boolean notResolved;

	public DirectionLocalizer() {
		super();

		biLocalizations = new DualHashBidiMap<String, String>();
		notResolved = true;
	}

	public final String getLocalizedValue(String value) {
		if (notResolved) {
			prepareLocalizations();
			notResolved = false;
		}

		return biLocalizations.containsKey(value) ? biLocalizations.get(value).toString() : value;
	}

	public final String getOriginalValue(String value) {
		if (notResolved) {
			prepareLocalizations();
			notResolved = false;
		}

		return biLocalizations.containsValue(value) ? biLocalizations.getKey(value) : value;
	}

	protected void prepareLocalizations() {
		addLocalization(ImporterDirectionType.INBOUND.name(), Messages.Direction_Inbound);
		addLocalization(ImporterDirectionType.OUTBOUND.name(), Messages.Direction_Outbound);
	}

	protected final void addLocalization(String rawValue, String localizedValue) {
		// The bidirectional map keeps keys and values one-to-one, so putting a label already used
		// by another raw value removes that earlier pair.
		biLocalizations.put(rawValue, localizedValue);
	}
}
