/*
 * Opens, finds and activates editors for data sets, using the editor contributions registered
 * under the "pl.edu.agh.cast.editor.editors" extension point. findEditorId maps a data set's type
 * to a contributed editor id, and openEditor uses it to check the workbench registry. openEditor
 * then asks getOpenedEditor for an editor already showing the same data set id and reuses it if
 * one exists. Otherwise it wraps the data set in a persisted or cached provider inside a
 * ProvidedDataSetEditorInput and opens a new editor on the active page.
 */
package pl.edu.agh.cast.editor;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.CoreServiceLocator;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.editor.input.CachedDataSetProvider;
import pl.edu.agh.cast.editor.input.IDataSetProvider;
import pl.edu.agh.cast.editor.input.PersistedDataSetProvider;
import pl.edu.agh.cast.editor.input.ProvidedDataSetEditorInput;
import pl.edu.agh.cast.editor.util.Messages;
import pl.edu.agh.cast.ui.util.ApplicationUtil;

/**
 * Default implementation of the {@link IEditorManager}.
 * 
 * @see IEditor
 * @see IEditorInput
 * @see EditorUtil
 * @see IConfigurationElement
 * @see IEditorRegistry
 * @see IEditorPart
 * 
 */
public final class EditorManager implements IEditorManager {

    /**
     * {@inheritDoc}
     */
    public IConfigurationElement[] getEditorConfiguration() {
        // Each returned element is one editor contribution; findEditorId and findPerspectiveId
        // read its "typeId", "id", "default" and "perspectiveId" attributes.
        return Platform.getExtensionRegistry().getConfigurationElementsFor(
                "pl.edu.agh.cast.editor.editors");
    }

    /**
     * {@inheritDoc}
     */
    public void switchToDiagramPerspective(String perspectiveId) {
        IPerspectiveDescriptor diagramPerspective = PlatformUI.getWorkbench()
                .getPerspectiveRegistry().findPerspectiveWithId(perspectiveId);
        // Applies the perspective to the active page of the active workbench window.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .setPerspective(diagramPerspective);
    }

    /**
     * {@inheritDoc}
     */
    public boolean editorIsOpened(DataSetDescriptor descriptor) {
        // True exactly when getOpenedEditor finds an editor whose model has the descriptor's id.
        if (getOpenedEditor(descriptor) != null) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public IEditorPart getOpenedEditor(final DataSetDescriptor descriptor) {
        // The holder lets the anonymous runnable hand its result back; it stays null when nothing
        // matches, the workbench has no active window, or the runnable throws.
        final AtomicReference<IEditorPart> editorPartRef = new AtomicReference<IEditorPart>(
                null);

        // Runs synchronously on the UI thread, so the reference is already set when it is read on
        // return; exceptions go to the logging handler and leave the result null.
        ApplicationUtil.runInUIThreadSync(new Runnable() {
            public void run() {
                final IWorkbench workbench = PlatformUI.getWorkbench();

                if (workbench == null
                        || workbench.getActiveWorkbenchWindow() == null) {
                    return;
                }

                final IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getActivePage();

                for (IEditorReference editorReference : workbenchPage
                        .getEditorReferences()) {
                    // With false, editors that are not yet instantiated are not restored and come
                    // back null, so only live editors fail or pass the instanceof check.
                    IEditorPart editorPart = editorReference
                            .getEditor(false);

                    if (editorPart instanceof CastEditor) {
                        CastEditor<? extends IDataSet<?>> editor = (CastEditor<?>) editorPart;
                        IDataSet<? extends IElement> model = (IDataSet<? extends IElement>) editor.getModel();

                        // Matches by data set id, not object identity; the model can be null
                        // because CastEditor.init swallows the IllegalStateException thrown when
                        // no data set is obtained.
                        if (model != null && descriptor.getId().equals(model.getId())) {
                            editorPartRef.set(editor);
                            // Leaves run() at the first match, so the earliest matching editor
                            // reference wins.
                            return;
                        }
                    }
                }
            }
        }, ApplicationUtil.LOGGER_EXCEPTION_HANDLER);

        return editorPartRef.get();
    }

    @Override
    public IEditorPart openEditor(IDataSet<? extends IElement> dataset) {
        return openEditor(dataset, false);
    }
    
    /**
     * {@inheritDoc}
     */
    public IEditorPart openEditor(IDataSet<? extends IElement> dataset, boolean hidden) {
        // Null when no contribution declares this type.
        String editorId = findEditorId(dataset.getType());

        // Stops with an error dialog when the workbench has no editor registered under that id.
        if (PlatformUI.getWorkbench().getEditorRegistry().findEditor(editorId) == null) {
            MessageDialog.openError(Display.getCurrent().getActiveShell(),
                    Messages.EditorUtil_2, Messages.EditorUtil_3);
            return null;
        }

        // Reusing the editor that already shows this data set id avoids opening a second editor on
        // it.
        IEditorPart editorPart = getOpenedEditor(dataset.getDescriptor());
        IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        if (editorPart != null) {
			workbenchPage.activate(editorPart);
			return editorPart;
        }

        IDataSetProvider<IDataSet<? extends IElement>> provider = null;

        // A data set the persistence backend knows by id gets a persisted provider, which also
        // takes the hidden flag; any other data set is held by a cached provider.
        if (CoreServiceLocator.getPersistenceProvider()
                .getDataSetDescriptor(dataset.getId()) != null) {
            provider = new PersistedDataSetProvider<IDataSet<? extends IElement>>(dataset, hidden);
        } 
        else {
            provider = new CachedDataSetProvider<IDataSet<? extends IElement>>(dataset);
        }

        try {
            editorPart = workbenchPage.openEditor(
                    new ProvidedDataSetEditorInput<IDataSet<? extends IElement>>(provider), editorId);
        } catch (PartInitException e) {
            // On failure editorPart is still null from the lookup above, so the caller receives
            // null.
            MessageDialog.openError(Display.getCurrent().getActiveShell(),
                    Messages.EditorManager_0, NLS.bind(Messages.EditorManager_1, editorId));
        }

        return editorPart;
    }

    /**
     * Finds an editor id. If two or more editors can be opened, the default
     * editor is returned.
     * 
     * @param type
     * @return editor id
     */
    public String findEditorId(Type type) {
        LinkedList<String> matchingConfigurations = new LinkedList<String>();
        for (IConfigurationElement conf : getEditorConfiguration()) {
            // The type matches through its toString() value against the contribution's "typeId".
            if (!conf.getAttribute("typeId").equals(type.toString())) {
                continue;
            }
            String id = conf.getAttribute("id");
            // Only a "true" attribute (case-insensitive) counts; a missing one is false. For
            // contributions A and B of type X, with only B marked default, B is returned; with
            // neither marked, A is returned as the first match.
            if (new Boolean(conf.getAttribute("default"))) {
                return id;
            }
            matchingConfigurations.add(id);
        }
        if (!matchingConfigurations.isEmpty()) {
            return matchingConfigurations.get(0);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String findPerspectiveId(String editorId) {
        // Returns the first contribution with this id; its perspectiveId can be null if the
        // attribute is absent, and null is also returned when no id matches.
        for (IConfigurationElement conf : getEditorConfiguration()) {
            if (!conf.getAttribute("id").equals(editorId)) {
                continue;
            }
            return conf.getAttribute("perspectiveId");
        }
        return null;
    }

}
