/*
 * Builds and caches the icon shown for a template in the combo by merging the template's importer
 * icon and tokenizer icon with a spacing of 2. Images are cached under the importer and tokenizer
 * names, so templates sharing both share one Image. clear empties the cache, and the combo calls
 * it when it owns the holder and is disposed.
 */
package pl.edu.agh.cast.ui.importer.common;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.importer.template.ITemplateManager;
import pl.edu.agh.cast.ui.importer.util.CachedImagesLoader;
import pl.edu.agh.cast.ui.util.ImageMerger;

public class TemplateComboImageHolder {

    private static final int IMAGES_SPACING = 2;

    private ITemplateManager manager = PlatformUI.getWorkbench().getService(ITemplateManager.class);

    private final CachedImagesLoader imagesLoader = new CachedImagesLoader();


    public Image createTemplateImage(String templateName) {
        String imageName = resolveImageName(templateName);
        // A cache hit returns the shared instance created on the first request for that key.
        if (imagesLoader.contains(imageName)) {
            return imagesLoader.getImage(imageName);
        } else {
            // An importer without an icon shows the tokenizer icon alone.
            ImageDescriptor converterIcon = TemplateComboUtil.getImporterReference(manager.get(templateName)).getIcon();
            ImageData converterImage = converterIcon == null ? null : converterIcon.getImageData();
            // The tokenizer icon is required here; only the importer icon may be absent.
            ImageData tokenizerImage = TemplateComboUtil.getTokenizerReference(manager.get(templateName)).getIcon()
                    .getImageData();
            ImageData resultImageData = ImageMerger.merge(converterImage, tokenizerImage, IMAGES_SPACING);
            // The new Image is created on the application display and handed to the loader, which
            // returns it on later requests.
            Image resultImage = new Image(CastApplication.getDisplay(), resultImageData);
            imagesLoader.addImage(imageName, resultImage);
            return resultImage;
        }
    }


    private String resolveImageName(String templateName) {
        // The key has the form importerName_tokenizerName. String.valueOf turns a null importer
        // name into the text null instead of failing.
        return new StringBuilder(String.valueOf(TemplateComboUtil.getImporterReference(manager.get(templateName))
                .getName())).append("_")
                .append(TemplateComboUtil.getTokenizerReference(manager.get(templateName)).getName()).toString();
    }


    public void clear() {
        imagesLoader.clear();
    }
}
