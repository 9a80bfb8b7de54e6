/*
 * Converts ImportTemplate objects to and from UTF-8 XML bytes with one XStream instance built in
 * the constructor. The Path methods only add file reading or writing around the byte-array
 * methods, which delegate to loadTemplate and writeToByteArray. createXStream registers the date
 * format converter and processes XStream annotations for the template types and for every
 * validator, tokenizer and converter class in their registries at that moment. It then turns on
 * annotation autodetection for classes met later. Deserialization errors from XStream are logged
 * and yield null rather than an exception.
 */
package pl.edu.agh.cast.importer.template.xml;

import com.google.common.io.Closeables;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Objects;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.data.model.property.validator.CredibilityPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.DirectionPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.LatitudePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.LongitudePropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidatorRegistry;
import pl.edu.agh.cast.data.model.property.validator.TokenPropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DMSCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DMSDecCoordinateValidatorStrategy;
import pl.edu.agh.cast.data.model.property.validator.coordinate.DecimalCoordinateValidatorStrategy;
import pl.edu.agh.cast.importer.converter.PropertyReader;
import pl.edu.agh.cast.importer.converter.ReaderMap;
import pl.edu.agh.cast.importer.converter.ValueExtractor;
import pl.edu.agh.cast.importer.converter.ValueSplitter;
import pl.edu.agh.cast.importer.converter.registry.ConverterReference;
import pl.edu.agh.cast.importer.converter.registry.ConverterRegistry;
import pl.edu.agh.cast.importer.converter.userprop.TypeUserProperties;
import pl.edu.agh.cast.importer.converter.userprop.UserProperties;
import pl.edu.agh.cast.importer.converter.userprop.UserProperty;
import pl.edu.agh.cast.importer.data.validator.ImporterDirectionTypePropertyValidator;
import pl.edu.agh.cast.importer.data.validator.RevertDirectionConfig;
import pl.edu.agh.cast.importer.multiplicity.MultiplicityConfig;
import pl.edu.agh.cast.importer.template.ITemplateSerializer;
import pl.edu.agh.cast.importer.template.ImportTemplate;
import pl.edu.agh.cast.importer.tokenizer.AbstractImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerReference;
import pl.edu.agh.cast.importer.tokenizer.registry.TokenizerRegistry;

/**
 * XML implementation of the template serializer, based on the XStream
 * 
 */
public class XmlTemplateSerializer implements ITemplateSerializer {

    /**
     * Used for both directions, so a saved template reads back the same whatever the platform
     * default charset is.
     */
    private static final String UTF8 = "UTF-8";

    private static Logger log = Logger.getLogger(XmlTemplateSerializer.class);

    /**
     * Built once in the constructor and shared by every read and write of this serializer.
     */
    private XStream xstream;

    public XmlTemplateSerializer() {
        initializeXStream();
    }

    @Override
    public ImportTemplate readTemplate(Path filePath) throws IOException {
        // The whole file is loaded into memory before parsing.
        Objects.requireNonNull(filePath);
        return loadTemplate(Files.readAllBytes(filePath));
    }

    @Override
    public ImportTemplate readTemplate(byte[] content) {
        Objects.requireNonNull(content);
        return loadTemplate(content);
    }

