package pl.edu.agh.cast.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import pl.edu.agh.cast.CastApplication;

/**
 * Klasa trzymająca rejestr ikon. Implementuje wzorzec singletona.
 * 
 */
public final class Images {

    /**
     * Static, but created in the private constructor. It exists only after getInstance() has been
     * called once.
     */
    private static ImageRegistry registry;
    private static Images instance;

    private static final String ICON_PATH = "images/";

    public static final String FIT_ZOOM = "zoom/fit_zoom.gif";
    public static final String FIT_WINDOW = "zoom/fit_window.gif";
    public static final String FIT_TO_ALL = "zoom/fit_to_all.gif";
    public static final String FIT_TO_SELECTION = "zoom/fit_to_selection.png";
    public static final String ZOOM_IN = "zoom/zoom_in.png";
    public static final String TICK = "tick.gif";

    /**
     * Zwraca instancję singletona.
     * 
     * @return instancja singletona.
     */
    public static Images getInstance() {
        // Created lazily on first call. The registry is bound to CastApplication's display, so the
        // first call must happen after that display exists.
        if (Images.instance == null) {
            Images.instance = new Images();
        }
        return Images.instance;
    }

    private Images() {
        // zainicjalizuj rejestr ikon
        // rejestruj ikony
        String[] imageIDs = { FIT_ZOOM, FIT_WINDOW, FIT_TO_ALL, ZOOM_IN, TICK,
                FIT_TO_SELECTION };
        registry = new ImageRegistry(CastApplication.getDisplay());
        for (final String imageId : imageIDs) {
            ImageDescriptor imgDesc = createImageDescriptor(ICON_PATH + imageId);
            // Only descriptors are stored here. ImageRegistry creates each Image on the first
            // get() and owns it, so callers must not dispose the returned images.
            registry.put(imageId, imgDesc);
        }
    }

    /**
     * Zwraca obiekt definiujący ikonę o podanym kluczu.
     * 
     * @param key
     *            identyfikator ikony.
     * @return obiekt definiujący ikonę.
     */
    public ImageDescriptor getDescriptor(String key) {
        return registry.getDescriptor(key);
    }

    /**
     * Zwraca ikonę o podanym kluczu.
     * 
     * @param key
     *            identyfikator ikony.
     * @return obiekt reprezentujący ikonę.
     */
    public Image get(String key) {
        return registry.get(key);
    }

    /**
     * Dołącza nową ikonę do rejestru.
     * 
     * @param key
     *            identyfikator ikony.
     * @param filePath
     *            ścieżka pliku ikony w przestrzeni Javy.
     */
    public void put(String key, String filePath) {
        // filePath is used as given, without the ICON_PATH prefix the built-in icons get.
        registry.put(key, createImageDescriptor(filePath));
    }

    /**
     * Dołącza do rejestru obiekt definiujący ikonę pod podanym kluczem.
     * 
     * @param key
     *            identyfikator ikony.
     * @param descriptor
     *            obiekt definiujący ikonę.
     */
    public void putDescriptor(String key, ImageDescriptor descriptor) {
        registry.put(key, descriptor);
    }

    /**
     * Always resolves against the pl.edu.agh.cast.core plugin, whichever plugin calls put().
     */
    private ImageDescriptor createImageDescriptor(String path) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(
                "pl.edu.agh.cast.core", path);
    }

}
