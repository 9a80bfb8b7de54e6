/*
 * Base for actions tied to one column of a property-container table. It keeps the column index
 * given at construction, and subclasses resolve it into the table projection's column whenever
 * they need it.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;

public abstract class AbstractNatColumnAction extends AbstractNatTableAction<PropertyContainerTableControl<?>> {

  private final Integer columnIndex;

  public AbstractNatColumnAction(PropertyContainerTableControl<?> table, Integer columnIndex,
    String text, int style) {
    super(table, text, style);
    this.columnIndex = columnIndex;
  }

  protected Integer getColumnIndex() {
    return columnIndex;
  }

  /**
   * The chain is walked again on every call instead of being cached, so the column comes from
   * whatever projection the content provider holds at that moment.
   */
  protected ColumnProjection getColumnProjection() {
    return getTable().getContentProvider().getTableProjection()
        .getColumns().get(columnIndex);
  }

}
