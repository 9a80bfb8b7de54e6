package pl.edu.agh.cast.ui.operator;

import java.util.Collection;
import java.util.HashSet;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.operator.AbstractParameter;
import pl.edu.agh.cast.data.operator.IOpArgsWriter;
import pl.edu.agh.cast.data.operator.ListParameter;
import pl.edu.agh.cast.data.operator.OperatorSpecification;
import pl.edu.agh.cast.data.operator.Parameter;

/**
 * Utility methods matching data sets with operator input parameters.
 */
public final class OperatorInputUtil {

    private OperatorInputUtil() {
    }

    /**
     * Finds best solution for matching data sets with parameters and fill argument writer with data sets from best
     * match.
     *
     * @param input
     *            data sets
     * @param spec
     *            operator specification with parameters
     * @param argsWriter
     *            argument writer to fill
     * @return filled argument writer
     */
    public static IOpArgsWriter matchAndFillInputArgs(final Collection<? extends IDataSet<? extends IElement>> input,
            final OperatorSpecification spec, final IOpArgsWriter argsWriter) {
        // Input sets are pooled by type; each assigned set is removed from the pool, so no set
        // fills two parameters.
        Collection<AbstractParameter> params = spec.getInputParameters();
        MultiMap<Type, IDataSet<?>> dataSetsMap = new MultiMap<Type, IDataSet<?>>();

        for (IDataSet<?> dataSet : input) {
            dataSetsMap.put(dataSet.getType(), dataSet);
        }

        MultiMap<AbstractParameter, IDataSet<?>> resultMap = new MultiMap<AbstractParameter, IDataSet<?>>();

        // first required fields
        for (AbstractParameter param : params) {
            if (param instanceof Parameter) {
                if (((Parameter) param).isRequired()) {
                    addToResultMap(param, dataSetsMap, resultMap);
                }
            } else {
                // A list parameter takes exactly its minimum count in this pass.
                for (int i = 0; i < ((ListParameter) param).getQuantity().getMinCount(); i++) {
                    addToResultMap(param, dataSetsMap, resultMap);
                }
            }
        }

        // next optional fields
        for (AbstractParameter param : params) {
            // Types with no sets left are skipped.
            if (dataSetsMap.get(param.getType()) == null || dataSetsMap.get(param.getType()).isEmpty()) {
                continue;
            }

            if (param instanceof Parameter) {
                if (!((Parameter) param).isRequired()) {
                    addToResultMap(param, dataSetsMap, resultMap);
                }
            } else {
                ListParameter lParam = (ListParameter) param;
                // A list parameter takes up to max minus min further sets, stopping when its type
                // runs out. Example: min 1, max 3 with 4 sets gives 1 + 2 taken and 1 unused.
                for (int i = 0; i < lParam.getQuantity().getMaxCount() - lParam.getQuantity().getMinCount()
                        && !dataSetsMap.get(param.getType()).isEmpty(); i++) {
                    addToResultMap(lParam, dataSetsMap, resultMap);
                }
            }
        }

        // fill arg writer with results
        for (AbstractParameter param : params) {
            // Arguments are offered in the specification's parameter order. Parameters that
            // received nothing are not offered at all.
            if (param instanceof Parameter) {
                if (resultMap.getMap().containsKey(param)) {
                    argsWriter.offerArg(resultMap.get(param).get(0));
                }
            } else {
                if (resultMap.getMap().containsKey(param)) {
                    argsWriter.offerListArg(resultMap.get(param));
                }
            }
        }

        return argsWriter;
    }

    /**
     * Moves the first available data set of the parameter's type from {@code dataSetsMap} to {@code resultMap}.
     *
     * @param param
     *            parameter for which we want result data set.
     * @param dataSetsMap
     *            map with possible data sets
     * @param resultMap
     *            map with result data sets
     */
    private static void addToResultMap(final AbstractParameter param, final MultiMap<Type, IDataSet<?>> dataSetsMap,
            final MultiMap<AbstractParameter, IDataSet<?>> resultMap) {
        // Always takes the first remaining set of the type.
        IDataSet<?> ds = dataSetsMap.get(param.getType()).get(0);
        resultMap.put(param, ds);
        if ((dataSetsMap.remove(param.getType(), ds)) == null) {
            dataSetsMap.putAll(param.getType(), new HashSet<IDataSet<?>>());
        }
    }
}
