/*
 * Serialises projections to and from UTF-8 XML with XStream. Each provider builds one XStream
 * instance with reference tracking off and an allow-list of types. The list covers nulls,
 * primitives, arrays, strings, collections, maps and the application's own packages. It also
 * covers the concrete classes of the summary computers and property validators registered when the
 * instance is built, whose annotations are processed too. The two date validator types get
 * converters that write only their pattern as a single child element.
 */
package pl.edu.agh.cast.projection.manager.provider;

import com.google.common.base.Charsets;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.projection.summary.SummaryComputerRegistry;
import pl.edu.agh.cast.data.model.property.validator.DateCollectionPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.DatePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidatorRegistry;

/**
 * Provides read/write access to XML files containing definitions of projections
 * 
 */
public final class XmlProjectionProvider {

	private XStream xstream;

	public XmlProjectionProvider() {
		this.xstream = createXStream();
	}

	private static XStream createXStream() {
		XStream xstream = new XStream();
		// With NO_REFERENCES, an object reached twice is written out twice, so the XML contains no
		// reference paths.
		xstream.setMode(XStream.NO_REFERENCES);
		// Adding NONE clears earlier permissions, so only the types allowed below can be read
		// back.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypeHierarchy(Map.Entry.class);
		// The double wildcard matches the package and all of its subpackages.
		xstream.allowTypesByWildcard(new String[] { "pl.edu.agh.cast.**" });
		xstream.processAnnotations(new Class[] {
				PropertyContainerProjection.class, DataSetProjection.class,
				ColumnProjection.class, PropertyPath.class });

		SummaryComputerRegistry computerRegistry = SummaryComputerRegistry
				.getInstance();
		// The registries are read only here. Computers or validators registered later are neither
		// annotated nor allowed for this instance.
		for (String summaryComputer : computerRegistry
				.getDisplaySummaryComputers()) {
			Class<?> computerClass = computerRegistry
					.getDisplaySummaryComputer(summaryComputer).getClass();
			xstream.processAnnotations(computerClass);
			// Only the registered instance's exact class is allowed, not its subclasses.
			xstream.allowTypes(new Class[] { computerClass });
		}
		for (String summaryComputer : computerRegistry
				.getObjectSummaryComputers()) {
			Class<?> computerClass = computerRegistry
					.getObjectSummaryComputer(summaryComputer).getClass();
			xstream.processAnnotations(computerClass);
			xstream.allowTypes(new Class[] { computerClass });
		}

		PropertyValidatorRegistry validatorRegistry = PropertyValidatorRegistry
				.getInstance();
		for (String validatorId : validatorRegistry.getValidators()) {
			Class<?> validatorClass = validatorRegistry.getValidator(
					validatorId).getClass();
			xstream.processAnnotations(validatorClass);
			xstream.allowTypes(new Class[] { validatorClass });
		}
		// These converters take precedence over XStream's default reflection-based handling of the
		// two validator classes.
		xstream.registerConverter(new DatePropertyValidatorConverter());		
		xstream.registerConverter(new DateCollectionPropertyValidatorConverter());
		
		return xstream;
	}

	/**
	 * Reads PropertyContainerProjection stored in given InputStream
	 */
	public PropertyContainerProjection readProjection(InputStream inputStream) {
		Reader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
		// Throws ClassCastException if the root object is not a PropertyContainerProjection.
		// XStream fails on malformed XML or a type outside the allow-list. The stream is left open
		// for the caller to close.
		return (PropertyContainerProjection) xstream.fromXML(reader);
	}

	/**
	 * Writes PropertyContainerProjection to an OutputStream
	 */
	public void saveProjection(PropertyContainerProjection projection,
			OutputStream outputStream) {
		Writer writer = new OutputStreamWriter(outputStream, Charsets.UTF_8);
		// The writer is not closed here; the caller owns and closes the underlying stream.
		xstream.toXML(projection, writer);
	}
	
	/**
	 * Stores a DatePropertyValidator as just its pattern: one child element named pattern holding
	 * the pattern string.
	 */
	public static class DatePropertyValidatorConverter implements Converter {

		private static final String PATTERN_NODE = "pattern";
		
		@Override
		public boolean canConvert(Class clazz) {			
			// Exact class match, so subclasses do not use this converter.
			return clazz.equals(DatePropertyValidator.class);
		}

		@Override
		public void marshal(Object value, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			DatePropertyValidator validator = (DatePropertyValidator)value;
			writer.startNode(PATTERN_NODE);
			writer.setValue(validator.getPattern());
			writer.endNode();
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			
			DatePropertyValidator validator = new DatePropertyValidator();
			// Reads only the first child element as the pattern, matching the layout marshal
			// writes.
			reader.moveDown();
			validator.setPattern(reader.getValue());
			reader.moveUp();
			return validator;
		}
		
	}
	
	/**
	 * Same single pattern element layout as DatePropertyValidatorConverter, for
	 * DateCollectionPropertyValidator.
	 */
	public static class DateCollectionPropertyValidatorConverter implements Converter {

		private static final String PATTERN_NODE = "pattern";
		
		@Override
		public boolean canConvert(Class clazz) {	
			// Exact class match, so subclasses do not use this converter.
			return clazz.equals(DateCollectionPropertyValidator.class);
		}

		@Override
		public void marshal(Object value, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			DateCollectionPropertyValidator validator = (DateCollectionPropertyValidator)value;
			writer.startNode(PATTERN_NODE);
			writer.setValue(validator.getPattern());
			writer.endNode();
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			
			DateCollectionPropertyValidator validator = new DateCollectionPropertyValidator();
			// Reads only the first child element as the pattern; a file missing that element
			// cannot be read back.
			reader.moveDown();
			validator.setPattern(reader.getValue());
			reader.moveUp();
			return validator;
		}
		
	}

}
