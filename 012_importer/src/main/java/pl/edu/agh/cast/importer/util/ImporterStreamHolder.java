/*
 * Stream holder backed by a file path. Each createStream call opens a new FileInputStream, which
 * the caller must close.
 */
package pl.edu.agh.cast.importer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Stream holder opening streams to the file at the given path.
 * 
 */
public final class ImporterStreamHolder extends AbstractImporterStreamHolder {

	private String filePath;

	public ImporterStreamHolder(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public InputStream createStream() {
		try {
			return new FileInputStream(new File(filePath));
		} catch (FileNotFoundException e) {
			// A missing file surfaces as an unchecked RuntimeException wrapping the
			// FileNotFoundException, because createStream declares no checked exceptions.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

}
