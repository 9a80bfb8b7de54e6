package pl.edu.agh.cast.resources;

/**
 * Base for {@link IResourceContentProvider} implementations. Two providers are equal when their
 * ids are equal, so a provider can be part of a cache key (see
 * {@link pl.edu.agh.cast.resources.cache.ImageKey}).
 */
public abstract class AbstractResourceContentProvider implements IResourceContentProvider {

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IResourceContentProvider)) {
			return false;
		}
		return getId().equals(((IResourceContentProvider) obj).getId());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	@Override
	public String toString() {
		return getId();
	}
}
