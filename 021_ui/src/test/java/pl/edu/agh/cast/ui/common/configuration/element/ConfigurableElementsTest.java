package pl.edu.agh.cast.ui.common.configuration.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import pl.edu.agh.cast.ui.common.configuration.parameter.DirectoryPathConfigurableParameter;
import pl.edu.agh.cast.ui.common.configuration.parameter.FilePathConfigurableParameter;
import pl.edu.agh.cast.ui.common.configuration.parameter.IConfigurableParameter;
import pl.edu.agh.cast.ui.common.configuration.parameter.IValueModel;
import pl.edu.agh.cast.util.SerializerUtil;

/**
 * Writing an element's parameter values to one string and reading them back.
 */
public class ConfigurableElementsTest {

	/**
	 * Value model in memory that starts at its default.
	 */
	private static class Model implements IValueModel<String> {
		private final String defaultValue;
		private String value;

		Model(String defaultValue) {
			this.defaultValue = defaultValue;
			this.value = defaultValue;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	}

	private static ConfigurableElement<IConfigurableParameter<?>> element(String dir, String file) {
		return new ConfigurableElement<IConfigurableParameter<?>>(Arrays.<IConfigurableParameter<?>> asList(
				new DirectoryPathConfigurableParameter(new Model(dir), "dir", "Directory", true),
				new FilePathConfigurableParameter(new Model(file), "file", "File", false)));
	}

	@SuppressWarnings("unchecked")
	private static String value(IConfigurableElement<?> element, String name) {
		return ((IConfigurableParameter<String>) element.getConfigurableParameter(name)).getValue();
	}

	@SuppressWarnings("unchecked")
	private static void set(IConfigurableElement<?> element, String name, String value) {
		((IConfigurableParameter<String>) element.getConfigurableParameter(name)).setValue(value);
	}

	@Test
	public void valuesRoundTripThroughTheString() {
		String serialized = ConfigurableElements.serializeElement(element("/tmp/a|b", "3|x.csv"));
		ConfigurableElement<IConfigurableParameter<?>> read = element("d", "f");
		ConfigurableElements.deserializeElement(read, serialized);
		assertEquals("/tmp/a|b", value(read, "dir"));
		assertEquals("3|x.csv", value(read, "file"));
	}

	@Test
	public void optionalParameterWithoutValueIsLeftOut() {
		String serialized = ConfigurableElements.serializeElement(element("/tmp", null));
		assertFalse(serialized.contains("file"));
		ConfigurableElement<IConfigurableParameter<?>> read = element("d", "f");
		ConfigurableElements.deserializeElement(read, serialized);
		assertEquals("f", value(read, "file"));
	}

	@Test
	public void emptyStringResetsToDefaults() {
		ConfigurableElement<IConfigurableParameter<?>> element = element("d", null);
		set(element, "dir", "/other");
		set(element, "file", "g");
		ConfigurableElements.deserializeElement(element, "");
		assertEquals("d", value(element, "dir"));
		assertNull(value(element, "file"));
	}

	@Test
	public void malformedAndUnknownEntriesAreSkipped() {
		String serialized = SerializerUtil.serializeString(SerializerUtil.serializeToChain("dir"))
				+ SerializerUtil.serializeString(SerializerUtil.serializeToChain("nope", "v"))
				+ SerializerUtil.serializeString(SerializerUtil.serializeToChain("file", "ok"));
		ConfigurableElement<IConfigurableParameter<?>> element = element("d", "f");
		ConfigurableElements.deserializeElement(element, serialized);
		assertEquals("d", value(element, "dir"));
		assertEquals("ok", value(element, "file"));
	}

	@Test
	public void parametersOfDifferentKindsWithOneNameAreOneSetEntry() {
		IConfigurableParameter<?> dir = new DirectoryPathConfigurableParameter(new Model("d"), "path", "Path", true);
		IConfigurableParameter<?> file = new FilePathConfigurableParameter(new Model("f"), "path", "Path", true);
		assertEquals(dir, file);
		assertEquals(1, new HashSet<IConfigurableParameter<?>>(Arrays.asList(dir, file)).size());
	}
}
