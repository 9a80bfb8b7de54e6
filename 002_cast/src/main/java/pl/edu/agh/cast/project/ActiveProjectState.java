package pl.edu.agh.cast.project;

/**
 * Outcome of trying to reopen the most recently used project; each constant other than LOADED
 * names one reason it was not opened.
 */
public enum ActiveProjectState {
	
	/**
	 * Last project location is correct
	 * Last project file is available
	 * Most recently used project is open
	 */
	LOADED,			
	
	/**
	 * Last project location is wrong
	 */
	WRONG_LOCATION,
	
	/**
	 * Last project file is missing
	 */
	MISSING_PROJECT_FILE,
	
	/**
	 * A project can not be retrieved from MRU. A possible reason is that project with such name exists in workspace
	 */
	EXISTS_IN_WORKSPACE,
	
	/**
	 * A project can not be retrieved from MRU. A possible reason is that there was no recent project used in application
	 */
	NO_PROJECT,
	
	/**
	 * Last project MRU is somehow broken
	 */
	INVALID

}
