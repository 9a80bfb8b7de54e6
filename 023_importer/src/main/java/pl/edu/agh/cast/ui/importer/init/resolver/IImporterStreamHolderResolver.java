/*
 * Contract that turns a file path into an importer stream holder and a display label.
 */
package pl.edu.agh.cast.ui.importer.init.resolver;

import pl.edu.agh.cast.importer.util.IImporterStreamHolder;

public interface IImporterStreamHolderResolver {
	
	IImporterStreamHolder resolve(String filePath);
	
	String getLabel(String filePath);
	
}
