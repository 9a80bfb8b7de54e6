/*
 * Reads a UTF-8 XML stream into a ProjectionTemplate using one XStream instance built in the
 * constructor. That instance knows the template and column aliases, the annotations of each
 * validator found in PropertyValidatorRegistry at construction time, and a date validator
 * converter.
 */
package pl.edu.agh.cast.projection.manager.provider;

import com.google.common.base.Charsets;
import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import pl.edu.agh.cast.data.model.projection.template.ColumnTemplate;
import pl.edu.agh.cast.data.model.projection.template.ProjectionTemplate;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidatorRegistry;

public final class XmlProjectionTemplateProvider {

    private XStream xstream;

    public XmlProjectionTemplateProvider() {
        xstream = createXStream();
    }

    private static XStream createXStream() {
        XStream xstream = new XStream();
        // With NO_REFERENCES, XStream does not resolve reference attributes, so an object that
        // appears twice must be written out in full each time.
        xstream.setMode(XStream.NO_REFERENCES);
        // XStream reads only allowed types: the templates and validators are the project's own.
        xstream.allowTypesByWildcard(new String[] { "pl.edu.agh.cast.**" }); //$NON-NLS-1$
        xstream.processAnnotations(new Class<?>[] { //
                ProjectionTemplate.class, //
                ColumnTemplate.class });

        PropertyValidatorRegistry validatorRegistry = PropertyValidatorRegistry.getInstance();
        // The registry is read only once, here, so a validator registered after this provider is
        // built has no aliases in it.
        for (String validatorId : validatorRegistry.getValidators()) {
            xstream.processAnnotations(validatorRegistry.getValidator(validatorId).getClass());
        }

        xstream.registerConverter(new XmlProjectionProvider.DatePropertyValidatorConverter());
        return xstream;
    }

    public ProjectionTemplate readProjectionTemplate(InputStream inputStream) {
        Reader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
        // The cast throws ClassCastException if the root element maps to another type; the stream
        // is not closed here, so the caller keeps that duty.
        return (ProjectionTemplate) this.xstream.fromXML(reader);
    }
}
