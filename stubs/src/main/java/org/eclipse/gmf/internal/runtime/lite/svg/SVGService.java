/*
 * Stand-in for GMF's org.eclipse.gmf.internal.runtime.lite.svg.SVGService, written for this
 * project: it renders SVG documents to SWT images through Apache Batik.
 */
package org.eclipse.gmf.internal.runtime.lite.svg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Renders SVG data to images of a given size, optionally swapping colours in the document first.
 */
public final class SVGService {

	private static final SVGService INSTANCE = new SVGService();

	private SVGService() {
	}

	/**
	 * Returns the shared service.
	 */
	public static SVGService getInstance() {
		return INSTANCE;
	}

	/**
	 * Renders the SVG data as an image of the given size. The caller disposes the image.
	 */
	public Image getImage(byte[] svgData, int width, int height) throws TranscoderException {
		return getImage(svgData, width, height, null, null, null, null);
	}

	/**
	 * Renders the SVG data as an image of the given size after replacing, in the document, the
	 * modifiable background colour by the background colour and the modifiable foreground colour
	 * by the foreground colour. A pair with a null colour is left alone. Colours are matched in
	 * their #rrggbb form, in any letter case. The caller disposes the image.
	 */
	public Image getImage(byte[] svgData, int width, int height, RGB modifiableBackgroundColor, RGB backgroundColor,
			RGB modifiableForegroundColor, RGB foregroundColor) throws TranscoderException {
		byte[] data = svgData;
		if ((modifiableBackgroundColor != null && backgroundColor != null)
				|| (modifiableForegroundColor != null && foregroundColor != null)) {
			String svg = new String(svgData, StandardCharsets.UTF_8);
			svg = replaceColor(svg, modifiableBackgroundColor, backgroundColor);
			svg = replaceColor(svg, modifiableForegroundColor, foregroundColor);
			data = svg.getBytes(StandardCharsets.UTF_8);
		}
		PNGTranscoder transcoder = new PNGTranscoder();
		transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, Float.valueOf(width));
		transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, Float.valueOf(height));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		transcoder.transcode(new TranscoderInput(new ByteArrayInputStream(data)), new TranscoderOutput(png));
		return new Image(Display.getDefault(), new ImageData(new ByteArrayInputStream(png.toByteArray())));
	}

	private static String replaceColor(String svg, RGB from, RGB to) {
		if (from == null || to == null) {
			return svg;
		}
		return Pattern.compile(Pattern.quote(toHex(from)), Pattern.CASE_INSENSITIVE).matcher(svg)
				.replaceAll(Matcher.quoteReplacement(toHex(to)));
	}

	private static String toHex(RGB rgb) {
		return String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue);
	}
}
