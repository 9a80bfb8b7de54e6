package pl.edu.agh.cast.merge.clustering;

import java.util.Collection;
import java.util.List;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.template.MergeTemplate;

/**
 * Interface for an algorithm implementation that is used to group elements belonging to different data sets but meant
 * by the user to be one in a logical sense.
 *
 */
public interface IClusteringAlgorithm {

    /**
     * Cluster the elements in the collection
     *
     * @param template the merge template describing the merge keys
     * @param elementsToMerge Collection of elements to merge
     * @param properties Collection of the properties that they want to merge
     * @return a List of merge groups
     */
    List<MergeGroup> cluster(MergeTemplate template, Collection<? extends IElement> elementsToMerge, Collection<String> properties);
}
