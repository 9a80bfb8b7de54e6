package pl.edu.agh.cast.data.model.merge.ct;

import com.google.common.base.Preconditions;

import java.util.Collection;

import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.values.ValuesMergeReport;

/**
 * Container for custom type settings merge results.
 */
public class CTSettingsMergeReport extends AbstractMergeReport{
	private final ValuesMergeReport labelsMergeReport;
	private final Collection<MPMergeReport> mpReports;
	private final Collection<CustomType> customTypes;
	
	/**
	 * Creates merge report for custom type settings
	 * 
	 * @param labelsMergeReport - the report containing result and alternative custom type labels
	 * @param mpReports - the reports for each {@link MetaProperty}
	 * @param customTypes - the customTypes' list on which this report was constructed
	 */
	public CTSettingsMergeReport(ValuesMergeReport labelsMergeReport, Collection<MPMergeReport> mpReports, Collection<CustomType> customTypes) {
		// All three parts are required; a null one throws NullPointerException.
		Preconditions.checkNotNull(labelsMergeReport);
		Preconditions.checkNotNull(mpReports);
		Preconditions.checkNotNull(customTypes);
		this.labelsMergeReport = labelsMergeReport;
		this.mpReports = mpReports;
		// Stored as given; callers take its first element as representative, so it must not be
		// empty.
		this.customTypes = customTypes;
		// Conflicted if any meta property report or the label report is conflicted.
		this.conflicted = isConflicted(mpReports.toArray(new AbstractMergeReport[0]));
		this.conflicted = this.conflicted || isConflicted(labelsMergeReport);
	}

	public ValuesMergeReport getLabelsMergeReport() {
		return labelsMergeReport;
	}

	public Collection<MPMergeReport> getMpReports() {
		return mpReports;
	}

	public Collection<CustomType> getCustomTypes() {
		return customTypes;
	}
}
