/*
 * Saves a MergeTemplate with XmlMergeTemplateSerializer and reads the result back. The round trip
 * must give an equal template with the same keys and options. Content that cannot be read must
 * give null rather than a template.
 */
package pl.edu.agh.cast.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import pl.edu.agh.cast.merge.config.MergeOption;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.merge.template.XmlMergeTemplateSerializer;

/**
 * Merge templates as stored in the workspace: written to XML and read back.
 */
public class TemplateSerializationTest {

	@Test
	public void templateWithKeysAndOptionsIsReadBackEqual() {
		MergeTemplate template = MergeFixture.template("ID", "NAME");
		// MergeOption equality compares name and value, so the read-back option must match both
		// for the templates to compare equal.
		template.setOptions(new ArrayList<MergeOption>(Arrays.asList(new MergeOption("threshold", 3))));
		XmlMergeTemplateSerializer serializer = new XmlMergeTemplateSerializer();

		MergeTemplate read = serializer.readTemplate(serializer.saveTemplate(template));

		assertEquals(template, read);
		// The key names must come back in the order they were given.
		assertEquals(Arrays.asList("ID", "NAME"), new ArrayList<String>(read.getProperties()));
		assertEquals(Integer.valueOf(3), read.getOption("threshold"));
	}

	@Test
	public void unreadableContentGivesNoTemplate() {
		// The keys element is declared as a java.util.HashMap. readTemplate is expected to return
		// null for this content rather than throw.
		assertNull(new XmlMergeTemplateSerializer().readTemplate("<merge-template><keys class=\"java.util.HashMap\"/></merge-template>".getBytes()));
	}
}
