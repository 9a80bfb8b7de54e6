/*
 * Checks that ConfigurableElements.serializeElement writes the values of an element's parameters
 * into one string and that deserializeElement reads that string back into another element's
 * parameters, matching them by name. Each test builds elements over in-memory Model value models,
 * either the two path parameters from element() or typed Param ones, then asserts what the
 * receiving element holds. The cases cover values that contain '|', several value types, optional
 * parameters with no value, an empty string, malformed or unknown entries, and equality of
 * parameters that share a name.
 */
package pl.edu.agh.cast.ui.common.configuration.element;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import pl.edu.agh.cast.data.model.property.Angle;
import pl.edu.agh.cast.ui.common.configuration.parameter.AbstractConfigurableParameter;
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
	private static class Model<T> implements IValueModel<T> {
		private final T defaultValue;
		private T value;

		/**
		 * The value starts equal to the default, so a test can tell a reset from a kept value by
		 * setting something else first.
		 */
		Model(T defaultValue) {
			this.defaultValue = defaultValue;
			this.value = defaultValue;
		}

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}

		public T getDefaultValue() {
			return defaultValue;
		}
	}

	/**
	 * Parameter of the given type without a widget.
	 */
	private static class Param<T> extends AbstractConfigurableParameter<T> {
		private final Class<T> type;

		Param(Class<T> type, T value, String name) {
			super(new Model<T>(value), name, true);
			this.type = type;
		}

		@Override
		public Class<?> getPropertyType() {
			return type;
		}
	}

	private static ConfigurableElement<IConfigurableParameter<?>> element(String dir, String file) {
		return new ConfigurableElement<IConfigurableParameter<?>>(Arrays.<IConfigurableParameter<?>> asList(
				new DirectoryPathConfigurableParameter(new Model<String>(dir), "dir", "Directory", true),
				new FilePathConfigurableParameter(new Model<String>(file), "file", "File", false)));
	}

	/**
	 * The cast holds because every parameter that element() builds is a path parameter over a
	 * Model of String.
	 */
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
		// Both values contain '|', and the asserts below require them to come back unchanged.
		String serialized = ConfigurableElements.serializeElement(element("/tmp/a|b", "3|x.csv"));
		// The receiving element starts at other values, so the asserts pass only if deserializing
		// overwrote them.
		ConfigurableElement<IConfigurableParameter<?>> read = element("d", "f");
		ConfigurableElements.deserializeElement(read, serialized);
		assertEquals("/tmp/a|b", value(read, "dir"));
		assertEquals("3|x.csv", value(read, "file"));
	}

	@Test
	public void valuesOfEveryReadableTypeRoundTripAndAnEmptyRequiredOneIsWritten() {
		// Covers a Double, a String array whose second entry contains a comma, an Angle, and a
		// String parameter whose value is null.
		ConfigurableElement<IConfigurableParameter<?>> element = new ConfigurableElement<IConfigurableParameter<?>>(
				Arrays.<IConfigurableParameter<?>> asList(new Param<Double>(Double.class, 2.5, "d"),
						new Param<String[]>(String[].class, new String[] { "a", "b,c" }, "s"),
						new Param<Angle>(Angle.class, new Angle(30d), "a"), new Param<String>(String.class, null, "t")));
		String serialized = ConfigurableElements.serializeElement(element);
		ConfigurableElement<IConfigurableParameter<?>> read = new ConfigurableElement<IConfigurableParameter<?>>(
				Arrays.<IConfigurableParameter<?>> asList(new Param<Double>(Double.class, 0d, "d"),
						new Param<String[]>(String[].class, null, "s"), new Param<Angle>(Angle.class, null, "a"),
						new Param<String>(String.class, "x", "t")));
		ConfigurableElements.deserializeElement(read, serialized);
		assertEquals(2.5, read.getConfigurableParameter("d").getValue());
		assertArrayEquals(new String[] { "a", "b,c" }, (String[]) read.getConfigurableParameter("s").getValue());
		assertEquals(new Angle(30d), read.getConfigurableParameter("a").getValue());
		// The null String value was still written, and it reads back as "" in place of the
		// receiver's "x".
		assertEquals("", read.getConfigurableParameter("t").getValue());
	}

	@Test
	public void optionalParameterWithoutValueIsLeftOut() {
		// The file parameter is built as optional and its value is null, so its name must not
		// appear in the string at all.
		String serialized = ConfigurableElements.serializeElement(element("/tmp", null));
		assertFalse(serialized.contains("file"));
		ConfigurableElement<IConfigurableParameter<?>> read = element("d", "f");
		ConfigurableElements.deserializeElement(read, serialized);
		// With no entry for it, the file parameter keeps the receiver's own value "f".
		assertEquals("f", value(read, "file"));
	}

	@Test
	public void emptyStringResetsToDefaults() {
		// The defaults are "d" and null; the two set calls move both values away from them so that
		// a reset can be seen.
		ConfigurableElement<IConfigurableParameter<?>> element = element("d", null);
		set(element, "dir", "/other");
		set(element, "file", "g");
		Shell shell = new Shell(Display.getDefault());
		try {
			DirectoryPathConfigurableParameter dir = (DirectoryPathConfigurableParameter) element
					.getConfigurableParameter("dir");
			dir.createWidget(shell, null, null);
			// A value typed into the widget but not yet saved; saving it after the reset must not
			// bring "/typed" back into the model.
			dir.setValueInUI("/typed");
			ConfigurableElements.deserializeElement(element, "");
			dir.saveValueInModel();
		} finally {
			// The shell is disposed in finally so that a failing assertion does not leave it open.
			shell.dispose();
		}
		assertEquals("d", value(element, "dir"));
		assertNull(value(element, "file"));
	}

	@Test
	public void malformedAndUnknownEntriesAreSkipped() {
		// Three serialized chains are joined into one string: a name with no value, a name no
		// parameter has, and a valid file entry.
		String serialized = SerializerUtil.serializeString(SerializerUtil.serializeToChain("dir"))
				+ SerializerUtil.serializeString(SerializerUtil.serializeToChain("nope", "v"))
				+ SerializerUtil.serializeString(SerializerUtil.serializeToChain("file", "ok"));
		ConfigurableElement<IConfigurableParameter<?>> element = element("d", "f");
		ConfigurableElements.deserializeElement(element, serialized);
		// The entry holding only "dir" changes nothing, and the unknown name does not stop the
		// entry after it from being read.
		assertEquals("d", value(element, "dir"));
		assertEquals("ok", value(element, "file"));
	}

	@Test
	public void parametersOfDifferentKindsWithOneNameAreOneSetEntry() {
		IConfigurableParameter<?> dir = new DirectoryPathConfigurableParameter(new Model<String>("d"), "path", "Path", true);
		IConfigurableParameter<?> file = new FilePathConfigurableParameter(new Model<String>("f"), "path", "Path", true);
		// The two parameters are of different classes but share the name "path", and they are
		// equal and collapse to one set entry.
		assertEquals(dir, file);
		assertEquals(1, new HashSet<IConfigurableParameter<?>>(Arrays.asList(dir, file)).size());
	}
}
