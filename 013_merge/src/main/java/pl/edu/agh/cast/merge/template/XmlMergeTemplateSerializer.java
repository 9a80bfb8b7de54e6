/*
 * Turns MergeTemplate objects into UTF-8 XML and back with one XStream instance configured when
 * the serializer is created. Deserialization is limited to a set of allowed types. A local
 * converter on customTypeID replaces values that are valid Type names with custom type
 * identifiers. Reading returns null on any XStream runtime failure instead of throwing.
 */
package pl.edu.agh.cast.merge.template;

import com.google.common.io.Closeables;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.util.CustomTypeUtil;
import pl.edu.agh.cast.merge.config.MergeOption;

/**
 * A serializer for merge templates. Uses XStream to perform XML-based merge template serialization and
 * deserialization.
 * 
 * 
 */
public final class XmlMergeTemplateSerializer implements IMergeTemplateSerializer {

	private static Logger log = Logger.getLogger(XmlMergeTemplateSerializer.class);
	private static final String UTF8 = "UTF-8"; //$NON-NLS-1$

	private final XStream xStream = initXStream();

	/**
	 * Returning true from canConvert is enough here because the converter is registered only for
	 * the customTypeID field. Writing stores the ID string unchanged.
	 */
	private final class TypeToCustomTypeFieldConverter implements SingleValueConverter {
		@Override
		public boolean canConvert(Class clazz) {
			return true;
		}

		@Override
		public String toString(Object value) {
			return value.toString();
		}

		@Override
		public Object fromString(String value) {
			// A value that passes Type.isValidTypeName is parsed to a Type and replaced by its
			// custom type identifier; any other string is kept as it is.
			return Type.isValidTypeName(value) ? CustomTypeUtil.getCTIdentifier(Type.fromString(value)) : value;
		}
	}

	private XStream initXStream() {
		XStream xs = new XStream();
		// No id or reference attributes are written, so an object reached twice is written out
		// twice.
		xs.setMode(XStream.NO_REFERENCES);
		// Every type is denied first. Then null, primitives, arrays, String, ArrayList, LinkedList
		// and everything under pl.edu.agh.cast are allowed, so any other class named in the XML
		// makes fromXML fail.
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.addPermission(ArrayTypePermission.ARRAYS);
		xs.allowTypes(new Class[] { String.class, ArrayList.class, LinkedList.class });
		xs.allowTypesByWildcard(new String[] { "pl.edu.agh.cast.**" }); //$NON-NLS-1$
		// Annotation processing registers the merge-template alias, the attribute fields and the
		// omitted field. Autodetection covers other annotated classes found while converting.
		xs.processAnnotations(MergeTemplate.class);
		xs.processAnnotations(MergeOption.class);
		xs.registerLocalConverter(MergeTemplate.class, "customTypeID", new TypeToCustomTypeFieldConverter()); //$NON-NLS-1$
		xs.autodetectAnnotations(true);
		return xs;
	}

	@Override
	public MergeTemplate readTemplate(byte[] content) {
		Objects.requireNonNull(content);

		return readFromByteArray(content);
	}

	private MergeTemplate readFromByteArray(byte[] content) {
		InputStreamReader reader = null;
		MergeTemplate result = null;
		try {
			reader = new InputStreamReader(new ByteArrayInputStream(content), UTF8);
			// XStream calls MergeTemplate.readResolve after reading, so options is a non-null list
			// even when the XML has no options element. A root of another class fails the cast.
			result = (MergeTemplate) this.xStream.fromXML(reader);
		} catch (RuntimeException e) {
			// Any RuntimeException, including XStream conversion errors and the failed cast, is
			// logged and turned into a null result.
			XmlMergeTemplateSerializer.log.error("Cannot deserialize the merge template", e); //$NON-NLS-1$
			return result;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support.
			throw new RuntimeException(e);
		} finally {
			// closeQuietly accepts a null reader and ignores errors on close.
			Closeables.closeQuietly(reader);
		}
		return result;
	}

	@Override
	public byte[] saveTemplate(MergeTemplate template) {
		Objects.requireNonNull(template);

		return writeToByteArray(template);
	}

	private byte[] writeToByteArray(MergeTemplate template) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Writer writer;
		try {
			// Uses the same UTF-8 encoding as readFromByteArray, so saved bytes read back the
			// same.
			writer = new OutputStreamWriter(os, UTF8);
			this.xStream.toXML(template, writer);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return os.toByteArray();
	}
}
