package pl.edu.agh.cast.table.editor.ui;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

import pl.edu.agh.cast.ui.util.PartListener2Adapter;

/**
 * <p>
 * Part listener for table part, it is responsible for updating command state 
 * when part is brought to top, for the status line counts when it is activated and
 * for saving view configurations when part is closed.
 * </p>
 */
class TableEditorPartListener extends PartListener2Adapter {

    /**
     * Reference to table editor. 
     */
    private final TableEditor editor;

    /**
     * Constructor.
     */
    public TableEditorPartListener(TableEditor editor) {
        this.editor = editor;
    }

    @Override
    public void partBroughtToTop(IWorkbenchPartReference partRef) {
        // Passing false never restores a part that has not been created yet. Such a part gives
        // null and fails the instanceof check.
        IWorkbenchPart part = partRef.getPart(false);
        // Reacts to any TableEditor brought to top on the page, not only the editor this listener
        // was created for.
        if (!(part instanceof TableEditor)) {
            return;
        }
        ICommandService commandService = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getService(ICommandService.class);
        commandService.refreshElements("pl.edu.agh.cast.table.editor.toggleSummary", null);
        commandService.refreshElements("pl.edu.agh.cast.table.editor.toggleFilters", null);
    }

    @Override
    public void partActivated(IWorkbenchPartReference partRef) {
        // The table editors share one status line, so the activated editor shows its own counts.
        if (partRef.getPart(false) == editor && editor.getProjection() != null) {
            editor.refreshRowCount(editor.getTableControl().getRowCount());
            ISelectionProvider provider = editor.getSite().getSelectionProvider();
            editor.selectionChanged(new SelectionChangedEvent(provider, provider.getSelection()));
        }
    }

    @Override
    public void partClosed(IWorkbenchPartReference partRef) {
        // Fires for every part closed on the page, including other editors and views.
        editor.onPartClose();
    }
}
