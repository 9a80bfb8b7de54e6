/*
 * Names the two background properties, transparency and background color, by string keys, names
 * the events fired when they change, and maps each property key to a localized display name. The
 * keys in Properties are what the LocalizationProvider registers, so a renamed key must stay in
 * step with its display-name entry.
 */
package pl.edu.agh.cast.data.model.visual.constant;

import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.util.Messages;

public interface IVisualBackgroundPropertiesConstants {
    // Properties
    static class Properties {
        public static final String TRANSPARENCY = "TRANSPARENCY";
        public static final String BACKGROUND_COLOR = "BACKGROUND_COLOR";
    }

    // events changing property values
    static class Events {
        public static final String TRANSPARENCY_EVENT = "Transparency";
        public static final String BACKGROUND_EVENT = "Background";
    }

    public static class LocalizationProvider extends AbstractPropertyLocalizationProvider {

        @Override
        protected void init() {
            // Each addDisplayName call pairs a key taken from Properties with a text from
            // Messages.
            addDisplayName(Properties.BACKGROUND_COLOR,
                    Messages.IVisualBackgroundPropertiesConstants_0);
            addDisplayName(Properties.TRANSPARENCY,
                    Messages.IVisualBackgroundPropertiesConstants_1);

        }

    }

 
}
