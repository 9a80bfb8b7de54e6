/*
 * Immutable key for one rendered variant of an image: the resource id, the size, two optional
 * colors and the content provider. equals and hashCode cover the same six fields, so keys built
 * separately from equal values find the same cache entry. The create overloads that take no
 * provider all share one static default provider.
 */
package pl.edu.agh.cast.resources.cache;

import org.eclipse.swt.graphics.RGB;

import pl.edu.agh.cast.resources.AbstractResourceContentProvider;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.IResourceContentProvider;

public final class ImageKey {
	/**
	 * Returns the resource's own bytes. Because it is one shared instance, keys created without an
	 * explicit provider match each other on the provider field.
	 */
	private static final IResourceContentProvider DEFAULT_PROVIDER = new AbstractResourceContentProvider() {
		@Override
		public String getId() {
			return "default.resource.content.provider";
		}
		
		@Override
		public byte[] getContent(IResource resource) {
			return resource.getContent();
		}
	};
	
	private final String imageId;
	/**
	 * Boxed from the int constructor arguments, so it is never null, which equals and hashCode
	 * rely on.
	 */
	private final Integer width;
	private final Integer height;
	private final RGB modifiableForegroundColor;
	private final RGB foregroundColor;
	private final IResourceContentProvider provider;
	
	/**
	 * Private, so instances come only from the create overloads.
	 */
	private ImageKey(String imageId, int width, int height, RGB modifiableForegroundColor, RGB foregroundColor, IResourceContentProvider provider) {
		this.imageId = imageId;
		this.width = width;
		this.height = height;
		this.modifiableForegroundColor = modifiableForegroundColor;
		this.foregroundColor = foregroundColor;
		this.provider = provider;
	}
	
	public static ImageKey create(String imageId, int width, int height, RGB modifiableForegroundColor, RGB foregroundColor, IResourceContentProvider provider) {
		return new ImageKey(imageId, width, height, modifiableForegroundColor, foregroundColor, provider);
	}
	
	public static ImageKey create(String imageId, int width, int height, RGB modifiableForegroundColor, RGB foregroundColor) {
		return new ImageKey(imageId, width, height, modifiableForegroundColor, foregroundColor, DEFAULT_PROVIDER);
	}
	
	/**
	 * Both colors are null here, and equals treats two null colors as equal.
	 */
	public static ImageKey create(String imageId, int width, int height) {
		return new ImageKey(imageId, width, height, null, null, DEFAULT_PROVIDER);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ImageKey)) {
			return false;
		}
		ImageKey that = (ImageKey) obj;
		/* imageId = nonnull*/
		if (!this.imageId.equals(that.imageId)) {
			return false;
		}
		/* width = nonnull*/
		if (!this.width.equals(that.width)) {
			return false;
		}
		/* height = nonnull*/
		if (!this.height.equals(that.height)) {
			return false;
		}
		/* foregroundColor may be null */
		if (this.foregroundColor == null) {
			if (that.foregroundColor != null) {
				return false;
			}
		} else if (!this.foregroundColor.equals(that.foregroundColor)) {
			return false;
		}
		/* modifiableForegroundColor may be null */
		if (this.modifiableForegroundColor == null) {
			if (that.modifiableForegroundColor != null) {
				return false;
			}
		} else if (!this.modifiableForegroundColor.equals(that.modifiableForegroundColor)) {
			return false;
		}
		/* provider = nonnull */
		if (!this.provider.equals(that.provider)) {
			return false;
		}
		return true;
	}
	
	public String getImageId() {
		return imageId;
	}
	
	public Integer getWidth() {
		return width;
	}
	
	public Integer getHeight() {
		return height;
	}
	
	public RGB getModifiableForegroundColor() {
		return modifiableForegroundColor;
	}
	
	public RGB getForegroundColor() {
		return foregroundColor;
	}
	
	public IResourceContentProvider getProvider() {
		return provider;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from 31 rather than 0. Null colors contribute 0, which matches equals, where two
		// nulls count as equal.
		int result = prime;
		result = prime * result + imageId.hashCode();
		result = prime * result + width.hashCode();
		result = prime * result + height.hashCode();
		result = prime * result + (modifiableForegroundColor == null ? 0 : modifiableForegroundColor.hashCode());
		result = prime * result + (foregroundColor == null ? 0 : foregroundColor.hashCode());
		result = prime * result + provider.hashCode();
		return result;
	}
	
	@Override
	public String toString() {
		// Leaves out the modifiable color and gives, for example, "icon | 16x16 | null |
		// provider".
		return String.format("%s | %dx%d | %s | %s", imageId, width, height, foregroundColor, provider);
	}
}
