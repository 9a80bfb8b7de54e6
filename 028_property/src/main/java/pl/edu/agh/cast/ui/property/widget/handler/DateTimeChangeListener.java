/*
 * Callback contract for reporting a newly chosen date value.
 */
package pl.edu.agh.cast.ui.property.widget.handler;

import java.util.Date;

public interface DateTimeChangeListener {
	public void dateChanged(Date newDate);
}
