/*
 * Holds one run's setup: AbstractStatisticsProvider groups elements by the group projections in
 * order, filters each group with the optional filter, then stores each aggregate projection's
 * result on that group's statistics element.
 */
package pl.edu.agh.cast.statistic.provider;

import java.util.ArrayList;
import java.util.Collection;

import pl.edu.agh.cast.statistic.projection.IAggregateProjection;
import pl.edu.agh.cast.statistic.projection.group.IGroupProjection;
import pl.edu.agh.cast.statistic.restriction.IFilterProjection;

/**
 * Individual statistics run configuration
 * 
 */
public class StatisticsRunConfig {

    private Collection<IGroupProjection> groupProjections;
    private Collection<IAggregateProjection> aggregateProjections;
    /**
     * Null means no filtering, so each group's elements pass through unchanged.
     */
    private IFilterProjection filter;

    public StatisticsRunConfig() {
        aggregateProjections = new ArrayList<IAggregateProjection>();
        groupProjections = new ArrayList<IGroupProjection>();
    }

    public void addProjection(IAggregateProjection projection) {
        aggregateProjections.add(projection);
    }

    public void addGroupProjection(IGroupProjection projection) {
        groupProjections.add(projection);
    }

    public void setFilter(IFilterProjection filter) {
        this.filter = filter;
    }

    /**
     * Returns the live list; its order fixes which value of a group key goes to which projection.
     */
    public Collection<IGroupProjection> getGroupProjections() {
        return groupProjections;
    }

    public Collection<IAggregateProjection> getAggregateProjections() {
        return aggregateProjections;
    }

    public IFilterProjection getFilter() {
        return filter;
    }
}
