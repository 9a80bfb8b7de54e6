package pl.edu.agh.cast.common.collections;

/**
 * A pair whose two values have the same type, e.g. the bounds of a range.
 */
public class UniformPair<T> extends Pair<T, T> {

	public UniformPair(T first, T second) {
		super(first, second);
	}

}