    @Override
    public void saveTemplate(ImportTemplate template, Path filePath) throws IOException {
        Objects.requireNonNull(filePath);
        // CREATE with TRUNCATE_EXISTING makes a new file or overwrites an existing one from its
        // start, so a shorter template leaves no trailing bytes of the old content.
        Files.write(filePath, saveTemplate(template), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
    }

    @Override
    public byte[] saveTemplate(ImportTemplate template) {
        Objects.requireNonNull(template);
        return writeToByteArray(template);
    }

    private ImportTemplate loadTemplate(byte[] content) {
        InputStreamReader reader = null;
        ImportTemplate result = null;
        try {
            reader = new InputStreamReader(new ByteArrayInputStream(content), UTF8);
            // The cast assumes the XML root maps to an ImportTemplate; any other root throws
            // ClassCastException, which the RuntimeException handler logs and turns into a null
            // result.
            result = (ImportTemplate) xstream.fromXML(reader);
        } catch (RuntimeException e) {
            log.error("Cannot deserialize the template", e);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrapping is not expected to run.
            throw new RuntimeException(e);
        } finally {
            // closeQuietly also copes with reader still being null when the constructor failed.
            Closeables.closeQuietly(reader);
        }
        // Null here means deserialization failed, so callers must check for it.
        return result;
    }

    private byte[] writeToByteArray(ImportTemplate template) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            Writer writer = new OutputStreamWriter(os, UTF8);
            // The writer wraps the byte stream, so the XML is encoded as UTF-8 as it goes into os.
            xstream.toXML(template, writer);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return os.toByteArray();
    }

    private void initializeXStream() {
        // createXStream is overridable and runs during construction, before any subclass field
        // initializer or constructor body.
        xstream = createXStream();
    }

    /**
     * Creates the XStream instance configured for the template classes.
     */
    protected XStream createXStream() {
        XStream xs = new XStream();
        // An object reached more than once is written in full at each place instead of as an
        // XStream reference, and an object graph with cycles cannot be written.
        xs.setMode(XStream.NO_REFERENCES);
        // Templates are read back as the program's own types besides the standard ones XStream
        // allows by default.
        xs.allowTypesByWildcard(new String[] { "pl.edu.agh.cast.**" });

        // Together with the alias, every SimpleDateFormat value is stored as just its pattern
        // string.
        xs.registerConverter(new DateFormatXStreamConverter());
        xs.alias(DateFormatXStreamConverter.TAG, SimpleDateFormat.class);
        // Processing these classes up front makes their declared aliases and field mappings known
        // before the first read, when autodetection has not yet seen them.
        xs.processAnnotations(AbstractImportTokenizer.class);
        xs.processAnnotations(ImportTemplate.class);
        xs.processAnnotations(ReaderMap.class);
        xs.processAnnotations(PropertyReader.class);
        xs.processAnnotations(ValueSplitter.class);
        xs.processAnnotations(ValueExtractor.class);
        xs.processAnnotations(MultiplicityConfig.class);
        xs.processAnnotations(UserProperty.class);
        xs.processAnnotations(TypeUserProperties.class);
        xs.processAnnotations(UserProperties.class);

        // Only validators present in the registry when this serializer is built are processed
        // here.
        for (String id : PropertyValidatorRegistry.getInstance().getValidators()) {
            xs.processAnnotations(PropertyValidatorRegistry.getInstance().getValidator(id).getClass());
        }
        // These classes are processed by name whether or not the registry holds them.
        xs.processAnnotations(RevertDirectionConfig.class);
        xs.processAnnotations(LatitudePropertyValidator.class);
        xs.processAnnotations(LongitudePropertyValidator.class);
        xs.processAnnotations(ImporterDirectionTypePropertyValidator.class);
        xs.processAnnotations(TokenPropertyValidator.class);
        xs.processAnnotations(DirectionPropertyValidator.class);
        xs.processAnnotations(CredibilityPropertyValidator.class);
        xs.processAnnotations(DMSCoordinateValidatorStrategy.class);
        xs.processAnnotations(DMSDecCoordinateValidatorStrategy.class);
        xs.processAnnotations(DecimalCoordinateValidatorStrategy.class);

        // Tokenizer and converter classes from their registries get their mappings known before
        // any template is read.
        for (TokenizerReference tokenizer : TokenizerRegistry.getInstance().getTokenizers()) {
            xs.processAnnotations(tokenizer.getClazz());
        }
        for (ConverterReference converter : ConverterRegistry.getInstance().getConverters()) {
            xs.processAnnotations(converter.getClazz());
        }
        // Classes not processed above still get their annotations applied when XStream first
        // writes one of them.
        xs.autodetectAnnotations(true);
        return xs;
    }

}
