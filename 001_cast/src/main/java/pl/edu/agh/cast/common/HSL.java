package pl.edu.agh.cast.common;

/**
 * A colour as hue in whole degrees (0..360) and saturation and lightness in whole percent.
 */
public class HSL {

	private final int hue;

	private final int saturation;

	private final int lightness;

	public HSL(int hue, int saturation, int lightness) {
		this.hue = hue;
		this.saturation = saturation;
		this.lightness = lightness;
	}

	public int getHue() {
		return hue;
	}

	public int getSaturation() {
		return saturation;
	}

	/**
	 * Hue as a fraction of the full circle, 0..1.
	 */
	public double getH() {
		return hue / 360.0;
	}

	/**
	 * Saturation as a fraction, 0..1.
	 */
	public double getS() {
		return saturation / 100.0;
	}

	/**
	 * Lightness as a fraction, 0..1.
	 */
	public double getL() {
		return lightness / 100.0;
	}

}
