/*
 * Base for projections that read one source property and fill one statistics property. Both names
 * are fixed at construction, and the source name is visible only to subclasses.
 */
package pl.edu.agh.cast.statistic.projection;

public abstract class AbstractPropertyProjection implements IProjection {
		
	private String propertyName;
	private String statisticsPropertyName;
	
	public AbstractPropertyProjection(String propertyName, String statisticsPropertyName) {
		this.propertyName = propertyName;
		this.statisticsPropertyName = statisticsPropertyName;
	}

	protected String getPropertyName() {
		return propertyName;
	}

	@Override
	public String getStatisticsPropertyName() {
		return statisticsPropertyName;
	}

}
