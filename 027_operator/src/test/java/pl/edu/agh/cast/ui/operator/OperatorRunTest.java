/*
 * Checks two things: how run configurations are resolved from a list of operator categories, and
 * how input data sets are matched to the parameters of an operator specification. The registries
 * are loaded once before all tests. The first two tests then query the singleton category registry
 * and configuration factory. The third builds a specification by hand and matches a single data
 * set against it.
 */
package pl.edu.agh.cast.ui.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;
import pl.edu.agh.cast.data.operator.AbstractOperatorFactory;
import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.data.operator.IOpArgsReader;
import pl.edu.agh.cast.data.operator.IOperator;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.data.operator.Parameter;
import pl.edu.agh.cast.tests.TestRegistry;
import pl.edu.agh.cast.ui.operator.category.OperatorCategory;
import pl.edu.agh.cast.ui.operator.category.OperatorCategoryRegistry;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfiguration.ActionFlag;
import pl.edu.agh.cast.ui.operator.runconfig.OperatorRunConfigurationFactory;

/**
 * Run configurations of operator categories (as contributed by the statistics plug-in) and the
 * matching of input data sets with operator parameters.
 */
public class OperatorRunTest {

	/** Data set of one type. */
	@ModelType
	public static class DataSetA extends PresentationDataSet<IPresentationElement<IElement>> {
		private static final long serialVersionUID = 1L;
	}

	/** Data set of another type. */
	@ModelType
	public static class DataSetB extends PresentationDataSet<IPresentationElement<IElement>> {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Runs once before any test, and the registries stay loaded for all of them; the statistic
	 * contribution supplies the TIME_PROFILE category the first test looks up.
	 */
	@BeforeClass
	public static void setUpRegistry() {
		TestRegistry.load("005_data", "027_operator", "018_statistic");
	}

	@Test
	public void subcategoryInheritsItsParentsRunConfiguration() {
		OperatorCategory timeProfile = OperatorCategoryRegistry.getInstance().getCategory("TIME_PROFILE");
		OperatorRunConfiguration config = OperatorRunConfigurationFactory.getInstance().getRunConfiguration(
				Collections.singletonList(timeProfile));

		// The expected id is not TIME_PROFILE, so the configuration resolved here is one
		// registered under another category id.
		assertEquals("pl.edu.agh.cast.statistic", config.getCategoryId());
		assertEquals(ActionFlag.FALSE, config.getSaveFlag());
		assertEquals(ActionFlag.TRUE, config.getOpenEditorFlag());
	}

	@Test
	public void categoriesWithoutConfigurationAskTheUser() {
		// An empty category list must still yield a configuration, with both flags left to the
		// user.
		OperatorRunConfiguration config = OperatorRunConfigurationFactory.getInstance().getRunConfiguration(
				Collections.<OperatorCategory> emptyList());

		assertEquals(ActionFlag.ASK, config.getSaveFlag());
		assertEquals(ActionFlag.ASK, config.getOpenEditorFlag());
	}

	@Test
	public void optionalParameterWithoutDataSetOfItsTypeIsSkipped() {
		DataSetA dataSet = new DataSetA();
		// Two input parameters, one for DataSetA and one for DataSetB built with false, plus a
		// DataSetA output; only a DataSetA instance is offered, so the DataSetB parameter finds
		// nothing to match.
		OperatorSpecification spec = new OperatorSpecification(Arrays.<AbstractParameter> asList(new Parameter(
				DataSetA.class), new Parameter(DataSetB.class, false)), new Parameter(DataSetA.class));
		// Only createArgsWriter is used, so create is never called and may return null.
		AbstractOperatorFactory factory = new AbstractOperatorFactory(spec) {
			@Override
			public IOperator create() {
				return null;
			}
		};

		// The writer filled by matching is read back through IOpArgsReader, so the object returned
		// must implement both.
		IOpArgsReader args = (IOpArgsReader) OperatorInputUtil.matchAndFillInputArgs(
				Collections.singletonList(dataSet), spec, factory.createArgsWriter());

		// assertSame requires the very instance passed in, not an equal copy.
		assertSame(dataSet, args.pollArg(DataSetA.class));
	}
}
