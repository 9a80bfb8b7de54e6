/*
 * Builds the 16-pixel icon for a custom type or type template. Non-generic ones use the resource
 * id held in their template's RESOURCE_ID initial property value, falling back up the parent chain
 * when it is absent; generic ones use the image path from their base type's model metadata.
 * Returns null where no image source is found.
 */
package pl.edu.agh.cast.type.ui.util;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.ct.CustomTypeTemplate;
import pl.edu.agh.cast.data.model.metadata.MetadataUtil;
import pl.edu.agh.cast.data.model.metadata.ModelMetadata;
import pl.edu.agh.cast.data.model.registry.CustomTypeTemplateRegistry;
import pl.edu.agh.cast.resources.IResource;
import pl.edu.agh.cast.resources.util.ResourcesUtil;
import pl.edu.agh.cast.ui.util.ImageUtil;

public class TypeImageUtil {
	private static final int IMAGE_BOUNDS = 16;

	public static Image getTypeImage(CustomType type) {
		if (!type.isGeneric()) {
			CustomTypeTemplate template = CustomTypeTemplateRegistry
					.getInstance().getCustomTypeTemplate(type.getId());

			String iconId = getIconId(template);

			if (iconId == null) {
				// Walks up the type's parents until one has an icon; a root without one yields
				// null.
				return type.getParent() == null ? null : getTypeImage(type.getParent());
			}

			return getImageForResourceId(iconId);
		} else {
			ModelMetadata metadata = MetadataUtil.getMetadata(type
					.getGenericCustomType().getBaseType());

			Image image = null;

			if (metadata != null && metadata.getImagePath() != null) {
				image = getImageForModelMetadata(metadata);
			}

			return image;
		}
	}

	public static Image getTypeTemplateImage(CustomTypeTemplate typeTemplate) {
		if (!typeTemplate.isGeneric()) {
			String iconId = getIconId(typeTemplate);

			if (iconId == null) {
				String parentId = typeTemplate.getParentId();

				if (parentId != null) {
					// The parent template is resolved through the registry by parentId and
					// searched for an icon the same way.
					return getTypeTemplateImage(CustomTypeTemplateRegistry
							.getInstance().getCustomTypeTemplate(parentId));
				}
			}

			return getImageForResourceId(iconId);
		} else {
			ModelMetadata modelMetadata = MetadataUtil
					.getMetadata(Type.fromClass(typeTemplate.getBaseType()));

			Image image = null;

			if (modelMetadata != null && modelMetadata.getImagePath() != null) {
				image = getImageForModelMetadata(modelMetadata);
			}

			return image;
		}
	}

	private static String getIconId(CustomTypeTemplate typeTemplate) {
		return (String) typeTemplate.getPropertyInitialValuesMap().get(
				"RESOURCE_ID");
	}

	private static Image getImageForResourceId(String resourceId) {
		IResource resource = ResourcesUtil.getResource(resourceId);
		RGB modifiableForegroundColor = ResourcesUtil
				.getModifiableForegroundColor(resource);
		RGB foregroundColor = ResourcesUtil.getIconGridColor(resource);

		// Renders the resource at 16 by 16 pixels with the resource's modifiable foreground and
		// icon grid colors.
		return ImageUtil.getImage(ResourcesUtil.findResource(resourceId),
				IMAGE_BOUNDS, IMAGE_BOUNDS, modifiableForegroundColor,
				foregroundColor);
	}

	private static Image getImageForModelMetadata(ModelMetadata modelMetadata) {
		// Creates a new Image on each call, which the caller then owns and must dispose, as
		// TypeCombo does.
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				modelMetadata.getBundleId(), modelMetadata.getImagePath())
				.createImage();
	}
}
