/*
 * Base for post-import work; ImportTemplateUtil sets the finished import action through setAction
 * before running it.
 */
package pl.edu.agh.cast.ui.importer.template.util;

import pl.edu.agh.cast.importer.template.ImportTemplateAction;

public abstract  class AbstractAfterImportTemplateAction implements Runnable {
	protected ImportTemplateAction action;

	public void setAction(ImportTemplateAction action) {
		this.action = action;
	}
}
