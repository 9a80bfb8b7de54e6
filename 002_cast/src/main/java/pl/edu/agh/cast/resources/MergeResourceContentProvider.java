package pl.edu.agh.cast.resources;

import pl.edu.agh.cast.resources.util.ResourcesUtil;

/**
 * An implementation of the {@link IResourceContentProvider} that provides the
 * content of {@link IResource} instances by merging the content of those
 * resources with another base resource.
 * 
 */
public class MergeResourceContentProvider extends AbstractResourceContentProvider {

	/**
	 * The id of the resource which content is going to be used as the base for the
	 * merge performed by this provider.
	 */
	private final String baseResourceId;

	public MergeResourceContentProvider(String baseResourceId) {
		this.baseResourceId = baseResourceId;
	}

	@Override
	public String getId() {
		// The id includes the base resource id, so providers merging with different bases get
		// distinct ids.
		return "merge.resource.content.provider." + baseResourceId;
	}

	@Override
	public byte[] getContent(IResource resource) {
		// The base resource is looked up on every call rather than held from construction.
		return ResourcesUtil.getMergedResourceContent(ResourcesUtil.getResource(baseResourceId), resource);
	}

}
