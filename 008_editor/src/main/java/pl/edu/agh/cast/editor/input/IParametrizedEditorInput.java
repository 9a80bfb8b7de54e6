/*
 * Editor input that also exposes untyped parameters looked up by string key.
 */
package pl.edu.agh.cast.editor.input;

import org.eclipse.ui.IEditorInput;

public interface IParametrizedEditorInput extends IEditorInput {

    Object getParameter(String key);
}
