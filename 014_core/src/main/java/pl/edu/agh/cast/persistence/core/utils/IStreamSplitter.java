package pl.edu.agh.cast.persistence.core.utils;

import java.util.Map;

/**
 * Defines contract for classes implementing spliting of data stream into keyed groups
 */
public interface IStreamSplitter<TKey, TValue> {
    Map<TKey, ? extends Iterable<TValue>> split(Iterable<TValue> input);
}
