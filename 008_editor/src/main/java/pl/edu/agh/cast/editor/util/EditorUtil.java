/*
 * Static lookups for command handlers: the one-argument form keeps the workbench's active editor
 * only if it is a CastEditor, and the typed overload narrows that further to a requested class.
 */
package pl.edu.agh.cast.editor.util;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

import pl.edu.agh.cast.editor.CastEditor;

final public class EditorUtil {
	private EditorUtil() {
		throw new UnsupportedOperationException();
	}
	
	static public CastEditor<?> getActiveEditor (ExecutionEvent event) {
		IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		return activeEditor instanceof CastEditor ? (CastEditor<?>) activeEditor : null;
	}
	
	@SuppressWarnings("unchecked")
	static public <M extends CastEditor<?>> M getActiveEditor(ExecutionEvent event, Class<M> editorClass) {
		CastEditor<?> editor = getActiveEditor(event);
		// Null when no CastEditor is active or its runtime class is not a subtype of editorClass.
		if (editor != null && editorClass.isAssignableFrom(editor.getClass())) {
			return (M) editor;
		}
		return null;
	}
}
