/*
 * Answers the "dirty" property for editor parts with their isDirty() state; any other receiver or
 * property yields false, and args and expectedValue are ignored.
 */
package pl.edu.agh.cast.editor.command;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IEditorPart;

public class EditorPropertyTester extends PropertyTester {

	public static final String DIRTY = "dirty";

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {

		if (receiver instanceof IEditorPart) {
			IEditorPart editor = (IEditorPart) receiver;

			if (property.equals(DIRTY)) {
				return editor.isDirty();
			}

		}

		return false;
	}

}
