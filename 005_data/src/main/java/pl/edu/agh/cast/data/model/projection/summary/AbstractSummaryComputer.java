package pl.edu.agh.cast.data.model.projection.summary;

import pl.edu.agh.cast.data.model.property.validator.DoublePropertyValidator;

/**
 * Base of the summary computers: the texts they build their results from and the formatter of
 * floating-point results. Computers hold no state, so two of the same class are equal.
 */
public abstract class AbstractSummaryComputer {

	/** Result when there is nothing to summarize. */
	protected static final String EMPTY = ""; //$NON-NLS-1$

	protected static final String SPACE = " "; //$NON-NLS-1$

	/** Separates the two ends of a range, e.g. "1 - 5". */
	protected static final String MINUS_SIGN = "-"; //$NON-NLS-1$

	/** Formats doubles the way double properties are shown (decimal comma). */
	protected static final DoublePropertyValidator DOUBLE_FORMATTER = new DoublePropertyValidator();

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

}
