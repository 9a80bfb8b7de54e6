/*
 * Creates importer stream holders for a spreadsheet file, storing the chosen sheet index under
 * "selected-sheet", and labels them by file name and sheet name. The resolver listens to each
 * holder it creates, so a "selected-sheet" change on a holder updates the index that the next
 * resolve call stores.
 */
package pl.edu.agh.cast.ui.importer.init.resolver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.commons.io.FilenameUtils;

import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.importer.util.ImporterStreamHolder;

public class SpreadSheetStreamHolderResolver implements
		IImporterStreamHolderResolver, PropertyChangeListener {
	private int sheetIndex;
	private String sheetName;

	public SpreadSheetStreamHolderResolver(String sheetName, int sheetIndex) {
		this.sheetName = sheetName;
		this.sheetIndex = sheetIndex;
	}

	public final void setSheetIndex(int sheetIndex) {
		this.sheetIndex = sheetIndex;
	}

	public final int getSheetIndex() {
		return sheetIndex;
	}

	@Override
	public IImporterStreamHolder resolve(String filePath) {
		ImporterStreamHolder streamHolder = new ImporterStreamHolder(filePath);
		streamHolder.setData("selected-sheet", sheetIndex);
		streamHolder.addPropertyChangeListener(this);
		return streamHolder;
	}

	@Override
	public String getLabel(String filePath) {
		// Only the file name is kept: "/data/book.xls" with sheet "Sheet1" gives
		// "book.xls[Sheet1]".
		StringBuilder builder = new StringBuilder(FilenameUtils.getName(filePath));
		builder.append("[");
		builder.append(this.sheetName);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("selected-sheet")) {
			// The event value is unboxed, so it must be a non-null Integer.
			this.sheetIndex = (Integer) evt.getNewValue();
		}
		
	}

}
