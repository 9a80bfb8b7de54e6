/*
 * Fixed set of three character encodings, each resolved to its java.nio Charset once, when the
 * enum is loaded.
 */
package pl.edu.agh.cast.ui.importer.util;

import java.nio.charset.Charset;

public enum SimpleCharset {
	
	ISO_8859_2(Charset.forName("ISO-8859-2")),
	UTF_8(Charset.forName("UTF-8")),
	WINDOWS_1250(Charset.forName("windows-1250"));
	
	private Charset charset;

	private SimpleCharset(Charset charset) {
		this.charset = charset;
	}
	
	public Charset getCharset() {
		return charset;
	}
}
