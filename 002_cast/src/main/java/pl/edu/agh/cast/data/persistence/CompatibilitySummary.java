package pl.edu.agh.cast.data.persistence;

/**
 * A class describing the compatibility status between data sets versions.
 * 
 * In case the compatibility between two versions exists but a conversion path is needed,
 * the conversion path should be also defined
 * 
 * @see DataSetVersion
 * @see DataSetCompatibility
 * @see IVersionManager
 */
public class CompatibilitySummary {
	
	/**
	 * A data set descriptor representation.
	 * 
	 */
	public static class DataSetVersion {
		private String type;
		private String version;
		private String description;
		private String[] elementTypes;
		
		public DataSetVersion(){}
		
		/**
		 * The element types array is kept by reference, not copied.
		 */
		public DataSetVersion(String type, String version, String description, String[] elementTypes)
		{
			this.type = type;
			this.version = version;
			this.description = description;
			this.elementTypes = elementTypes;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String[] getElementTypes() {
			return elementTypes;
		}

		public void setElementTypes(String[] elementTypes) {
			this.elementTypes = elementTypes;
		}		
		
	}
	
	/**
	 * Represents a pair of data sets for operations as compatibility check, pairing, queueing for conversion.
	 */
	public static class DataSetCompatibility {
		private DataSetVersion source;
		private DataSetVersion target;
		private DataSetVersion[] conversionPath;
		private boolean processingScheduled;

		/**
		 * Starts with an empty conversion path rather than null.
		 */
		public DataSetCompatibility(DataSetVersion source, DataSetVersion target) {
			this.source = source;
			this.target = target;
			setConversionPath(new DataSetVersion[]{});
		}
		
		/**
		 * The path is stored as given and may be null.
		 */
		public DataSetCompatibility(DataSetVersion source, DataSetVersion target, DataSetVersion[] conversionPath) {
			this.source = source;
			this.target = target;			
			this.setConversionPath(conversionPath);
		}

		public DataSetVersion getSource() {
			return source;
		}

		public void setSource(DataSetVersion source) {
			this.source = source;
		}

		public DataSetVersion getTarget() {
			return target;
		}

		public void setTarget(DataSetVersion target) {
			this.target = target;
		}

		public void setProcessingScheduled(boolean processingScheduled) {
			// Only scheduling requires a target; clearing the flag is allowed without one.
			if (processingScheduled && target == null) {
				throw new RuntimeException("Cannot schedule for processing when target data set is not defined.");
			}
			this.processingScheduled = processingScheduled;
		}
		
		public boolean isProcessingScheduled() {
			return processingScheduled;
		}

		public void setConversionPath(DataSetVersion[] conversionPath) {
			this.conversionPath = conversionPath;
		}

		public DataSetVersion[] getConversionPath() {
			return conversionPath;
		}
	}

	/**
	 * Stored by reference. None may be null, because isProjectConvertible iterates over all three.
	 */
	private final DataSetCompatibility[] compatibleDataSets;
	private final DataSetCompatibility[] convertibleDataSets;
	private final DataSetCompatibility[] unsupportedDataSets;
	private boolean createNewCase;	

	/**
	 * This is a regular expression for String.split, so the dot is escaped; an unescaped dot would
	 * match every character.
	 */
	private final static String VERSION_SEPARATOR = "\\.";
	/**
	 * The version that each source version is compared against in isProjectConvertible.
	 */
	private final static String SUPPORTED_VERSION = "2.0.0";

	/**
	 * Creates report object with three arrays of data sets: compatible,
	 * convertible and unsupported.
	 * 
	 * @param compatibleDataSets
	 *            array of compatible {@link DataSetCompatibility} objects
	 * @param convertibleDataSets
	 *            array of convertible {@link DataSetCompatibility} objects
	 * @param unsupportedDataSets
	 *            array of unsupported {@link DataSetCompatibility} objects
	 */
	public CompatibilitySummary(DataSetCompatibility[] compatibleDataSets, DataSetCompatibility[] convertibleDataSets,
			DataSetCompatibility[] unsupportedDataSets) {
		super();
		this.compatibleDataSets = compatibleDataSets;
		this.convertibleDataSets = convertibleDataSets;
		this.unsupportedDataSets = unsupportedDataSets;
	}

	/**
	 * Returns an array of compatible data sets.
	 * 
	 * @return array of compatible data sets
	 */
	public DataSetCompatibility[] getCompatibleDataSets() {
		return compatibleDataSets;
	}

	/**
	 * Returns an array of convertible data sets.
	 * 
	 * @return array of convertible data sets
	 */
	public DataSetCompatibility[] getConvertibleDataSets() {
		return convertibleDataSets;
	}

	/**
	 * Returns an array of unsupported data sets.
	 * 
	 * @return array of unsupported data sets
	 */
	public DataSetCompatibility[] getUnsupportedDataSets() {
		return unsupportedDataSets;
	}

	public boolean getCreateNewCase() {
		return createNewCase;
	}

	public void setCreateNewCase(boolean createNewCase) {
		this.createNewCase = createNewCase;
	}

	/**
	 * Checks whether every data set's source version is newer than the supported version.
	 * 
	 * @return <code>true</code> if all source versions are newer than the supported version
	 */
	public boolean isProjectConvertible() {
		// True only if every source version in all three groups is strictly greater than
		// SUPPORTED_VERSION. For example, 2.0.1 passes, while 2.0.0 and 1.9.9 fail. Empty arrays
		// leave it true. Each break leaves only its own loop, but later loops can only set false
		// again.
		boolean isProjectConvertible = true;
		for (DataSetCompatibility dsc : compatibleDataSets) {
			if (versionCompare(dsc.getSource().getVersion(), SUPPORTED_VERSION) > 0)
				continue;
			isProjectConvertible = false;
			break;
		}
		for (DataSetCompatibility dsc : convertibleDataSets) {
			if (versionCompare(dsc.getSource().getVersion(), SUPPORTED_VERSION) > 0)
				continue;
			isProjectConvertible = false;
			break;
		}
		for (DataSetCompatibility dsc : unsupportedDataSets) {
			if (versionCompare(dsc.getSource().getVersion(), SUPPORTED_VERSION) > 0)
				continue;
			isProjectConvertible = false;
			break;
		}
		return isProjectConvertible;
	}

	/**
	 * Compare strings which contain version formatted as x.y.z where x, y, z are
	 * integer values
	 * 
	 * @param str1
	 *            first string with version
	 * @param str2
	 *            second string with version
	 * @return 0 if the versions are equal, 1 if the first differing number of
	 *         <code>str1</code> is greater (or <code>str1</code> has more parts),
	 *         -1 otherwise
	 */
	private Integer versionCompare(String str1, String str2) {
		// For example, 2.10.0 against 2.9.5 differs at the second part, and 10 greater than 9
		// gives 1. 2.0 against 2.0.0 shares the prefix, so the shorter one is lower and the result
		// is -1. An empty version (stored for a data set without metadata) has no parts, so it is
		// lower than any other.
		String[] vals1 = str1.isEmpty() ? new String[0] : str1.split(VERSION_SEPARATOR);
		String[] vals2 = str2.isEmpty() ? new String[0] : str2.split(VERSION_SEPARATOR);
		int i = 0;
		// set index to first non-equal ordinal or length of shortest version string
		while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i]))
			i++;
		// compare first non-equal ordinal number
		if (i < vals1.length && i < vals2.length) {
			// Parts are compared as numbers here, so a non-numeric part throws
			// NumberFormatException.
			int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
			return Integer.signum(diff);
		} else {
			return Integer.signum(vals1.length - vals2.length);
		}
	}
}
