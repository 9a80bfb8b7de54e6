/*
 * Holds two values of independent types, set once in the constructor and only read afterwards.
 */
package pl.edu.agh.cast.conf.working.sets.collection;

/**
 * An immutable pair of two values.
 */
public class Pair<F, S> {

	private final F first;

	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

}
