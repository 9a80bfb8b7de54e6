/*
 * Declares how editors are found and opened for data sets: checking whether one is already open
 * for a descriptor, opening one with or without activating it, and looking up editor and
 * perspective ids.
 */
package pl.edu.agh.cast.editor;

import org.eclipse.ui.IEditorPart;

import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;

/**
 * <b>Editor Manager</b><br>
 * <br>
 * EditorManager is used to coordinate opening editors.
 */
public interface IEditorManager {

	/**
	 * Id of the extension point that editors are registered under; the constants below name the
	 * attributes of its entries.
	 */
	public static final String EDITOR_EXTENSION_POINT_ID = "pl.edu.agh.cast.editor.editors";
	public static final String EDITOR_ID_ATTR_ID = "id";
	public static final String EDITOR_TYPE_ID_ATTR_ID = "typeId";
	public static final String PERSPECTIVE_TYPE_ID_ATTR_ID = "perspectiveId";
	public static final String EDITOR_DEFAULT_ATTR_ID = "default";

	public boolean editorIsOpened(DataSetDescriptor dataSetDescriptor);

	public IEditorPart getOpenedEditor(DataSetDescriptor dataSetDescriptor);

	public IEditorPart openEditor(IDataSet<? extends IElement> dataSet);

	public IEditorPart openEditor(IDataSet<? extends IElement> dataSet,
			boolean activateEditor);

	public void switchToDiagramPerspective(String editorId);

	public String findEditorId(Type type);

	public String findPerspectiveId(String editorId);
}
