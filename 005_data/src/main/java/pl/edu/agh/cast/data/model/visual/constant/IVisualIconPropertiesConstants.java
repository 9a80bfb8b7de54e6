/*
 * Gathers keys for an icon's resource id, width, height, size base and colors, three change
 * events, and a provider that gives localized names to resource id, width, height, size base and
 * foreground color. Events are coarser than keys: a single size event stands beside the width,
 * height and size base keys. The camel-case values such as modifiableForegroundColor differ in
 * form from the upper-case keys above them, so they must be matched exactly as written.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualIconPropertiesConstants {
    
    // Properties
    static class Properties {
        public static final String RESOURCE_ID = "RESOURCE_ID";
        public static final String ICON_WIDTH = "ICON_WIDTH";
        public static final String ICON_HEIGHT = "ICON_HEIGHT";
        public static final String SIZE_BASE = "SIZE_BASE";
        public static final String FOREGROUND_COLOR = "FOREGROUND_COLOR";
        /**
         * The NON-NLS marker tells Eclipse's string externalization check that this literal is an
         * identifier, not user text to translate.
         */
        public static final String MODIFIABLE_FOREGROUND_COLOR = "modifiableForegroundColor"; //$NON-NLS-1$
        public static final String ICON_GRID_COLOR = "iconGridColor";
        public static final String DEFAULT_COLOR = "defaultColor"; //$NON-NLS-1$
    }

    // events changing property values
    static class Events {
        public static final String ICON_SIZE_EVENT = "IconSizeEvent";
        public static final String RESOURCE_EVENT = "ResourceEvent";
        public static final String FOREGROUND_COLOR_EVENT = "ForegroundColorEvent";
        
    }

    /**
     * Localization
     */
    public static class LocalizationProvider extends AbstractPropertyLocalizationProvider {

        @Override
        protected void init() {
            // Keys are qualified with the interface name here, which resolves to the same nested
            // Properties class as the short form the other providers use.
            addDisplayName(IVisualIconPropertiesConstants.Properties.RESOURCE_ID, Messages.IVisualIconPropertiesConstants_0);
            addDisplayName(IVisualIconPropertiesConstants.Properties.ICON_WIDTH, Messages.IVisualIconPropertiesConstants_1);
            addDisplayName(IVisualIconPropertiesConstants.Properties.ICON_HEIGHT, Messages.IVisualIconPropertiesConstants_2);
            addDisplayName(IVisualIconPropertiesConstants.Properties.SIZE_BASE, Messages.IVisualIconPropertiesConstants_3);
            addDisplayName(IVisualIconPropertiesConstants.Properties.FOREGROUND_COLOR, Messages.IVisualIconPropertiesConstants_ForeColor);
        }

    }



 
}
